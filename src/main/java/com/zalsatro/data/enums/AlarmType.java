/*
 * Lists three alarm kinds, INITIAL, SLEEP and CANCEL, with no string lookup.
 */
package com.zalsatro.data.enums;

public enum AlarmType {
     INITIAL, SLEEP, CANCEL
}
