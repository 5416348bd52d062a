/*
 * Decodes dot placement kinds from numeric string IDs by ordinal position.
 */
package com.zalsatro.data.enums;

public enum TaskDotPlacementType {
    None, Top, Left, Right, Bottom, TopLeft, TopRight, BottomLeft, BottomRight;

    private static final TaskDotPlacementType[] values = values();

    public static TaskDotPlacementType getValue(String taskDotPlacementTypeID) {
        if(taskDotPlacementTypeID == null) {
            return null;
        } else {
            // "0" gives None and "8" gives BottomRight; null returns null, not None.
            return values[Integer.parseInt(taskDotPlacementTypeID)];
        }
    }
}
