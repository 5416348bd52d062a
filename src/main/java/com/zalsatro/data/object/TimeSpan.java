/*
 * Plain mutable record of one time-span row; no time parsing or arithmetic happens here.
 */
package com.zalsatro.data.object;

/**
 * A daily window for time-based signals: StartTime "H:MM" and Duration "H:MM". Type is a TimeSpanType ordinal.
 */
public class TimeSpan {

    private String timeSpanID;
    /**
     * Text, so it must be parsed to an int before it can index the TimeSpanType values.
     */
    private String type;
    private String startTime;
    /**
     * Taken with startTime: a start of "7:30" with a duration of "1:15" describes a window from
     * 7:30 to 8:45. Both values stay strings until a caller splits them at the colon.
     */
    private String duration;
    private String title;
    private String studyID;

    public String getTimeSpanID() {
        return timeSpanID;
    }

    public void setTimeSpanID(String timeSpanID) {
        this.timeSpanID = timeSpanID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStudyID() {
        return studyID;
    }

    public void setStudyID(String studyID) {
        this.studyID = studyID;
    }
}
