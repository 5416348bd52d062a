package com.zalsatro.structures;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents an export object for serialization.
 * This class contains information related to the study, including participant responses
 * and task responses, which will be exported in JSON format.
 */
public class Export {
    /** The identifier of the participant associated with the export. */
    public String participantId;
    /** The GUID associated with the study for which data is being exported. */
    public String studyGuid;
    /** The identifier of the study for which data is being exported. */
    public String studyId;
    /** 
     * A list of response GUIDs, uniquely identifying each response. 
     */
    public List<ExportResponseGuid> responseGuids = new ArrayList<>();
    /** 
     * A list of participant responses, each containing information about a
     * participant's answers to a signal.
     */
    public List<ExportParticipantResponse> participantResponses = new ArrayList<>();
    /**
     * A list of task responses, providing detailed information on task performance.
     */
    public List<ExportTaskResponse> taskResponses = new ArrayList<>();

    /**
     * Serializes the export object to a JSON string.
     * This method constructs a JSON object containing the relevant data
     * including participant ID, study GUID, study ID, response GUIDs,
     * participant responses, and task responses.
     *
     * @return A JSON string representing this export object.
     * @throws Exception If an error occurs during JSON creation.
     */
    public String getJson() throws Exception
    {
        // A null participantId, studyGuid or studyId leaves its key out of the output entirely,
        // because org.json's put removes a mapping when given null. The three arrays are always
        // present, written as [] when their list is empty.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("participantId", participantId);
        jsonObject.put("studyGuid", studyGuid);
        jsonObject.put("studyId", studyId);
        JSONArray jsonResponseGuids = getResponseGuids();
        jsonObject.put("responseGuids", jsonResponseGuids);
        JSONArray jsonParticipantResponses = getParticipantResponses();
        jsonObject.put("participantResponses", jsonParticipantResponses);
        JSONArray jsonTaskResponses = getTaskResponses();
        jsonObject.put("taskResponses", jsonTaskResponses);

        return jsonObject.toString();
    }

    /**
     * Retrieves a JSON array of response GUIDs.
     *
     * @return A JSONArray containing the response GUIDs.
     * @throws Exception if an error occurs during JSON creation.
     */
    private JSONArray getResponseGuids() throws Exception {
        JSONArray jsonResponseGuids = new JSONArray();
        // Each list must be non-null and hold no null entries. Either case throws
        // NullPointerException here, and the exception propagates out of getJson.
        for(ExportResponseGuid rg : responseGuids) {
            JSONObject obj = new JSONObject();
            // id is a long, so it is written as a JSON number, while every id in the other two
            // arrays is written as text.
            obj.put("id", rg.id);
            obj.put("guid", rg.guid);
            obj.put("signalPatternId", rg.signalPatternId);
            jsonResponseGuids.put(obj);
        }
        return jsonResponseGuids;
    }
    
    /**
     * Converts the list of ExportParticipantResponse objects into a JSONArray.
     * Each participant response is represented as a JSONObject containing details
     * such as the response GUID ID, timestamp, response CSV data, day number,
     * and do not disturb status.
     *
     * @return A JSONArray containing the participant responses.
     * @throws Exception If there is an error during the creation of JSON objects.
     */
    private JSONArray getParticipantResponses() throws Exception {
        JSONArray jsonParticipantResponses = new JSONArray();
        // The key strings here define the output format, not the field names, so renaming a field
        // in ExportParticipantResponse leaves the JSON unchanged.
        for(ExportParticipantResponse pr : participantResponses) {
            JSONObject obj = new JSONObject();
            obj.put("responseGuidId", pr.responseGuidId);
            // timeStamp is copied as given. This class neither parses nor formats it, so its
            // layout is whatever the caller supplied.
            obj.put("timeStamp", pr.timeStamp);
            obj.put("responseCSV", pr.responseCSV);
            obj.put("dayNumber", pr.dayNumber);
            // doNotDisturb is a String, so it appears as a JSON string, not a JSON boolean, and it
            // is omitted when null.
            obj.put("doNotDisturb", pr.doNotDisturb);
            jsonParticipantResponses.put(obj);
        }
        return jsonParticipantResponses;
    }

    /**
     * Retrieves a JSON array of task responses.
     *
     * @return A JSONArray containing the task responses.
     * @throws Exception if an error occurs during JSON creation.
     */
    private JSONArray getTaskResponses() throws Exception {
        JSONArray jsonTaskResponses = new JSONArray();
        // Every task field is a String, so values such as timeToRespond appear as JSON strings,
        // for example "1500" rather than 1500. A null field omits its key from that entry.
        for(ExportTaskResponse tr : taskResponses) {
            JSONObject obj = new JSONObject();
            obj.put("responseGuidId", tr.responseGuidId);
            obj.put("taskId", tr.taskId);
            obj.put("timeStamp", tr.timeStamp);
            obj.put("timeToRespond", tr.timeToRespond);
            obj.put("validResponse", tr.validResponse);
            obj.put("taskCorrectResponseTypeId", tr.taskCorrectResponseTypeId);
            obj.put("taskDotPlacementTypeId", tr.taskDotPlacementTypeId);
            jsonTaskResponses.put(obj);
        }
        return jsonTaskResponses;
    }

    /**
     * Represents a response unique identifier with associated details.
     *
     * <p>This class is used to store information about a response,
     * including its unique ID,  GUID, and associated signal pattern ID.
     */
    public static class ExportResponseGuid {
        /**
         * The unique identifier for the response.
         */
        public long id;
        /**
         * The Guid of the response.
         */
        public String guid;
        /**
         * The signal pattern identifier associated with this response.
         */
        public String signalPatternId;

        /**
         * Constructs a new ExportResponseGuid instance.
         *
         * @param id              The unique identifier for the response.
         * @param guid            The Guid of the response.
         * @param signalPatternId The signal pattern identifier associated with the response.
         */
        public ExportResponseGuid(long id, String guid, String signalPatternId) {
            this.id = id;
            this.guid = guid;
            this.signalPatternId = signalPatternId;
        }
    }

    /**
     * Represents a participant's response.
     *
     * <p>This class contains the information about a participant's
     * response including its Guid ID, timestamp of the response,
     * a CSV string representing the answers and the day number.
     */
    public static class ExportParticipantResponse {
        /**
         * The Guid of the participant's response.
         */
        public String responseGuidId;
        /**
         * The timestamp of when the response was recorded.
         */
        public String timeStamp;
        /**
         * A CSV string representing the participant's responses.
         */
        public String responseCSV;
        /**
         * The day number on which the response was recorded.
         */
        public long dayNumber;
        /**
         * A string indicating whether the participant was 
         * in "Do Not Disturb" mode at the time of the response.
         */
        public String doNotDisturb;

        /**
         * Constructs a new ExportParticipantResponse with the specified details.
         *
         * @param responseGuidId The Guid of the participant's response.
         * @param timeStamp The timestamp when the response was recorded.
         * @param responseCSV A CSV string representing the responses.
         * @param dayNumber The day number of the response.
         * @param doNotDisturb A string indicating if the participant was in "Do Not Disturb" mode.
         */
        public ExportParticipantResponse(String responseGuidId, String timeStamp, String responseCSV, long dayNumber, String doNotDisturb) {
            this.responseGuidId = responseGuidId;
            this.timeStamp = timeStamp;
            this.responseCSV = responseCSV;
            this.dayNumber = dayNumber;
            this.doNotDisturb = doNotDisturb;
        }
    }

    /**
     * Represents a task response in the export.
     *
     * <p>This class is used to encapsulate the details of a task response,
     * including identifiers, timestamps, and information about the validity of the response.
     */
    public static class ExportTaskResponse {
        /**
         * The Guid identifier of the response associated with this task response.
         */
        public String responseGuidId;
        /**
         * The identifier of the task associated with this response.
         */
        public String taskId;
        /**
         * The timestamp indicating when the response was recorded.
         */
        public String timeStamp;
        /**
         * The time taken to respond to the task.
         */
        public String timeToRespond;
        /**
         * Indicates whether the response is valid.
         */
        public String validResponse;
        /**
         * The correct response type associated with the task responses.
         */
        public String taskCorrectResponseTypeId;
        /**
         * The dot placement type associated with the task responses.
         */
        public String taskDotPlacementTypeId;

        /**
         * Constructs a new ExportTaskResponse with the specified details.
         *
         * @param responseGuidId The Guid of the response associated with this task response.
         * @param taskId The identifier of the task associated with this response.
         * @param timeStamp The timestamp when the response was recorded.
         * @param timeToRespond The time taken to respond to the task.
         * @param validResponse Whether the response is valid.
         * @param taskCorrectResponseTypeId The correct response type ID associated with the task.
         * @param taskDotPlacementTypeId The dot placement type ID associated with the task.
         */
        public ExportTaskResponse(String responseGuidId, String taskId, String timeStamp, String timeToRespond, String validResponse, String taskCorrectResponseTypeId, String taskDotPlacementTypeId) {
            this.responseGuidId = responseGuidId;
            this.taskId = taskId;
            this.timeStamp = timeStamp;
            this.timeToRespond = timeToRespond;
            this.validResponse = validResponse;
            this.taskCorrectResponseTypeId = taskCorrectResponseTypeId;
            this.taskDotPlacementTypeId = taskDotPlacementTypeId;
        }
    }
}
