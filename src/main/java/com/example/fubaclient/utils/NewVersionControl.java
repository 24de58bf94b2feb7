/*
 * Offers an app update described by server data, downloads the package through the system
 * DownloadManager and opens the installer. doIt stores forceFlag and shows a dialog. The chosen
 * button goes to readyDownload, which checks permissions before startDownload queues the file, and
 * checkDownloadStatus then polls it on a Timer thread. When forceFlag is 1, a DownloadDialog shows
 * progress, and cancelling or a failed or missing download ends the process. In both modes, a
 * finished download opens the installer and exits. forceFlag, manager, mTaskId, file and
 * downDialog are set in that order and read by later steps, so doIt must run first.
 */
package com.example.fubaclient.utils;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.UploadBean;
import com.example.fubaclient.view.DownloadDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class NewVersionControl {

    private Context mContext;
    private UploadBean.DataBean data;
    private NewVersionControlInterFace newVersionControlInterFace;
    private PromptDialog promptDialog;

    public interface NewVersionControlInterFace {
        void finish();
    }

    public NewVersionControl(Context mContext, UploadBean.DataBean data, NewVersionControlInterFace newVersionControlInterFace) {
        this.mContext = mContext;
        this.data = data;
        // The callback is called only from the decline button of the forceFlag 1 dialog.
        this.newVersionControlInterFace = newVersionControlInterFace;
    }

    public void doIt() {

        int isNewVersion = data.getIsNewVersion();
        // Kept in a field because the button listeners, startDownload and checkDownloadStatus read
        // it later.
        forceFlag = data.getForceFlag();

        // The dialog appears only for a new version whose forceFlag is not 2; otherwise nothing
        // happens.
        if (isNewVersion == 1 && forceFlag != 2) {

            List<String> appDesc = data.getAppDesc();
            StringBuffer sb = new StringBuffer();
            // Each description line is followed by a newline, so entries "a" and "b" become
            // "a\nb\n".
            for (int i = 0; i < appDesc.size(); i++) {
                if (i == 0) {
                    sb.append(appDesc.get(i) + "\n");
                } else {
                    sb.append(appDesc.get(i) + "\n");
                }
            }
            TextView tv = new TextView(mContext);
            tv.setText("温馨提示");
            tv.setPadding(20, 20, 20, 20);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(23);
            tv.setTextColor(mContext.getResources().getColor(R.color.text_title_color));

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            //标题居中
            builder.setCustomTitle(tv);
            // Not cancelable, so the back key and outside taps do not close it; only a button
            // does.
            builder.setCancelable(false);
            builder.setMessage(sb);
            // With forceFlag 1 the positive button upgrades; otherwise it is a cancel button that
            // only closes the dialog.
            builder.setPositiveButton(forceFlag == 1 ? "升级\t" : "取消\t", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (forceFlag == 1) {
                        readyDownload(data.getUpdateUrl());
                        CommonUtils.showToast(mContext, "开始下载");
                    }
                }
            });

            // The neutral button has the opposite role: with forceFlag 1 it declines and calls
            // finish on the callback, otherwise it starts the download.
            builder.setNeutralButton(forceFlag == 1 ? "\t不,谢谢" : "\t" + "立即下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (forceFlag == 1) {
                        newVersionControlInterFace.finish();
                    } else {
                        readyDownload(data.getUpdateUrl());
                        CommonUtils.showToast(mContext, "开始下载");
                    }
                }
            });

            builder.show();

        } else {
            return;
        }
    }

    private void readyDownload(final String downloadUrl) {

        boolean[] results = new boolean[]{HiPermission.checkPermission(mContext, Manifest.permission.ACCESS_NETWORK_STATE),
                HiPermission.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)};

        // When both permissions are missing, only this network-state branch runs, and its grant
        // callback starts the download without checking storage again.
        if (results[0] == true && results[1] == true) {
            startDownload(downloadUrl);
        } else if (results[0] == false) {

            //先显示一个对话框说明原因，如未申请权限
            promptDialog = new PromptDialog(mContext)
                    .setDialogType(0)
                    .setAnimationEnable(true)
                    .setTitleText("温馨提示")
                    .setContentText("亲爱的用户,为了让您能更好的体验付爸为你带来的服务,请允许付爸获取手机网络状态权限")
                    .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();

                        }
                    });
            // The explanation prompt and the permission request start together; the prompt's
            // button only dismisses it.
            promptDialog.show();

            HiPermission.create(mContext).checkSinglePermission(Manifest.permission.ACCESS_NETWORK_STATE, new PermissionCallback() {
                @Override
                public void onClose() {
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onDeny(String permission, int position) {

                }

                // The download starts only on grant; deny and close do nothing, which ends the
                // flow.
                @Override
                public void onGuarantee(String permission, int position) {
                    startDownload(downloadUrl);
                }
            });
        } else if (results[1] == false) {
            //先显示一个对话框说明原因，如未申请权限
            promptDialog = new PromptDialog(mContext)
                    .setDialogType(0)
                    .setAnimationEnable(true)
                    .setTitleText("温馨提示")
                    .setContentText("亲爱的用户,为了让您能更好的体验付爸为你带来的服务,请允许付爸获取手机状态权限")
                    .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();

                        }
                    });
            promptDialog.show();
            HiPermission.create(mContext).checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void onClose() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onDeny(String permission, int position) {

                }

                @Override
                public void onGuarantee(String permission, int position) {
                    startDownload(downloadUrl);
                }
            });
        }
    }

    private DownloadManager manager;
    private long mTaskId;
    private int forceFlag;
    private File file;
    private DownloadDialog downDialog;

    private void startDownload(String downloadUrl) {
        // Same location the request below writes to (public "download" directory, "fubauser.apk");
        // installAPK later opens this file.
        file = new File(Environment.getExternalStorageDirectory(), "/download/fubauser.apk");
        if (file.exists()) {
            // Removes an older package at that path before the new download is queued.
            file.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setDestinationInExternalPublicDir("download", "fubauser.apk");
        // Forced updates hide the system notification because DownloadDialog shows the progress;
        // optional ones notify on completion.
        request.setNotificationVisibility(forceFlag == 1 ? DownloadManager.Request.VISIBILITY_HIDDEN : DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is what checkDownloadStatus queries and what the cancel button removes.
        mTaskId = manager.enqueue(request);

        try {
            checkDownloadStatus();
        } catch (Exception e) {
            // If setting up the progress check throws, the app exits only for forced updates.
            if (forceFlag == 1) {
                System.exit(0);
            }
        }
    }

    private void checkDownloadStatus() throws Exception {

        if (forceFlag == 1) {

            // The progress dialog exists only for forced updates; its button removes the queued
            // download and ends the process.
            downDialog = new DownloadDialog(mContext);
            downDialog.show();
            downDialog.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击取消
                    downDialog.dismiss();
                    manager.remove(mTaskId);
                    System.exit(0);
                }
            });
        }

        final Timer downTimer = new Timer();
        // Runs at once and then every 50 ms on the Timer's own thread, so UI work below goes
        // through CommonUtils.runOnUIThrad.
        downTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(mTaskId);
                Cursor cursor = ((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);

                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);


                    // Byte counts are copied into finals before the cursor closes so the UI
                    // runnables can use them.
                    final long bytes_downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    final long bytes_total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));


                    cursor.close();

                    // A failed download stops polling; in forced mode stopDownloadCheck also exits
                    // the app.
                    if (status == DownloadManager.STATUS_FAILED) {
                        stopDownloadCheck(downTimer);
                        return;
                    }

                    // Done only when the counts match and the total is nonzero, so an initial 0 of
                    // 0 does not count, while 5,242,880 of 5,242,880 bytes does.
                    if (bytes_downloaded == bytes_total && bytes_total != 0) {
                        //下载结束
                        CommonUtils.runOnUIThrad(new Runnable() {
                            @Override
                            public void run() {
                                //下载结束   开始安装
                                if (downDialog != null) {
                                    // The timer is cancelled here only when a dialog exists;
                                    // System.exit below ends the process, and the timer with it,
                                    // in either case.
                                    downTimer.cancel();
                                    downDialog.setProgressBar(bytes_downloaded, bytes_total);
                                }

                                //开始安装
                                String path = file.getPath();
                                installAPK(new File(path));
                                System.exit(0);
                            }
                        });
                    } else {
                        // Only forced mode updates a dialog; optional downloads keep polling
                        // silently.
                        if (downDialog != null) {
                            CommonUtils.runOnUIThrad(new Runnable() {
                                @Override
                                public void run() {
                                    downDialog.setProgressBar(bytes_downloaded, bytes_total);
                                }
                            });
                        }
                    }
                } else {
                    // No row for the id, as after the download is removed, also stops polling.
                    if (cursor != null) {
                        cursor.close();
                    }
                    stopDownloadCheck(downTimer);
                }
            }
        }, 0, 50);
    }

    private void stopDownloadCheck(Timer downTimer) {
        downTimer.cancel();
        // Only forced mode has a dialog, so only there does the app exit; otherwise polling just
        // stops.
        if (downDialog != null) {
            CommonUtils.runOnUIThrad(new Runnable() {
                @Override
                public void run() {
                    downDialog.dismiss();
                    System.exit(0);
                }
            });
        }
    }

    /*
     * 开始安装APK
     */

    protected void installAPK(File file) {

        try {
            // Sets the package file's mode to 777 before handing it to the installer; the child
            // process is started and not awaited, and a start failure is only printed.
            ProcessBuilder builder = new ProcessBuilder(
                    new String[]{"chmod", "777", file.getPath()});
            builder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            //如果  当前android版本是7.0及以上的
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.example.fubaclient.FileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        } else {
            //7.0以下的
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }


}
