/* Stand-in for the recyclerview-swipe library (com.yanzhenjie.recyclerview.swipe), written for this
 * app: one row, the content view with the right-side menu just past its right edge. A left swipe
 * scrolls the row to reveal the menu; let go, it snaps open past half the menu's width, else shut. */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

class SwipeMenuLayout extends ViewGroup implements Closeable {
    private final View content;
    private final View menu;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int downScrollX;
    private boolean dragging;

    SwipeMenuLayout(Context context, View content, View menu) {
        super(context);
        this.content = content;
        this.menu = menu;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addView(content);
        addView(menu);
    }

    @Override
    public void smoothCloseMenu() {
        // The menu shuts at once here, while the library's smoothCloseMenu scrolls it shut with an
        // animation.
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        content.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
        int height = content.getMeasuredHeight();
        menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        menu.layout(width, 0, width + menu.getMeasuredWidth(), menu.getMeasuredHeight());
    }

    /** Starts a horizontal drag once the finger has gone sideways past the touch slop. */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (!dragging && menu.getMeasuredWidth() > 0
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downScrollX = getScrollX();
        dragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    int x = downScrollX - (int) (ev.getX() - downX);
                    scrollTo(Math.max(0, Math.min(menu.getMeasuredWidth(), x)), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The row snaps fully open or shut at once here, while the library animates
                    // that scroll.
                    scrollTo(getScrollX() > menu.getMeasuredWidth() / 2 ? menu.getMeasuredWidth() : 0, 0);
                }
                return true;
            default:
                return true;
        }
    }
}
