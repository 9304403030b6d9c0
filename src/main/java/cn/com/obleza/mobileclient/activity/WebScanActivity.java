package cn.com.obleza.mobileclient.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;

import java.util.Timer;
import java.util.TimerTask;

public class WebScanActivity extends HappyGoActivity {

	private WebView webview;
	private ProgressDialog progressd;
	private TextView erroHint;
	private String url = "";

	private LinearLayout back;
	private ImageView back_iv;

	private LinearLayout next;
	private ImageView next_iv;

	private LinearLayout refresh;
	private ImageView refresh_iv;

	private LinearLayout close;
	private ImageView close_iv;

	/**
	 * True from process or onResume until onPause, and gates the progress dialog so onPageStarted
	 * does not show it while the activity is paused.
	 */
	private boolean isActive = false;

	/**
	 * 根据网页能否后退/前进，更新后退和前进按钮的图标。
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Reads the history state on every tick, so the icons follow navigation that starts
			// inside the page as well as the buttons.
			if (!webview.canGoBack()) {
				back_iv.setBackgroundResource(R.drawable.btn_back_gray);
			} else {
				back_iv.setBackgroundResource(R.drawable.btn_web_back);
			}

			if (!webview.canGoForward()) {
				next_iv.setBackgroundResource(R.drawable.btn_next_gray);
			} else {
				next_iv.setBackgroundResource(R.drawable.btn_next);
			}
		}
	};

	/**
	 * Ignores the message contents and swaps the WebView for the error hint; onPageStarted swaps
	 * them back on the next load.
	 */
	private Handler webhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			erroHint.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
		}
	};

	/**
	 * TimerTask runs on the timer's own thread, so the task below only posts a message; the view
	 * updates then run in handler, on the main thread where it was created.
	 */
	private Timer timer = new Timer();
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			handler.sendEmptyMessage(1001);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initPageView looks up views, and listeners need those
		// views, so the hook order matters.
		this.setContentView(initPageLayoutID());
		this.initPageView();
		this.initPageViewListener();
		this.process(savedInstanceState);
	}

	protected int initPageLayoutID() {
		return R.layout.activity_url;
	}

	protected void initPageView() {
		back = (LinearLayout) findViewById(R.id.activity_view_context_webback);
		next = (LinearLayout) findViewById(R.id.activity_view_context_webnext);
		refresh = (LinearLayout) findViewById(R.id.activity_view_context_webrefresh);
		close = (LinearLayout) findViewById(R.id.activity_view_context_webclose);

		back_iv = (ImageView) findViewById(R.id.activity_view_context_webback_iv);
		next_iv = (ImageView) findViewById(R.id.activity_view_context_webnext_iv);
		refresh_iv = (ImageView) findViewById(R.id.activity_view_context_webrefresh_iv);
		close_iv = (ImageView) findViewById(R.id.activity_view_context_webclose_iv);

		webview = (WebView) findViewById(R.id.activity_view_context_webview);
		erroHint = (TextView) findViewById(R.id.activity_view_context_errorHint);
		// Turns on JavaScript and built-in zoom, and sets LOAD_NO_CACHE so pages are loaded
		// without the WebView cache.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setBuiltInZoomControls(true);

		progressd = new ProgressDialog(WebScanActivity.this);
		progressd.setMessage("加载中...");
		// 设置显示风格，这里为转轮形式
		progressd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

	}

	protected void initPageViewListener() {

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url in the same view and returning true keeps followed links inside
				// this WebView instead of handing them to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A new load clears any error hint left by an earlier failure.
				erroHint.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				
				if (isActive) {
					progressd.show();
				}
				
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Dismissed on every finish, including loads that started while isActive was false
				// and showed no dialog.
				progressd.dismiss();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				webhandler.sendEmptyMessage(1001);
				erroHint.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
			}

		});

		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (webview.canGoBack()) {
					webview.goBack();

				}
			}
		});

		next_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (webview.canGoForward()) {
					webview.goForward();

				}
			}
		});

		refresh_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Refresh reloads the URL of the current history entry through loadUrl instead of
				// calling reload.
				WebBackForwardList mWebBackForwardList = webview
						.copyBackForwardList();
				webview.loadUrl(mWebBackForwardList.getItemAtIndex(
						mWebBackForwardList.getCurrentIndex()).getUrl());

			}
		});

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancelling first stops the timer posting icon updates for an activity that is
				// finishing.
				timer.cancel();
				WebScanActivity.this.finish();
			}
		});

	}

	@Override
	public void onBackPressed() {

		// The hardware back key closes the screen rather than stepping back in web history; only
		// the back icon navigates history.
		timer.cancel();
		WebScanActivity.this.finish();
	}

	protected void process(Bundle arg0) {
		isActive = true;
		// The "url" extra must be present, since getWebUrl calls indexOf on it and a null would
		// throw.
		url = getIntent().getStringExtra("url");
		webview.loadUrl(getWebUrl(url));

		// 定时刷新后退/前进按钮状态
		timer.schedule(task, 0, 500);
	}

	public String getWebUrl(String url) {

		if (url.indexOf("http://") == -1 && url.indexOf("https://") == -1)
			url = "http://" + url;
		return url;

	}

	@Override
	protected void onResume() {
		// Set again on return to the foreground, so later page loads show the spinner.
		isActive = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops the task from posting to handler after the activity is gone.
		timer.cancel();
		super.onDestroy();
	}
}
