/*
 * Sends stored assessment data to the server and prunes it afterward. export reads the assessment,
 * then the response guids, participant responses and task responses (all of them, or only
 * completed ones). It packs them into one Export posted by RestClient and deletes what was sent.
 * ExportTask runs it once with a dialog to end an assessment. ExportWorker runs it periodically in
 * the background, passing its stop flag so a cancelled run returns early.
 */
package com.zalsatro.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zalsatro.ExportCompleteActivity;
import com.zalsatro.NetworkErrorActivity;
import com.zalsatro.alarm.ResponseAlarmReceiver;
import com.zalsatro.data.ops.AssessmentDAO;
import com.zalsatro.data.ops.DailyCompletedAssessmentDAO;
import com.zalsatro.data.ops.ParticipantResponseDAO;
import com.zalsatro.data.ops.ResponseGuidDAO;
import com.zalsatro.data.ops.TaskResponseDAO;
import com.zalsatro.structures.Export;
import com.zalsatro.utilities.DateUtil;
import com.zalsatro.utilities.RestClient;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public class ExportResponses {
    /**
     * Returns SUCCESS, FAILURE when stopping reports true at a checkpoint, or NETWORK_ERROR for
     * any exception, including a rejected post; nothing is deleted unless the post succeeds.
     */
    public static TaskResult export(Context context, boolean endAssessment, Supplier<Boolean> stopping) {
        Log.d("MAT", "Export top");

        var aDAO = new AssessmentDAO(context);
        var rgDAO = new ResponseGuidDAO(context);
        var prDAO = new ParticipantResponseDAO(context);
        var trDAO = new TaskResponseDAO(context);
        var dcaDAO = new DailyCompletedAssessmentDAO(context);

        aDAO.open();
        rgDAO.open();
        prDAO.open();
        trDAO.open();
        dcaDAO.open();

        try {
            // Assessment Object
            var assessment = aDAO.getAssessment();

            var restClient = new RestClient();
            var export = new Export();
            export.participantId = assessment.getParticipantID();
            export.studyGuid = assessment.getGuid();
            export.studyId = assessment.getStudyID();

            // Treated as day one when numbering participant responses below.
            var assessmentStart = DateUtil.parseTimeStamp(assessment.getStartTime());

            // With no response guids to send and the assessment not being ended, nothing is posted
            // and SUCCESS is returned; an ended assessment is sent with empty lists and deleted.
            var rgs = endAssessment ? rgDAO.getAll() : rgDAO.getCompleted();
            if (rgs.isEmpty() && !endAssessment) return TaskResult.SUCCESS;
            // Stop checks sit between each read and each item, so a cancelled worker exits before
            // posting; no data is deleted on that path.
            if (stopping.get()) return TaskResult.FAILURE;

            var prs = endAssessment ? prDAO.getAll() : prDAO.getCompleted();
            if (stopping.get()) return TaskResult.FAILURE;

            var trs = endAssessment ? trDAO.getAll() : trDAO.getCompleted();
            if (stopping.get()) return TaskResult.FAILURE;

            // Response Guids
            for (var rg : rgs) {
                if (stopping.get()) return TaskResult.FAILURE;
                export.responseGuids.add(
                        new Export.ExportResponseGuid(rg.getID(), rg.getGuid(), rg.getSignalPatternID())
                );
            }

            // Participant Responses
            for (var pr : prs) {
                if (stopping.get()) return TaskResult.FAILURE;
                // Study day is 1-based: a response on the assessment's start day gets day 1, and
                // one on the next day gets 2, as counted by DateUtil.differenceInDays.
                var responseDate = DateUtil.parseTimeStamp(pr.getTimeStamp());
                export.participantResponses.add(
                        new Export.ExportParticipantResponse(pr.getResponseGuidID(), pr.getTimeStamp(),
                                pr.getResponseCSV(), DateUtil.differenceInDays(responseDate, assessmentStart) + 1L,
                                pr.getDoNotDisturb()));
            }

            // Task Responses
            for (var tr : trs) {
                if (stopping.get()) return TaskResult.FAILURE;
                export.taskResponses.add(
                        new Export.ExportTaskResponse(tr.getResponseGuidID(), tr.getTaskID(), tr.getTimeStamp(),
                                tr.getTimeToRespond(), tr.getValidResponse(), tr.getTaskCorrectResponseTypeID(),
                                tr.getTaskDotPlacementTypeID())
                );
            }

            if (stopping.get()) return TaskResult.FAILURE;
            // A false result is turned into an exception, so the catch returns NETWORK_ERROR and
            // all rows remain for the next attempt.
            if (!restClient.export(export.getJson())) throw new Exception("Export error!!!");

            // Counted after the post: zero remaining incomplete guids marks the study as finished.
            var rgCount = rgDAO.getIncompleteCount();
            boolean complete = rgCount == 0;
            if (complete || endAssessment) {
                Log.d("MAT", "Export study finished. finished: " + complete + " endAssessment: " + endAssessment);
                // Data has been sent; delete all remaining data
                aDAO.deleteAll();
                rgDAO.deleteAll();
                prDAO.deleteAll();
                trDAO.deleteAll();
                dcaDAO.deleteAll();
                if (endAssessment) {
                    // Only an ended assessment cancels the scheduled response alarms; a finished
                    // one leaves them.
                    ResponseAlarmReceiver.clearAlarms(context);
                }
            } else {
                // Not all responses have been answered yet; delete only the exported data
                for (var rg : rgs) {
                    // Deletes by the IDs just sent, so rows completed after they were read stay
                    // for the next export.
                    rgDAO.delete(rg.getID());
                }
                for (var pr : prs) {
                    prDAO.delete(pr.getID());
                }
                for (var tr : trs) {
                    trDAO.delete(tr.getID());
                }
            }

            return TaskResult.SUCCESS;

        } catch (Exception e) {
            Log.e("MAT", "Export exception", e);
            e.printStackTrace();
            return TaskResult.NETWORK_ERROR;
        } finally {
            aDAO.close();
            rgDAO.close();
            prDAO.close();
            trDAO.close();
            dcaDAO.close();
            Log.d("MAT", "Export finally");
        }
    }

    public static class ExportTask extends BaseTask<TaskResult> {
        public ExportTask(Activity activity) {
            super(activity, "Exporting Responses...");
        }

        @Override
        protected TaskResult execute() {
            // Ends the assessment: exports every row regardless of completion and never stops
            // early, so FAILURE cannot be returned here.
            return export(activity, true, () -> false);
        }

        @Override
        protected void onAfter(TaskResult result) {
            // Only SUCCESS and NETWORK_ERROR open a screen; BaseTask closes the dialog after this.
            switch (result) {
                case SUCCESS:
                    activity.startActivityForResult(new Intent(activity, ExportCompleteActivity.class), 0);
                    break;
                case NETWORK_ERROR:
                    activity.startActivityForResult(new Intent(activity, NetworkErrorActivity.class), 0);
                    break;
            }
        }
    }

    public static class ExportWorker extends Worker {
        /**
         * Unique work name shared by start and stop.
         */
        private static final String WORKER_NAME = "ExportWorker";

        public ExportWorker(Context context, WorkerParameters params) {
            super(context, params);
        }

        public static void start(Context context) {
            // Runs only with a network connection and while the device is idle.
            var constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresDeviceIdle(true)
                    .build();

            var workRequest = new PeriodicWorkRequest.Builder(ExportWorker.class, 12, TimeUnit.HOURS)
                    .setConstraints(constraints)
                    .build();

            // KEEP leaves an already-enqueued worker of this name in place, so repeated start
            // calls do not reset its 12-hour schedule.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                    WORKER_NAME, ExistingPeriodicWorkPolicy.KEEP, workRequest);
        }

        public static void stop(Context context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORKER_NAME);
        }

        @Override
        public ListenableWorker.Result doWork() {
            var context = getApplicationContext();
            // Partial export: only completed rows are sent, and WorkManager's stop flag is checked
            // throughout; FAILURE and NETWORK_ERROR both map to failure.
            var result = export(context, false, this::isStopped);
            return result == TaskResult.SUCCESS
                    ? ListenableWorker.Result.success()
                    : ListenableWorker.Result.failure();
        }
    }
}
