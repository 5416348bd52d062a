/*
 * Carries one participant response as string fields plus a long row ID, each freely settable;
 * nothing is validated or parsed here, and every field stays null or 0 until its setter runs.
 */
package com.zalsatro.data.object;

public class ParticipantResponse {

    /**
     * Defaults to 0 until setID is called.
     */
    private long ID;
    /**
     * A plain string, unrelated in type to the DoNotDisturb class.
     */
    private String doNotDisturb;
    /**
     * A single string; this class neither splits nor checks it.
     */
    private String responseCSV;
    /**
     * Held as a string, while ResponseGuid's own ID is a long.
     */
    private String responseGuidID;
    private String timeStamp;

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getResponseCSV() {
        return responseCSV;
    }

    public void setResponseCSV(String responseCSV) {
        this.responseCSV = responseCSV;
    }

    public String getResponseGuidID() {
        return responseGuidID;
    }

    public void setResponseGuidID(String responseGuidID) {
        this.responseGuidID = responseGuidID;
    }

    public void setID(long id) {
        ID = id;
    }

    public long getID() {
        return ID;
    }

    public void setDoNotDisturb(String doNotDisturb) {
        this.doNotDisturb = doNotDisturb;
    }

    public String getDoNotDisturb() {
        return doNotDisturb;
    }
}
