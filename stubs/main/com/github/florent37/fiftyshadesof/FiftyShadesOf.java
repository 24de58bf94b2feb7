// Stand-in for FiftyShadesOf (com.github.florent37:fiftyshadesof), not served. While started, the
// texts and images inside the given views are covered with grey placeholders that fade in and
// out; stop puts the views back as they were.
package com.github.florent37.fiftyshadesof;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * start covers every TextView and ImageView found in the given views and their child groups with
 * grey, keeping each old background, and pulses their alpha; a second start before stop does
 * nothing, and stop restores the backgrounds and full opacity.
 */
public class FiftyShadesOf {

    private static final int SHADE = 0xFFE0E0E0;

    private final Context context;
    private final List<View> views = new ArrayList<View>();
    private final Map<View, Drawable> saved = new LinkedHashMap<View, Drawable>();
    private final List<ValueAnimator> animators = new ArrayList<ValueAnimator>();

    private FiftyShadesOf(Context context) {
        this.context = context;
    }

    public static FiftyShadesOf with(Context context) {
        return new FiftyShadesOf(context);
    }

    public FiftyShadesOf on(int... viewIds) {
        for (int id : viewIds) {
            View v = ((Activity) context).findViewById(id);
            if (v != null) views.add(v);
        }
        return this;
    }

    public FiftyShadesOf on(View... targets) {
        for (View v : targets) {
            if (v != null) views.add(v);
        }
        return this;
    }

    public FiftyShadesOf start() {
        if (!saved.isEmpty()) return this;
        for (View v : views) shade(v);
        for (View v : saved.keySet()) {
            ObjectAnimator a = ObjectAnimator.ofFloat(v, View.ALPHA, 1f, 0.4f);
            a.setDuration(700);
            a.setRepeatMode(ValueAnimator.REVERSE);
            a.setRepeatCount(ValueAnimator.INFINITE);
            a.start();
            animators.add(a);
        }
        return this;
    }

    private void shade(View v) {
        if (v instanceof TextView || v instanceof ImageView) {
            saved.put(v, v.getBackground());
            v.setBackground(new ColorDrawable(SHADE));
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) shade(g.getChildAt(i));
        }
    }

    public FiftyShadesOf stop() {
        for (ValueAnimator a : animators) a.cancel();
        animators.clear();
        for (Map.Entry<View, Drawable> e : saved.entrySet()) {
            e.getKey().setBackground(e.getValue());
            e.getKey().setAlpha(1f);
        }
        saved.clear();
        return this;
    }
}
