/*
 * Describes a study by ID, title, duration and response time, all strings, and holds the list of
 * its signal patterns.
 */
package com.zalsatro.data.object;

import java.util.ArrayList;

public class Study {
    private String studyID;
    private String studyTitle;
    private String studyDuration;
    private String studyResponseTime;

    /**
     * Setter and getter share the caller's list by reference, so edits through either side change
     * the study; null until set.
     */
    private ArrayList<SignalPattern> signalPatterns;

    public String getStudyID() {
        return studyID;
    }

    public void setStudyID(String studyID) {
        this.studyID = studyID;
    }

    public String getStudyTitle() {
        return studyTitle;
    }

    public void setStudyTitle(String studyTitle) {
        this.studyTitle = studyTitle;
    }

    public String getStudyDuration() {
        return studyDuration;
    }

    public void setStudyDuration(String studyDuration) {
        this.studyDuration = studyDuration;
    }

    public String getStudyResponseTime() {
        return studyResponseTime;
    }

    public void setStudyResponseTime(String studyResponseTime) {
        this.studyResponseTime = studyResponseTime;
    }

    public void setSignalPatterns(ArrayList<SignalPattern> signalPatterns) {
        this.signalPatterns = signalPatterns;
    }

    public ArrayList<SignalPattern> getSignalPatterns() {
        return signalPatterns;
    }
}
