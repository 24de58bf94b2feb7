// Stand-in for PromptDialog of the ColorDialog library (cn.refactor.lib.colordialog), not served.
// A dialog with a coloured title bar (colour by dialog type), a content text and one button that
// calls the positive listener.
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds its whole view in code as a white vertical column of title bar, content text and one
 * button, and each setter returns the dialog so calls can be chained before show.
 */
public class PromptDialog extends Dialog {

    /** Title bar colours of the types info, help, wrong, success and warning (0 to 4). */
    private static final int[] TYPE_COLORS = {0xFF3F9FE0, 0xFF8E6FD8, 0xFFE5504D, 0xFF5CB85C, 0xFFF0AD4E};

    private final LinearLayout root;
    private final TextView titleView;
    private final TextView contentView;
    private final Button positiveButton;
    private boolean animationEnable;
    private OnPositiveListener positiveListener;

    public PromptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, pad);
        contentView = new TextView(context);
        contentView.setTextSize(15);
        contentView.setTextColor(0xFF666666);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(pad, pad, pad, pad);
        positiveButton = new Button(context);
        positiveButton.setId(android.R.id.button1);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) positiveListener.onClick(PromptDialog.this);
            }
        });
        root.addView(titleView);
        root.addView(contentView);
        root.addView(positiveButton);
        setContentView(root);
        setDialogType(0);
    }

    public PromptDialog setDialogType(int type) {
        titleView.setBackgroundColor(TYPE_COLORS[type >= 0 && type < TYPE_COLORS.length ? type : 0]);
        positiveButton.setTextColor(TYPE_COLORS[type >= 0 && type < TYPE_COLORS.length ? type : 0]);
        return this;
    }

    public PromptDialog setAnimationEnable(boolean enable) {
        animationEnable = enable;
        return this;
    }

    public PromptDialog setTitleText(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public PromptDialog setContentText(CharSequence content) {
        contentView.setText(content);
        return this;
    }

    public PromptDialog setPositiveListener(CharSequence text, OnPositiveListener listener) {
        positiveButton.setText(text);
        positiveListener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (animationEnable) {
            ScaleAnimation in = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            in.setDuration(200);
            root.startAnimation(in);
        }
    }

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }
}
