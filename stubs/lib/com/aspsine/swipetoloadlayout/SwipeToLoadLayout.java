/* Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout), written for this app:
 * a pull-to-refresh container. The header child (the SwipeRefreshTrigger) sits above the target
 * out of sight and slides in, pushing the target down, while refreshing; load-more only keeps a
 * flag and calls the listener. */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
    private View header;   // the child that is a SwipeRefreshTrigger
    private View target;   // the first child that is no trigger
    private View footer;   // any other child, kept below the target out of sight

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;

    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private int dragOffset;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Children are sorted here by their type and their order. The library itself finds the header,
     * target and footer by the ids swipe_refresh_header, swipe_target and swipe_load_more_footer.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof SwipeRefreshTrigger) {
                header = child;
            } else if (target == null && !(child instanceof SwipeTrigger)) {
                target = child;
            } else if (footer == null) {
                footer = child;
            }
        }
        if (header != null) {
            header.setVisibility(INVISIBLE);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setRefreshing(final boolean refresh) {
        if (!onMainThread(new Runnable() {
            @Override
            public void run() {
                setRefreshing(refresh);
            }
        })) {
            return;
        }
        if (refresh && !refreshing) {
            trigger().onPrepare();
            trigger().onMove(headerHeight(), false, true);
            startRefresh();
        } else if (!refresh && refreshing) {
            refreshing = false;
            trigger().onComplete();
            trigger().onReset();
            // The header jumps back out of sight at once here, while the library scrolls it back
            // with an animation.
            moveHeader(0);
        }
    }

    public void setLoadingMore(final boolean loadMore) {
        if (!onMainThread(new Runnable() {
            @Override
            public void run() {
                setLoadingMore(loadMore);
            }
        })) {
            return;
        }
        if (loadMore && !loadingMore) {
            loadingMore = true;
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else if (!loadMore) {
            loadingMore = false;
        }
    }

    /** True when already on the main thread; otherwise posts the work there and returns false. */
    private boolean onMainThread(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        }
        new Handler(Looper.getMainLooper()).post(work);
        return false;
    }

    /** The refresh itself, once the header has been pulled (or put) into view. */
    private void startRefresh() {
        trigger().onRelease();
        ((SwipeRefreshTrigger) header).onRefresh();
        refreshing = true;
        // The header is put at its full height at once, while the library scrolls it there with an
        // animation.
        moveHeader(headerHeight());
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /** The header, which this app's layouts make a SwipeTrigger too. */
    private SwipeTrigger trigger() {
        return (SwipeTrigger) header;
    }

    private int headerHeight() {
        return header == null ? 0 : header.getMeasuredHeight();
    }

    private void moveHeader(int offset) {
        dragOffset = offset;
        if (header != null) {
            header.setVisibility(offset > 0 || refreshing ? VISIBLE : INVISIBLE);
        }
        layoutChildren();
    }

    // ----- measuring and layout -----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (header != null) {
            measureChild(header, childWidth, heightMeasureSpec);
        }
        if (footer != null) {
            measureChild(footer, childWidth, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop() + (refreshing && !dragging ? headerHeight() : dragOffset);
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(),
                    left + header.getMeasuredWidth(), top);
        }
        int bottom = top;
        if (target != null) {
            bottom = top + target.getMeasuredHeight();
            target.layout(left, top, left + target.getMeasuredWidth(), bottom);
        }
        if (footer != null) {
            footer.layout(left, bottom, left + footer.getMeasuredWidth(),
                    bottom + footer.getMeasuredHeight());
        }
    }

    // ----- pulling down -----

    private boolean startDrag(float y) {
        if (refreshing || dragging || target == null || header == null
                || y - downY <= touchSlop || target.canScrollVertically(-1)) {
            return dragging;
        }
        dragging = true;
        trigger().onPrepare();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev.getY());
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev.getY())) {
                    // Past the slop, the offset follows the finger one to one. The library instead
                    // scales the pull by its drag ratio, which is half by default.
                    int offset = Math.max(0, (int) (ev.getY() - downY - touchSlop));
                    moveHeader(offset);
                    trigger().onMove(offset, false, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && dragOffset >= headerHeight()) {
                        startRefresh();
                    } else {
                        trigger().onReset();
                        moveHeader(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
