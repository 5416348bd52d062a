/*
 * Link record pairing one signal pattern ID with one question set ID under its own row ID; all
 * three are plain strings, null until set, and nothing checks that the referenced records exist.
 */
package com.zalsatro.data.object;

// Relationship between Questionnaire and Assessments
public class SignalPatternQuestionSet {
    /**
     * Identifies this link row itself, separate from the two IDs it joins.
     */
    private String signalPatternQuestionSetID;
    private String signalPatternID;
    private String questionSetID;

    public String getSignalPatternID() {
        return signalPatternID;
    }

    public void setSignalPatternID(String signalPatternID) {
        this.signalPatternID = signalPatternID;
    }

    public String getQuestionSetID() {
        return questionSetID;
    }

    public void setQuestionSetID(String questionSetID) {
        this.questionSetID = questionSetID;
    }

    public String getSignalPatternQuestionSetID() {
        return signalPatternQuestionSetID;
    }

    public void setSignalPatternQuestionSetID(String signalPatternQuestionSetID) {
        this.signalPatternQuestionSetID = signalPatternQuestionSetID;
    }
}
