package com.zalsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ViewFlipper;
import android.widget.ListView;

import com.zalsatro.alarm.DoNotDisturbReceiver;
import com.zalsatro.alarm.ResponseAlarmReceiver;
import com.zalsatro.data.ops.ResponseGuidDAO;
import com.zalsatro.data.object.ResponseGuid;
import com.zalsatro.utilities.UIHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import studyserver.StudyServer;

/**
 * Drives the app as a user would, against the study server stand-in started for each test.
 * Native graphics decode the study's pictures as a phone would.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppFlow {
    protected final Application context = RuntimeEnvironment.getApplication();
    protected StudyServer server;

    @Before
    public void startServer() throws Exception {
        // The app keeps its current responses and alarms in static fields, which outlive a test.
        UIHelper.setCurrentResponseInfo(null);
        UIHelper.setQueuedResponseInfo(null);
        DoNotDisturbReceiver.clear(context);
        ResponseAlarmReceiver.clearAlarms(context);
        ShadowSettings.setCanDrawOverlays(true);

        server = StudyServer.start(0);
        pointAt(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void pointAt(String baseUrl) {
        context.getSharedPreferences("MATPrefsFile", Context.MODE_PRIVATE).edit().putString("BaseURL", baseUrl).commit();
    }

    /** Points the app at a port where nothing listens. */
    protected void serverDown() throws Exception {
        StudyServer gone = StudyServer.start(0);
        gone.stop();
        pointAt(gone.baseUrl());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for the activity (or its background task) to start the next screen, and returns that intent. */
    protected static Intent next(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static Intent next(Activity activity, Class<? extends Activity> expected) throws InterruptedException {
        Intent intent = next(activity);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T click(Activity activity, int buttonId, Class<T> expected) throws Exception {
        activity.findViewById(buttonId).performClick();
        return open(next(activity, expected));
    }

    protected static <T extends Activity> T clickRow(Activity activity, int position, Class<T> expected) throws Exception {
        ListView list = activity.findViewById(android.R.id.list);
        list.performItemClick(null, position, position);
        return open(next(activity, expected));
    }

    /** Presses Next on every question page, answering none, and returns the next screen's intent. */
    protected static Intent skipQuestions(CollectResponseAssessmentActivity questions) throws Exception {
        ViewFlipper pages = questions.findViewById(R.id.vfAssessment);
        for (int page = 0; page < pages.getChildCount(); page++) {
            questions.findViewById(R.id.btnNextQuestion).performClick();
            if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        return next(questions);
    }

    /** Runs every task set, touching nothing, so each task times out; returns the next screen's intent. */
    protected static Intent runTasks(CollectTaskResponsesActivity tasks) throws Exception {
        Intent[] started = new Intent[1];
        for (int i = 0; i < 100 && started[0] == null; i++) {
            View instructions = tasks.findViewById(R.id.rlTaskSetInstructions);
            if (instructions.getVisibility() == View.VISIBLE) {
                tasks.findViewById(R.id.btnTaskResponseContinue).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            started[0] = shadowOf(tasks).getNextStartedActivity();
        }
        return notNull(started[0]);
    }

    protected static MATActivity home() {
        return Robolectric.buildActivity(MATActivity.class).setup().get();
    }

    /** The login screen, opened from home, with the user name and password typed in. */
    protected static LoginActivity loginScreen(String user, String pass) throws Exception {
        LoginActivity login = click(home(), R.id.btnAdminLogin, LoginActivity.class);
        ((android.widget.EditText) login.findViewById(R.id.txtUserName)).setText(user);
        ((android.widget.EditText) login.findViewById(R.id.txtPassword)).setText(pass);
        return login;
    }

    protected static AdminControlPanelActivity login(String user, String pass) throws Exception {
        return click(loginScreen(user, pass), R.id.btnLogin, AdminControlPanelActivity.class);
    }

    /** Logs in as the coordinator and imports the study at that row of the study list. */
    protected static AdminControlPanelActivity importStudy(int row) throws Exception {
        ImportStudyActivity importStudy = click(login("coordinator", "mat-2026"), R.id.btnImportStudy, ImportStudyActivity.class);
        SelectStudyActivity select = click(importStudy, R.id.btnImport, SelectStudyActivity.class);
        ImportReviewActivity review = clickRow(select, row, ImportReviewActivity.class);
        ImportCompleteActivity complete = click(review, R.id.btnImport, ImportCompleteActivity.class);
        return click(complete, R.id.btnOK, AdminControlPanelActivity.class);
    }

    /** Imports the first study and begins an assessment for participant P7; ends on the home screen. */
    protected MATActivity begin() throws Exception {
        BeginAssessmentActivity begin = click(importStudy(0), R.id.btnBeginAssessment, BeginAssessmentActivity.class);
        ((android.widget.EditText) begin.findViewById(R.id.txtParticipantID)).setText("P7");
        MATActivity home = click(begin, R.id.btnBegin, MATActivity.class);
        // The alarms are set on a thread of their own: each response ends with an alarm or missed.
        await(() -> responses().stream().filter(r -> "1".equals(r.getCompleted())).count()
                + alarms().size() == responses().size());
        return home;
    }

    protected List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /** The WorkManager stand-in's thread, where the export worker runs. */
    protected static Looper workLooper() {
        return ShadowLooper.getAllLoopers().stream()
                .filter(l -> l.getThread().getName().equals("WorkManager"))
                .max(Comparator.comparingLong(l -> l.getThread().getId())).orElseThrow();
    }

    /** The alarm set under the request code: a response's guid ID, or its negation for the expiry. */
    protected ShadowAlarmManager.ScheduledAlarm alarm(long requestCode) {
        return alarms().stream().filter(a -> shadowOf(a.operation).getRequestCode() == requestCode).findFirst().orElse(null);
    }

    /** Delivers the alarm's broadcast as Android would at its time; returns the screen it opens, if any. */
    protected Intent ring(ShadowAlarmManager.ScheduledAlarm alarm) {
        shadowOf(context.getSystemService(AlarmManager.class)).fireAlarm(notNull(alarm));
        idle();
        return shadowOf(context).getNextStartedActivity();
    }

    /** The first response still to come of the signal pattern. */
    protected ResponseGuid pending(String signalPatternID) {
        return responses().stream().filter(r -> r.getSignalPatternID().equals(signalPatternID) && r.getCompleted().equals("0"))
                .findFirst().orElseThrow();
    }

    protected List<ResponseGuid> responses() {
        ResponseGuidDAO dao = new ResponseGuidDAO(context);
        dao.open();
        List<ResponseGuid> all = dao.getAll();
        dao.close();
        return all;
    }

    protected static <T> T notNull(T value) {
        assertNotNull(value);
        return value;
    }
}
