/*
 * Maps a numeric string ID to a question kind by ordinal position, so the declaration order of the
 * constants fixes each ID.
 */
package com.zalsatro.data.enums;

public enum QuestionType {
    NoResponse, MultipleChoice_SingleResponse, MulitpleChoice_MultipleResponse, ScaledResponse, TextResponse;

    /**
     * Cached once, because values() returns a fresh array on every call.
     */
    private static final QuestionType[] values = values();

    public static QuestionType getValue(String questionTypeID) {
        if(questionTypeID == null) {
            return null;
        } else {
            // "3" gives index 3, ScaledResponse; non-numeric text throws NumberFormatException and
            // a number outside 0 to 4 throws ArrayIndexOutOfBoundsException.
            return values[Integer.parseInt(questionTypeID)];
        }
    }
}
