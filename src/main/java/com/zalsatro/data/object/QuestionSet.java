/*
 * Plain mutable record of one question set row, with a getter and setter per field and no checks.
 */
package com.zalsatro.data.object;

/**
 * A named group of questions of a study. Every field is a string that starts null.
 */
public class QuestionSet {

    /**
     * Questions refer to a set through this ID, and a response can branch to a set by the same
     * value.
     */
    private String questionSetID;
    private String instruction;
    private String name;
    /**
     * Ties the set to its study; the ID is compared as a string.
     */
    private String studyID;

    public String getQuestionSetID() {
        return questionSetID;
    }

    public void setQuestionSetID(String questionSetID) {
        this.questionSetID = questionSetID;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStudyID() {
        return studyID;
    }

    public void setStudyID(String studyID) {
        this.studyID = studyID;
    }
}
