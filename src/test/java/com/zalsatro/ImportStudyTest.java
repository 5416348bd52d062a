/*
 * Walks the coordinator through importing a study: pick it from the server's list, review its
 * signal patterns, then import it. The test then reads every study table back through the DAOs and
 * checks that the images were unpacked to the files directory. Further tests show that a second
 * import replaces the first study, and that a server outage, either before the list is fetched or
 * just before the study data is fetched, ends on the network error screen and leaves the earlier
 * study in place.
 */
package com.zalsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zalsatro.data.ops.QuestionDAO;
import com.zalsatro.data.ops.ResponseDAO;
import com.zalsatro.data.ops.SignalPatternDAO;
import com.zalsatro.data.ops.SignalPatternQuestionSetDAO;
import com.zalsatro.data.ops.SignalPatternTaskSetDAO;
import com.zalsatro.data.ops.StudyDAO;
import com.zalsatro.data.ops.TaskSetDAO;
import com.zalsatro.data.ops.TimeSpanDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

/** Import a study from the study server. */
@RunWith(RobolectricTestRunner.class)
public class ImportStudyTest extends AppFlow {
    @Test
    public void importFillsEveryStudyTableAndUnpacksImages() throws Exception {
        ImportStudyActivity importStudy = click(login("coordinator", "mat-2026"), R.id.btnImportStudy, ImportStudyActivity.class);
        SelectStudyActivity select = click(importStudy, R.id.btnImport, SelectStudyActivity.class);
        ListView studies = select.findViewById(android.R.id.list);
        // The server offers two studies; the first is the one imported below.
        assertEquals(2, studies.getAdapter().getCount());
        assertEquals("Title: Mood and Attention", ((Map<?, ?>) studies.getAdapter().getItem(0)).get("Title"));

        ImportReviewActivity review = clickRow(select, 0, ImportReviewActivity.class);
        ListView patterns = review.findViewById(android.R.id.list);
        // Four signal patterns are reviewed; the third, at index 2, is event based.
        assertEquals(4, patterns.getAdapter().getCount());
        Map<?, ?> craving = (Map<?, ?>) patterns.getAdapter().getItem(2);
        assertEquals("Title: Craving Now", craving.get("Title"));
        assertEquals("Type: Event Based", craving.get("Type"));
        assertEquals("Frequency: 1x per duration", craving.get("Frequency"));

        ImportCompleteActivity complete = click(review, R.id.btnImport, ImportCompleteActivity.class);
        click(complete, R.id.btnOK, AdminControlPanelActivity.class);

        StudyDAO study = new StudyDAO(context);
        SignalPatternDAO signalPatterns = new SignalPatternDAO(context);
        QuestionDAO questions = new QuestionDAO(context);
        ResponseDAO responses = new ResponseDAO(context);
        SignalPatternQuestionSetDAO patternQuestions = new SignalPatternQuestionSetDAO(context);
        SignalPatternTaskSetDAO patternTasks = new SignalPatternTaskSetDAO(context);
        TaskSetDAO taskSets = new TaskSetDAO(context);
        TimeSpanDAO timeSpans = new TimeSpanDAO(context);
        study.open();
        signalPatterns.open();
        questions.open();
        responses.open();
        patternQuestions.open();
        patternTasks.open();
        taskSets.open();
        timeSpans.open();
        assertEquals("Mood and Attention", study.getActiveStudy().getStudyTitle());
        assertEquals(4, signalPatterns.getAll().size());
        assertEquals(4, questions.getQuestionsByQuestionSetID("1").size());
        assertEquals(1, questions.getQuestionsByQuestionSetID("2").size());
        // The second response to question 1 branches to question set 2, which holds one question.
        assertEquals("2", responses.getResponsesByQuestionID("1").get(1).getBranchQuestionSetID());
        assertEquals(4, patternQuestions.getQuestionsCount("1"));
        assertEquals(4, patternTasks.getTaskCount("2"));
        // The amount is stored as text, so the comparison is on the string "0.25".
        assertEquals("0.25", taskSets.getTaskSets("1").get(0).getCorrectResponseAmount());
        assertEquals("18:00", timeSpans.getTimeSpanByID("2").getStartTime());
        study.close();
        signalPatterns.close();
        questions.close();
        responses.close();
        patternQuestions.close();
        patternTasks.close();
        taskSets.close();
        timeSpans.close();

        // Each image named here must exist in the app's files directory with some content.
        for (String image : new String[] {"mood.png", "task_a.png", "task_b.png"}) {
            assertTrue(image, new File(context.getFilesDir(), image).length() > 0);
        }
    }

    @Test
    public void anotherImportReplacesThePreviousStudy() throws Exception {
        // Importing study 1 after study 0 replaces it rather than merging: only study 1's single
        // Bedtime pattern is left.
        importStudy(0);
        importStudy(1);

        SignalPatternDAO signalPatterns = new SignalPatternDAO(context);
        signalPatterns.open();
        assertEquals(1, signalPatterns.getAll().size());
        assertEquals("Bedtime", signalPatterns.getAll().get(0).getTitle());
        signalPatterns.close();
    }

    @Test
    public void serverDownDuringImportShowsNetworkError() throws Exception {
        ImportStudyActivity importStudy = click(login("coordinator", "mat-2026"), R.id.btnImportStudy, ImportStudyActivity.class);
        // The server goes down before the study list is requested, so the first request fails.
        serverDown();

        click(importStudy, R.id.btnImport, NetworkErrorActivity.class);
    }

    @Test
    public void serverDownBeforeTheStudyDataKeepsThePreviousStudy() throws Exception {
        importStudy(0);
        ImportStudyActivity importStudy = click(login("coordinator", "mat-2026"), R.id.btnImportStudy, ImportStudyActivity.class);
        // The list and the review come from the live server; it goes down only before the final
        // import fetches the study data.
        ImportReviewActivity review = clickRow(click(importStudy, R.id.btnImport, SelectStudyActivity.class), 1, ImportReviewActivity.class);
        serverDown();

        click(review, R.id.btnImport, NetworkErrorActivity.class);

        StudyDAO study = new StudyDAO(context);
        SignalPatternDAO signalPatterns = new SignalPatternDAO(context);
        study.open();
        signalPatterns.open();
        // After the failed second import, the first study's title and its four patterns are still
        // in place.
        assertEquals("Mood and Attention", study.getActiveStudy().getStudyTitle());
        assertEquals(4, signalPatterns.getAll().size());
        study.close();
        signalPatterns.close();
    }
}
