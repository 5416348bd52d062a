/*
 * Schedules the response alarms for a new assessment. It records one assessment row tying the
 * active study to the participant. Then, for each time-based signal pattern, it walks each study
 * day and writes one response per frequency slot through DBHelper.createResponses. Slot times are
 * either evenly spaced or random within each slot. Afterwards, on the UI thread, it loads alarms,
 * starts periodic export and opens MATActivity.
 */
package com.zalsatro.tasks;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.zalsatro.MATActivity;
import com.zalsatro.alarm.ResponseAlarmReceiver;
import com.zalsatro.data.enums.SignalPatternRepetitionType;
import com.zalsatro.data.ops.AssessmentDAO;
import com.zalsatro.data.ops.SignalPatternDAO;
import com.zalsatro.data.ops.StudyDAO;
import com.zalsatro.data.ops.TimeSpanDAO;
import com.zalsatro.utilities.DBHelper;
import com.zalsatro.utilities.DateUtil;

import java.util.Date;
import java.util.Random;
import java.util.UUID;

public class BeginAssessmentTask extends BaseTask<TaskResult> {

    private final String participantID;

    public BeginAssessmentTask(Activity activity, String participantID) {
        super(activity, "Creating Assessment Alarms...");
        this.participantID = participantID;
    }

    @Override
    protected TaskResult execute() {

        var spDAO = new SignalPatternDAO(activity);
        var tsDAO = new TimeSpanDAO(activity);
        var sDAO = new StudyDAO(activity);
        var aDAO = new AssessmentDAO(activity);

        // All four DAOs are opened before use; the finally block closes them whether or not
        // scheduling throws.
        spDAO.open();
        tsDAO.open();
        sDAO.open();
        aDAO.open();

        try {

            // Study Dates
            var study = sDAO.getActiveStudy();

            var times = spDAO.getTimeBased();
            var sRandom = new Random();

            // Assessment so we can tie all responses and their task responses to their corresponding
            // study and participant upon export
            aDAO.insertAssessment(UUID.randomUUID().toString(),
                    DateUtil.getTimeStamp(new Date()), study.getStudyID(), participantID);

            for (var sp : times) {

                // Response creation
                var ts = tsDAO.getTimeSpanByID(sp.getTimeSpanID());

                var studyStartDate = new Date();
                var minuteDuration = "00";

                // Start time is "H:MM"; e.g. "08:30" gives hour 8, minute 30 of today, with
                // seconds zeroed.
                var timeStart = ts.getStartTime().split(":");
                var hourStart = timeStart[0].trim();
                var minuteStart = timeStart[1].trim();

                studyStartDate = DateUtil.setHour(studyStartDate, Integer.valueOf(hourStart));
                studyStartDate = DateUtil.setMinute(studyStartDate, Integer.valueOf(minuteStart));
                studyStartDate = DateUtil.setSeconds(studyStartDate, 0);

                // Duration may omit minutes: "2" keeps minuteDuration "00", while "2:15" gives 15.
                var timeSpanDuration = ts.getDuration().split(":");
                var hourDuration = timeSpanDuration[0].trim();
                if (timeSpanDuration.length > 1)
                    minuteDuration = timeSpanDuration[1].trim();

                var totalTimeSpanDuration = Integer.valueOf(hourDuration) * 60
                        + Integer.valueOf(minuteDuration);

                // The last window ends on day studyDuration at start plus duration; e.g. 3 days
                // from 08:30 with "2:00" ends on day three at 10:30, so the day loop visits three
                // mornings.
                var studyEndDate = studyStartDate;
                studyEndDate = DateUtil.addDays(studyEndDate, Integer.valueOf(study.getStudyDuration()) - 1);
                studyEndDate = DateUtil.addHours(studyEndDate, Integer.valueOf(hourDuration));
                studyEndDate = DateUtil.addMinutes(studyEndDate, Integer.valueOf(minuteDuration));

                var frequency = Integer.parseInt(sp.getFrequency());
                var spacing = Integer.parseInt(sp.getSpacing());

                // Width of each slot; e.g. 120 minutes over frequency 4 gives 30.
                var fixedTimeDuration = totalTimeSpanDuration / frequency;

                // Loop over study start date until study end date
                for (var startDate = studyStartDate; startDate.before(studyEndDate);
                     startDate = DateUtil.setMinute(DateUtil.setHour(DateUtil.addDays(startDate, 1),
                             Integer.valueOf(hourStart)), Integer.valueOf(minuteStart))) {

                    // Each day restarts from that day's start time; the day loop then adds one day
                    // and resets hour and minute to the start.
                    var newDate = startDate;
                    // Loop over frequency amount
                    for (var i = 0; i < frequency; i++) {
                        // If the repetition type is "RANDOM" then get a datetime
                        // within the slot starting at index i times the fixed time duration
                        var sprt = SignalPatternRepetitionType.getValue(sp.getRepetitionTypeID());
                        switch (sprt) {
                            case FixedTime:
                                // Accumulates from the day's start: with slot width 30 from 08:30,
                                // the four times are 08:30, 09:00, 09:30 and 10:00.
                                newDate = DateUtil.addMinutes(newDate, i > 0 ? fixedTimeDuration : 0);
                                break;
                            case Random: {
                                // Slot i begins i widths after the day's start, plus up to width
                                // minus one random minutes; e.g. slot 2 of 30-minute slots from
                                // 08:30 lands between 09:30 and 09:59.
                                var currentDate = DateUtil.addMinutes(startDate, i * fixedTimeDuration);
                                currentDate = DateUtil.addMinutes(currentDate, sRandom.nextInt(fixedTimeDuration));

                                // Keep at least the spacing from the previous response
                                if (i > 0 && DateUtil.differenceInMinutes(currentDate, newDate) < spacing)
                                    currentDate = DateUtil.addMinutes(currentDate, spacing);
                                // newDate carries this time forward, so the next slot's spacing
                                // check compares against it.
                                newDate = currentDate;
                                break;
                            }
                            default:
                                break;
                        }

                        // One response per slot, tied to the signal pattern; the returned guid is
                        // only logged here.
                        var rGuid = DBHelper.createResponses(activity, newDate, sp.getSignalPatternID());
                        Log.i("BEGIN", "Response alarm created: " + rGuid);
                    }
                }
            }
        } finally {
            spDAO.close();
            tsDAO.close();
            sDAO.close();
            aDAO.close();
        }

        return null;
    }

    @Override
    protected void onAfter(TaskResult result) {
        // Runs on the UI thread: alarms are loaded from the responses just written, the export
        // worker is enqueued, then the main activity starts.
        ResponseAlarmReceiver.load(activity);
        ExportResponses.ExportWorker.start(activity);
        activity.startActivityForResult(new Intent(activity, MATActivity.class), 0);
    }
}
