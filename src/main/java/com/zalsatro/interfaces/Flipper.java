package com.zalsatro.interfaces;

/**
 * Something that can be advanced to its next step.
 */
public interface Flipper {

    /**
     * Advances to the next step.
     */
    void doNext();

}
