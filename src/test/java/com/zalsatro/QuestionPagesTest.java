/*
 * Drives the question pages of pattern 1, reached from the home screen as a self-assessment, by
 * clicking radio buttons, check boxes, the slider and Next. questions() begins an assessment,
 * keeps the ID of pattern 1's first pending response in responseGuidID and makes it the current
 * response, so the answers are stored under it. One test checks the dialog that a skipped question
 * raises. The other answers every page, with one branch, and matches the stored answer string,
 * which AlarmTest.answers reads back by that ID.
 */
package com.zalsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalsatro.data.enums.CollectionModeType;
import com.zalsatro.structures.ResponseInfo;
import com.zalsatro.utilities.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Question pages of each kind, the skip question and branching. */
@RunWith(RobolectricTestRunner.class)
public class QuestionPagesTest extends AppFlow {
    /**
     * Set by questions() before any page is used; the second test reads the answers stored under
     * this response.
     */
    private long responseGuidID;

    /** The question pages of the Morning Check pattern, as a self-assessment runs them. */
    private CollectResponseAssessmentActivity questions() throws Exception {
        begin();
        responseGuidID = pending("1").getID();
        // The current response info is static in UIHelper, so the home screen built next sees it;
        // AppFlow clears it before each test.
        UIHelper.setCurrentResponseInfo(new ResponseInfo(CollectionModeType.SelfAssessment, "1").setResponseGuidID(responseGuidID));
        MATActivity home = home();
        // processAssessment and then doNext are called in that order on the home screen, and the
        // screen they start must be the question pages, which open() then builds as Android would.
        CollectAllResponses.processAssessment(home);
        CollectAllResponses.doNext(home);
        return open(next(home, CollectResponseAssessmentActivity.class));
    }

    /**
     * Reads the page that the flipper shows now, so it follows both branching and skipping.
     */
    private static String questionText(ViewFlipper pages) {
        return ((TextView) pages.getCurrentView().findViewById(R.id.tvQuestionText)).getText().toString();
    }

    @Test
    public void skippedQuestionAsksFirstAndNoStaysOnThePage() throws Exception {
        CollectResponseAssessmentActivity questions = questions();
        ViewFlipper pages = questions.findViewById(R.id.vfAssessment);

        // Next with no answer chosen raises a confirm dialog instead of moving on.
        questions.findViewById(R.id.btnNextQuestion).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to continue without answering this question?", shadowOf(ask).getMessage().toString());
        // No closes the dialog and leaves the flipper on page 0.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(0, pages.getDisplayedChild());

        questions.findViewById(R.id.btnNextQuestion).performClick();
        // Yes moves on; idle() runs the work queued on the main looper before the page index is
        // read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, pages.getDisplayedChild());
        assertEquals("Where are you? Pick all that apply.", questionText(pages));
    }

    @Test
    public void answersAreStoredInPageOrderWithTheBranchQuestionsAfterTheirPage() throws Exception {
        CollectResponseAssessmentActivity questions = questions();
        ViewFlipper pages = questions.findViewById(R.id.vfAssessment);
        // Four pages before any branch is taken.
        assertEquals(4, pages.getChildCount());

        // "Stressed" branches to the Stress question set.
        RadioGroup feeling = (RadioGroup) ((LinearLayout) pages.getCurrentView().findViewById(R.id.llMultipleResponse)).getChildAt(0);
        ((RadioButton) feeling.getChildAt(0)).performClick();
        ((RadioButton) feeling.getChildAt(1)).performClick();
        questions.findViewById(R.id.btnNextQuestion).performClick();
        // The branch page is added, taking the count from 4 to 5, and is shown straight after the
        // page that branched.
        assertEquals(5, pages.getChildCount());
        assertEquals("What is stressing you?", questionText(pages));
        ((RadioButton) ((RadioGroup) ((LinearLayout) pages.getCurrentView().findViewById(R.id.llMultipleResponse)).getChildAt(0)).getChildAt(1)).performClick();
        questions.findViewById(R.id.btnNextQuestion).performClick();

        // Checking Home and Outside, then unchecking Home, leaves Outside.
        TableLayout places = (TableLayout) ((LinearLayout) pages.getCurrentView().findViewById(R.id.llMultipleResponse)).getChildAt(0);
        ((CheckBox) ((TableRow) places.getChildAt(0)).getChildAt(0)).performClick();
        ((CheckBox) ((TableRow) places.getChildAt(2)).getChildAt(0)).performClick();
        ((CheckBox) ((TableRow) places.getChildAt(0)).getChildAt(0)).performClick();
        questions.findViewById(R.id.btnNextQuestion).performClick();

        SeekBar slider = pages.getCurrentView().findViewById(R.id.sbSliderResponse);
        // A slider with max 2 has three steps, 0 to 2; the left label names the low end and the
        // title follows the chosen step, so step 2 shows Very.
        assertEquals(2, slider.getMax());
        assertEquals("Not at all", ((TextView) pages.getCurrentView().findViewById(R.id.tvSliderLeft)).getText().toString());
        slider.setProgress(2);
        assertEquals("Very", ((TextView) pages.getCurrentView().findViewById(R.id.tvSliderTitle)).getText().toString());
        // Next leaves the slider page; Next on the last page, with nothing chosen, raises the skip
        // dialog, and Yes stores that answer with rId=0.
        questions.findViewById(R.id.btnNextQuestion).performClick();
        questions.findViewById(R.id.btnNextQuestion).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the last question the flow goes on to the task screen.
        next(questions, CollectTaskResponsesActivity.class);

        String stored = AlarmTest.answers(responseGuidID);
        // Each answer is stored as a {qsId|qId|rId|rt} group in page order, so question 5 of set 2
        // sits right after question 1 of set 1, whose answer branched to it; rt is matched only as
        // digits.
        assertTrue(stored, stored.matches("\\{qsId=1\\|qId=1\\|rId=2\\|rt=\\d+}\\{qsId=2\\|qId=5\\|rId=11\\|rt=\\d+}"
                + "\\{qsId=1\\|qId=2\\|rId=6\\|rt=\\d+}\\{qsId=1\\|qId=3\\|rId=9\\|rt=\\d+}\\{qsId=1\\|qId=4\\|rId=0\\|rt=\\d+}"));
    }
}
