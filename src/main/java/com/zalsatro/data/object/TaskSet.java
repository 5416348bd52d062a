/*
 * Holds a task set's settings: instructions, inter-trial interval, dot response flag, correct
 * response amount, incorrect-response marker and owning study. Every value is a string with no
 * parsing here, so a malformed number fails wherever a caller converts it, not when set.
 */
package com.zalsatro.data.object;

public class TaskSet {
    private String taskSetID;
    private String instructions;
    private String interTrialInterval;
    /**
     * A string despite the flag-like name; its values are up to callers.
     */
    private String responseToDot50ms;
    private String correctResponseAmount;
    private String incorrectResponseX;
    /**
     * Same String form as Study.getStudyID and SignalPattern.getStudyID.
     */
    private String studyID;

    public String getTaskSetID() {
        return taskSetID;
    }

    public void setTaskSetID(String taskSetID) {
        this.taskSetID = taskSetID;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getInterTrialInterval() {
        return interTrialInterval;
    }

    public void setInterTrialInterval(String interTrialInterval) {
        this.interTrialInterval = interTrialInterval;
    }

    public String getResponseToDot50ms() {
        return responseToDot50ms;
    }

    public void setResponseToDot50ms(String responseToDot50ms) {
        this.responseToDot50ms = responseToDot50ms;
    }

    public String getCorrectResponseAmount() {
        return correctResponseAmount;
    }

    public void setCorrectResponseAmount(String correctResponseAmount) {
        this.correctResponseAmount = correctResponseAmount;
    }

    public String getIncorrectResponseX() {
        return incorrectResponseX;
    }

    public void setIncorrectResponseX(String incorrectResponseX) {
        this.incorrectResponseX = incorrectResponseX;
    }

    public String getStudyID() {
        return studyID;
    }

    public void setStudyID(String studyID) {
        this.studyID = studyID;
    }
}
