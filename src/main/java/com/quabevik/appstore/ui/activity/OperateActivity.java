/*
 * Web screen that loads the page named in the "url" field of a clicked push notification's custom
 * JSON. initWidget sets up the WebView: its chrome client copies the page title into the header,
 * its view client shows the progress bar while a page loads and hides it when done, and zoom,
 * wide-viewport and JavaScript settings are applied. onResume reads the notification click each
 * time the screen resumes. Back steps through the WebView history before leaving, and the close
 * button finishes the screen.
 */
package com.quabevik.appstore.ui.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quabevik.appstore.R;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class OperateActivity extends KJActivity {

	@BindView(id = R.id.web_view)
	private WebView webView;
	@BindView(id = R.id.pb_loading)
	private ProgressBar progressBar;
	@BindView(id = R.id.tv_videoname)
	private TextView titleText;
	@BindView(id = R.id.close)
	private Button closeButton;

	/**
	 * Static, so the value is shared by all instances of this screen and kept while the process
	 * lives.
	 */
	private static String pageUrl;

	@Override
	public void setRootView() {
		setContentView(R.layout.aty_operate);
	}

	@Override
	public void initWidget() {
		// The header stays empty until the loaded page reports its own title.
		titleText.setText("");
		WebChromeClient webChromeClient = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleText.setText(title);
				super.onReceivedTitle(view, title);
			}

		};
		closeButton.setOnClickListener(this);
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the bar once a page finishes loading.
				if (progressBar != null
						&& progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (progressBar != null
						&& progressBar.getVisibility() == View.INVISIBLE) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

		});
		// 网页相关设置
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Pinch zoom works without on-screen zoom buttons.
		webView.getSettings().setDisplayZoomControls(false);
		// Together with overview mode, the page is laid out at its wide viewport width and zoomed
		// out to fit the screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * 如果能够返回网页上级目录，则返回上级目录
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history. On the first page it falls through to the base
		// handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		/*
		 * 读取信鸽推送的自定义内容
		 */
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			String customContent = click.getCustomContent();
			if (customContent != null && customContent.length() != 0) {
				JSONObject obj;
				try {
					obj = new JSONObject(customContent);
					if(!obj.isNull("url")){
						String Url =obj.getString("url");
						pageUrl=Url;
						webView.loadUrl(pageUrl);
					}
					// Any non-null "fx" value locks the screen to portrait, whatever that value
					// is.
					if(!obj.isNull("fx")){
						OperateActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
	
			}
		}
		// super.onResume runs after the push content is handled.
		super.onResume();
	}
}
