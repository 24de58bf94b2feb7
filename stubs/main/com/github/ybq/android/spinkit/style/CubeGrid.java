// Stand-in for CubeGrid of Android-SpinKit (com.github.ybq.android.spinkit), not served. An
// animatable drawable of a 3 x 3 grid of squares that shrink and grow one diagonal after another,
// for use as a ProgressBar's indeterminate drawable.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class CubeGrid extends Drawable implements Animatable, Runnable {

    private static final long CYCLE = 1300;
    private static final long FRAME = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public CubeGrid() {
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float side = Math.min(b.width(), b.height()) / 3f;
        float left = b.centerX() - 1.5f * side, top = b.centerY() - 1.5f * side;
        long elapsed = running ? SystemClock.uptimeMillis() - startTime : 0;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                float t = ((elapsed + (row + col) * 100) % CYCLE) / (float) CYCLE;
                float scale = t < 0.35f ? 1 - t / 0.35f : t < 0.7f ? (t - 0.35f) / 0.35f : 1;
                float inset = side * (1 - scale) / 2;
                float x = left + col * side, y = top + row * side;
                canvas.drawRect(x + inset, y + inset, x + side - inset, y + side - inset, paint);
            }
        }
    }

    @Override
    public void start() {
        if (running) return;
        running = true;
        startTime = SystemClock.uptimeMillis();
        scheduleSelf(this, startTime + FRAME);
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        invalidateSelf();
        if (running) scheduleSelf(this, SystemClock.uptimeMillis() + FRAME);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
