/*
 * Lists three collection modes; only Java's built-in enum methods apply here.
 */
package com.zalsatro.data.enums;

public enum CollectionModeType {
    Preview, AlarmAssessment, SelfAssessment
}
