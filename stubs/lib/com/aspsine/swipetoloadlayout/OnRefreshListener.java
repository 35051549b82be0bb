/* Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout), written for this app:
 * told when a refresh starts. */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
