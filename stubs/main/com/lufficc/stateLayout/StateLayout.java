// Stand-in for StateLayout (com.lufficc.stateLayout), not served. Holds the content given in the
// layout and lays a state view (layout uilibs_state) over it: progress while loading, a message
// with a retry text on error or when empty (tapping it runs the error or empty action), nothing
// once the content is shown.
package com.lufficc.stateLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.fubaclient.R;

public class StateLayout extends FrameLayout {

    private View stateView;
    private View progress;
    private TextView message;
    private TextView retry;
    private View.OnClickListener errorAction;
    private View.OnClickListener emptyAction;

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        stateView = LayoutInflater.from(getContext()).inflate(R.layout.uilibs_state, this, false);
        progress = stateView.findViewById(R.id.loading_layout);
        message = (TextView) stateView.findViewById(R.id.tv_message);
        retry = (TextView) stateView.findViewById(R.id.tv_retry);
        stateView.setClickable(true);
        stateView.setVisibility(GONE);
        addView(stateView);
    }

    public void setErrorAction(View.OnClickListener action) {
        errorAction = action;
    }

    public void setEmptyAction(View.OnClickListener action) {
        emptyAction = action;
    }

    private void showState(boolean loading, CharSequence text, final View.OnClickListener action) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == stateView ? VISIBLE : INVISIBLE);
        }
        progress.setVisibility(loading ? VISIBLE : GONE);
        message.setText(text);
        retry.setVisibility(loading ? GONE : VISIBLE);
        retry.setOnClickListener(action);
    }

    public void showContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == stateView ? GONE : VISIBLE);
        }
    }

    public void showProgressView() {
        showState(true, getContext().getString(R.string.loading_tip), null);
    }

    public void showErrorView() {
        showErrorView(getContext().getString(R.string.error_tip));
    }

    public void showErrorView(String msg) {
        showState(false, msg, errorAction);
    }

    public void showEmptyView(String msg) {
        showState(false, msg, emptyAction);
    }
}
