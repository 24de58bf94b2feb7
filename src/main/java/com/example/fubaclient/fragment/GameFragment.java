/*
 * Hosts a game web page inside RedanecdoteActivity: it builds a signed login URL from stored login
 * preferences, configures the WebView, wires back navigation into the host activity, then loads
 * the URL. Calls run in the order initView, initDatas, initListener, because url is only set in
 * initDatas and must exist before loadUrl. Payment-scheme links are passed to the system as view
 * intents instead of loading in the page. onDestroyView destroys the WebView and drops the
 * activity reference.
 */
package com.example.fubaclient.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.fubaclient.R;
import com.example.fubaclient.activity.RedanecdoteActivity;
import com.example.fubaclient.utils.MD5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GameFragment extends BaseFragment {

	private WebView webView;
	private String TAG = "Game";
	private String url;
	private ProgressBar progressBar;
	private RedanecdoteActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.game_main, container, false);
		// The cast throws ClassCastException unless the host is a RedanecdoteActivity.
		activity = (RedanecdoteActivity) getActivity();
		webView = (WebView) view.findViewById(R.id.webView1);
		progressBar =  view.findViewById(R.id.progress);
		initView();
		initDatas();
		initListener();
		webView.loadUrl(url);
		return view;
	}

	private void initListener() {
		activity.setBackItemInterFace(new RedanecdoteActivity.BackItemInterFace() {
			@Override
			public void backItemClickListener() {
				// With no page history left, the back action closes the host activity.
				if (!webView.canGoBack()) activity.finish();
      			webView.goBack();
			}

			@Override
			public boolean onkeyDownListener(int keyCode) {
				// Returning true consumes the back key; false leaves it to the activity's default
				// handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
					webView.goBack();
					return true;
				}
				return false;
			}
		});

		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only URLs with this payment prefix are intercepted; returning false lets the
				// WebView load every other URL itself.
				if (url != null && url.startsWith("weixin://wap/pay")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// If no app can open the link, it is only logged and true is still
						// returned, so the WebView does not try to load the scheme.
						Log.e(TAG, "no activity to handle pay url", e);
					}
					return true;

				}
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);//加载完网页进度条消失
				} else {
					progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
					progressBar.setProgress(newProgress);//设置进度值
				}
			}

		});


	}
	private void initDatas(){
		SharedPreferences sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		// Login type 4 uses the integer UserId, where the default 0 becomes "0"; any other type,
		// including the default 0, uses the stored open id string, which defaults to empty.
		int type = sp.getInt("thirdLoginType", 0);
		String uid = "";
		if (4 == type) {
			uid = sp.getInt("UserId", 0) + "";
		} else {
			uid = sp.getString("thirdLoginOpenId", "");
		}
		String nick = sp.getString("nickName", "");
		Log.d(TAG, "initDatas: "+nick);
		// The nick is URL-encoded before it goes into both the query and the signature, so the MD5
		// covers the encoded form; a space, for example, becomes "+". If encoding fails, the raw
		// nick is used. The signature is the MD5 of uid, encoded nick and a fixed key
		// concatenated, and sex and img are sent empty.
		try {
			nick = URLEncoder.encode(nick, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String img = sp.getString("imgURL", "");
		// 签名：uid + nick + 游戏方分配的密钥，取MD5
		url = "http://api.games.example/third/fuba/logined.jsp?" + "uid=" + uid + "&nick=" + nick + "&sex=" + "" + "&img=" + "" + "&sign=" + MD5Utils.MD5(uid + nick + "SIGN_KEY_PLACEHOLDER");
		Log.d(TAG, "loadWebView");

	}
	private void initView(){
		// Settings are applied before any URL is loaded, since onCreateView calls loadUrl only
		// after initView.
		WebSettings settings = webView.getSettings();
		// 不使用缓存，始终从网络加载
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 启用内置的缩放控件
		settings.setBuiltInZoomControls(true);
		// 设置webview页面的布局算法
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 支持页面的viewport设置
		settings.setUseWideViewPort(true);
		// 缩小内容以适应屏幕宽度
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		//设置启用支持JavaScript
		settings.setJavaScriptEnabled(true);
		//设置Web视图支持获取地理位置
		settings.setGeolocationEnabled(true);

		// The geolocation database is kept under the app's private files directory.
		settings.setGeolocationDatabasePath(getActivity().getFilesDir().getPath());
		// 启用或禁用dom缓存
		settings.setDomStorageEnabled(true);
	}

	@Override
	public void onDestroyView() {
		if (webView != null) {
			// Loading is stopped before destroy, and the null check covers a view that was never
			// created.
			webView.stopLoading();
			webView.destroy();
		}
		// Clearing the reference keeps the fragment from holding the host activity after its view
		// is gone.
		activity = null;
		super.onDestroyView();
	}
}
