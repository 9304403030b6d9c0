/*
 * Lets the user edit prefilled share text and an optional cached picture, then posts them to
 * Kaixin through a background KaixinPostRecordTask. onCreate reads the intent extras, logs known
 * page codes and wires the views. A commit click starts the task after a two-second delay, and
 * dealWithMessage reacts to result messages and closes the screen on success. The static
 * activityState gates what pause, resume and result handling do, and the static getDataTask lets
 * doOnPause cancel a running upload.
 */
package cn.com.obleza.mobileclient.share.kaixin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class KaixinPostRecordActivity extends KaixinBaseActivity implements OnDataResult {
	private static final int STATE_INITIAL = 0;
	private static final int STATE_UPLOADING = 1;
	private static final int STATE_FINSHED = 2;
	/**
	 * Static, so the state outlives a single instance of this activity, and a new instance starts
	 * from whatever value the last one left.
	 */
	private static int activityState = STATE_INITIAL;

	private TextView mTextNum;
	private EditText mEdit;
	private ImageView leftBtn;
	private Button commitBtn;
	private Context context = this;

	private String text;
	private String imgUrl;
	/**
	 * Path of the cached copy of imgUrl. It becomes an empty string when the user deletes the
	 * picture, which makes the commit send text only.
	 */
	private String localImg;
	private String page_sign;

	/**
	 * Static so that doOnPause can cancel the upload. It stays null until the first commit runs.
	 */
	private static KaixinPostRecordTask getDataTask;
	private Dialog mDialog;
	private RelativeLayout mPiclayout;
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		
		Intent intent = getIntent();
		text = intent.getStringExtra("text");
		imgUrl = intent.getStringExtra("img");
		// The picture is read from the AsyncImageLoader cache directory, not downloaded here. If
		// no decodable file is there, findViews hides the picture area.
		localImg = AsyncImageLoader.filePath
				+ AsyncImageLoader.getFileName(imgUrl);

		page_sign = getIntent().getStringExtra("page_sign");
		// Only the four listed page codes are logged, each under its own code with an empty extra
		// argument. Any other value, or a missing extra, logs nothing.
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
	}

	private void findViews() {
		commitBtn = (Button) findViewById(R.id.commitBtn);
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);
		TextView titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText("发表分享");
		mTextNum = (TextView) findViewById(R.id.wordCountTex);
		// Captured before any edits so the counter can return to its original colors when the text
		// drops back to 140 characters or fewer.
		final ColorStateList defaultNumColors = mTextNum.getTextColors();

		mEdit = (EditText) this.findViewById(R.id.contentEdt);
		mEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int num = 0;
				String mText = mEdit.getText().toString();
				int len = mText.length();
				// Example: 100 characters shows 40/140 in the default color with commit enabled.
				// 150 characters shows 10/140 in red with commit disabled, so past the limit the
				// counter shows the excess rather than a negative number.
				if (len <= 140) {
					num = 140 - len;
					mTextNum.setTextColor(defaultNumColors);
					if (!commitBtn.isEnabled()) {
						commitBtn.setEnabled(true);
					}
				} else if (len > 140) {
					num = len - 140;
					mTextNum.setTextColor(Color.RED);
					if (commitBtn.isEnabled()) {
						commitBtn.setEnabled(false);
					}
				}

				mTextNum.setText(String.valueOf(num).toString() + "/140");
			}
		});

		// Set after the watcher is attached so that the counter and the commit button already
		// reflect the prefilled text when the screen opens.
		mEdit.setText(text);

		commitBtn.setOnClickListener(listener);

		mPiclayout = (RelativeLayout) findViewById(R.id.flPic);

		mPiclayout.setVisibility(View.VISIBLE);
		// decodeFile yields null when the file is missing or cannot be decoded, and that is the
		// only case that hides the picture area.
		bitmap = BitmapFactory.decodeFile(localImg);

		if (bitmap != null) {
			System.out.println("path--->" + AsyncImageLoader.filePath
					+ AsyncImageLoader.getFileName(imgUrl));
			ImageView image = (ImageView) findViewById(R.id.image);
			image.setImageBitmap(bitmap);
		} else {
			mPiclayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 发送图文（如果有图片就传送）
	 */
	public void send(Context context, String text, String img) {
		// Sets the shared state first so pause and result handling treat the post as in progress.
		// With a non-empty img path, the file is decoded and re-encoded as PNG at quality 100 into
		// memory and offered as a stream under the key filename. Otherwise that key maps to null.
		activityState = STATE_UPLOADING;
		Map<String, Object> photoes = new HashMap<String, Object>();
		if (img != null && !img.equals("")) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Bitmap bitmap = BitmapFactory.decodeFile(img);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			InputStream in = new ByteArrayInputStream(baos.toByteArray());
			photoes.put("filename", in);
		} else {
			photoes.put("filename", null);
		}

		Bundle bundle = new Bundle();
		bundle.putString("content", text);
		try {
			// Posts the content field and the photo map to records/add.json on the calling thread.
			// The three exception types are printed and not rethrown.
			kaixin.uploadContent(context, "/records/add.json",
					bundle, photoes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One listener shared by the back button, the commit button and the delete-picture view,
	 * dispatched on the view id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.commitBtn:
				final String content = String.valueOf(mEdit.getText()).trim();

				// The text is trimmed first, so input of only spaces counts as empty and shows a
				// prompt instead of posting.
				if (content.length() == 0) {
					Toast.makeText(getApplicationContext(), "请输入内容",
							Toast.LENGTH_LONG).show();
				} else {
					mDialog = DialogFactory.creatRequestDialog(context);
					mDialog.show();

					// The Handler is created on the UI thread, so the runnable also runs there,
					// two seconds after the request dialog appears.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// A picture is sent only while localImg is non-empty and the bitmap
							// decoded in findViews exists. After the user deletes the picture,
							// localImg is empty, so the text-only branch passes null for the
							// stream even though bitmap is still set.
							if (!localImg.equals("") && bitmap != null) {
								activityState = STATE_UPLOADING;
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								bitmap.compress(Bitmap.CompressFormat.PNG, 100,
										baos);
								InputStream in = new ByteArrayInputStream(baos
										.toByteArray());

								// The task receives kaixin, the handler, the trimmed text, the
								// in-memory PNG stream and this activity. Storing it in
								// getDataTask keeps it reachable for doOnPause.
								getDataTask = new KaixinPostRecordTask();
								getDataTask.execute(kaixin, handler, content,
										in, KaixinPostRecordActivity.this);
							} else {
								activityState = STATE_UPLOADING;
								getDataTask = new KaixinPostRecordTask();
								getDataTask.execute(kaixin, handler, content,
										null, KaixinPostRecordActivity.this);
							}

						}
					}, 2000);

				}
				break;
			case R.id.leftBtn:
				finish();
				break;
			// Confirming hides the picture area and clears localImg and imgUrl, while cancel
			// leaves them unchanged. Control then continues into default, which only breaks.
			case R.id.delImg:
				Dialog alertDialog = new AlertDialog.Builder(
						KaixinPostRecordActivity.this).setTitle(
						R.string.attention).setMessage(R.string.del_pic)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										mPiclayout.setVisibility(View.GONE);
										localImg = "";
										imgUrl = "";
									}
								}).setNegativeButton(R.string.cancel, null)
						.create();
				alertDialog.show();

			default:
				break;
			}
		}
	};

	@Override
	protected void doOnPause() {
		try {
			// Only an upload in progress is torn down: dialog 101 is dismissed and the task is
			// cancelled with interruption allowed. Any exception, such as a still-null
			// getDataTask, is caught and printed.
			if (activityState == STATE_UPLOADING) {
				dismissDialog(101);
				getDataTask.cancel(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void doOnResume() {
		// A first resume moves the state straight to STATE_UPLOADING. Both stateInitOnCreate and
		// setStateOnFetchFinished are empty in this class, so resuming only changes the state.
		if (activityState == STATE_INITIAL) {
			activityState = STATE_UPLOADING;
			stateInitOnCreate();
		} else if (activityState == STATE_UPLOADING) {
			stateInitOnCreate();
		} else if (activityState == STATE_FINSHED) {
			setStateOnFetchFinished();
		}

	}

	@Override
	protected void dealWithMessage(Message msg) {
		// The request dialog is closed for every message, including ones passed on to the base
		// class.
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		// A what of 4 counts as success and 5 as failure, and each is acted on only while the
		// state is STATE_UPLOADING, so a second result message is ignored. Success closes the
		// screen; failure leaves it open, and a new commit sets the state back to uploading.
		if (msg.what == 4) {
			if (activityState == STATE_UPLOADING) {
				activityState = STATE_FINSHED;
				IconToast.showIconToast(KaixinPostRecordActivity.this,
						R.drawable.gou, "分享成功");
				finish();
			}
		} else if (msg.what == 5) {
			if (activityState == STATE_UPLOADING) {
				activityState = STATE_FINSHED;
				IconToast.showIconToast(KaixinPostRecordActivity.this,
						R.drawable.face, "分享失败");
			}
		} else {
			super.dealWithMessage(msg);
		}
	}

	protected void stateInitOnCreate() {

	}

	protected void setStateOnFetchFinished() {

	}

	/**
	 * Receives results as the OnDataResult passed to reqAddLog in onCreate. This body does nothing
	 * with them.
	 */
	public void callBack(Object object) {

	}
}
