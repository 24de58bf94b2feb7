/*
 * Splits the view's height into equal slots, one per entry, and maps a touch's y to a slot index.
 * choose holds the highlighted index, -1 for none; the listener and overlay hear only when the
 * index changes, and lifting or cancelling clears the highlight and hides the overlay.
 */
package com.example.fubaclient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical index of letters beside a list. Touching or dragging over it reports the letter under
 * the finger and shows it in the overlay TextView until the finger lifts.
 */
public class SideLetterBar extends View {
    /**
     * Default entries for the public constructors; a subclass can supply its own through the
     * protected constructor.
     */
    private static final String[] CITY_LETTERS = {"定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final String[] letters;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int choose = -1;
    private TextView overlay;
    private OnLetterChangedListener onLetterChangedListener;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, CITY_LETTERS);
    }

    protected SideLetterBar(Context context, AttributeSet attrs, String[] letters) {
        super(context, attrs);
        this.letters = letters;
        // scaledDensity makes the text follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.onLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? 0xffeb5e5e : 0xff666666);
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // to centre the text in its slot.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: height 560, 28 entries, y = 100 gives 100 / 560 * 28 = 5, the letter D. A
        // finger dragged above or below the bar gives an index out of range, which is ignored.
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Moves within the same slot do not notify again.
                if (index != choose && index >= 0 && index < letters.length) {
                    choose = index;
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(letters[index]);
                    }
                    if (overlay != null) {
                        overlay.setText(letters[index]);
                        overlay.setVisibility(VISIBLE);
                    }
                    invalidate();
                }
                // Returning true on down keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
