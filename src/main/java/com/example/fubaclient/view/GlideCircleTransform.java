/*
 * Gives Glide a copy of the bitmap with rounded corners. When the target size is known the picture
 * is first centre-cropped into a bitmap taken from the pool; the crop is then drawn through a
 * BitmapShader as a rounded rectangle into a second bitmap. Bitmaps made along the way go back to
 * the pool, or are recycled when the pool refuses them, while the bitmap Glide passed in is left
 * alone.
 */
package com.example.fubaclient.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation that crops the picture to the target size and rounds its corners by the
 * given radius in dp (a radius of half the size or more gives a circle).
 */
public class GlideCircleTransform extends BitmapTransformation {
    private final float radius;

    public GlideCircleTransform(Context context, int radiusDp) {
        super(context);
        // Uses the system density, so the radius is held in pixels.
        this.radius = Resources.getSystem().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = toTransform;
        if (outWidth > 0 && outHeight > 0) {
            Bitmap reuse = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            source = TransformationUtils.centerCrop(reuse, toTransform, outWidth, outHeight);
            // If centerCrop did not draw into the pooled bitmap, that bitmap is unused and is
            // handed back.
            if (reuse != null && reuse != source && !pool.put(reuse)) {
                reuse.recycle();
            }
        }
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is capped at half the shorter side: radius 60px on a 100x80 picture gives r =
        // 40, so the short sides become semicircles.
        float r = Math.min(radius, Math.min(w, h) / 2f);
        canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        // Only the crop made above is released; the input bitmap belongs to Glide.
        if (source != toTransform && !pool.put(source)) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the id so results for different radii are cached apart.
        return getClass().getName() + radius;
    }
}
