package com.example.fubaclient.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.fubaclient.R;

/**
 * Progress dialog for the app update download. It cannot be dismissed by touching outside or by
 * Back; the cancel button runs the listener given to setOnClick.
 */
public class DownloadDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView tvProgress;
    private View btnCancel;

    public DownloadDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.views_download_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        progressBar = (ProgressBar) findViewById(R.id.views_download_progress);
        tvProgress = (TextView) findViewById(R.id.views_download_percent);
        btnCancel = findViewById(R.id.views_download_cancel);
    }

    public void setOnClick(View.OnClickListener listener) {
        btnCancel.setOnClickListener(listener);
    }

    /**
     * Shows the downloaded share, e.g. 512 of 2048 bytes as 25%. An unknown total (0 or less)
     * shows 0%.
     */
    public void setProgressBar(long downloaded, long total) {
        int percent = total > 0 ? (int) (downloaded * 100 / total) : 0;
        progressBar.setProgress(percent);
        tvProgress.setText(percent + "%");
    }
}
