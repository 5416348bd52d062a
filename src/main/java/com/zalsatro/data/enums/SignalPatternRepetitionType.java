/*
 * Decodes a numeric string ID into a repetition kind by ordinal position.
 */
package com.zalsatro.data.enums;

public enum SignalPatternRepetitionType {
    Random, FixedTime, Delayed; // Only EventBased Signal Patterns can use Delayed

    private static final SignalPatternRepetitionType[] values = values();

    public static SignalPatternRepetitionType getValue(String signalPatternRepetitionTypeID) {
        if(signalPatternRepetitionTypeID == null) {
            return null;
        } else {
            // "2" yields Delayed, the value SignalPattern.isEventDelayed tests for; nothing here
            // enforces the EventBased restriction.
            return values[Integer.parseInt(signalPatternRepetitionTypeID)];
        }
    }
}
