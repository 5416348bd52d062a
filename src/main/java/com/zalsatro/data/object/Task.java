/*
 * Describes one task in a task set: image file, display timings and dot settings, all as strings.
 * Its correct-response and dot-placement IDs are ordinal strings in the form
 * TaskCorrectResponseType.getValue and TaskDotPlacementType.getValue accept, so those enums'
 * orders decide their meaning.
 */
package com.zalsatro.data.object;

public class Task {
    private String taskID;
    /**
     * Same String form as TaskSet.getTaskSetID, the field naming the owning set.
     */
    private String taskSetID;
    private String fileName;
    private String imageDisplayFor;
    /**
     * E.g. "2" decodes to DotClick through TaskCorrectResponseType.getValue.
     */
    private String taskCorrectResponseTypeID;
    /**
     * E.g. "1" decodes to Top through TaskDotPlacementType.getValue, unlike the correct-response
     * ordinal.
     */
    private String taskDotPlacementTypeID;
    private String dotDisplayFor;
    /**
     * Kept as text; any numeric use needs parsing by the reader.
     */
    private String dotDisplayAt;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImageDisplayFor() {
        return imageDisplayFor;
    }

    public void setImageDisplayFor(String imageDisplayFor) {
        this.imageDisplayFor = imageDisplayFor;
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

    public String getDotDisplayFor() {
        return dotDisplayFor;
    }

    public void setDotDisplayFor(String dotDisplayFor) {
        this.dotDisplayFor = dotDisplayFor;
    }

    public String getDotDisplayAt() {
        return dotDisplayAt;
    }

    public void setDotDisplayAt(String dotDisplayAt) {
        this.dotDisplayAt = dotDisplayAt;
    }

    public String getTaskSetID() {
        return taskSetID;
    }

    public void setTaskSetID(String taskSetID) {
        this.taskSetID = taskSetID;
    }
}
