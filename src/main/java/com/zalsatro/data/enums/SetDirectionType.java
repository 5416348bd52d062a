/*
 * Turns a numeric string ID into a set direction by ordinal; reordering the constants changes what
 * stored IDs mean.
 */
package com.zalsatro.data.enums;

public enum SetDirectionType {
    None, QuestionTask, TaskQuestion;

    private static final SetDirectionType[] values = values();

    public static SetDirectionType getValue(String setDirectionTypeID) {
        if(setDirectionTypeID == null) {
            return null;
        } else {
            // "0" maps to None and "2" to TaskQuestion; null input returns null rather than None.
            return values[Integer.parseInt(setDirectionTypeID)];
        }
    }
}
