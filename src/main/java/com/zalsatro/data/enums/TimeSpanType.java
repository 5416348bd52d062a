/*
 * Decodes who defines a time span from a numeric string ID.
 */
package com.zalsatro.data.enums;

public enum TimeSpanType {
    StudyDefined, DefinedByParticipant;

    private static final TimeSpanType[] values = values();

    public static TimeSpanType getValue(String timeSpanTypeID) {
        if(timeSpanTypeID == null) {
            return null;
        } else {
            // "0" is StudyDefined, "1" DefinedByParticipant; any other number throws.
            return values[Integer.parseInt(timeSpanTypeID)];
        }
    }
}
