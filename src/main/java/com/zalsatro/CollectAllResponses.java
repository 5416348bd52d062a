/*
 * Static sequencer for one response collection. processAssessment builds a queue of steps from the
 * current response's signal pattern, and each doNext call removes one step and starts the matching
 * screen. The queue is shared by all callers, so processAssessment must run before the first
 * doNext, and each collection screen calls doNext when it is done. The Finish step reports and
 * completes the response, clears it, and returns to a screen chosen by the collection mode.
 */
package com.zalsatro;

import android.app.Activity;
import android.content.Intent;

import com.zalsatro.data.enums.SetDirectionType;
import com.zalsatro.data.object.SignalPattern;
import com.zalsatro.data.ops.SignalPatternDAO;
import com.zalsatro.data.ops.SignalPatternQuestionSetDAO;
import com.zalsatro.data.ops.SignalPatternTaskSetDAO;
import com.zalsatro.structures.ResponseInfo;
import com.zalsatro.utilities.DBHelper;
import com.zalsatro.utilities.UIHelper;

import java.util.LinkedList;
import java.util.Queue;

public class CollectAllResponses
{
  enum ResponseCollectionType{
    Questions,
    Tasks,
    Finish
  }

  /**
   * Filled by processAssessment and drained by doNext. Queue.remove throws if doNext runs while
   * the queue is empty.
   */
  private final static Queue<ResponseCollectionType> states = new LinkedList<>();

  public static void processAssessment(Activity activity)
  {
    // Clearing first discards steps left from an earlier collection. With no current response
    // info, the queue stays empty.
    states.clear();

    ResponseInfo responseInfo = UIHelper.getCurrentResponseInfo();

    if (responseInfo != null)
    {
      SignalPatternDAO signalPatternDAO = new SignalPatternDAO(activity);
      SignalPatternQuestionSetDAO signalPatternQuestionSetDAO = new SignalPatternQuestionSetDAO(activity);
      SignalPatternTaskSetDAO signalPatternTaskSetDAO = new SignalPatternTaskSetDAO(activity);

      signalPatternDAO.open();
      signalPatternQuestionSetDAO.open();
      signalPatternTaskSetDAO.open();

      SignalPattern signalPattern = signalPatternDAO.getSignalPattern(responseInfo.getSignalPatternID());
      SetDirectionType setDirectionType = SetDirectionType.getValue(signalPattern.getSetDirectionTypeID());

      // The set direction fixes the order, and a part with a zero count is skipped. For example,
      // QuestionTask with 2 questions and 0 tasks gives Questions, then Finish. Any other
      // direction adds no step before Finish.
      switch (setDirectionType)
      {
        case QuestionTask:
          addState(signalPatternQuestionSetDAO.getQuestionsCount(signalPattern.getSignalPatternID()), ResponseCollectionType.Questions);
          addState(signalPatternTaskSetDAO.getTaskCount(signalPattern.getSignalPatternID()), ResponseCollectionType.Tasks);
          break;

        case TaskQuestion:
          addState(signalPatternTaskSetDAO.getTaskCount(signalPattern.getSignalPatternID()), ResponseCollectionType.Tasks);
          addState(signalPatternQuestionSetDAO.getQuestionsCount(signalPattern.getSignalPatternID()), ResponseCollectionType.Questions);
          break;
      }

      // Finish is added last even when both counts are zero, so that call goes straight to
      // completion.
      states.add(ResponseCollectionType.Finish);

      signalPatternDAO.close();
      signalPatternQuestionSetDAO.close();
      signalPatternTaskSetDAO.close();
    }
  }

  public static void doNext(Activity activity)
  {
    ResponseCollectionType responseCollectionType = states.remove();

    Intent myIntent = null;

    switch (responseCollectionType)
    {
      case Questions:
        myIntent = new Intent(activity, CollectResponseAssessmentActivity.class);
        break;

      case Tasks:
        myIntent = new Intent(activity, CollectTaskResponsesActivity.class);
        break;

      case Finish:
        ResponseInfo responseInfo = UIHelper.getCurrentResponseInfo();

        if (responseInfo != null)
        {
          // Preview returns to the admin panel, while self and alarm assessments return to
          // MATActivity.
          switch (responseInfo.getCollectionModeType())
          {
            case Preview:
              myIntent = new Intent(activity, AdminControlPanelActivity.class);
              break;

            case SelfAssessment:
            case AlarmAssessment:
              myIntent = new Intent(activity, MATActivity.class);
              break;
          }

          // Reporting and completion happen only at this step, after every question and task
          // screen has called doNext.
          DBHelper.reportResponse(responseInfo, activity, false);
          DBHelper.completeResponse(responseInfo, activity);

          UIHelper.setCurrentResponseInfo(null);
        }
    }

    // No screen is started when Finish finds no current response info.
    if (myIntent != null)
    {
      activity.startActivity(myIntent);
    }
  }

  private static void addState(long count, ResponseCollectionType responseCollectionType)
  {
    // A count of zero or less adds no step.
    if (count > 0)
    {
      states.add(responseCollectionType);
    }
  }
}
