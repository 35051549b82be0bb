/* Stand-in for the recyclerview-swipe library (com.yanzhenjie.recyclerview.swipe), written for this
 * app: the drag / swipe-dismiss listener. Kept by SwipeMenuRecyclerView; this stand-in never drags. */
package com.yanzhenjie.recyclerview.swipe.touch;

public interface OnItemMoveListener {
    boolean onItemMove(int srcPosition, int targetPosition);

    void onItemDismiss(int position);
}
