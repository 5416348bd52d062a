/*
 * Records one task response: the response GUID it belongs to, the task, timing, validity and the
 * task's type IDs, all as strings, with a long row ID that defaults to 0.
 */
package com.zalsatro.data.object;

public class TaskResponse {

    private long ID;
    /**
     * String form, while ResponseGuid's own ID is a long.
     */
    private String responseGuidID;
    private String taskID;
    private String timeStamp;
    /**
     * Stored as text, so comparisons need parsing first.
     */
    private String timeToRespond;
    private String validResponse;
    /**
     * Its own field, independent of any Task object, in the same ordinal-string form.
     */
    private String taskDotPlacementTypeID;
    private String taskCorrectResponseTypeID;
    /**
     * Text rather than a timestamp type; format is set by the caller.
     */
    private String taskSetStarted;

    public String getTaskSetStarted() {
        return taskSetStarted;
    }

    public void setTaskSetStarted(String taskSetStarted) {
        this.taskSetStarted = taskSetStarted;
    }

    public String getResponseGuidID() {
        return responseGuidID;
    }

    public void setResponseGuidID(String responseGuidID) {
        this.responseGuidID = responseGuidID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTimeToRespond() {
        return timeToRespond;
    }

    public void setTimeToRespond(String timeToRespond) {
        this.timeToRespond = timeToRespond;
    }

    public String getValidResponse() {
        return validResponse;
    }

    public void setValidResponse(String validResponse) {
        this.validResponse = validResponse;
    }

    public String getTaskCorrectResponseTypeID() {
        return taskCorrectResponseTypeID;
    }

    public void setTaskCorrectResponseTypeID(String taskCorrectResponseTypeID) {
        this.taskCorrectResponseTypeID = taskCorrectResponseTypeID;
    }

    public String getTaskDotPlacementTypeID() {
        return taskDotPlacementTypeID;
    }

    public void setTaskDotPlacementTypeID(String taskDotPlacementTypeID) {
        this.taskDotPlacementTypeID = taskDotPlacementTypeID;
    }

    public void setID(long id) {
        this.ID = id;
    }

    public long getID() {
        return ID;
    }
}
