package com.zalsatro.structures;

import android.os.Bundle;

import com.zalsatro.data.enums.AlarmType;
import com.zalsatro.data.enums.CollectionModeType;

import org.json.JSONObject;

/**
 * Stores the information needed to track and report a particular response
 * to a signal.
 */
public class ResponseInfo {

    /**
     * createBundle and readBundle share these keys, so renaming one makes bundles written under
     * the old name unreadable. All fields travel as one JSON text stored under BUNDLE_KEY.
     */
    private final String BUNDLE_KEY = "RESPONSE_INFO", COLLECTION_MODE_TYPE = "CollectionModeType", SIGNAL_PATTERN_ID = "SignalPatternID",  RESPONSE_GUID_ID = "ResponseGuidID", REQUEST_CODE = "RequestCode",
    ALARM_TYPE = "AlarmType", ALARM_TIME = "AlarmTime", EXPIRATION_TIME = "AlarmExpirationTime";

    /** The type of collection mode. */
    private CollectionModeType collectionModeType;
    /** The id of the collection mode (signal pattern) that this response is associated with. */
    private String signalPatternID;
    /** The guid id of this shared response. */
    private Long responseGuidID;
    /** The requestCode associated with this response. */
    private Integer requestCode;
    /** The type of the alarm. */
    private AlarmType alarmType;
    /** The time at which the alarm goes off. */
    private Long alarmTime;
    /** The time at which the alarm snooze expires. */
    private Long expirationTime;

    /** Default constructor. */
    public ResponseInfo() {
    }

    /**
     * Creates a new response with the given collection mode type and
     * ID. All other fields are set to null and are filled in
     * later.
     * @param collectionModeType type of collection mode
     * @param signalPatternID ID for the associated signal pattern
     */
    public ResponseInfo(CollectionModeType collectionModeType, String signalPatternID) {
        this.collectionModeType = collectionModeType;
        this.signalPatternID = signalPatternID;
    }

    /**
     * Makes a copy of the given ResponseInfo object.
     * @param other the ResponseInfo to copy
     */
    public ResponseInfo(ResponseInfo other) {
        // Every field is an enum, a String or a boxed number, all immutable, so this shallow copy
        // shares nothing that either object can change in the other.
        collectionModeType = other.collectionModeType;
        signalPatternID = other.signalPatternID;
        responseGuidID = other.responseGuidID;
        requestCode = other.requestCode;
        alarmType = other.alarmType;
        alarmTime = other.alarmTime;
        expirationTime = other.expirationTime;
    }

    /**
     * Gets the type of collection mode for this response.
     * @return the type of collection mode.
     */
    public CollectionModeType getCollectionModeType() {
        return collectionModeType;
    }

    /**
     * Gets the signal pattern ID for the associated signal pattern
     * used in the response.
     * @return string identifying the signal pattern ID
     */
    public String getSignalPatternID() { return signalPatternID; }

    /**
     * Sets the shared response ID for this response.
     * @param responseGuidID the shared response ID
     * @return reference to this ResponseInfo object
     */
    public ResponseInfo setResponseGuidID(Long responseGuidID) {
        this.responseGuidID = responseGuidID;
        return this;
    }

    /**
     * Gets the shared response ID for this response.
     * @return response ID
     */
    public Long getResponseGuidID() { return responseGuidID; }

    /**
     * Sets the request code for this response.
     * @param requestCode the request code
     * @return reference to this ResponseInfo object
     */
    public ResponseInfo setRequestCode(Integer requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Gets the request code for this response.
     * @return request code
     */
    public Integer getRequestCode() { return requestCode; }

    /**
     * Sets the alarm type for this response.
     * @param alarmType the alarm type
     * @return reference to this ResponseInfo object
     */
    public ResponseInfo setAlarmType(AlarmType alarmType) {
        this.alarmType = alarmType;
        return this;
    }

    /**
     * Gets the alarm type for this response.
     * @return alarm type
     */
    public AlarmType getAlarmType() {
        return alarmType;
    }

    /**
     * Sets the alarm time (time at which this alarm is set to
     * go off) for this response.
     * @param alarmTime the alarm time
     * @return reference to this ResponseInfo object
     */
    public ResponseInfo setAlarmTime(Long alarmTime) {
        this.alarmTime = alarmTime;
        return this;
    }

    /**
     * Gets the alarm time (time at which this alarm is set
     * to go off) for this response.
     * @return alarm time
     */
    public Long getAlarmTime() {
        return alarmTime;
    }

    /**
     * Sets the expiration time (time when the alarm snooze expires) for this response.
     * @param expirationTime the expiration time
     * @return reference to this ResponseInfo object
     */
    public ResponseInfo setExpirationTime(Long expirationTime) {
        this.expirationTime = expirationTime;
        return this;
    }

    /**
     * Gets the expiration time (time when the alarm snooze expires) for this response.
     * @return the expiration time.
     */
    public Long getExpirationTime() {
        return expirationTime;
    }

    /**
     * Creates a bundle for this ResponseInfo, containing the data in which the
     * ResponseInfo should be re-created when readBundle is called with this
     * bundle.
     * @return a bundle for this ResponseInfo
     */
    public Bundle createBundle() {
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonBundle = new JSONObject();
            // Enums are written as their text. readBundle parses that text with valueOf, so the
            // round trip works only while the text equals the constant's name.
            jsonBundle.put(COLLECTION_MODE_TYPE, collectionModeType);
            jsonBundle.put(SIGNAL_PATTERN_ID, signalPatternID);
            // A null field is not written at all, since put removes the key for null. readBundle
            // then reads that field back as null and goes on with the others.
            jsonBundle.put(RESPONSE_GUID_ID, responseGuidID);
            jsonBundle.put(REQUEST_CODE, requestCode);
            jsonBundle.put(ALARM_TYPE, alarmType);
            jsonBundle.put(ALARM_TIME, alarmTime);
            jsonBundle.put(EXPIRATION_TIME, expirationTime);
            String jsonStr = jsonBundle.toString();
            bundle.putString(BUNDLE_KEY, jsonStr);
        } catch (Exception e) {
            // Serialization errors leave the bundle empty.
        }
        return bundle;
    }

    /**
     * Re-creates this ResponseInfo using the data in the given bundle.
     * @param bundle a bundle for this ResponseInfo object created using
     *               createBundle
     */
    public void readBundle(Bundle bundle) {
        // The bundle must be non-null, because it is dereferenced outside the try. A bundle
        // without BUNDLE_KEY, such as one left empty by a failed createBundle, makes the parse
        // throw and leaves every field unchanged.
        String jsonStr = bundle.getString(BUNDLE_KEY);
        try {
            JSONObject jsonBundle = new JSONObject(jsonStr);
            // Fields are read in the order they were written; a missing key, left by a null
            // field, reads as null. An unknown enum name throws from valueOf and stops the read,
            // and any field after it keeps the value it held before this call.
            collectionModeType = jsonBundle.has(COLLECTION_MODE_TYPE) ? CollectionModeType.valueOf(jsonBundle.getString(COLLECTION_MODE_TYPE)) : null;
            signalPatternID = jsonBundle.optString(SIGNAL_PATTERN_ID, null);
            responseGuidID = jsonBundle.has(RESPONSE_GUID_ID) ? jsonBundle.getLong(RESPONSE_GUID_ID) : null;
            requestCode = jsonBundle.has(REQUEST_CODE) ? jsonBundle.getInt(REQUEST_CODE) : null;
            alarmType = jsonBundle.has(ALARM_TYPE) ? AlarmType.valueOf(jsonBundle.getString(ALARM_TYPE)) : null;
            alarmTime = jsonBundle.has(ALARM_TIME) ? jsonBundle.getLong(ALARM_TIME) : null;
            expirationTime = jsonBundle.has(EXPIRATION_TIME) ? jsonBundle.getLong(EXPIRATION_TIME) : null;
        } catch (Exception e) {
            // Malformed values stop reading; fields read so far are kept.
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("collectionModeType: ").append(collectionModeType).append(", ");
        sb.append("signalPatternID: ").append(signalPatternID).append(", ");
        sb.append("responseGuidID: ").append(responseGuidID).append(", ");
        sb.append("requestCode: ").append(requestCode).append(", ");
        sb.append("alarmType: ").append(alarmType).append(", ");
        sb.append("alarmTime: ").append(alarmTime).append(", ");
        sb.append("expirationTime: ").append(expirationTime);
        return sb.toString();
    }
}
