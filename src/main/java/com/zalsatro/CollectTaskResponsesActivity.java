/*
 * Runs the task sets of the current signal pattern one after another. Each set first shows its
 * instructions, and the Continue button hides them, loads the set's tasks and starts them in a
 * TaskLayout. doNext is the Flipper callback given to the TaskLayout: it moves to the next set or,
 * after the last one, hands control back to CollectAllResponses. loadData must run before the
 * first doNext because doNext reads the list that loadData fills.
 */
package com.zalsatro;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatro.data.object.TaskSet;
import com.zalsatro.data.ops.TaskDAO;
import com.zalsatro.data.ops.TaskSetDAO;
import com.zalsatro.interfaces.Flipper;
import com.zalsatro.structures.ResponseInfo;
import com.zalsatro.ui.FullScreenActivity;
import com.zalsatro.utilities.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class CollectTaskResponsesActivity extends FullScreenActivity implements Flipper
{
  private RelativeLayout relativeLayoutInstructions;
  private TextView instructions;
  private TaskLayout taskLayout;

  private TaskSet taskSet;
  /**
   * Starts empty, so with no current response info doNext passes straight to the next collection
   * step.
   */
  private List<TaskSet> taskSets = new ArrayList<>();
  /**
   * Index of the next set to show, not the one running, because it is incremented as each set is
   * taken.
   */
  private int currentSet = 0;

  @Override
  public void onBackPressed()
  {
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.collect_task_responses);

    relativeLayoutInstructions = findViewById(R.id.rlTaskSetInstructions);

    instructions = findViewById(R.id.vtTaskResponseInstructions);
    instructions.setMovementMethod(new ScrollingMovementMethod());

    taskLayout = new TaskLayout(this, this);

    Button btnTaskResponseContinue = findViewById(R.id.btnTaskResponseContinue);
    btnTaskResponseContinue.setOnClickListener(view -> {
      relativeLayoutInstructions.setVisibility(View.GONE);

      TaskDAO taskDAO = new TaskDAO(this);

      taskDAO.open();

      // taskSet is the set last chosen by doNext, and its tasks are fetched only when the user
      // continues.
      taskLayout.startTaskSet(taskSet, taskDAO.getTasksByTaskSetID(taskSet.getTaskSetID()));

      taskDAO.close();
    });

    RelativeLayout rl = findViewById(R.id.rlCollectTaskResponses);
    rl.addView(taskLayout);

    loadData();
    // Shows the first set's instructions, or ends this screen's step at once when no sets were
    // loaded.
    doNext();
  }

  @Override
  public void doNext()
  {
    if (currentSet < taskSets.size())
    {
      // The UIHelper reset runs before every set, not just the first.
      UIHelper.resetDotDecay();
      taskSet = taskSets.get(currentSet++);

      instructions.setText(taskSet.getInstructions());
      relativeLayoutInstructions.setVisibility(View.VISIBLE);
    }
    else
    {
      CollectAllResponses.doNext(this);
    }
  }

  private void loadData()
  {
    ResponseInfo responseInfo = UIHelper.getCurrentResponseInfo();

    if (responseInfo != null)
    {
      TaskSetDAO taskSetDAO = new TaskSetDAO(this);

      taskSetDAO.open();

      taskSets = taskSetDAO.getTaskSets(responseInfo.getSignalPatternID());

      taskSetDAO.close();
    }
  }
}
