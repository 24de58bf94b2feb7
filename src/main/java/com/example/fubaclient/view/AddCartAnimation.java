package com.example.fubaclient.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Flies a copy of a row's icon along a curve into the shopping cart.
 */
public class AddCartAnimation {

    /**
     * Copies the picture of {@code img} into {@code parent} at the same place and moves it along a
     * quadratic curve to the centre of {@code cart}, where it is removed again.
     *
     * @param speed divides the base duration of 500 ms (1 is normal speed)
     */
    public static void AddToCart(ImageView img, final View cart, Context context, final RelativeLayout parent, int speed) {
        final ImageView flying = new ImageView(context);
        flying.setImageDrawable(img.getDrawable());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(img.getWidth(), img.getHeight());
        parent.addView(flying, lp);

        int[] parentLoc = new int[2];
        int[] startLoc = new int[2];
        int[] endLoc = new int[2];
        parent.getLocationInWindow(parentLoc);
        img.getLocationInWindow(startLoc);
        cart.getLocationInWindow(endLoc);

        float startX = startLoc[0] - parentLoc[0];
        float startY = startLoc[1] - parentLoc[1];
        float endX = endLoc[0] - parentLoc[0] + cart.getWidth() / 2f - img.getWidth() / 2f;
        float endY = endLoc[1] - parentLoc[1] + cart.getHeight() / 2f - img.getHeight() / 2f;

        Path path = new Path();
        path.moveTo(startX, startY);
        path.quadTo((startX + endX) / 2, startY, endX, endY);
        final PathMeasure measure = new PathMeasure(path, false);
        final float[] pos = new float[2];

        ValueAnimator animator = ValueAnimator.ofFloat(0, measure.getLength());
        animator.setDuration(500L / Math.max(1, speed));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                measure.getPosTan((Float) animation.getAnimatedValue(), pos, null);
                flying.setTranslationX(pos[0]);
                flying.setTranslationY(pos[1]);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(flying);
            }
        });
        animator.start();
    }
}
