/*
 * Mutable record for one response GUID with its timestamp, assessment ID, signal pattern ID and
 * completion flag, all strings apart from a long row ID, plus a toString for logging.
 */
package com.zalsatro.data.object;

public class ResponseGuid {

    /**
     * Defaults to 0 until setID assigns it.
     */
    private long ID;
    private String guid;
    private String timeStamp;
    private String assessmentID;
    /**
     * Same String form as SignalPattern.getSignalPatternID.
     */
    private String signalPatternID;
    /**
     * Text rather than boolean, so callers must agree on its values.
     */
    private String completed;

    public long getID() {
        return ID;
    }

    public void setID(long id) {
        this.ID = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getAssessmentID() {
        return assessmentID;
    }

    public void setAssessmentID(String assessmentID) {
        this.assessmentID = assessmentID;
    }

    public String getSignalPatternID() {
        return signalPatternID;
    }

    public void setSignalPatternID(String signalPatternID) {
        this.signalPatternID = signalPatternID;
    }

    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    @Override
    public String toString() {
        // Quotes each string field but not ID, so an unset guid prints as guid='null' and a fresh
        // object shows ID=0.
        return "ResponseGuid{" +
                "ID=" + ID +
                ", guid='" + guid + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", assessmentID='" + assessmentID + '\'' +
                ", signalPatternID='" + signalPatternID + '\'' +
                ", completed='" + completed + '\'' +
                '}';
    }
}
