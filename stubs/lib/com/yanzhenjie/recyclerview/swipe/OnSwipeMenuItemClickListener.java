/* Stand-in for the recyclerview-swipe library (com.yanzhenjie.recyclerview.swipe), written for this
 * app: told of a tap on a swipe menu item. */
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    /**
     * @param closeable       the row
     * @param adapterPosition the row's adapter position at the time of the tap
     * @param menuPosition    the index of the item in its menu
     * @param direction       SwipeMenuRecyclerView.RIGHT_DIRECTION for the right-side menu
     */
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
