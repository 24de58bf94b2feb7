/*
 * Draws a fixed red test pattern on a black background: a square, a caption, a pie wedge, a
 * diagonal line and an oval, all at hard-coded pixel positions that do not follow the view's size.
 */
package com.example.fubaclient.activity.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class MyTestView extends View {
    public MyTestView(Context context) {
        super(context);
    }

    public MyTestView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyTestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);

        // 声明一只画笔
        Paint paint = new Paint();
        // 设置画笔的颜色
        paint.setColor(Color.RED);

        // 画一个矩形
        canvas.drawRect(10, 10, 110, 110, paint);
        RectF rectF = new RectF(10, 130, 110, 230);
        // The text baseline is y=130, the top edge of the wedge's bounds, so the caption sits just
        // above the wedge.
        canvas.drawText("这是字符串", 10, 130, paint);
        // Sweeps 45 degrees clockwise from the 3 o'clock direction. useCenter true joins both ends
        // to the centre, and with the paint's default fill style this gives a filled slice.
        canvas.drawArc(rectF, 0, 45, true, paint);
        canvas.drawLine(150, 10, 250, 110, paint);
        canvas.drawOval(new RectF(150, 130, 250, 230), paint);
    }
}
