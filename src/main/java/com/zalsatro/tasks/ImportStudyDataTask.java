/*
 * Downloads the selected study's data and image archive, replaces the locally stored study content
 * with it, unpacks the images, and then opens a completion or network-error screen. execute opens
 * ten DAOs, parses the fetched JSON through ProcessJSON into a StudyData, and then clears and
 * refills each table in turn. The study row and its signal patterns come from UIHelper's selected
 * study, not from the downloaded data, so a study must be selected before this task runs. onAfter
 * turns the TaskResult from execute into the activity it launches.
 */
package com.zalsatro.tasks;

import android.app.Activity;
import android.content.Intent;

import com.zalsatro.ImportCompleteActivity;
import com.zalsatro.NetworkErrorActivity;
import com.zalsatro.data.ops.QuestionDAO;
import com.zalsatro.data.ops.QuestionSetDAO;
import com.zalsatro.data.ops.ResponseDAO;
import com.zalsatro.data.ops.SignalPatternDAO;
import com.zalsatro.data.ops.SignalPatternQuestionSetDAO;
import com.zalsatro.data.ops.SignalPatternTaskSetDAO;
import com.zalsatro.data.ops.StudyDAO;
import com.zalsatro.data.ops.TaskDAO;
import com.zalsatro.data.ops.TaskSetDAO;
import com.zalsatro.data.ops.TimeSpanDAO;
import com.zalsatro.structures.StudyData;
import com.zalsatro.utilities.FileUtil;
import com.zalsatro.utilities.ProcessJSON;
import com.zalsatro.utilities.RestClient;
import com.zalsatro.utilities.UIHelper;

public class ImportStudyDataTask extends BaseTask<TaskResult> {
	// *****************************
	// Constructors
	// *****************************
	public ImportStudyDataTask(Activity activity) {
		super(activity, "Importing Study Data...");
	}

	// *****************************
	// Public Methods
	// *****************************
	@Override
	protected TaskResult execute() {
		RestClient restClient = new RestClient();
		ProcessJSON processJSON = new ProcessJSON();
		
		StudyDAO studyDAO = new StudyDAO(this.activity);
		SignalPatternDAO signalPatternDAO = new SignalPatternDAO(this.activity);
		QuestionDAO questionDAO = new QuestionDAO(this.activity);
		QuestionSetDAO questionSetDAO = new QuestionSetDAO(this.activity);
		ResponseDAO responseDAO = new ResponseDAO(this.activity);
		SignalPatternQuestionSetDAO signalPatternQuestionSetDAO = new SignalPatternQuestionSetDAO(this.activity);
		TaskDAO taskDAO = new TaskDAO(this.activity);
		TaskSetDAO taskSetDAO = new TaskSetDAO(this.activity);
		SignalPatternTaskSetDAO signalPatternTaskSetDAO = new SignalPatternTaskSetDAO(this.activity);
		TimeSpanDAO timeSpanDAO = new TimeSpanDAO(this.activity);

		// All ten DAOs are opened up front and closed together in the finally block below, so each
		// stays open for the whole import.
		studyDAO.open();
		signalPatternDAO.open();
		questionDAO.open();
		questionSetDAO.open();
		responseDAO.open();
		signalPatternQuestionSetDAO.open();
		taskDAO.open();
		taskSetDAO.open();
		signalPatternTaskSetDAO.open();
		timeSpanDAO.open();
		
		try {
			// get study data and images first, so a failed fetch leaves the stored study as it was
			StudyData studyData = processJSON.processStudyData(restClient.getStudyData(UIHelper.getSelectedStudy().getStudyID()));
			byte[] images = restClient.getStudyImages(UIHelper.getSelectedStudy().getStudyID());

			// save study
			studyDAO.deleteAll();
			// The study record comes from UIHelper's selected study rather than from studyData,
			// and deleteAll first leaves that one study as the only stored row.
			studyDAO.insert(UIHelper.getSelectedStudy());
			
			// save signal patterns
			signalPatternDAO.deleteAll();
			signalPatternDAO.insertAll(UIHelper.getSelectedStudy().getSignalPatterns());

			// Each table follows the same clear-then-insert pair, so rows from a previously
			// imported study do not survive alongside the new ones.
			questionDAO.deleteAll();
			questionDAO.insertAll(studyData.getQuestions());
			
			questionSetDAO.deleteAll();
			questionSetDAO.insertAll(studyData.getQuestionSets());
			
			responseDAO.deleteAll();
			responseDAO.insertAll(studyData.getResponses());
			
			signalPatternQuestionSetDAO.deleteAll();
			signalPatternQuestionSetDAO.insertAll(studyData.getSignalPatternQuestionSets());
			
			taskDAO.deleteAll();
			taskDAO.insertAll(studyData.getTasks());
			
			taskSetDAO.deleteAll();
			taskSetDAO.insertAll(studyData.getTaskSets());
			
			signalPatternTaskSetDAO.deleteAll();
			signalPatternTaskSetDAO.insertAll(studyData.getSignalPatternTaskSets());
			
			timeSpanDAO.deleteAll();
			timeSpanDAO.insertAll(studyData.getTimeSpans());

			// unpack images
			FileUtil.extractZip(images);
			
			// This is reached only after the zip is extracted; if extraction throws, the tables
			// already hold the new data but the result is NETWORK_ERROR.
			return TaskResult.SUCCESS;
		}
		catch (Exception ex) {
			// Any exception ends here, whether it comes from the server call, JSON parsing, the
			// database or zip extraction, and every one is reported as NETWORK_ERROR.
			ex.printStackTrace();
			return TaskResult.NETWORK_ERROR;
		}
		finally {
			studyDAO.close();
			signalPatternDAO.close();
			questionDAO.close();
			questionSetDAO.close();
			responseDAO.close();
			signalPatternQuestionSetDAO.close();
			taskDAO.close();
			taskSetDAO.close();
			signalPatternTaskSetDAO.close();
			timeSpanDAO.close();
		}
	}

	@Override
	protected void onAfter(TaskResult result) {
		// execute never returns FAILURE, so that value falls to default and nothing is launched.
		switch (result) {
			// data ops successful
			case SUCCESS:
				this.activity.startActivityForResult(new Intent(activity, ImportCompleteActivity.class), 0);
				break;
			// error occured while data ops
			case NETWORK_ERROR:
				this.activity.startActivityForResult(new Intent(activity, NetworkErrorActivity.class), 0);
				break;
			default:
				break;
		}
	}
}
