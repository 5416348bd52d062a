/*
 * Plain mutable record: each getter and setter stores or returns its field as it is, with no
 * checks or conversion.
 */
package com.zalsatro.data.object;

/**
 * One participant's run of the active study. ID is the local row key; the other fields are text.
 */
public class Assessment {

    /**
     * Being a primitive long, it reads 0 until set, while the text fields below read null.
     */
    private long ID;
    private String guid;
    /**
     * Kept as text, and nothing here parses it, so any string is accepted.
     */
    private String startTime;
    private String studyID;
    private String participantID;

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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStudyID() {
        return studyID;
    }

    public void setStudyID(String studyID) {
        this.studyID = studyID;
    }

    public String getParticipantID() {
        return participantID;
    }

    public void setParticipantID(String participantID) {
        this.participantID = participantID;
    }
}
