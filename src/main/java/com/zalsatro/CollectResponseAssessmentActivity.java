/*
 * Shows every question of the current signal pattern's question sets as one ResponseAssessment
 * page in a ViewFlipper. It keeps a list of their subject responses in the same order as the
 * pages. Outside preview mode, it stamps the response time and saves that list through
 * ParticipantResponseHelper, then saves it again on each doNext. doNext is the Flipper callback
 * handed to every page. It can insert a branch question set after the current page, then shows the
 * next page or, after the last one, returns control to CollectAllResponses.
 */
package com.zalsatro;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import com.zalsatro.data.enums.CollectionModeType;
import com.zalsatro.data.object.ParticipantResponse;
import com.zalsatro.data.object.Question;
import com.zalsatro.data.object.QuestionSet;
import com.zalsatro.data.ops.ParticipantResponseDAO;
import com.zalsatro.data.ops.ParticipantResponseHelper;
import com.zalsatro.data.ops.QuestionDAO;
import com.zalsatro.data.ops.QuestionSetDAO;
import com.zalsatro.data.ops.ResponseDAO;
import com.zalsatro.interfaces.Flipper;
import com.zalsatro.structures.ResponseInfo;
import com.zalsatro.structures.SubjectResponse;
import com.zalsatro.ui.BaseActivity;
import com.zalsatro.utilities.DBHelper;
import com.zalsatro.utilities.UIHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CollectResponseAssessmentActivity extends BaseActivity implements Flipper
{
  /**
   * The child index of each page matches the index of its entry in subjectResponseList.
   */
  private ViewFlipper vf;

  private ParticipantResponseDAO participantResponseDAO;
  /**
   * Stays null in preview mode, which is what stops doNext from saving anything.
   */
  private ParticipantResponseHelper participantResponseHelper;
  private QuestionDAO questionDAO;
  private QuestionSetDAO questionSetDAO;
  private ResponseDAO responseDAO;

  private final List<SubjectResponse> subjectResponseList = new ArrayList<>();

  @Override
  public void onBackPressed()
  {
  }

  public void onStopPressed()
  {
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.collect_response_assessment);

    vf = findViewById(R.id.vfAssessment);

    ResponseInfo responseInfo = UIHelper.getCurrentResponseInfo();

    if (responseInfo != null)
    {
      // Creates and opens new DAO instances that are closed at the end of this block. doNext
      // reopens them the same way.
      openDatabaseObjects();

      List<QuestionSet> questionSets = questionSetDAO.getQuestionSetsBySignalPatternID(responseInfo.getSignalPatternID());

      for (QuestionSet questionSet : questionSets)
      {
        List<Question> questionList = questionDAO.getQuestionsByQuestionSetID(questionSet.getQuestionSetID());

        for (Question question : questionList)
        {
          ResponseAssessment ra = new ResponseAssessment(this, question, responseDAO.getResponsesByQuestionID(question.getQuestionID()), this);
          vf.addView(ra);

          subjectResponseList.add(ra.getSubjectResponse());
        }
      }

      // Preview runs show the questions but write no timestamps or responses.
      if (responseInfo.getCollectionModeType() != CollectionModeType.Preview)
      {
        String responseGuidID = responseInfo.getResponseGuidID().toString();

        DBHelper.updateResponseTimeStamps(this, responseInfo.getResponseGuidID(), Calendar.getInstance().getTimeInMillis());

        ParticipantResponse participantResponse = participantResponseDAO.getParticipantResponseByResponseGuidId(responseGuidID);

        participantResponseHelper = new ParticipantResponseHelper(this);

        participantResponseHelper.setParticipantResponse(participantResponse);
        // The first save of the full list happens before any page is started.
        participantResponseHelper.persistSubjectResponses(subjectResponseList);
      }

      closeDatabaseObjects();
    }

    ImageButton btnNextQuestion = findViewById(R.id.btnNextQuestion);
    // This listener only stops the current page and does not move the flipper itself.
    btnNextQuestion.setOnClickListener(view -> {
      ResponseAssessment ql = (ResponseAssessment) vf.getCurrentView();

      if (ql != null)
      {
        ql.stop();
      }
    });

    ((ResponseAssessment) vf.getCurrentView()).start();
  }

  @Override
  public void doNext()
  {
    // A positive branching ID names a question set to insert, and zero or less means no branch.
    int branchID = ((ResponseAssessment) vf.getCurrentView()).getBranchingID();

    if (branchID > 0)
    {
      // For example, with page 2 showing and a branch of 3 questions, the branch becomes pages 3
      // to 5, and the old pages 3 and 4 move to 6 and 7.
      int index = vf.getDisplayedChild();

      openDatabaseObjects();

      List<Question> questionList = questionDAO.getQuestionsByQuestionSetID(Integer.toString(branchID));

      for (Question question : questionList)
      {
        // Pre-incrementing puts each question right after the one before it, so the branch keeps
        // its order.
        ++index;

        ResponseAssessment ra = new ResponseAssessment(this, question, responseDAO.getResponsesByQuestionID(question.getQuestionID()), this);

        vf.addView(ra, index);

        subjectResponseList.add(index, ra.getSubjectResponse());
      }

      closeDatabaseObjects();
    }

    // The whole list is saved again, including any branch questions just inserted.
    if (participantResponseHelper != null)
    {
      participantResponseHelper.persistSubjectResponses(subjectResponseList);
    }

    // For example, on child 4 of 5 children the condition is false, so collection moves to the
    // next queued step.
    if (vf.getDisplayedChild() < vf.getChildCount() - 1)
    {
      vf.showNext();

      ((ResponseAssessment) vf.getCurrentView()).start();
    }
    else
    {
      CollectAllResponses.doNext(this);
    }
  }

  /**
   * Each call replaces all four DAO fields with newly opened instances, so each call must be
   * paired with closeDatabaseObjects.
   */
  private void openDatabaseObjects()
  {
    questionDAO = new QuestionDAO(this);
    responseDAO = new ResponseDAO(this);
    participantResponseDAO = new ParticipantResponseDAO(this);
    questionSetDAO = new QuestionSetDAO(this);

    questionDAO.open();
    responseDAO.open();
    participantResponseDAO.open();
    questionSetDAO.open();
  }

  private void closeDatabaseObjects()
  {
    questionDAO.close();
    responseDAO.close();
    participantResponseDAO.close();
    questionSetDAO.close();
  }

  /**
   * Any result from a launched activity moves the flipper one page on, whatever the request or
   * result code.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    vf.showNext();
  }
}
