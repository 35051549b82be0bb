/* Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout), written for this app:
 * told when loading more starts. */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
