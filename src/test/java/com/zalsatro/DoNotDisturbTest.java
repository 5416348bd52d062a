/*
 * Exercises the home screen's do-not-disturb button. Setting it stores an expiry about five
 * minutes ahead. While it holds, a signal alarm that fires is suppressed and its response is
 * marked completed and flagged. A second press, after a confirmation, clears both the stored
 * expiry and the receiver's state. The second test blanks the receiver's static pending intent by
 * reflection to act like a fresh process, reruns the application's onCreate and waits for the
 * period to come back from the database.
 */
package com.zalsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageButton;

import com.zalsatro.alarm.DoNotDisturbReceiver;
import com.zalsatro.data.object.ResponseGuid;
import com.zalsatro.data.ops.DoNotDisturbDAO;
import com.zalsatro.data.ops.ParticipantResponseDAO;
import com.zalsatro.utilities.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** Do-not-disturb, set and cleared from the home screen, kept over a process restart. */
@RunWith(RobolectricTestRunner.class)
public class DoNotDisturbTest extends AppFlow {
    /**
     * Reads which drawable resource the button shows, the visible sign of the set or cleared
     * state.
     */
    private static int picture(MATActivity home) {
        return shadowOf(((ImageButton) home.findViewById(R.id.btnDoNotDisturb)).getDrawable()).getCreatedFromResId();
    }

    /** Presses the do-not-disturb button and answers Yes. */
    private static String pressDoNotDisturb(MATActivity home) {
        // The same button sets and clears; each press raises a confirmation dialog, and its
        // message is returned so the caller can check which one appeared.
        home.findViewById(R.id.btnDoNotDisturb).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work queued by the Yes handler finish before the caller inspects state.
        idle();
        return message;
    }

    private long storedExpiry() {
        DoNotDisturbDAO dao = new DoNotDisturbDAO(context);
        dao.open();
        // With no row the method returns 0, the value a cleared period is expected to leave.
        String expiry = dao.getDoNotDisturb() == null ? null : dao.getDoNotDisturb().getExpireTimeStamp();
        dao.close();
        return expiry == null ? 0 : DateUtil.parseTimeStamp(expiry).getTime();
    }

    @Test
    public void setSuppressesAlarmsAndPressingAgainClearsIt() throws Exception {
        begin();
        MATActivity home = home();
        assertEquals(R.drawable.button_do_not_disturb_notset, picture(home));

        pressDoNotDisturb(home);

        assertEquals(R.drawable.button_do_not_disturb_set, picture(home));
        // Expiry should be now plus 5 x 60,000 ms = 300,000 ms, with 2 seconds of slack for the
        // time the test takes to run.
        assertTrue(Math.abs(storedExpiry() - (System.currentTimeMillis() + 5 * 60_000L)) < 2000);
        ResponseGuid response = pending("2");
        // While the period holds, ringing the alarm for a pending pattern 2 response is expected
        // to give null.
        assertNull(ring(alarm(response.getID())));
        assertTrue(responses().stream().anyMatch(r -> r.getID() == response.getID() && r.getCompleted().equals("1")));
        ParticipantResponseDAO participantResponses = new ParticipantResponseDAO(context);
        participantResponses.open();
        // Besides being completed, the stored participant response carries the do-not-disturb flag
        // "1".
        assertEquals("1", participantResponses.getParticipantResponseByResponseGuidId(Long.toString(response.getID())).getDoNotDisturb());
        participantResponses.close();

        assertEquals("Do you wish to clear do not disturb?", pressDoNotDisturb(home));

        assertFalse(DoNotDisturbReceiver.isSet());
        assertEquals(R.drawable.button_do_not_disturb_notset, picture(home));
        assertEquals(0, storedExpiry());
    }

    @Test
    public void periodSetBeforeAProcessRestartStillHolds() throws Exception {
        begin();
        pressDoNotDisturb(home());
        // A new process starts with no do-not-disturb alarm in memory.
        Field pendingIntent = DoNotDisturbReceiver.class.getDeclaredField("pendingIntent");
        pendingIntent.setAccessible(true);
        // The field is static, so null is passed as the target object.
        pendingIntent.set(null, null);

        // Running onCreate again is expected to rebuild the period from the stored expiry; await
        // polls until the receiver reports it as set.
        context.onCreate();
        await(DoNotDisturbReceiver::isSet);

        assertEquals(R.drawable.button_do_not_disturb_set, picture(home()));
    }
}
