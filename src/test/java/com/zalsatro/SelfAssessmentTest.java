/*
 * Begins an assessment, opens the self-assessment list from the home screen and runs its second
 * row, Craving Follow-up, answering its one slider page, after which the flow returns home.
 * Pattern 4 must then have three responses: the one just taken, completed, and two pending
 * follow-ups at 15 and 30 minutes after its time stamp, each with an alarm set for exactly that
 * time. Once it has been taken, the list offers that pattern no more.
 */
package com.zalsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.zalsatro.data.object.ResponseGuid;
import com.zalsatro.utilities.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Self-assessment of an event-based pattern; an event-delayed one schedules its follow-ups. */
@RunWith(RobolectricTestRunner.class)
public class SelfAssessmentTest extends AppFlow {
    /**
     * Collects the Title value of each row's map, in list order.
     */
    private static List<Object> titles(SignalPatternSelfAssessmentActivity screen) {
        ListView list = screen.findViewById(android.R.id.list);
        List<Object> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("Title"));
        }
        return titles;
    }

    @Test
    public void eventDelayedSelfAssessmentRunsNowAndSchedulesFollowUps() throws Exception {
        begin();
        SignalPatternSelfAssessmentActivity self = click(home(), R.id.btnSelfAssessment, SignalPatternSelfAssessmentActivity.class);
        assertEquals(List.of("Craving Now", "Craving Follow-up"), titles(self));
        // Read before the run, so the new response's time stamp can be checked to be no earlier
        // than this, less one second of slack.
        long before = System.currentTimeMillis();

        CollectResponseAssessmentActivity questions = clickRow(self, 1, CollectResponseAssessmentActivity.class);
        ViewFlipper pages = questions.findViewById(R.id.vfAssessment);
        ((SeekBar) pages.getCurrentView().findViewById(R.id.sbSliderResponse)).setProgress(1);
        questions.findViewById(R.id.btnNextQuestion).performClick();
        // Next on the one answered page ends the pattern and returns to the home screen.
        next(questions, MATActivity.class);

        List<ResponseGuid> craving = responses().stream().filter(r -> r.getSignalPatternID().equals("4")).collect(Collectors.toList());
        // The checks below take the list's first item as the response just taken and the next two
        // as its follow-ups, in time order.
        assertEquals(3, craving.size());
        ResponseGuid now = craving.get(0);
        assertEquals("1", now.getCompleted());
        assertTrue(AlarmTest.answers(now.getID()).matches("\\{qsId=3\\|qId=6\\|rId=13\\|rt=\\d+}"));
        long start = DateUtil.parseTimeStamp(now.getTimeStamp()).getTime();
        assertTrue(start >= before - 1000);
        for (int i = 1; i <= 2; i++) {
            ResponseGuid followUp = craving.get(i);
            assertEquals("0", followUp.getCompleted());
            long at = DateUtil.parseTimeStamp(followUp.getTimeStamp()).getTime();
            // Follow-up i is due i × 15 minutes after the start: with the start at t, follow-up 1
            // is at t + 900000 ms and follow-up 2 at t + 1800000 ms, within one second.
            assertTrue(Math.abs(at - (start + i * 15 * 60_000L)) <= 1000);
            // The alarms are set on a thread of their own, so the test waits until one exists
            // under this response's ID before it reads the alarm's time.
            await(() -> alarm(followUp.getID()) != null);
            assertEquals(at, alarm(followUp.getID()).triggerAtTime);
        }

        // While its follow-ups are pending, the event-delayed pattern is not offered again.
        assertEquals(List.of("Craving Now"), titles(click(home(), R.id.btnSelfAssessment, SignalPatternSelfAssessmentActivity.class)));
    }
}
