/*
 * Static helpers that wrap short DAO sessions for the response lifecycle: creating a response
 * record and its empty answers, updating timestamps, checking and marking completion, logging a
 * daily completed or missed assessment, and reading event-delayed state. Each method opens the
 * DAOs it needs, does its work and closes them, so callers pass only a Context. The ResponseGuid
 * returned by createResponses supplies the ID that the timestamp and completion calls work on.
 * With a null ResponseInfo or in Preview mode, the completion and reporting calls write nothing.
 */
package com.zalsatro.utilities;

import android.content.Context;

import com.zalsatro.data.enums.CollectionModeType;
import com.zalsatro.data.object.DailyCompletedAssessment;
import com.zalsatro.data.object.ParticipantResponse;
import com.zalsatro.data.object.ResponseGuid;
import com.zalsatro.data.object.SignalPattern;
import com.zalsatro.data.ops.AssessmentDAO;
import com.zalsatro.data.ops.DailyCompletedAssessmentDAO;
import com.zalsatro.data.ops.ParticipantResponseDAO;
import com.zalsatro.data.ops.ParticipantResponseHelper;
import com.zalsatro.data.ops.ResponseGuidDAO;
import com.zalsatro.data.ops.SignalPatternDAO;
import com.zalsatro.data.ops.SignalPatternQuestionSetDAO;
import com.zalsatro.structures.ResponseInfo;

import java.util.Date;
import java.util.UUID;

public class DBHelper {
	// *****************************
	// Public Methods
	// *****************************
	public static ResponseGuid createResponses(Context context, Date currentDate, String signalPatternID) {
		// The guid row is created first and its ID is passed on, so the participant response rows
		// are linked to it.
		ResponseGuid responseGuid = createResponseGuid(context, currentDate, signalPatternID);
		createParticipantResponse(context, responseGuid.getID(), currentDate, signalPatternID);
		
		return responseGuid;
	}

	public static void updateResponseTimeStamps(Context context, long responseGuidID, long milliseconds) {
		ResponseGuidDAO responseGuidDAO = new ResponseGuidDAO(context);
		ParticipantResponseDAO participantResponseDAO = new ParticipantResponseDAO(context);

		responseGuidDAO.open();
		participantResponseDAO.open();

		// Both tables are given the same guid ID and time, which keeps the guid row and its
		// participant response in step.
		responseGuidDAO.updateTimestamp(responseGuidID, milliseconds);
		participantResponseDAO.updateTimestamp(responseGuidID, milliseconds);

		responseGuidDAO.close();
		participantResponseDAO.close();
	}

	public static boolean isResponseIncomplete(ResponseInfo responseInfo, Context context) {
		boolean rtn = false;
		
		// A null responseInfo returns false, so it counts as not incomplete.
		if (responseInfo != null) {
			ResponseGuidDAO responseGuidDAO = new ResponseGuidDAO(context);

			responseGuidDAO.open();
			rtn = responseGuidDAO.isIncomplete(responseInfo.getResponseGuidID());
			responseGuidDAO.close();
		}
		
		return rtn;
	}
	
	public static void completeResponse(ResponseInfo responseInfo, Context context) {
		// Preview runs are never marked complete, so previewing leaves no completion state behind.
		if (responseInfo != null && responseInfo.getCollectionModeType() != CollectionModeType.Preview) {
			ResponseGuidDAO responseGuidDAO = new ResponseGuidDAO(context);

			responseGuidDAO.open();
			responseGuidDAO.updateCompleted(responseInfo.getResponseGuidID(), true);
			responseGuidDAO.close();
		}
	}

	public static void reportResponse(ResponseInfo responseInfo, Context context, boolean wasAssessmentMissed) {
		if (responseInfo != null && responseInfo.getCollectionModeType() != CollectionModeType.Preview) {
			DailyCompletedAssessmentDAO dailyCompletedAssessmentDAO = new DailyCompletedAssessmentDAO(context);
			SignalPatternDAO signalPatternDAO = new SignalPatternDAO(context);

			dailyCompletedAssessmentDAO.open();
			signalPatternDAO.open();

			SignalPattern signalPattern = signalPatternDAO.getSignalPattern(responseInfo.getSignalPatternID());
			
			DailyCompletedAssessment dailyCompletedAssessment = new DailyCompletedAssessment(
					DateUtil.getTimeStamp(new Date()), signalPattern.getTitle(), wasAssessmentMissed ? "1" : "0");
			// The row stores the current time rather than the response's time, along with the
			// signal pattern title, and the missed flag is the string "1" for missed and "0"
			// otherwise.
			dailyCompletedAssessmentDAO.insert(dailyCompletedAssessment);

			dailyCompletedAssessmentDAO.close();
			signalPatternDAO.close();
		}
	}

	public static long getActiveEventDelayedCount(Context context) {
		ResponseGuidDAO responseGuidDAO = new ResponseGuidDAO(context);
		responseGuidDAO.open();
		long rtn = responseGuidDAO.getActiveEventDelayedCount();
		responseGuidDAO.close();

		return rtn;
	}

	public static boolean isSignalPatternEventDelayed(Context context, String signalPatternID) {
		SignalPatternDAO signalPatternDAO = new SignalPatternDAO(context);
		signalPatternDAO.open();
		boolean rtn = signalPatternDAO.isEventDelayed(signalPatternID);
		signalPatternDAO.close();

		return rtn;
	}

	// *****************************
	// Private Methods
	// *****************************
	private static ResponseGuid createResponseGuid(Context context, Date currentDate, String signalPatternID) {
		AssessmentDAO assessmentDAO = new AssessmentDAO(context);
		ResponseGuidDAO responseGuidDAO = new ResponseGuidDAO(context);

		assessmentDAO.open();
		responseGuidDAO.open();

		// Each response gets a fresh random UUID string, and the current assessment's numeric ID
		// is stored as a string.
		ResponseGuid responseGuid = new ResponseGuid();
		responseGuid.setTimeStamp(DateUtil.getTimeStamp(currentDate));
		responseGuid.setGuid(UUID.randomUUID().toString());
		responseGuid.setAssessmentID(Long.toString(assessmentDAO.getAssessment().getID()));
		responseGuid.setSignalPatternID(signalPatternID);

		responseGuidDAO.insert(responseGuid);

		assessmentDAO.close();
		responseGuidDAO.close();
		
		return responseGuid;
	}

	private static void createParticipantResponse(Context context, long responseGuidId, Date currentDate, String signalPatternID) {
		SignalPatternQuestionSetDAO signalPatternQuestionSetDAO = new SignalPatternQuestionSetDAO(context);

		signalPatternQuestionSetDAO.open();

		// Empty answer rows are written only when the signal pattern has at least one question;
		// with zero questions only the guid row exists.
		if (signalPatternQuestionSetDAO.getQuestionsCount(signalPatternID) > 0) {
			ParticipantResponseHelper participantResponseHelper = new ParticipantResponseHelper(context);

			ParticipantResponse participantResponse = new ParticipantResponse();
			participantResponse.setTimeStamp(DateUtil.getTimeStamp(currentDate));
			participantResponse.setResponseGuidID(Long.toString(responseGuidId));

			// The helper receives the response carrying the timestamp and guid ID before the empty
			// answers for the pattern's questions are persisted.
			participantResponseHelper.setParticipantResponse(participantResponse);
			participantResponseHelper.persistEmptySubjectResponses(signalPatternID);
		}

		signalPatternQuestionSetDAO.close();
	}

}
