/* Stand-in for the recyclerview-swipe library (com.yanzhenjie.recyclerview.swipe), written for this
 * app: fills the menus of a row of the given view type. Only the right menu is shown. */
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
