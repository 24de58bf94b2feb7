// Stand-in for NotificationButton (com.carlos.notificatoinbutton.library), not served. A button
// view (its picture is the background the layout gives it) with a red count badge in its top
// right corner; no badge while the count is 0.
package com.carlos.notificatoinbutton.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NotificationButton extends FrameLayout {

    private final TextView badge;

    public NotificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth((int) (16 * density));
        badge.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        GradientDrawable circle = new GradientDrawable();
        circle.setColor(Color.RED);
        circle.setCornerRadius(8 * density);
        badge.setBackground(circle);
        badge.setVisibility(GONE);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * density), Gravity.TOP | Gravity.END));
    }

    public void setNotificationNumber(int number) {
        badge.setText(number > 99 ? "99+" : String.valueOf(number));
        badge.setVisibility(number > 0 ? VISIBLE : GONE);
    }
}
