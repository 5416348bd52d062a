/*
 * Decodes a numeric string ID into a signal pattern kind by ordinal position.
 */
package com.zalsatro.data.enums;

public enum SignalPatternType {
    None, TimeBased, EventBased;

    private static final SignalPatternType[] values = values();

    public static SignalPatternType getValue(String signalPatternTypeID) {
        if(signalPatternTypeID == null) {
            return null;
        } else {
            // "2" resolves to EventBased; null returns null, and other bad input throws.
            return values[Integer.parseInt(signalPatternTypeID)];
        }
    }
}
