/*
 * Schedules and handles the alarms for pending assessment responses. `Load` takes incomplete
 * response rows, either queried or passed in, and on a background thread arms an exact wakeup
 * alarm for each one whose timestamp is still ahead; it marks the others completed and adds a
 * daily-completed record. When an `INITIAL` alarm fires, `onReceive` sets an expiry from the
 * active study's response time and arms a `CANCEL` alarm under the negated request code. It then
 * shows the assessment screen, or, while do-not-disturb is set, flags and completes the response
 * instead. A `CANCEL` alarm completes a still-incomplete response and returns to the main
 * activity.
 */
package com.zalsatro.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalsatro.AssessmentAlarmActivity;
import com.zalsatro.MATActivity;
import com.zalsatro.data.enums.AlarmType;
import com.zalsatro.data.enums.CollectionModeType;
import com.zalsatro.data.object.Assessment;
import com.zalsatro.data.object.DailyCompletedAssessment;
import com.zalsatro.data.object.ResponseGuid;
import com.zalsatro.data.object.SignalPattern;
import com.zalsatro.data.object.Study;
import com.zalsatro.data.ops.AssessmentDAO;
import com.zalsatro.data.ops.DailyCompletedAssessmentDAO;
import com.zalsatro.data.ops.ParticipantResponseDAO;
import com.zalsatro.data.ops.ResponseGuidDAO;
import com.zalsatro.data.ops.SignalPatternDAO;
import com.zalsatro.data.ops.StudyDAO;
import com.zalsatro.structures.ResponseInfo;
import com.zalsatro.utilities.DBHelper;
import com.zalsatro.utilities.DateUtil;
import com.zalsatro.utilities.UIHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponseAlarmReceiver extends BroadcastReceiver {

    /**
     * Tracks only alarms scheduled by this process, so clearAlarms cannot cancel alarms set before
     * a restart. Synchronized, since the load thread adds to it while alarms fire on the main
     * thread.
     */
    private static final Map<Integer, PendingIntent> pendingIntents = Collections.synchronizedMap(new HashMap<>());

    public void onReceive(Context context, Intent intent) {
        ResponseInfo responseInfo = new ResponseInfo();
        // `readBundle` restores what `setAlarm` wrote with `createBundle`, including the request
        // code and alarm type.
        responseInfo.readBundle(intent.getExtras());
        Log.i("ALARM", String.format("onReceive now: %d, responseInfo: %s", System.currentTimeMillis(), responseInfo));
        // `CANCEL` is the expiry alarm armed by `setExpireAlarm`; `INITIAL` and `SLEEP` alarms
        // both go to `startAlarm`.
        if (responseInfo.getAlarmType() == AlarmType.CANCEL) {
            cancelAlarm(context, responseInfo);
        } else {
            // Only the first firing sets an expiry; a `SLEEP` alarm from `updateAlarm` keeps the
            // expiration time already carried in `responseInfo`.
            if (responseInfo.getAlarmType() == AlarmType.INITIAL) {
                setExpireTime(context, responseInfo);
                setExpireAlarm(context, responseInfo);
            }
            startAlarm(context, responseInfo);
        }
        // The alarm has fired, so its entry goes, and `clearAlarms` then cancels only alarms still
        // pending.
        pendingIntents.remove(responseInfo.getRequestCode());
    }

    public static void load(Context context) {
        // This constructor queries incomplete responses on the calling thread; only the scheduling
        // in `run` happens on the new thread.
        Load load = new Load(context);
        Thread thread = new Thread(load);
        thread.start();
    }

    public static void load(Context context, List<ResponseGuid> responses) {
        Load load = new Load(context, responses);
        Thread thread = new Thread(load);
        thread.start();
    }

    public static void updateAlarm(Context context, ResponseInfo responseInfo, long alarmTime) {
        // A snooze is armed only if it falls before expiry: with expiry at 10:15, a request for
        // 10:20 does nothing, leaving just the `CANCEL` alarm.
        if (alarmTime < responseInfo.getExpirationTime()) {
            responseInfo.setAlarmType(AlarmType.SLEEP);
            responseInfo.setAlarmTime(alarmTime);
            DBHelper.updateResponseTimeStamps(context, responseInfo.getResponseGuidID(), responseInfo.getAlarmTime());
            setAlarm(context, responseInfo);
        }
    }

    public static void clearAlarms(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        synchronized (pendingIntents) {
            // Iterating a synchronized map's view needs its lock held, or a concurrent `put` from
            // the load thread could break the iteration.
            for (PendingIntent pi : pendingIntents.values()) {
                am.cancel(pi);
            }
            pendingIntents.clear();
        }
    }

    private static class Load implements Runnable {

        private final Context context;
        private final List<ResponseGuid> responses;

        private Load(Context context) {
            this.context = context;
            responses = getIncompleteResponses();
        }

        private Load(Context context, List<ResponseGuid> responses) {
            this.context = context;
            this.responses = responses;
        }

        private List<ResponseGuid> getIncompleteResponses() {
            ResponseGuidDAO responseGuidDAO = new ResponseGuidDAO(context);
            responseGuidDAO.open();
            List<ResponseGuid> responses = responseGuidDAO.getIncomplete();
            responseGuidDAO.close();
            return responses;
        }

        public void run() {
            AssessmentDAO assessmentDAO = new AssessmentDAO(context);
            DailyCompletedAssessmentDAO dailyCompletedAssessmentDAO = new DailyCompletedAssessmentDAO(context);
            assessmentDAO.open();
            dailyCompletedAssessmentDAO.open();
            Assessment assessment = assessmentDAO.getAssessment();
            // With no assessment, no alarm is armed and no response is marked completed.
            if (assessment != null) {
                ResponseGuidDAO responseGuidDAO = new ResponseGuidDAO(context);
                SignalPatternDAO signalPatternDAO = new SignalPatternDAO(context);
                signalPatternDAO.open();
                responseGuidDAO.open();
                for (ResponseGuid response : responses) {
                    // `createAlarm` returns false for timestamps not after now; such responses
                    // missed their time, so they are completed and recorded with their timestamp
                    // and the signal pattern's title.
                    if (!createAlarm(context, response)) {
                        SignalPattern signalPattern = signalPatternDAO.getSignalPattern(response.getSignalPatternID());
                        responseGuidDAO.updateCompleted(response.getID(), true);
                        DailyCompletedAssessment dailyCompletedAssessment = new DailyCompletedAssessment(
                                response.getTimeStamp(),
                                signalPattern.getTitle(),
                                "1"
                        );
                        dailyCompletedAssessmentDAO.insert(dailyCompletedAssessment);
                    }
                }
                responseGuidDAO.close();
                signalPatternDAO.close();
            }
            assessmentDAO.close();
            dailyCompletedAssessmentDAO.close();
        }
    }

    private void setExpireTime(Context context, ResponseInfo responseInfo) {
        StudyDAO studyDAO = new StudyDAO(context);
        studyDAO.open();
        Study study = studyDAO.getActiveStudy();
        int iStudyResponseTime = 0;

        try {
            // A null study or a non-numeric value both land in the catch, keeping 0 minutes so the
            // expiry is now; `"30"` gives now plus 1,800,000 ms.
            iStudyResponseTime = Integer.parseInt(study.getStudyResponseTime());
        } catch (Exception e) {
            // no usable response time: keep 0
        } finally{
            studyDAO.close();
        }

        responseInfo.setExpirationTime(System.currentTimeMillis() + iStudyResponseTime * 60 * 1000L);
    }

    private void setExpireAlarm(Context context, ResponseInfo responseInfo) {
        ResponseInfo newResponseInfo = new ResponseInfo(responseInfo)
                .setAlarmType(AlarmType.CANCEL).setAlarmTime(responseInfo.getExpirationTime());
        // Negating the request code keeps the expiry alarm apart from the response's own alarm:
        // guid 42 arms its expiry under -42, so `FLAG_UPDATE_CURRENT` never replaces one with the
        // other.
        setAlarm(context, newResponseInfo, -responseInfo.getRequestCode());
    }

    private void cancelAlarm(Context context, ResponseInfo responseInfo){
        Log.i("ALARM", "cancelAlarm top");
        // A response already completed, by answering or by do-not-disturb, makes the expiry alarm
        // do nothing.
        if (DBHelper.isResponseIncomplete(responseInfo, context)) {
            Log.i("ALARM", "cancelAlarm isResponseIncomplete");
            DBHelper.reportResponse(responseInfo, context, true);
            DBHelper.completeResponse(responseInfo, context);
            // Dropping the queued response keeps the expired one from being started after the
            // activity opens.
            UIHelper.setQueuedResponseInfo(null);
            Intent intent = new Intent(context, MATActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
    }

    private void startAlarm(Context context, ResponseInfo responseInfo) {
        // The do-not-disturb flag lives in memory, so after a restart it reads false until
        // `DoNotDisturbReceiver.load` re-arms it.
        if (!DoNotDisturbReceiver.isSet()) {
            Log.i("ALARM", "startAlarm launching responseInfo: " + responseInfo);
            setupResponse(context, responseInfo);
            logResponse(context, responseInfo);
            showAssessmentAlarm(context);
        } else {
            Log.i("ALARM", "startAlarm cancelling responseInfo: " + responseInfo);
            Log.i("ALARM", "doNotDisturb: " + DoNotDisturbReceiver.isSet());
            ParticipantResponseDAO participantResponseDAO = new ParticipantResponseDAO(context);
            participantResponseDAO.open();
            // The response is flagged as skipped for do-not-disturb and completed, so its later
            // `CANCEL` alarm finds nothing to do.
            participantResponseDAO.updateDoNotDisturb(responseInfo.getResponseGuidID(), true);
            participantResponseDAO.close();
            DBHelper.completeResponse(responseInfo, context);
        }
    }

    private static boolean createAlarm(Context context, ResponseGuid responseGuid) {
        // Returns true only when an alarm was armed; a parse exception still logs `FAILURE` in the
        // finally block and then propagates to the caller.
        long alarmMillis = 0;
        boolean rtn = false;
        try {
            alarmMillis = DateUtil.parseTimeStamp(responseGuid.getTimeStamp()).getTime();
            if (alarmMillis > System.currentTimeMillis()) {
                ResponseInfo responseInfo = new ResponseInfo(
                        CollectionModeType.AlarmAssessment,
                        responseGuid.getSignalPatternID())
                        .setResponseGuidID(responseGuid.getID())
                        .setAlarmType(AlarmType.INITIAL)
                        .setAlarmTime(alarmMillis);
                setAlarm(context, responseInfo);
                rtn = true;
            }
        } finally {
            Log.i("ALARM", String.format("ALARM_CREATE %s millis %d for alarm: %s", rtn ? "SUCCESS" : "FAILURE", alarmMillis, responseGuid));
        }
        return rtn;
    }

    private static void setAlarm(Context context, ResponseInfo responseInfo) {
        // A response's own alarm is keyed by its guid ID, so a snooze from `updateAlarm` replaces
        // that response's pending intent rather than adding one.
        setAlarm(context, responseInfo, responseInfo.getResponseGuidID().intValue());
    }

    private static void setAlarm(Context context, ResponseInfo responseInfo, int requestCode) {
        Intent intent = new Intent(context, ResponseAlarmReceiver.class);
        // The request code goes into the bundle before it is built, so `onReceive` can remove the
        // matching map entry.
        responseInfo.setRequestCode(requestCode);
        intent.putExtras(responseInfo.createBundle());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Exact and allowed while idle, so the alarm fires at its time even in doze.
        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, responseInfo.getAlarmTime(), pendingIntent);
        // `put` replaces any entry with the same request code, matching the replaced pending
        // intent.
        pendingIntents.put(requestCode, pendingIntent);
    }

    private static void setupResponse(Context context, ResponseInfo responseInfo) {
        Log.i("ALARM", "setupResponse responseInfo: { " + responseInfo + " } currentResponseInfo: { " +
                UIHelper.getCurrentResponseInfo() + " }");
        // complete any leftover current response before queueing the new one
        DBHelper.completeResponse(UIHelper.getCurrentResponseInfo(), context);
        // The new response is queued rather than made current; `showAssessmentAlarm` then opens
        // the screen that takes it.
        UIHelper.setCurrentResponseInfo(null);
        UIHelper.setQueuedResponseInfo(responseInfo);
    }

    private static void logResponse(Context context, ResponseInfo responseInfo) {
        ResponseGuidDAO responseGuidDAO = new ResponseGuidDAO(context);
        responseGuidDAO.open();
        ResponseGuid responseGuid = responseGuidDAO.get(responseInfo.getResponseGuidID());
        Log.i("ALARM", "starting alarm for responseGuid: " + responseGuid);
        responseGuidDAO.close();
    }

    private static void showAssessmentAlarm(Context context) {
        Log.i("ALARM", "showAssessmentAlarm top");
        Intent nextIntent = new Intent(context, AssessmentAlarmActivity.class);
        // `FLAG_ACTIVITY_NEW_TASK` is needed because the receiver's context is not an activity.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(nextIntent);
        Log.i("ALARM", "showAssessmentAlarm bottom");
    }
}
