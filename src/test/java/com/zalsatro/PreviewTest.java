/*
 * Imports the first study, opens the preview list from the control panel and runs one signal
 * pattern, skipping every question and letting every task time out. The first test checks that the
 * question pages come first, then the tasks, and that the flow ends on the control panel. It then
 * reads the response, answer, task answer and daily completion tables and expects each to be
 * empty. The second test takes another row, where the tasks come before the questions.
 */
package com.zalsatro;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zalsatro.data.ops.DailyCompletedAssessmentDAO;
import com.zalsatro.data.ops.ParticipantResponseDAO;
import com.zalsatro.data.ops.TaskResponseDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Preview a signal pattern; nothing is saved. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest extends AppFlow {
    @Test
    public void previewRunsQuestionsThenTasksAndReturnsToControlPanelWritingNothing() throws Exception {
        SignalPatternPreviewActivity preview = click(importStudy(0), R.id.btnPreviewAssessment, SignalPatternPreviewActivity.class);

        // Row 0 opens the question pages; skipQuestions accepts the skip dialog on each page, so
        // no answer is chosen.
        CollectResponseAssessmentActivity questions = clickRow(preview, 0, CollectResponseAssessmentActivity.class);
        Intent tasks = skipQuestions(questions);
        assertEquals(CollectTaskResponsesActivity.class.getName(), tasks.getComponent().getClassName());
        // runTasks clicks through each set's instructions and lets each task time out, so the
        // intent it returns names the screen after the last task set.
        Intent end = runTasks(open(tasks));
        assertEquals(AdminControlPanelActivity.class.getName(), end.getComponent().getClassName());

        assertEquals(0, responses().size());
        ParticipantResponseDAO participantResponses = new ParticipantResponseDAO(context);
        TaskResponseDAO taskResponses = new TaskResponseDAO(context);
        DailyCompletedAssessmentDAO daily = new DailyCompletedAssessmentDAO(context);
        // Each DAO is opened before it is queried and closed afterwards, as the helpers in AppFlow
        // do.
        participantResponses.open();
        taskResponses.open();
        daily.open();
        assertEquals(0, participantResponses.getAll().size());
        assertEquals(0, taskResponses.getAll().size());
        assertEquals(0, daily.getCompletedToday().size());
        participantResponses.close();
        taskResponses.close();
        daily.close();
    }

    @Test
    public void taskQuestionPatternRunsTasksFirst() throws Exception {
        SignalPatternPreviewActivity preview = click(importStudy(0), R.id.btnPreviewAssessment, SignalPatternPreviewActivity.class);

        // Row 1 must open the task screen directly, not the question pages.
        CollectTaskResponsesActivity tasks = clickRow(preview, 1, CollectTaskResponsesActivity.class);
        Intent questions = runTasks(tasks);
        assertEquals(CollectResponseAssessmentActivity.class.getName(), questions.getComponent().getClassName());
        // After this pattern's questions the preview also ends on the control panel.
        assertEquals(AdminControlPanelActivity.class.getName(), skipQuestions(open(questions)).getComponent().getClassName());
    }
}
