/*
 * Rebuilds the assessment alarm schedule on the IntentService worker thread. It first cancels
 * every alarm AlarmManagerBroadcastReceiver holds. It then walks the incomplete responses and
 * schedules an alarm for each one whose time is still ahead. A response whose time has already
 * passed is marked completed and logged as a daily completed assessment, and if any such response
 * was found the WiFi export service is started. The response the user already has open is skipped,
 * and nothing is rescheduled when no assessment is stored.
 */
package com.zalsatro.alarm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.zalsatro.data.object.Assessment;
import com.zalsatro.data.object.DailyCompletedAssessment;
import com.zalsatro.data.object.ResponseGuid;
import com.zalsatro.data.object.SignalPattern;
import com.zalsatro.data.object.Study;
import com.zalsatro.data.ops.AssessmentDAO;
import com.zalsatro.data.ops.DailyCompletedAssessmentDAO;
import com.zalsatro.data.ops.ResponseGuidDAO;
import com.zalsatro.data.ops.SignalPatternDAO;
import com.zalsatro.data.ops.StudyDAO;
import com.zalsatro.structures.ResponseInfo;
import com.zalsatro.utilities.UIHelper;
import com.zalsatro.wifi.WiFiExportService;

import java.util.List;

public class AlarmIntentService extends IntentService
{
    public AlarmIntentService()
    {
        super("AlarmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        startAlarms(this);
    }

    private void startAlarms(Context context)
    {
        // Clearing first keeps the receiver's static list of pending intents from growing with
        // each run, since createAlarm adds to it again below.
        AlarmManagerBroadcastReceiver.clearAlarms(context);

        StudyDAO studyDAO = new StudyDAO(context);
        AssessmentDAO assessmentDAO = new AssessmentDAO(context);
        DailyCompletedAssessmentDAO dailyCompletedAssessmentDAO = new DailyCompletedAssessmentDAO(context);

        studyDAO.open();
        assessmentDAO.open();
        dailyCompletedAssessmentDAO.open();

        // Becomes true once any past-due response is completed here, and that alone decides
        // whether an export is started.
        boolean exists = false;
        SignalPattern signalPattern;
        List<ResponseGuid> responses;
        // With no assessment the loop is skipped, so alarms cleared above stay cleared.
        Assessment assessment = assessmentDAO.getAssessment();
        if (assessment != null)
        {
            // The study is only handed to createAlarm, which reads its response time to work out
            // each alarm's expiration.
            Study study = studyDAO.getActiveStudy();
            ResponseGuidDAO responseGuidDAO = new ResponseGuidDAO(context);
            SignalPatternDAO signalPatternDAO = new SignalPatternDAO(context);
            signalPatternDAO.open();
            responseGuidDAO.open();
            responses = responseGuidDAO.getIncomplete();
            for (ResponseGuid response : responses)
            {
                // Skipping means the response in progress is neither re-armed nor marked completed
                // under the user.
                if (isCurrentResponse(response))
                {
                    continue;
                }

                //responses whose alarm time has passed are marked completed
                if (!AlarmManagerBroadcastReceiver.createAlarm(context, study, response))
                {
                    // The signal pattern is read only for its title in the daily record below.
                    signalPattern = signalPatternDAO.getSignalPattern(response.getSignalPatternID());
                    responseGuidDAO.updateCompleted(response.getID(), true);
                    exists = true;

                    // The record carries the response's own scheduled timestamp, not the current
                    // time.
                    DailyCompletedAssessment dailyCompletedAssessment = new DailyCompletedAssessment(response.getTimeStamp(), signalPattern.getTitle(), "1");
                    dailyCompletedAssessmentDAO.insert(dailyCompletedAssessment);
                }
            }
            responseGuidDAO.close();
            signalPatternDAO.close();

            if (exists)
            {
                //send any responses that were completed by the alarm
                Intent exportIntent = new Intent(context, WiFiExportService.class);
                startService(exportIntent);
            }
        }

        studyDAO.close();
        assessmentDAO.close();
        dailyCompletedAssessmentDAO.close();
    }

    /**
     * Returns false when there is no current response info or it has no response id. Otherwise it
     * compares the ids by value through longValue.
     */
    private boolean isCurrentResponse(ResponseGuid responseGuid)
    {
        ResponseInfo currentResponseInfo = UIHelper.getCurrentResponseInfo();
        if (currentResponseInfo != null)
        {
            if (currentResponseInfo.getResponseGuidID() != null)
            {
                if (currentResponseInfo.getResponseGuidID().longValue() == responseGuid.getID())
                {
                    //already started the response for this alarm
                    return true;
                }
            }
        }

        return false;
    }
}
