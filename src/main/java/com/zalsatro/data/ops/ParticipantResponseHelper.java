/*
 * Turns a list of SubjectResponse answers into one encrypted string and saves it on a held
 * ParticipantResponse through ParticipantResponseDAO. setParticipantResponse must be called first
 * with a non-null value, or both persist methods return without doing anything.
 * persistEmptySubjectResponses builds a blank answer for every question of a signal pattern and
 * hands that list to persistSubjectResponses.
 */
package com.zalsatro.data.ops;

import android.content.Context;

import com.zalsatro.data.enums.QuestionType;
import com.zalsatro.data.object.ParticipantResponse;
import com.zalsatro.data.object.Question;
import com.zalsatro.data.object.QuestionSet;
import com.zalsatro.structures.SubjectResponse;
import com.zalsatro.utilities.Encryption;

import java.util.ArrayList;
import java.util.List;

// Holds a Subject Response to track
// the users answers to the questions
public class ParticipantResponseHelper 
{
	private ParticipantResponse participantResponse;

	private final Context context;

	/**
	 * Constructor
	 * 
	 * @param context - Android environment
	 */
	public ParticipantResponseHelper(Context context)
	{
		this.context = context;
	}

	/**
	 * Setter
	 * 
	 * @param participantResponse - Subject Response entity
	 */
	public void setParticipantResponse(ParticipantResponse participantResponse)
	{
		this.participantResponse = participantResponse;
	}

	/**
	 * Persists Subject Responses for a single ResponseGuid
	 * 
	 * @param subjectResponses - Subject Response list
	 */
	public void persistSubjectResponses(List<SubjectResponse> subjectResponses)
	{
		if (this.context == null || this.participantResponse == null)
			return;

		StringBuilder sb = new StringBuilder();

		// Values are joined with no separator between them, and an empty list yields an empty
		// string to encrypt.
		for (SubjectResponse subjectResponse : subjectResponses)
		{
			sb.append(subjectResponse.getResponseValueString());
		}

		try
		{
			String encryptedSubjectResponses = Encryption.encrypt(sb.toString());
			this.participantResponse.setResponseCSV(encryptedSubjectResponses);

			// Save to database
			ParticipantResponseDAO participantResponseDAO = new ParticipantResponseDAO(this.context);
			participantResponseDAO.open();
			// insertOrUpdateSubjectResponse returns null when an update touches no rows or an
			// insert fails. That clears the held response, so later persist calls return early.
			this.participantResponse = participantResponseDAO.insertOrUpdateSubjectResponse(this.participantResponse);
			participantResponseDAO.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void persistEmptySubjectResponses(String signalPatternID)
	{
		if (this.context == null || this.participantResponse == null)
			return;

		QuestionSetDAO questionSetDAO = new QuestionSetDAO(this.context);
		QuestionDAO questionDAO = new QuestionDAO(this.context);
		questionSetDAO.open();
		questionDAO.open();

		List<SubjectResponse> subjectResponsesList = new ArrayList<SubjectResponse>();
		QuestionType[] questionTypes = QuestionType.values();

		// Questions within each set arrive ordered by Sequence, as QuestionDAO queries them.
		List<QuestionSet> qSets = questionSetDAO.getQuestionSetsBySignalPatternID(signalPatternID);

		for (QuestionSet questionSet : qSets)
		{
			List<Question> questionList = questionDAO.getQuestionsByQuestionSetID(questionSet.getQuestionSetID());

			for (Question question : questionList)
			{
				// Type is used as an index into QuestionType.values(), so a Type of "2" selects
				// questionTypes[2], the third constant. Non-numeric IDs or Type throw
				// NumberFormatException, and an out-of-range Type throws
				// ArrayIndexOutOfBoundsException.
				subjectResponsesList.add(
						new SubjectResponse(
								Integer.parseInt(question.getQuestionSetID()),
								Integer.parseInt(question.getQuestionID()),
								questionTypes[Integer.parseInt(question.getType())]
						)
				);
			}
		}

		questionSetDAO.close();
		questionDAO.close();

		persistSubjectResponses(subjectResponsesList);
	}

}
