/*
 * Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout, served only by JCenter): the
 * called members only. Two children: the first is the secondary view behind, at the end; the
 * second is the main view. A swipe towards the start opens the row (shows the secondary view),
 * one towards the end closes it.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    interface SwipeListener {
        void onOpenChanged(boolean open);
    }

    private final int touchSlop;
    private float downX;
    private boolean dragging;
    private boolean open;
    private SwipeListener swipeListener;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    private View mainView() {
        return getChildAt(getChildCount() - 1);
    }

    private View secondaryView() {
        return getChildAt(0);
    }

    public boolean isOpened() {
        return open;
    }

    /**
     * The animation flag is ignored and the row jumps into place at once, whereas the library
     * slides it open when the flag is true.
     */
    public void open(boolean animation) {
        setOpen(true);
    }

    public void close(boolean animation) {
        setOpen(false);
    }

    private void setOpen(boolean open) {
        boolean changed = this.open != open;
        this.open = open;
        applyPosition();
        if (changed && swipeListener != null) {
            swipeListener.onOpenChanged(open);
        }
    }

    private void applyPosition() {
        if (getChildCount() < 2) {
            return;
        }
        mainView().setTranslationX(open ? -secondaryView().getWidth() : 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyPosition();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    /**
     * The main view does not follow the finger while dragging. The row only snaps open or shut
     * when the finger lifts, unlike the library, which moves the view along with the swipe.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop) {
                    setOpen(dx < 0);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
