/*
 * Link record pairing one signal pattern ID with one task set ID under its own row ID, all as
 * strings and null until set, with no check that either side exists.
 */
package com.zalsatro.data.object;

// Relationship between Assessments and Task Sets
public class SignalPatternTaskSet {

    private String signalPatternID;
    private String signalPatternTaskSetID;
    /**
     * Same name and String type as TaskSet.getTaskSetID and Task.getTaskSetID.
     */
    private String taskSetID;

    public String getSignalPatternID() {
        return signalPatternID;
    }

    public void setSignalPatternID(String signalPatternID) {
        this.signalPatternID = signalPatternID;
    }

    public String getTaskSetID() {
        return taskSetID;
    }

    public void setTaskSetID(String taskSetID) {
        this.taskSetID = taskSetID;
    }

    public String getSignalPatternTaskSetID() {
        return signalPatternTaskSetID;
    }

    public void setSignalPatternTaskSetID(String signalPatternTaskSetID) {
        this.signalPatternTaskSetID = signalPatternTaskSetID;
    }
}
