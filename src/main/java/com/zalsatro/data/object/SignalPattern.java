/*
 * Stores an assessment definition as string fields: its ID, type, time span, title, study,
 * frequency, spacing, repetition and set direction. The type and repetition IDs are ordinal
 * strings that isEventDelayed decodes through SignalPatternType and SignalPatternRepetitionType,
 * so those enums' constant order must match the stored values. All other fields are passed through
 * untouched.
 */
package com.zalsatro.data.object;

import com.zalsatro.data.enums.SignalPatternRepetitionType;
import com.zalsatro.data.enums.SignalPatternType;

// SignalPatterns are Assessments and their Definitions
public class SignalPattern {

    private String signalPatternID;
    /**
     * Ordinal string read by isEventDelayed via SignalPatternType.getValue.
     */
    private String typeID;
    private String timeSpanID;
    private String title;
    private String studyID;
    private String frequency;
    private String spacing;
    /**
     * Ordinal string read by isEventDelayed via SignalPatternRepetitionType.getValue.
     */
    private String repetitionTypeID;
    private String setDirectionTypeID;

    public String getSignalPatternID() {
        return signalPatternID;
    }

    public void setSignalPatternID(String signalPatternID) {
        this.signalPatternID = signalPatternID;
    }

    public String getTypeID() {
        return typeID;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public String getTimeSpanID() {
        return timeSpanID;
    }

    public void setTimeSpanID(String timeSpanID) {
        this.timeSpanID = timeSpanID;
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

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getSpacing() {
        return spacing;
    }

    public void setSpacing(String spacing) {
        this.spacing = spacing;
    }

    public String getRepetitionTypeID() {
        return repetitionTypeID;
    }

    public void setRepetitionTypeID(String repetitionTypeID) {
        this.repetitionTypeID = repetitionTypeID;
    }

    public String getSetDirectionTypeID() {
        return setDirectionTypeID;
    }

    public void setSetDirectionTypeID(String setDirectionTypeID) {
        this.setDirectionTypeID = setDirectionTypeID;
    }

    /**
     * True only when typeID decodes to EventBased ("2") and repetitionTypeID to Delayed ("2");
     * typeID "2" with repetitionTypeID "1" gives false. A null typeID gives null, the first test
     * fails and && skips the second lookup, while a non-numeric or out-of-range ID throws.
     */
    public boolean isEventDelayed(){
        return  SignalPatternType.getValue(getTypeID()) == SignalPatternType.EventBased &&
                SignalPatternRepetitionType.getValue(getRepetitionTypeID()) == SignalPatternRepetitionType.Delayed;
    }
}
