package com.zalsatro.structures;

import android.text.TextUtils;

import com.zalsatro.data.enums.QuestionType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Represents a response provided by a subject to a specific question within a question set.
 * This class captures the subject's response ID(s), response string (if applicable),
 * and the time taken to respond to the question.
 */
public class SubjectResponse {
    /**
     * The question set ID associated with the response.
     */
    private final int questionSetId;
    /**
     * The question ID associated with the response.
     */
    private final int questionId;
    /**
     * The type of the question being responded to.
     */
    private final QuestionType questionType;
    /**
     * The date and time when the response process started.
     * This is set when {@link #startResponse()} is called.
     */
    private Date startResponse;
    /**
     * The response IDs provided by the subject. This can contain multiple IDs
     * depending on whether the question allows for multiple responses.
     */
    private final List<Integer> responseIds = new ArrayList<>();
    /**
     * The string representation of the subject's response for questions
     * that require a text-based response.
     * <p>
     * This is null when no text response has been set.
     */
    private String responseString;
    /**
     * The time in milliseconds that the subject took to respond to the question.
     * This is calculated when {@link #endResponse()} is called.
     */
    private long responseTime;
    
    /**
     * Represents a response provided by a subject to a specific question within a question set.
     * This constructor initializes the core properties of the response object.
     *
     * @param questionSetId the unique identifier for the question set to which the question belongs.
     * @param questionId the unique identifier for the question being responded to.
     * @param questionType the type of the question.
     */
    public SubjectResponse(int questionSetId, int questionId, QuestionType questionType) {
        this.questionSetId = questionSetId;
        this.questionId = questionId;
        this.questionType = questionType;
    }

    /**
     * Starts (or restarts) the response period.
     */
    public void startResponse() {
        // Calling this again moves the start forward, so a later endResponse measures only from
        // the newest start.
        startResponse = new Date();
    }

    /**
     * Ends the response period. Calculates the response duration
     * based on the time difference between the start and end of the response.
     */
    public void endResponse() {
        // Without a prior startResponse, responseTime keeps its earlier value, which is 0 on a new
        // object. Both times come from the wall clock, so the difference can be negative if the
        // clock is set back between the calls. Each call overwrites the previous duration.
        Date endResponse = new Date();
        if(this.startResponse != null){
            this.responseTime = endResponse.getTime() - this.startResponse.getTime();
        }
    }

    /**
     * Adds a new response ID if in multiple response mode, a new response ID is added if it hasn't been added before.
     * If not in multiple response mode, replaces the existing stored response ID.
     *
     * @param responseId the response ID to add.
     */
    public void addResponseId(int responseId) {
        // Only MulitpleChoice_MultipleResponse keeps earlier ids; every other type holds at most
        // one. For example, adding 3 then 5 gives [5] for a single-answer type and [3, 5] for the
        // multiple type, where adding 3 again changes nothing.
        if (this.questionType != QuestionType.MulitpleChoice_MultipleResponse) {
            this.responseIds.clear();
        }
        if (!this.responseIds.contains(responseId)) {
            this.responseIds.add(responseId);
        }
    }

    /**
     * Sets the response string for the subject's response.
     *
     * @param responseString the response text provided by the subject.
     */
    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    /**
     * Removes a response ID from the list of selected response IDs.
     *
     * @param responseId the response ID to remove.
     */
    public void removeResponseId(int responseId) {
        // The cast selects List.remove(Object), which removes the value. Without it, the int would
        // be taken as an index. An id that is not in the list is ignored.
        this.responseIds.remove((Integer)responseId);
    }

    /**
     * Constructs a string representation of the response data.
     * The string includes the question set ID, question ID, response IDs,
     * response text (if applicable), and the response time in milliseconds.
     *
     * @return a string containing the response details.
     */
    public String getResponseValueString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(String.format("qsId=%d", this.questionSetId));
        sb.append(String.format("|qId=%d", this.questionId));
        // An empty list prints as 0, the same output as a single id 0. For example, set 2,
        // question 7, ids [3, 5], no text and 1500 ms give {qsId=2|qId=7|rId=3,5|rt=1500}.
        sb.append(String.format("|rId=%s", this.responseIds.size() > 0 ? TextUtils.join(",", this.responseIds) : "0"));
        if (this.responseString != null) {
            // The text is inserted as-is, so a '|' or '}' inside it is not escaped.
            sb.append(String.format("|rs=%s", this.responseString));
        }
        sb.append(String.format("|rt=%d", this.responseTime));
        sb.append("}");
        return sb.toString();
    }

    /**
     * Returns the list of response IDs associated with this response.
     *
     * @return a list of response IDs.
     */
    public List<Integer> getResponseIds() {
        // This returns the live list, so a caller's changes affect this object and bypass the
        // single-id rule in addResponseId.
        return this.responseIds;
    }

    /**
     * Checks if the response is considered skipped.
     * A response is skipped if no response IDs are recorded and no response string is set.
     *
     * @return true if the response is skipped, false otherwise.
     */
    public Boolean getIsSkippedResponse() {
        // Any non-null responseString counts as an answer, whatever its length.
        return this.responseIds.size() <= 0 && this.responseString == null;
    }
}
