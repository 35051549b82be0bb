/* Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout), written for this app:
 * the steps of a pull that a header view follows. */
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    /** A pull (or an automatic refresh) begins. */
    void onPrepare();

    /** The header is y pixels into view. */
    void onMove(int y, boolean isComplete, boolean automatic);

    /** The finger let go far enough: the refresh is about to start. */
    void onRelease();

    /** The refresh finished. */
    void onComplete();

    /** The header goes back out of sight. */
    void onReset();
}
