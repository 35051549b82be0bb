/* Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout), written for this app:
 * marks the header child and tells it the refresh is running. */
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
