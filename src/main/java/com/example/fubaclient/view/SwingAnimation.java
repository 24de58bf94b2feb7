package com.example.fubaclient.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotation that swings a view like a pendulum: from the middle angle to the left angle, back
 * through the middle to the right angle, and back to the middle, all within one duration.
 */
public class SwingAnimation extends Animation {
    private final float middle, left, right;
    private final int pivotXType, pivotYType;
    private final float pivotXValue, pivotYValue;
    private float pivotX, pivotY;

    public SwingAnimation(float middle, float left, float right, int pivotXType, float pivotXValue,
                          int pivotYType, float pivotYValue) {
        this.middle = middle;
        this.left = left;
        this.right = right;
        this.pivotXType = pivotXType;
        this.pivotXValue = pivotXValue;
        this.pivotYType = pivotYType;
        this.pivotYValue = pivotYValue;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        float degrees;
        if (t < 0.25f) {
            degrees = middle + (left - middle) * (t / 0.25f);
        } else if (t < 0.75f) {
            degrees = left + (right - left) * ((t - 0.25f) / 0.5f);
        } else {
            degrees = right + (middle - right) * ((t - 0.75f) / 0.25f);
        }
        transformation.getMatrix().setRotate(degrees, pivotX, pivotY);
    }
}
