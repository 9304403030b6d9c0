/*
 * Composes a post for one service, chosen by the "tag" extra ("sina", "tencent" or "renren"),
 * prefilled with the "text" extra and an image. onCreate reads the extras and derives the cached
 * image path, then builds the views and registers a broadcast receiver. A text watcher disables
 * sending past 140 characters. Commit shows a progress dialog and, one second later, sends the
 * post on a worker thread. The dismiss broadcast closes the dialog and usually finishes the
 * screen. An empty imgUrl/localImg pair means the post is text only.
 */
package cn.com.obleza.mobileclient.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.share.web.HttpTouch;
import cn.com.obleza.mobileclient.share.web.WeiboServiceFactory;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.views.DialogFactory;

public class ShareActivity extends Activity implements OnDataResult {

	private RelativeLayout mPiclayout;
	private Button commitBtn;
	private EditText mEdit;
	private TextView mTextNum;
	private ImageView leftBtn;
	private Dialog mDialog;
	private String imgUrl;
	private String text;
	private String tag;
	private String localImg;
	private String page_sign;
	/**
	 * Counted in Java chars, so each Chinese character counts as one.
	 */
	public static final int WEIBO_MAX_LENGTH = 140;

	private Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		// ***************获取设置getIntent()**********************
		imgUrl = getIntent().getStringExtra("img");
		// The local path is the loader's cache directory plus the file name derived from the URL.
		// That is where the decode in findViews looks first.
		localImg = AsyncImageLoader.filePath + AsyncImageLoader.getFileName(imgUrl);
		HappyGoLogs.sysout("localImg", localImg);
		text = getIntent().getStringExtra("text");
		tag = getIntent().getStringExtra("tag");
		page_sign = getIntent().getStringExtra("page_sign");
		// Only these four codes are logged; a null or any other value logs nothing.
		if (page_sign != null) {
			if (page_sign.equals("1023")) {
				HttpPublicMethodsReq.reqAddLog(this, this, "1023", "");
			} else if (page_sign.equals("1027")) {
				HttpPublicMethodsReq.reqAddLog(this, this, "1027", "");
			} else if (page_sign.equals("1030")) {
				HttpPublicMethodsReq.reqAddLog(this, this, "1030", "");
			} else if (page_sign.equals("1034")) {
				HttpPublicMethodsReq.reqAddLog(this, this, "1034", "");
			}
		}
		findViews();
		initReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Closes a showing progress dialog so it is not left attached while the activity is in the
		// background.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in initReceiver, which onCreate always calls.
		unregisterReceiver(memberStatusReceiver);
	}

	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);

		TextView titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText("发表分享");

		commitBtn = (Button) findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(listener);

		mTextNum = (TextView) findViewById(R.id.wordCountTex);
		mEdit = (EditText) findViewById(R.id.contentEdt);
		// Captured before any change, so the original colour can be restored once the text drops
		// back under the limit.
		final ColorStateList defaultNumColors = mTextNum.getTextColors();
		mEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String mText = mEdit.getText().toString();
				int len = mText.length();
				// One display format serves both cases: 100 chars shows "40/140" (remaining) with
				// the send button on; 150 chars shows "10/140" (excess) in red with it off.
				if (len <= WEIBO_MAX_LENGTH) {
					len = WEIBO_MAX_LENGTH - len;
					mTextNum.setTextColor(defaultNumColors);
					if (!commitBtn.isEnabled()) {
						commitBtn.setEnabled(true);
					}
				} else {
					len = len - WEIBO_MAX_LENGTH;
					mTextNum.setTextColor(Color.RED);
					if (commitBtn.isEnabled()) {
						commitBtn.setEnabled(false);
					}
				}
				mTextNum.setText(String.valueOf(len) + "/" + WEIBO_MAX_LENGTH);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Set after the watcher is attached, so the counter and button state start out matching
		// the prefilled text.
		mEdit.setText(text);
		mPiclayout = (RelativeLayout) findViewById(R.id.flPic);
		mPiclayout.setVisibility(View.VISIBLE);
		// ******************图片显示处理**************************
		Bitmap pic = BitmapFactory.decodeFile(localImg);
		if (pic != null) {
			System.out.println("path--->" + AsyncImageLoader.filePath + AsyncImageLoader.getFileName(imgUrl));
			ImageView image = (ImageView) findViewById(R.id.image);
			image.setImageBitmap(pic);
		} else {
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			Drawable cacheImage = asyncImageLoader.loadDrawable(imgUrl, 0, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageView = (ImageView) findViewById(R.id.image);
					imageView.setImageDrawable(imageDrawable);
					if (imageDrawable != null) {
						mPiclayout.setVisibility(View.VISIBLE);
						imgUrl = imageUrl;
						localImg = AsyncImageLoader.filePath + AsyncImageLoader.getFileName(imageUrl);
					}
				}
			});
			// If loadDrawable has no drawable to return at once, the picture area is hidden and
			// both paths are cleared. The image callback makes it visible again and restores both
			// paths if a drawable arrives later.
			if (cacheImage != null) {
				ImageView image = (ImageView) findViewById(R.id.image);
				image.setImageDrawable(cacheImage);
			} else {
				mPiclayout.setVisibility(View.GONE);
				localImg = "";
				imgUrl = "";
			}
		}

	}

	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals("cn.com.obleza.mobileclient.sharedialogdismiss")) {

				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// A missing "result" extra defaults to true, so the screen finishes. Only an
				// explicit false keeps it open after the dialog closes.
				Boolean tag = intent.getBooleanExtra("result", true);
				if (tag) {
					finish();
				}
			}
		}
	};

	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.sharedialogdismiss");
		registerReceiver(memberStatusReceiver, intentFilter);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.commitBtn:
				mDialog = DialogFactory.creatRequestDialog(context);
				mDialog.show();
				// Trimmed only at send time; the counter measures the untrimmed text.
				text = mEdit.getText().toString().trim();
				HappyGoLogs.sysout("tag", tag);
				HappyGoLogs.sysout("text", text);
				HappyGoLogs.sysout("imgUrl", imgUrl);
				HappyGoLogs.sysout("localImg", localImg);
				// The Handler posts to the UI thread after 1000 ms, and the network call then
				// moves to its own thread. With a null tag nothing is sent, and the dialog stays
				// until a dismiss broadcast or onPause.
				new Handler().postDelayed(new Runnable() {
					public void run() {

						if (tag != null) {
							new Thread(new Runnable() {
								public void run() {
									if (tag.equals("sina")) {
										try {
											// Sina and RenRen get the local file path, Tencent
											// gets the remote URL. An empty string in the matching
											// field selects text-only sharing.
											if (!localImg.equals("")) {
												WeiboServiceFactory.getSinaService(ShareActivity.this)
														.shareWithImage(text, localImg, "share");
											} else {
												WeiboServiceFactory.getSinaService(ShareActivity.this).share(text);
											}
										} catch (HttpTouch.HttpTouchException e) {
											e.printStackTrace();
										}
									} else if (tag.equals("tencent")) {
										try {
											if (!imgUrl.equals("")) {
												WeiboServiceFactory.getTencentService(ShareActivity.this)
														.shareWithImage(text, imgUrl, "share");
											} else {
												WeiboServiceFactory.getTencentService(ShareActivity.this).share(text);
											}
										} catch (HttpTouch.HttpTouchException e) {
											e.printStackTrace();
										}
									} else if (tag.equals("renren")) {
										try {
											if (!localImg.equals("")) {
												WeiboServiceFactory.getRenRenService(ShareActivity.this)
														.shareWithImage(text, localImg, "share");
											} else {
												WeiboServiceFactory.getRenRenService(ShareActivity.this).share(text);
											}
										} catch (HttpTouch.HttpTouchException e) {
											e.printStackTrace();
										}
									}
								}
							}).start();

						}
					}
				}, 1000);
				break;

			case R.id.leftBtn:
				finish();
				break;
			// After confirmation, clears the whole text; the watcher then resets the counter to
			// "140/140".
			case R.id.ll_text_limit_unit:
				Dialog deleteDialog = new AlertDialog.Builder(ShareActivity.this).setTitle(R.string.attention)
						.setMessage(R.string.delete_all).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mEdit.setText("");
							}
						}).setNegativeButton(R.string.cancel, null).create();
				deleteDialog.show();
				break;
			// After confirmation, hides the picture and clears both paths, so the commit branch
			// sends text only.
			case R.id.delImg:
				Dialog deleteDialog1 = new AlertDialog.Builder(ShareActivity.this).setTitle(R.string.attention)
						.setMessage(R.string.del_pic).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mPiclayout.setVisibility(View.GONE);
								localImg = "";
								imgUrl = "";
							}
						}).setNegativeButton(R.string.cancel, null).create();
				deleteDialog1.show();
				break;
			// Any other id only closes a showing progress dialog.
			default:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			}
		}
	};

	@Override
	public void callBack(Object object) {

	}

}
