/*
 * Plain mutable record of one answer option row; each setter stores its string unchanged.
 */
package com.zalsatro.data.object;

/**
 * One answer option of a question. BranchQuestionSetID above 0 names a question set to insert after it.
 */
public class Response {

    private String responseID;
    private String text;
    private String value;
    /**
     * Links the option to the question with the same questionID.
     */
    private String questionID;
    /**
     * Held as text, so it must be parsed before the above-0 test. For example, "3" names question
     * set 3, while "0" or any negative value names none.
     */
    private String branchQuestionSetID;
    private String sequence;

    public String getResponseID() {
        return responseID;
    }

    public void setResponseID(String responseID) {
        this.responseID = responseID;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public String getBranchQuestionSetID() {
        return branchQuestionSetID;
    }

    public void setBranchQuestionSetID(String branchQuestionSetID) {
        this.branchQuestionSetID = branchQuestionSetID;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
}
