/*
 * Places a TaskLayout on a plain activity, for an alarm assessment of pattern 1, and shows one
 * task at a time from that pattern's first task set, sending touches and clicks and moving the
 * main looper clock on. The tests read the task responses back from their table to check that each
 * is valid or invalid, and check whether the red X is visible and how far the dot decay has moved.
 * The callback given to the layout counts finished sets in setsDone. The last test calls
 * UIHelper's decay methods directly, with no layout.
 */
package com.zalsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalsatro.data.enums.CollectionModeType;
import com.zalsatro.data.object.Task;
import com.zalsatro.data.object.TaskResponse;
import com.zalsatro.data.object.TaskSet;
import com.zalsatro.data.ops.TaskDAO;
import com.zalsatro.data.ops.TaskResponseDAO;
import com.zalsatro.data.ops.TaskSetDAO;
import com.zalsatro.structures.ResponseInfo;
import com.zalsatro.utilities.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Tap tasks judged by touch position, dot click or no click; the red X; dot decay. */
@RunWith(RobolectricTestRunner.class)
public class TapTaskTest extends AppFlow {
    private TaskLayout layout;
    private TaskSet taskSet;
    /**
     * Incremented by the layout's callback each time a task set ends.
     */
    private int setsDone;

    /** A task layout on a full screen, for an alarm assessment of the imported study. */
    private void start() throws Exception {
        begin();
        // The response info is set before any task runs, so the layout works for an alarm
        // assessment of pattern 1's first pending response.
        UIHelper.setCurrentResponseInfo(new ResponseInfo(CollectionModeType.AlarmAssessment, "1").setResponseGuidID(pending("1").getID()));
        // The decay is static in UIHelper and outlives a test, so it is reset; after a reset, a
        // base of 400 gives 400.
        UIHelper.resetDotDecay();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new TaskLayout(screen, () -> setsDone++);
        screen.setContentView(layout);
        TaskSetDAO taskSets = new TaskSetDAO(context);
        taskSets.open();
        // The first task set of pattern 1; each show() runs it with just one task.
        taskSet = taskSets.getTaskSets("1").get(0);
        taskSets.close();
    }

    private Task task(String taskID) {
        TaskDAO tasks = new TaskDAO(context);
        tasks.open();
        Task task = tasks.getTasksByTaskSetID("1").stream().filter(t -> t.getTaskID().equals(taskID)).findFirst().orElseThrow();
        tasks.close();
        return task;
    }

    /** Shows the task alone and lets the plus sign and the given time pass. */
    private void show(String taskID, long millis) throws InterruptedException {
        Thread.sleep(2); // each set start is a new millisecond
        List<Task> one = new ArrayList<>(List.of(task(taskID)));
        // A list of one, so the set holds only the chosen task.
        layout.startTaskSet(taskSet, one);
        // For example, show("2", 350) moves the clock on 850 ms: 500 for the plus sign, then 350
        // into the task, which passes the dot's 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500 + millis));
    }

    /** A tap whose finger lifts at the top left; as Android does, each event is recycled after its dispatch. */
    private void touch(float x, float y) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        // The down event's position is what gets judged: in the first test's second tap, down is
        // at bottom left while up stays at top left.
        layout.getChildAt(0).dispatchTouchEvent(down);
        down.recycle();
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        layout.getChildAt(0).dispatchTouchEvent(up);
        up.recycle();
        // Runs what is queued on the main looper before the test checks any view.
        idle();
    }

    private List<TaskResponse> taskResponses() {
        TaskResponseDAO dao = new TaskResponseDAO(context);
        dao.open();
        List<TaskResponse> all = dao.getAll();
        dao.close();
        return all;
    }

    private View redX() {
        // Child 3 of the layout is the red X; child 0 is the task image and child 2 the dot.
        return layout.getChildAt(3);
    }

    @Test
    public void touchIsJudgedByItsScreenQuarterAndAWrongOneShowsTheRedX() throws Exception {
        start();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        // Task 4 is judged by the screen quarter touched: near the top right corner is right, so
        // no red X shows.
        show("4", 100);
        assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
        touch(width - 5, 5);
        assertEquals(View.GONE, redX().getVisibility());

        // Three seconds let the first set end before the next one starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        show("4", 100);
        // Bottom left is the wrong quarter for task 4, so the response is invalid and the red X
        // shows.
        touch(5, height - 5);
        assertEquals(View.VISIBLE, redX().getVisibility());

        List<TaskResponse> responses = taskResponses();
        assertEquals(2, responses.size());
        assertEquals("1", responses.get(0).getValidResponse());
        assertEquals("0", responses.get(1).getValidResponse());
        assertTrue(Long.parseLong(responses.get(0).getTimeToRespond()) >= 0);
        assertEquals("8", responses.get(0).getTaskCorrectResponseTypeID());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Each show() ran its own set of one task; after three more seconds both have ended, so
        // the callback has run twice.
        assertEquals(2, setsDone);
    }

    @Test
    public void dotClickAndNoClickAreJudgedAndNoClickMovesTheDotDecay() throws Exception {
        start();

        // Task 2: the dot shows 300 ms after the image, at the top left.
        show("2", 350);
        ImageView dot = (ImageView) layout.getChildAt(2);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // A click on the dot itself is the right answer for task 2.
        dot.performClick();
        idle();

        // Task 3 wants no click: waiting it out is right, and moves the decay by 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Waiting 1000 ms with no touch lets task 3 time out, which is its right answer.
        show("3", 1000);

        List<TaskResponse> responses = taskResponses();
        assertEquals(2, responses.size());
        assertEquals("1", responses.get(0).getValidResponse());
        assertEquals("1", responses.get(1).getValidResponse());
        // A right no-click moves the dot 50 ms later: a base of 400 gives 450.
        assertEquals(450, UIHelper.getDotDisplayAtWithDecay(400));

        // Tapping a no-click task is wrong, shows the red X and moves the decay back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        show("3", 100);
        touch(5, 5);
        assertEquals("0", taskResponses().get(2).getValidResponse());
        assertEquals(View.VISIBLE, redX().getVisibility());
        // The wrong tap moves the dot back 50 ms, so 450 returns to 400.
        assertEquals(400, UIHelper.getDotDisplayAtWithDecay(400));
    }

    @Test
    public void dotDecayStaysWithinPlusMinus150AndTheDotNeverBeforeTheImage() {
        UIHelper.resetDotDecay();
        for (int i = 0; i < 5; i++) {
            UIHelper.adjustDecay(true);
        }
        // Five steps up of 50 ms would reach +250, but the decay stops at +150, so a base of 400
        // gives 550.
        assertEquals(550, UIHelper.getDotDisplayAtWithDecay(400));
        for (int i = 0; i < 8; i++) {
            UIHelper.adjustDecay(false);
        }
        // Eight steps down from +150 would reach −250, but the decay stops at −150, so 400 gives
        // 250.
        assertEquals(250, UIHelper.getDotDisplayAtWithDecay(400));
        // A base of 100 less 150 would be −50; the dot never shows before the image, so the result
        // is 0.
        assertEquals(0, UIHelper.getDotDisplayAtWithDecay(100));
        // At a base of 0 the floor still keeps the result from going below 0.
        assertTrue(UIHelper.getDotDisplayAtWithDecay(0) >= 0);
    }
}
