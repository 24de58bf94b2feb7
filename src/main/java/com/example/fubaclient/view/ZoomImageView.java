/*
 * Full-screen picture view that starts fitted and centred, then zooms between 1x and 4x of that
 * fit with a pinch or a double tap and pans with a drag. Every gesture edits one shared Matrix:
 * fit() rebuilds it from scratch, zoomBy() and onScroll() post-multiply it, and keepInside() then
 * shifts it so no gap shows while the picture is larger than the view. Each change ends with
 * setImageMatrix so the view redraws. onTouchEvent feeds both gesture detectors and decides
 * whether the parent may take the touch.
 */
package com.example.fubaclient.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for a full-screen picture: it starts fitted to the view, zooms between 1x and 4x with
 * two fingers, toggles 1x/2x on a double tap, and can be dragged while zoomed. The picture never
 * leaves the view; at 1x the parent pager keeps its swipes.
 */
public class ZoomImageView extends ImageView {
    /**
     * Upper zoom limit, relative to the fitted size rather than to the picture's own pixels.
     */
    private static final float MAX_SCALE = 4f;
    /**
     * Holds the picture's whole on-screen placement, covering scale and translation alike.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues, reused so getZoom allocates nothing on each touch event.
     */
    private final float[] values = new float[9];
    /**
     * Scale at which the picture just fits; getZoom divides by it, so a zoom of 1 means fitted.
     */
    private float baseScale = 1f;
    /**
     * Cleared by a new drawable or a new view size so the next fit() call recomputes instead of
     * returning early.
     */
    private boolean fitted;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView applies setImageMatrix only under ScaleType.MATRIX, so every transform here
        // depends on this line.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 threshold allows for float drift after pinching back to 1x. Example: at
                // 2.5x the target is 1, so the factor is 0.4; at 1x the target is 2, so the factor
                // is 2.
                float target = getZoom() > 1.01f ? 1f : 2f;
                zoomBy(target / getZoom(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getZoom() > 1.01f) {
                    // dx and dy are the distance scrolled since the last event, opposite to the
                    // finger's movement, so they are negated to make the picture follow the
                    // finger.
                    matrix.postTranslate(-dx, -dy);
                    keepInside();
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitted = false;
        // Before layout the width is 0 and fit() returns at once, so onSizeChanged does the
        // fitting later.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitted = false;
        fit();
    }

    /** Scales the picture to fit the view and centres it. */
    private void fit() {
        Drawable d = getDrawable();
        if (fitted || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        baseScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - dw * baseScale) / 2, (getHeight() - dh * baseScale) / 2);
        setImageMatrix(matrix);
        fitted = true;
    }

    /** Zoom relative to the fitted size. */
    private float getZoom() {
        matrix.getValues(values);
        // Scale is always uniform here, so the X scale alone gives the zoom.
        return values[Matrix.MSCALE_X] / baseScale;
    }

    private void zoomBy(float factor, float px, float py) {
        float zoom = getZoom();
        // Clamps the result to [1, MAX_SCALE]. Example: zoom 3.5 with factor 1.5 would give 5.25,
        // so it is clamped to 4 and the matrix is scaled by 4/3.5 ≈ 1.14.
        float target = Math.max(1f, Math.min(MAX_SCALE, zoom * factor));
        // Scaling about the focus point keeps the spot under the fingers or the tap in place.
        matrix.postScale(target / zoom, target / zoom, px, py);
        keepInside();
        setImageMatrix(matrix);
    }

    /** Centres the picture along an axis where it is smaller than the view, else closes gaps. */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // Maps the picture's own bounds through the matrix to get where it currently sits on
        // screen.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        float dx = 0, dy = 0;
        // On an axis where the picture fits, it is centred. On a longer axis, an edge that has
        // come inside the view is pulled back to the view's edge. Example: width 1080, picture
        // 2160 wide with left at 100 gives dx = -100.
        if (r.width() <= getWidth()) {
            dx = (getWidth() - r.width()) / 2 - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < getWidth()) {
            dx = getWidth() - r.right;
        }
        if (r.height() <= getHeight()) {
            dy = (getHeight() - r.height()) / 2 - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < getHeight()) {
            dy = getHeight() - r.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            // The parent may intercept, for example to swipe pages, only at 1x with one finger.
            // When zoomed in or pinching, interception is blocked so the drag pans the picture.
            getParent().requestDisallowInterceptTouchEvent(getZoom() > 1.01f || event.getPointerCount() > 1);
        }
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
