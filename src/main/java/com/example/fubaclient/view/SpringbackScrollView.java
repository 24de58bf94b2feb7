/*
 * Works in dispatchTouchEvent on the translationY of the single child. A drag at an edge, or while
 * the content is already displaced, moves the content by half the finger's travel and is held back
 * from the ScrollView; release animates it back to 0 and sends the ScrollView a cancel. lastY
 * links consecutive moves, and a new touch stops any running spring-back.
 */
package com.example.fubaclient.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose content can be pulled past the top or bottom edge (at half the finger's
 * speed) and springs back when released. destroy() stops a running spring-back.
 */
public class SpringbackScrollView extends ScrollView {
    private float lastY;
    private ObjectAnimator springBack;

    public SpringbackScrollView(Context context) {
        super(context);
    }

    public SpringbackScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        // The offset is read before handling, and the branches below all decide from it.
        float ty = content.getTranslationY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // A new touch stops the animation, leaving the content where it is so the drag can
                // carry on from there.
                destroy();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // canScrollVertically(-1) is false at the top, canScrollVertically(1) false at the
                // bottom.
                boolean pullDown = dy > 0 && !canScrollVertically(-1);
                boolean pullUp = dy < 0 && !canScrollVertically(1);
                // Once displaced, moves keep adjusting the offset in either direction until it
                // returns to 0.
                if (ty != 0 || pullDown || pullUp) {
                    float next = ty + dy / 2;
                    // Crossing zero is clamped: ty 40 with dy -100 gives 40 - 50 = -10, set to 0,
                    // after which normal scrolling resumes.
                    if ((ty > 0 && next < 0) || (ty < 0 && next > 0)) {
                        next = 0;
                    }
                    content.setTranslationY(next);
                    if (next != 0) {
                        // The event is withheld from the ScrollView while displaced, so it does
                        // not scroll at the same time.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (ty != 0) {
                    // Animates over 300ms from the current offset to 0.
                    springBack = ObjectAnimator.ofFloat(content, "translationY", ty, 0);
                    springBack.setDuration(300);
                    springBack.start();
                    // The ScrollView gets a cancel instead of the release, so it ends its gesture
                    // without acting on the lift.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Stops the spring-back animation, if one is running. */
    public void destroy() {
        if (springBack != null) {
            springBack.cancel();
            springBack = null;
        }
    }
}
