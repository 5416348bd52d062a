/*
 * Drives the admin flow that starts an assessment under Robolectric and checks what it leaves
 * behind: the assessment row, the response schedule over three study days, alarms for signals
 * still ahead, today's missed entries and a scheduled export task. Each test calls begin() from
 * the inherited flow helpers, then reads state back through the DAOs, opening each one before use
 * and closing it after. The signal-time test swaps the default time zone around its body and
 * restores it in a finally block, so later tests see the original zone.
 */
package com.zalsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.zalsatro.data.object.Assessment;
import com.zalsatro.data.object.ResponseGuid;
import com.zalsatro.data.ops.AssessmentDAO;
import com.zalsatro.data.ops.DailyCompletedAssessmentDAO;
import com.zalsatro.data.ops.ParticipantResponseDAO;
import com.zalsatro.utilities.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.stream.Collectors;

/** Begin an assessment for a participant. */
@RunWith(RobolectricTestRunner.class)
public class BeginAssessmentTest extends AppFlow {
    @Test
    public void blankParticipantIdIsRefused() throws Exception {
        // The text is only spaces, so whitespace-only input is expected to count as blank.
        BeginAssessmentActivity begin = click(importStudy(0), R.id.btnBeginAssessment, BeginAssessmentActivity.class);
        ((EditText) begin.findViewById(R.id.txtParticipantID)).setText("   ");

        begin.findViewById(R.id.btnBegin).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Participant ID cannot be blank.", shadowOf(dialog).getMessage().toString());
        // Refusal means no next activity was launched and no assessment row was written.
        assertNull(shadowOf(begin).getNextStartedActivity());
        AssessmentDAO assessments = new AssessmentDAO(context);
        assessments.open();
        assertNull(assessments.getAssessment());
        assessments.close();
    }

    @Test
    public void beginCreatesAssessmentResponsesAlarmsAndExportWorker() throws Exception {
        begin();

        AssessmentDAO assessments = new AssessmentDAO(context);
        assessments.open();
        Assessment assessment = assessments.getAssessment();
        assessments.close();
        // begin() is expected to enter participant P7 against study 1.
        assertEquals("P7", assessment.getParticipantID());
        assertEquals("1", assessment.getStudyID());

        // 3 study days of the two time-based patterns: 2 + 3 signals a day.
        List<ResponseGuid> responses = responses();
        // Counted twice, through the helper and through the participant responses table, so each
        // scheduled signal has one row in each: 3 days x (2 + 3) = 15.
        assertEquals(15, responses.size());
        ParticipantResponseDAO participantResponses = new ParticipantResponseDAO(context);
        participantResponses.open();
        assertEquals(15, participantResponses.getAll().size());
        participantResponses.close();

        // A signal still ahead rings at its time; one already past is missed.
        long now = System.currentTimeMillis();
        List<Long> future = new ArrayList<>();
        int missed = 0;
        // Splits on the current clock: a signal at or before now counts as missed and is already
        // marked completed "1", while each later one keeps "0" and should have an alarm.
        for (ResponseGuid response : responses) {
            long at = DateUtil.parseTimeStamp(response.getTimeStamp()).getTime();
            if (at > now) {
                future.add(at);
                assertEquals("0", response.getCompleted());
            } else {
                missed++;
                assertEquals("1", response.getCompleted());
            }
        }
        // Sorting both sides makes the check ignore alarm order; equality also shows that no alarm
        // exists for a past signal.
        assertEquals(sorted(future), sorted(alarms().stream().map(a -> a.triggerAtTime).collect(Collectors.toList())));
        DailyCompletedAssessmentDAO daily = new DailyCompletedAssessmentDAO(context);
        daily.open();
        // Rows from other days are dropped first, so the count covers only today's missed entries,
        // which should equal the number of past signals.
        daily.deleteNotEqualToToday();
        assertEquals(missed, daily.getCompletedToday().size());
        daily.close();

        // A nonzero next task time on the work looper shows that the export worker was enqueued.
        assertNotEquals(0, shadowOf(workLooper()).getNextScheduledTaskTime().toMillis());
    }

    @Test
    public void fixedTimeSignalsSplitTheSpanAndRandomOnesKeepTheirSlotAndSpacing() throws Exception {
        // On a phone whose zone is half an hour off the hour, the clock times stay the same.
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is UTC+5:30, so code that assumed whole-hour offsets would move the expected
        // 18:00 times.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            signalTimes();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Groups responses by date, keeping the clock text for pattern 2 and parsed dates for the
     * other pattern, then checks that both cover today and the next two days.
     */
    private void signalTimes() throws Exception {
        begin();

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today = day.format(new Date());
        TreeMap<String, List<String>> fixed = new TreeMap<>();
        TreeMap<String, List<Date>> random = new TreeMap<>();
        for (ResponseGuid response : responses()) {
            String[] stamp = response.getTimeStamp().split(" ");
            if (response.getSignalPatternID().equals("2")) {
                fixed.computeIfAbsent(stamp[0], d -> new ArrayList<>()).add(stamp[1]);
            } else {
                random.computeIfAbsent(stamp[0], d -> new ArrayList<>()).add(DateUtil.parseTimeStamp(response.getTimeStamp()));
            }
        }

        assertEquals(Set.of(today, day.format(DateUtil.addDays(new Date(), 1)), day.format(DateUtil.addDays(new Date(), 2))), fixed.keySet());
        assertEquals(fixed.keySet(), random.keySet());
        for (List<String> times : fixed.values()) {
            // Exact list equality checks both the even split of the span, e.g. 18:00, 19:00,
            // 20:00, and that the times were stored in order.
            assertEquals(List.of("18:00:00", "19:00:00", "20:00:00"), times);
        }
        for (List<Date> times : random.values()) {
            assertEquals(2, times.size());
            // Anchors at 08:00:00 on the same day and measures each random signal in minutes from
            // there. E.g. 08:40 and 09:15 give first 40, second 75 and a gap of 35, which all
            // pass.
            Date start = DateUtil.setMinute(DateUtil.setHour(times.get(0), 8), 0);
            int first = DateUtil.differenceInMinutes(times.get(0), DateUtil.setSeconds(start, 0));
            int second = DateUtil.differenceInMinutes(times.get(1), DateUtil.setSeconds(start, 0));
            assertTrue(first + " in the first hour", first >= 0 && first < 60);
            // The second may run up to 30 minutes past its own hour, because it must stay at least
            // 30 minutes after the first.
            assertTrue(second + " in the second hour or spaced", second >= 60 && second < 60 + 60 + 30);
            assertTrue("30 minutes apart", second - first >= 30);
        }
    }

    /**
     * Returns a sorted copy, so the list passed in keeps its order.
     */
    private static List<Long> sorted(List<Long> values) {
        return values.stream().sorted().collect(Collectors.toList());
    }
}
