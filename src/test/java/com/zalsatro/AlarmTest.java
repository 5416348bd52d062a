/*
 * Runs whole alarm cycles through the real screens, using AppFlow's helpers. begin imports a study
 * and schedules the alarms, pending picks a response still waiting, and ring fires a scheduled
 * alarm and returns the screen it opens. Each response has two alarms, found by request code: its
 * guid ID for the ring and the negated ID for the expiry. Results are checked by rereading rows
 * through the DAOs, by decrypting stored answers with the key read from Encryption, and by reading
 * the lines of the home screen's daily table.
 */
package com.zalsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import com.zalsatro.data.object.ParticipantResponse;
import com.zalsatro.data.object.ResponseGuid;
import com.zalsatro.data.object.TaskResponse;
import com.zalsatro.data.ops.ParticipantResponseDAO;
import com.zalsatro.data.ops.ResponseGuidDAO;
import com.zalsatro.data.ops.TaskResponseDAO;
import com.zalsatro.utilities.DateUtil;
import com.zalsatro.utilities.Encryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** An alarm rings and the timed assessment runs; snooze; an alarm expires unanswered. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest extends AppFlow {
    /**
     * Milliseconds in a minute. It is also the tolerance when alarm times are compared with a
     * clock read taken in the test.
     */
    private static final long MINUTE = 60_000L;

    /**
     * Rereads the row from the database, so checks see what the app wrote after the test's own
     * copy was taken. The DAO is opened and closed around the single read.
     */
    private ResponseGuid response(long id) {
        ResponseGuidDAO dao = new ResponseGuidDAO(context);
        dao.open();
        ResponseGuid response = dao.get(id);
        dao.close();
        return response;
    }

    /**
     * Reverses Encryption.encrypt. The first 16 bytes of the decoded Base64 are the IV and the
     * rest is ciphertext: for a 48-byte decode, bytes 0 to 15 form the IV and bytes 16 to 47 are
     * decrypted. The private key field is read by reflection, so the test keeps no copy of it.
     */
    static String decrypt(String stored) throws Exception {
        Field key = Encryption.class.getDeclaredField("KEY");
        key.setAccessible(true);
        byte[] bytes = Base64.getDecoder().decode(stored);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec((byte[]) key.get(null), "AES"), new IvParameterSpec(Arrays.copyOf(bytes, 16)));
        return new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
    }

    /**
     * Finds the stored answer row by the response guid ID, passed as text, and returns its CSV
     * field decrypted. It takes the application from RuntimeEnvironment, so it works from static
     * code.
     */
    static String answers(long responseGuidID) throws Exception {
        ParticipantResponseDAO dao = new ParticipantResponseDAO(org.robolectric.RuntimeEnvironment.getApplication());
        dao.open();
        ParticipantResponse response = dao.getParticipantResponseByResponseGuidId(Long.toString(responseGuidID));
        dao.close();
        return decrypt(response.getResponseCSV());
    }

    @Test
    public void initialAlarmRingsAndTheTimedAssessmentStoresEncryptedAnswersAndTaskResponses() throws Exception {
        begin();
        // Pattern "1" is the one that later appears in the home table as the Morning Check.
        ResponseGuid response = pending("1");
        // The clock is read before the ring, so the expiry time can be checked against it.
        long now = System.currentTimeMillis();

        Intent alarmScreen = ring(alarm(response.getID()));

        // The expiry must land within a minute of 30 minutes after now. For example, with now at
        // 12:00:00, any time strictly between 12:29:00 and 12:31:00 passes.
        ShadowAlarmManager.ScheduledAlarm expiry = alarm(-response.getID());
        assertTrue(Math.abs(expiry.triggerAtTime - (now + 30 * MINUTE)) < MINUTE);
        // The ringing screen is built from the intent that the broadcast started, the way Android
        // would launch it.
        ActivityController<AssessmentAlarmActivity> ringing = Robolectric.buildActivity(AssessmentAlarmActivity.class, alarmScreen).setup();
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());

        ringing.get().findViewById(R.id.btnTimedAssessment).performClick();
        CollectResponseAssessmentActivity questions = open(next(ringing.get(), CollectResponseAssessmentActivity.class));
        // Pausing and stopping the ringing screen must end the vibration it started.
        ringing.pause().stop();
        assertFalse(shadowOf(vibrator).isVibrating());

        // Page 1: the first radio button of the first response group is chosen.
        ViewFlipper pages = questions.findViewById(R.id.vfAssessment);
        ((RadioButton) ((RadioGroup) ((LinearLayout) pages.getCurrentView().findViewById(R.id.llMultipleResponse)).getChildAt(0)).getChildAt(0)).performClick();
        questions.findViewById(R.id.btnNextQuestion).performClick();
        // Page 2 lays out its options as table rows of check boxes. Ticking rows 0 and 2 appears
        // in the stored answer as rId=4,6.
        TableLayout places = (TableLayout) ((LinearLayout) pages.getCurrentView().findViewById(R.id.llMultipleResponse)).getChildAt(0);
        ((CheckBox) ((TableRow) places.getChildAt(0)).getChildAt(0)).performClick();
        ((CheckBox) ((TableRow) places.getChildAt(2)).getChildAt(0)).performClick();
        questions.findViewById(R.id.btnNextQuestion).performClick();
        ((SeekBar) pages.getCurrentView().findViewById(R.id.sbSliderResponse)).setProgress(1);
        // Moving on from the slider at progress 1 stores that page's answer as rId=8.
        questions.findViewById(R.id.btnNextQuestion).performClick();
        ((EditText) pages.getCurrentView().findViewById(R.id.etTextResponse)).setText("walking");
        // Free text is stored with rId=0, and the typed words go under rs.
        questions.findViewById(R.id.btnNextQuestion).performClick();

        // After the last question the app moves on to the task sets. runTasks lets every task time
        // out, and the flow must end on the home screen.
        CollectTaskResponsesActivity tasks = open(next(questions, CollectTaskResponsesActivity.class));
        assertEquals(MATActivity.class.getName(), runTasks(tasks).getComponent().getClassName());

        // Each answered question becomes one {qsId|qId|rId|rt} group, in page order, where rt is
        // any run of digits. matches needs the whole decrypted text to fit, so an extra or missing
        // group fails the test.
        assertTrue(answers(response.getID()).matches("\\{qsId=1\\|qId=1\\|rId=1\\|rt=\\d+}\\{qsId=1\\|qId=2\\|rId=4,6\\|rt=\\d+}"
                + "\\{qsId=1\\|qId=3\\|rId=8\\|rt=\\d+}\\{qsId=1\\|qId=4\\|rId=0\\|rs=walking\\|rt=\\d+}"));
        TaskResponseDAO taskResponses = new TaskResponseDAO(context);
        taskResponses.open();
        List<TaskResponse> done = taskResponses.getAll();
        taskResponses.close();
        // Four task responses, each tied to this response guid.
        assertEquals(4, done.size());
        for (TaskResponse taskResponse : done) {
            assertEquals(Long.toString(response.getID()), taskResponse.getResponseGuidID());
            // Nothing was touched: only the no-click task was answered right.
            assertEquals(taskResponse.getTaskID().equals("3") ? "1" : "0", taskResponse.getValidResponse());
        }
        // The response row itself must now be marked completed.
        assertEquals("1", response(response.getID()).getCompleted());
        // A freshly built home screen shows the daily table as the database now holds it.
        TableLayout table = home().findViewById(R.id.tlDailyAssessments);
        List<String> rows = texts(table);
        // A matching row reads like "Completed Morning Check at 9:05 AM": one or two hour digits,
        // two minute digits, then AM or PM.
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.matches("Completed Morning Check at \\d{1,2}:\\d\\d [AP]M")));
    }

    /**
     * Flattens the table to one string per row, joining the text of the row's children with single
     * spaces. Every child must be a TableRow of TextViews, or the cast throws ClassCastException.
     */
    private static List<String> texts(TableLayout table) {
        return java.util.stream.IntStream.range(0, table.getChildCount()).mapToObj(i -> (TableRow) table.getChildAt(i))
                .map(row -> java.util.stream.IntStream.range(0, row.getChildCount())
                        .mapToObj(j -> ((TextView) row.getChildAt(j)).getText().toString()).collect(Collectors.joining(" ")))
                .collect(Collectors.toList());
    }

    /**
     * Rings the response's alarm, opens the ringing screen and presses Sleep, which must lead to
     * the sleep-setting screen.
     */
    private SleepSettingActivity sleepScreen(ResponseGuid response) throws Exception {
        AssessmentAlarmActivity ringing = open(ring(alarm(response.getID())));
        return click(ringing, R.id.btnSleep, SleepSettingActivity.class);
    }

    @Test
    public void sleepBeforeExpirySetsSleepAlarmMovesTimestampsAndRingsAgain() throws Exception {
        begin();
        ResponseGuid response = pending("2");
        SleepSettingActivity sleep = sleepScreen(response);
        ((TimePicker) sleep.findViewById(R.id.tpSleep)).setMinute(10);
        // The clock is read just before OK, which sets the snooze ten minutes from now.
        long now = System.currentTimeMillis();

        click(sleep, R.id.btnOK, MATActivity.class);

        // The snooze reuses the ring's request code, the guid ID, not the negated expiry code.
        ShadowAlarmManager.ScheduledAlarm snooze = alarm(response.getID());
        // With now at 8:00:00, the snooze must fall strictly between 8:09:00 and 8:11:00.
        assertTrue(Math.abs(snooze.triggerAtTime - (now + 10 * MINUTE)) < MINUTE);
        // The stored timestamp moves to the snooze time, in the text form DateUtil gives.
        assertEquals(DateUtil.getTimeStamp(new java.util.Date(snooze.triggerAtTime)), response(response.getID()).getTimeStamp());
        // Firing the snooze opens the ringing screen again.
        assertEquals(AssessmentAlarmActivity.class.getName(), ring(snooze).getComponent().getClassName());
    }

    @Test
    public void sleepPastExpirySetsNothing() throws Exception {
        begin();
        ResponseGuid response = pending("2");
        SleepSettingActivity sleep = sleepScreen(response);
        ((TimePicker) sleep.findViewById(R.id.tpSleep)).setHour(1);

        // A one-hour sleep would end after the 30-minute expiry, so OK still returns home but
        // schedules nothing.
        click(sleep, R.id.btnOK, MATActivity.class);

        // No alarm is found under the guid ID, and the stored timestamp still equals the one read
        // before the ring.
        assertNull(alarm(response.getID()));
        assertEquals(response.getTimeStamp(), response(response.getID()).getTimeStamp());
    }

    @Test
    public void expiryOfAnUnansweredAlarmCompletesItAsMissed() throws Exception {
        begin();
        ResponseGuid response = pending("2");
        // The response is left unanswered: nothing on the ringing screen is pressed.
        ring(alarm(response.getID()));

        // Firing the expiry, under the negated ID, must open the home screen.
        assertEquals(MATActivity.class.getName(), ring(alarm(-response.getID())).getComponent().getClassName());

        // The expiry marks the response completed even though no answer was given, and the home
        // table lists it as missed.
        assertEquals("1", response(response.getID()).getCompleted());
        List<String> rows = texts(home().findViewById(R.id.tlDailyAssessments));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("Missed Evening Check at")));
    }

    @Test
    public void expiryOfAnAnsweredAlarmChangesNothing() throws Exception {
        begin();
        ResponseGuid response = pending("2");
        ring(alarm(response.getID()));
        ResponseGuidDAO dao = new ResponseGuidDAO(context);
        dao.open();
        // Marks the response completed straight in the database, standing in for an answer given
        // through the question screens.
        dao.updateCompleted(response.getID(), true);
        dao.close();
        // The row count before the expiry, to compare with afterwards.
        int rows = texts(home().findViewById(R.id.tlDailyAssessments)).size();

        // For a response already completed, the expiry opens no screen, so ring returns null.
        assertNull(ring(alarm(-response.getID())));

        // No missed line is added: the table keeps the same number of rows.
        assertEquals(rows, texts(home().findViewById(R.id.tlDailyAssessments)).size());
    }
}
