/* Stand-in for the recyclerview-swipe library (com.yanzhenjie.recyclerview.swipe), written for this
 * app: a RecyclerView that hands its swipe menu creator and menu click listener to a SwipeMenuAdapter. */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

public class SwipeMenuRecyclerView extends RecyclerView {
    /** The direction reported for taps on the right-side menu. */
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator creator;
    private OnSwipeMenuItemClickListener itemClickListener;
    private OnItemMoveListener itemMoveListener;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
        handOver(getAdapter());
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        this.itemClickListener = listener;
        handOver(getAdapter());
    }

    /** Kept only: this stand-in has no drag or swipe-dismiss. */
    public void setOnItemMoveListener(OnItemMoveListener listener) {
        this.itemMoveListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        handOver(adapter);
        super.setAdapter(adapter);
    }

    private void handOver(Adapter adapter) {
        if (adapter instanceof SwipeMenuAdapter) {
            ((SwipeMenuAdapter<?>) adapter).setSwipeMenuCreator(creator);
            ((SwipeMenuAdapter<?>) adapter).setSwipeMenuItemClickListener(itemClickListener);
        }
    }
}
