/*
 * Holds one assessment's timestamp, pattern title and missed flag, fixed at construction, plus a
 * row ID that callers may set afterwards.
 */
package com.zalsatro.data.object;

public class DailyCompletedAssessment {

    /**
     * Only mutable field; stays 0 until setID assigns it.
     */
    private long ID;
    private final String timeStamp;
    private final String signalPatternTitle;
    /**
     * Kept as text, not a boolean, so how it is read is up to the caller.
     */
    private final String wasAssessmentMissed;

    public DailyCompletedAssessment(final String timeStamp, final String signalPatternTitle, final String wasAssessmentMissed){
        this.timeStamp = timeStamp;
        this.signalPatternTitle = signalPatternTitle;
        this.wasAssessmentMissed = wasAssessmentMissed;
    }

    public long getID() {
        return ID;
    }

    public void setID(long id) {
        ID = id;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSignalPatternTitle() {
        return signalPatternTitle;
    }

    public String getWasAssessmentMissed() {
        return wasAssessmentMissed;
    }
}
