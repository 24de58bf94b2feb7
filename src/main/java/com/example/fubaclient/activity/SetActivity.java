/*
 * Drives the settings screen: rows open other screens, the cache size is shown and can be cleared,
 * a customer-service phone number is fetched, updates are checked and the user can log out.
 * Network replies come back through the shared handler and are told apart by message what, so the
 * phone number and version check feed later clicks and the update prompt. An accepted update goes
 * through a permission check, a DownloadManager enqueue, a 50 ms polling timer that drives a
 * progress dialog, and a signature check before the install intent. onDestroy cancels the timer,
 * drains the handler and clears the static instance.
 */
package com.example.fubaclient.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.fubaclient.R;
import com.example.fubaclient.bean.NetResponesBean;
import com.example.fubaclient.bean.UploadBean;
import com.example.fubaclient.utils.CommonDialog;
import com.example.fubaclient.utils.CommonUtils;
import com.example.fubaclient.utils.DataCleanManager;
import com.example.fubaclient.utils.NetUtils;
import com.example.fubaclient.view.DownloadDialog;
import com.github.ybq.android.spinkit.style.CubeGrid;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class SetActivity extends BaseActivity implements OnClickListener {

	private TextView personinformation;
	private RelativeLayout clear;
	private TextView aboutus;
	private ImageView image_back;
	private Button quit;
	private SharedPreferences userInfoSp;
	/**
	 * Static reference set in onCreate and cleared in onDestroy; it serves as the Context for
	 * reading and clearing the cache.
	 */
	public static SetActivity setActivity;

	private static final String TAG = "setActivity";
	private TextView tvCacheCode;
	/**
	 * Filled in later from the service-tel reply; it stays null until a reply with data arrives,
	 * and the call-us click checks for that.
	 */
	private String jobPhone;

	/**
	 * Runs on the thread that created the activity, so network replies can touch views here; each
	 * case matches the what value given to enqueue.
	 */
	@SuppressWarnings("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				dismissDialog();
				showSnackar(quit, msg.obj.toString());
				break;
			// Reply to the request sent in operationUi; a parse failure or null data leaves
			// jobPhone unchanged.
			case 99999:
				String serviceTel = (String) msg.obj;
				try {
					NetResponesBean bean = CommonUtils.jsonToBean(serviceTel, NetResponesBean.class);
					if(bean.getData()!=null){
						jobPhone = (String) bean.getData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Reply to the version check: null data means no update, and only isNewVersion equal
			// to 1 opens the download prompt; any other value just closes the loading dialog.
			case checkVersion_Code:
				dismissDialog();
				String content = msg.obj +"";
				Log.d(TAG, "handleMessage: 检查版本"+content);
				try {
					UploadBean versionBean = CommonUtils.jsonToBean(content, UploadBean.class);
					if(versionBean.getData() == null){
						CommonUtils.showToast(SetActivity.this,"版本已经是最新的");
						return;
					}
					if(1 == versionBean.getData().getIsNewVersion()){
						showDownloadPopup(versionBean.getData().getAppDesc(),versionBean.getData().getUpdateUrl());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	private AlertDialog.Builder builder;
	/**
	 * Message what for the version-check reply; because it is a constant it can serve as a case
	 * label in the handler switch.
	 */
	private final int checkVersion_Code = 1;
	private DownloadManager manager;
	/**
	 * Id returned by enqueue, used both by the cancel button and by the polling query.
	 */
	private  long mTaskId;
	private ProgressBar progressBar;
	private RelativeLayout rlPraogress;
	/**
	 * Where the APK is expected; set in startDownload and read when polling sees the download
	 * finish.
	 */
	private File file;
	private DownloadDialog downDialog;
	/**
	 * Kept so onDestroy can cancel polling that would otherwise keep running after the screen
	 * closes.
	 */
	private Timer mDownTimer;

	/**
	 * Joins the description lines, each followed by a newline, so ["a","b"] gives "a\nb\n", then
	 * shows a non-cancelable dialog whose positive button starts the download while the neutral
	 * button only closes it.
	 */
	private void showDownloadPopup(List<String> appDesc, final String updateUrl) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < appDesc.size(); i++) {
			if(i == 0){
				buffer.append(appDesc.get(i)+"\n");
			}else{
				buffer.append(appDesc.get(i)+"\n");
			}
		}
		TextView tv = new TextView(this);
		tv.setText("温馨提示");
		tv.setPadding(20, 20, 20, 20);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(23);
		tv.setTextColor(getResources().getColor(R.color.text_title_color));

		builder = new AlertDialog.Builder(this);
		builder.setCustomTitle(tv);
		builder.setCancelable(false);
		builder.setMessage(buffer);
		builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				readyDownload(updateUrl);
			}
		});
		builder.setNeutralButton("不,谢谢", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Any exception from show is swallowed and the builder dropped, so a failed prompt does
		// not crash the screen.
		try {
			if(builder != null){
				builder.show();
			}
		} catch (Exception e) {
			builder = null;
		}

	}
	/**
	 * 准备下载
	 */

	private void readyDownload(final String s) {
		// The download starts only once write-external-storage is held; if it has to be requested,
		// only a grant goes on, and denying or closing does nothing.
		boolean res = HiPermission.checkPermission(this,"android.permission.WRITE_EXTERNAL_STORAGE");
		if (!res) {
			HiPermission.create(this)
					.checkSinglePermission("android.permission.WRITE_EXTERNAL_STORAGE",new PermissionCallback() {
						@Override public void onClose() {}
						@Override public void onFinish() {}
						@Override public void onDeny(String permission,int position) {}
						@Override public void onGuarantee(String permission,int position) {
							startDownload(s);
						}
					});
		}else {
			startDownload(s);
		}
	}

	private void startDownload(String s) {
		// Removes any leftover APK at this path before the new download is queued.
		file = new File(Environment.getExternalStorageDirectory(), "/download/" +"fubauser.apk");
		if (file.exists()) { //删除存在的文件
			file.delete();
		}
		Uri uri = Uri.parse(s);

        DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setDestinationInExternalPublicDir("download", "fubauser.apk");

		//下载进行时及完成后显示通知
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setVisibleInDownloadsUi(true);

		// Kept in a field because the cancel button removes the task through it.
		manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		//添加到队列中
		mTaskId = manager.enqueue(request);

		//监听 下载状态
		checkDownloadStatus();
	}

	/**
	 * 监听下载进度
	 */
	private void checkDownloadStatus() {
		downDialog = new DownloadDialog(this);
		downDialog.show();
		downDialog.setOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After removal the next poll finds no row, so the timer stops itself.
				manager.remove(mTaskId);
				downDialog.dismiss();
			}
		});
		// Polls every 50 ms starting at once on the timer's own thread; view changes are posted
		// back with runOnUiThread.
		final Timer downTimer = new Timer();
		mDownTimer = downTimer;
		downTimer.schedule(new TimerTask() {
			public void run() {
				DownloadManager.Query query2 = new DownloadManager.Query();
				query2.setFilterById(mTaskId);
				DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
				Cursor c = downloadManager.query(query2);
				// 下载已被移除时停止轮询
				if (!c.moveToFirst()) {
					c.close();
					downTimer.cancel();
					return;
				}

				final long bytes_downloaded = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)); // 下载文件的大小
				final long bytes_total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)); // 下载总的大小
				c.close();
				// Finished when downloaded equals total and total is nonzero; the zero check keeps
				// 0 of 0 from counting as done, and cancelling first makes the install branch run
				// once.
				if (bytes_downloaded == bytes_total && bytes_total!=0){
					downTimer.cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							downDialog.setProgressBar(bytes_downloaded,bytes_total);
							String path = file.getPath();
							downDialog.dismiss();
							installAPK(new File(path));
						}
					});
				}else {
					if(downDialog != null){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								downDialog.setProgressBar(bytes_downloaded,bytes_total);
							}
						});
					}
				}
			}
		}, 0, 50);

	}

	/**
	 * 安装app
	 */
	private void installAPK(File apkFile) {
		// The archive must carry this app's package name and the same signing certificates;
		// otherwise it is deleted and a failure toast is shown instead of the installer.
		if (!isSignedLikeSelf(apkFile)) {
			apkFile.delete();
			CommonUtils.showToast(SetActivity.this,"安装包校验失败");
			return;
		}
		// Starts chmod 644 on the file without waiting for the process to end.
		String[] command={"chmod","644",apkFile.getPath()};     //修改读写权限
		ProcessBuilder builder = new ProcessBuilder(command);
		try{
			builder.start();
		} catch (IOException e){
			e.printStackTrace();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// From API 24, file URIs cannot be handed to other apps, so a FileProvider content URI
		// with a read grant is used; older versions get the plain file URI.
		if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri apkUri = FileProvider.getUriForFile(this, "com.example.fubaclient.FileProvider", apkFile);//在AndroidManifest中的android:authorities值
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
		}
		startActivity(intent);
	}

	/**
	 * Returns false if the archive cannot be parsed, has no signatures, names another package, or
	 * this app's own info cannot be read; Arrays.equals needs both signature arrays to match in
	 * length and order.
	 */
	private boolean isSignedLikeSelf(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return self.signatures != null && Arrays.equals(self.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set_main);
		setActivity = this;
		// Login data lives in the "login" preferences file, which logoutCallback resets.
		userInfoSp = this.getSharedPreferences("login", Context.MODE_PRIVATE);
		operationUi();
		// Runs after operationUi has bound tvCacheCode; any error leaves the label as the layout
		// set it.
		try {
			tvCacheCode.setText(DataCleanManager.getTotalCacheSize(setActivity));
		} catch (Exception e) {
		}
	}

	private void operationUi() {
		// The service-tel request goes out as soon as the screen is built, and its reply arrives
		// with what 99999.
		NetUtils.getInstance().get("","https://www.app-host.example/user/app/user/main/getServiceTel").enqueue(handler,99999);
		CubeGrid cubeGrid = new CubeGrid();
		progressBar = (ProgressBar) findViewById(R.id.clear_progress);
		progressBar.setIndeterminateDrawable(cubeGrid);
		rlPraogress = (RelativeLayout) findViewById(R.id.clear_gl_progress);
		image_back = (ImageView) findViewById(R.id.image_back);
		findViewById(R.id.tv_pwdset).setOnClickListener(this);
		image_back.setOnClickListener(this);
		quit = (Button) findViewById(R.id.quit);
		quit.setOnClickListener(this);
		personinformation = (TextView) findViewById(R.id.personinformation);
		clear = (RelativeLayout) findViewById(R.id.clear);
		aboutus = (TextView) findViewById(R.id.aboutus);
		personinformation.setOnClickListener(this);
		clear.setOnClickListener(this);
		aboutus.setOnClickListener(this);
		findViewById(R.id.callme).setOnClickListener(this);
		tvCacheCode = (TextView) findViewById(R.id.cache_code);
		findViewById(R.id.checkversion).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.xieyi).setOnClickListener(this);
		findViewById(R.id.user).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_pwdset://设置支付密码
				startActivity(SetPasswordActivity.class,null);
				break;
			case R.id.user://用户使用协议
				startActivity(UserProtcolActivity.class,null);
				break;
			case R.id.image_back:
				this.finish();
				break;
			case R.id.xieyi://用户协议与免责声明
				startActivity(XieYiActivity.class,null);
				break;
			case R.id.feedback://意见反馈
				startActivity(FeedbackActivity.class,null);
				break;
			case R.id.checkversion://检查更新
				showLoadingDialog();
				String currentVersionName = CommonUtils.getVersionName(SetActivity.this);
				// The current version name and a trailing 2 are appended to the path; the reply
				// arrives as checkVersion_Code.
				NetUtils.getInstance().get("/"+ currentVersionName +"/2","https://www.app-host.example/user/app/user/account/force/update").enqueue(handler, checkVersion_Code);
				break;
			case R.id.callme://客服电话
				// jobPhone is null until the service-tel reply arrives with data, so an early tap
				// only shows a message.
				if(jobPhone == null ){
					showSnackar(tvCacheCode,"号码暂未找到");
					return;
				}
				CommonUtils.callPhone(SetActivity.this,jobPhone);
				break;
		case R.id.personinformation:
			startActivity(EditorinformationActivity.class, null);
			break;
		case R.id.clear:
			View layoutView = getLayoutInflater().inflate(
					R.layout.clear_cache, null, false);
			// 使用自定义dialog布局
			final Dialog dialog1 = new CommonDialog(layoutView, this)
					.showDialog();
			// 找到对应的视图
			TextView text = (TextView) layoutView.findViewById(R.id.text);
			try {
				// Shows the size measured before clearing, since nothing is cleared until the user
				// confirms.
				text.setText("清除了" + DataCleanManager.getTotalCacheSize(setActivity) + "Mb");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Button btn_clean = (Button) layoutView.findViewById(R.id.btn_clean);
			Button btn_sure = (Button) layoutView.findViewById(R.id.btn_sure);
			btn_clean.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
			btn_sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					rlPraogress.setVisibility(View.VISIBLE);
					DataCleanManager.clearAllCache(setActivity);
					// The progress overlay stays for a fixed 2 seconds after clearAllCache
					// returns, then the size is measured again.
					handler.postDelayed(new Runnable() {
						public void run() {
							rlPraogress.setVisibility(View.GONE);
							showSnackar(tvCacheCode,"清理完成");
							try {
								tvCacheCode.setText(DataCleanManager.getTotalCacheSize(setActivity));
							} catch (Exception e) {
								e.printStackTrace();
								rlPraogress.setVisibility(View.GONE);
							}
						}
					}, 2000);

				}
			});
			break;
		case R.id.aboutus:
			startActivity(AboutusActivity.class,null);
			break;
		// 退出该账号
		case R.id.quit:
			logoutCallback();
			break;
		default:
			break;
		}
	}

	/**
	 * Overwrites the stored login fields with empty or false values and commits them synchronously
	 * before the chat and push logout, then returns result 999 to the caller and closes.
	 */
	public void logoutCallback() {
		SharedPreferences.Editor userEditor = userInfoSp.edit();
		userEditor.putBoolean("loginState", false).putInt("UserId", 0)
				.putString("imgURL", "").putString("nickName", "")
				.putString("token", "").putString("RyToken", "")
				.putString("passWord", "").putString("ytx_uid", "")
				.putBoolean("payPass", false).putString("ytx_mall_pass","");
		userEditor.commit();
		// 退出融云
		RongIM.getInstance().disconnect();
		RongIM.getInstance().logout();
		Set<String> set = new HashSet<String>();
		set.add("U_LEYOU_R_");
		set.add("U_PAY_U_");
		set.add("U_BALANCE_RE_");
		set.add("U_PHONE_RE_");
		set.add("U_RECEIVE_RB_");
		set.add("FUBA_USER_");
		set.add("sendBonus_");
		set.add("U_REDIRECT_RB_");
		set.add("U_RE_AD_RB_");
		// The tag set is filtered through JPush and set under sequence 1, then cleanTags is called
		// with that same sequence.
		JPushInterface.setTags(SetActivity.this, 1,
				JPushInterface.filterValidTags(set));
		JPushInterface.cleanTags(getApplicationContext(), 1);
		setResult(999);
		SetActivity.this.finish();
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages and delayed runnables, such as the 2-second cache refresh, so
		// none run after destroy.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		if (mDownTimer != null) {
			mDownTimer.cancel();
		}
		setActivity = null;
		CommonUtils.dismissDiolog();
		if(builder!=null){
			builder = null;
		}
		super.onDestroy();
	}
}
