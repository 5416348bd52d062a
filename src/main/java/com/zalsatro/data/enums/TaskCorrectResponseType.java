/*
 * Decodes correct-response kinds from ordinal IDs given as strings or ints.
 */
package com.zalsatro.data.enums;

public enum TaskCorrectResponseType {
    /**
     * Top is ordinal 3 here but 1 in TaskDotPlacementType, so IDs from the two enums are not
     * interchangeable.
     */
    NoClick, Anywhere, DotClick, Top, Left, Right, Bottom, TopLeft, TopRight, BottomLeft, BottomRight;

    private static final TaskCorrectResponseType[] values = values();

    public static TaskCorrectResponseType getValue(String taskCorrectResponseTypeID) {
        if(taskCorrectResponseTypeID == null) {
            return null;
        } else {
            return values[Integer.parseInt(taskCorrectResponseTypeID)];
        }
    }

    /**
     * Skips parsing and has no null case; an index outside 0 to 10 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static TaskCorrectResponseType getValue(int taskCorrectResponseTypeID) {
        return values[taskCorrectResponseTypeID];
    }
}
