/*
 * Runs a check-in screen. The user writes a comment of up to 140 characters, can attach a photo
 * from the camera or the gallery, and submits it with the stored latitude and longitude. On submit
 * the comment also goes to each social account whose toggle is lit; the toggles start from each
 * service's stored login state. Location updates run only between onResume and onPause while GPS
 * is on, and a settings observer starts or stops them when GPS is switched. The server reply
 * arrives in callBack, which dismisses the waiting dialog and, on success, routes the user through
 * showCheckOkDialog.
 */
package cn.com.obleza.mobileclient.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.activity.CardMemberActivity;
import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.activity.LuckyDrawPointActivity;
import cn.com.obleza.mobileclient.activity.MemberRegisterSubmitInfoActivity;
import cn.com.obleza.mobileclient.bean.MemberCheckinAddBean;
import cn.com.obleza.mobileclient.bean.PageCheckinBean;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberCheckinAddReq;
import cn.com.obleza.mobileclient.request.PageCheckinReq;
import cn.com.obleza.mobileclient.share.common.TencentWeiBoTokenKeeper;
import cn.com.obleza.mobileclient.share.kaixin.KaixinPostRecordActivity;
import cn.com.obleza.mobileclient.share.kaixin.sdk.Kaixin;
import cn.com.obleza.mobileclient.share.kaixin.sdk.exception.KaixinAuthError;
import cn.com.obleza.mobileclient.share.kaixin.sdk.listener.KaixinAuthListener;
import cn.com.obleza.mobileclient.share.web.HttpTouch;
import cn.com.obleza.mobileclient.share.web.WeiboServiceFactory;
import cn.com.obleza.mobileclient.share.webimpl.TencentWeiboServiceImpl;
import cn.com.obleza.mobileclient.share.weblogin.Login;
import cn.com.obleza.mobileclient.share.webloginimpl.RenRenLoginImpl;
import cn.com.obleza.mobileclient.share.webloginimpl.SinaLoginImpl;
import cn.com.obleza.mobileclient.share.webloginimpl.TencentLoginImpl;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.OAuthV1Client;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import com.amap.mapapi.location.LocationManagerProxy;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到
 * 
 */
public class SignActivity extends Activity implements OnDataResult {
	/**
	 * Alias of the activity, so the anonymous listeners below can pass it where a Context is
	 * needed without qualifying this.
	 */
	private Context context = this;
	/**
	 * Read once in onCreate; the submit path treats "0" as page check-in and any other value as
	 * member check-in, while showCheckOkDialog reads the stored status again.
	 */
	private String memberStatus;// 会员状态
	/**
	 * Run by onActivityResult when request 1 returns result code 2 with an OAuthV2 extra, then
	 * cleared so it runs at most once.
	 */
	private Login.Callback callback;
	/**
	 * Toggle buttons whose coloured or gray icon mirrors the matching logged flag below.
	 */
	private ImageButton sina, tencent, renrenImg, kaixinImg;

	private EditText contentEdt;
	private TextView wordCountTex, titleTex;
	private ImageView image, delImg;
	private Bitmap bitmap;
	/**
	 * The empty string means no photo; the camera, gallery, delete and saveBitmap paths all
	 * rewrite it.
	 */
	private String imgPath = "";
	private String merchantId = "";
	private String checkinComment;
	/**
	 * Filled at submit time from imgPath by StringUtils.getImgCode, and sent only in the member
	 * check-in request.
	 */
	private String checkinImage = "";
	/**
	 * Kept as strings; the submit button refuses to send unless both are non-empty.
	 */
	private String positionLongitude;// 经度
	private String positionLatitude; // 纬度
	private Button commitBtn;
	/**
	 * Shown on submit and dismissed by callBack or by any of the broadcasts handled in
	 * memberStatusReceiver.
	 */
	private Dialog mDialog; // 请求等待框
	private ImageView leftBtn;

	/**
	 * True means the comment is posted to that account on submit; tapping a lit icon only clears
	 * the flag for this screen and does not log the account out.
	 */
	boolean sinaLogged;
	boolean tencentLogged;
	boolean renrenLogged;
	boolean kaixinLogged;
	OAuthV2 oAuth;

	/**
	 * Non-null only while location updates run; stopLocation sets it back to null.
	 */
	LocationManagerProxy locationManager;
	/**
	 * Lets the GPS settings observer start updates only while the screen is in front.
	 */
	private boolean mResumed;

	public void setCallback(Login.Callback callback) {
		this.callback = callback;
	}

	/**
	 * Both signs are sent with either check-in request.
	 */
	String pageSign = "1049";
	String buttonSign = "2030";

	/**
	 * findViews must run before the checks and initIcons, because initIcons sets images on the
	 * buttons it finds; findViews also fills the text box from the "text" extra read just above.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_activity);
		mDialog = DialogFactory.creatRequestDialog(SignActivity.this);
		memberStatus = MemberSharePreference.getMemberStatus(context);
		merchantId = getIntent().getStringExtra("merchant_id");
		checkinComment = getIntent().getStringExtra("text");
		// Starts from the last stored position, so a submit before the first fix on this screen
		// can still carry coordinates.
		positionLatitude = MemberSharePreference.getLATITUDE(context);
		positionLongitude = MemberSharePreference.getLONGITUDE(context);
		findViews();
		checkS();
		checkT();
		checkR();
		checkK();
		initIcons();
		initReceiver();
		// Switching location providers in system settings stops updates, or starts them while
		// this screen is resumed.
		getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false,
				mGpsMonitor);
		// Only warns; updates themselves start in onResume.
		if (!isGPSOpen(this)) {
			// 如果GPS没开启则显示提示
			Toast.makeText(this, getString(R.string.gps_title),
					Toast.LENGTH_LONG).show();
		}
	}

	private void startLocation() {
		// Defaults to the "lbs" provider and switches to GPS when GPS is among the enabled
		// providers.
		locationManager = LocationManagerProxy.getInstance(this);
		String provider = "lbs";
		for (String p : locationManager.getProviders(true)) {
			if (LocationManager.GPS_PROVIDER.equals(p)) {
				provider = LocationManager.GPS_PROVIDER;
			}
		}
		// Asks for a fix at most every 10000 ms and only after a move of at least 1 metre.
		locationManager.requestLocationUpdates(provider, 10000, 1,
				locationListener);
	}

	private void stopLocation() {
		// Removes the listener and destroys the proxy; because the field is then null, a second
		// call does nothing.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager.destory();
			locationManager = null;
		}
	}

	private final ContentObserver mGpsMonitor = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// A change while paused, or GPS turned off while resumed, stops updates; stopLocation
			// does nothing when updates aren't running.
			if (mResumed && isGPSOpen(SignActivity.this)) {
				startLocation();
			} else {
				stopLocation();
			}
		}
	};
	/**
	 * Each fix is written both to the fields and to preferences; the submit path reads preferences
	 * again after its delay, so the stored values are what the request carries.
	 */
	LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// 解析定位结果
			if (null != location) {
				String latitude = location.getLatitude() + "";
				String longitude = location.getLongitude() + "";
				HappyGoLogs.sysout("Gaode latitude", latitude);
				HappyGoLogs.sysout("Gaode longitude", longitude);
				MemberSharePreference.putLATITUDE(context, latitude);
				MemberSharePreference.putLONGITUDE(context, longitude);
				positionLatitude = latitude;
				positionLongitude = longitude;
			} else {
				// A null fix with both GPS and network providers off offers the system location
				// settings; a null fix with either on just reports that locating failed.
				if (!isGPSOpen(SignActivity.this)
						&& !isWlanOpen(SignActivity.this)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context)
							.setTitle("提示")
							.setMessage("手机定位功能未打开，点击确认进入设置界面")
							.setPositiveButton(
									"确认",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											goToGPSSetting(SignActivity.this);
										}
									})
							.setNegativeButton(
									"取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
					builder.create().show();
				} else {
					DialogFactory
							.creatBuilder(context)
							.setTitle("提示")
							.setMessage("手机定位失败")
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				}
			}
		}

		@Override
		public void onProviderDisabled(String arg0) {
		}

		@Override
		public void onProviderEnabled(String arg0) {
		}

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		}
	};
	/**
	 * One click handler for every control on the screen, dispatching on the view id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image:
				ShareDialog();
				break;
			case R.id.commitBtn:
				// The trimmed comment is read here only for the checks; it is read again when the
				// delayed task runs.
				checkinComment = contentEdt.getText().toString().trim();
				if (positionLongitude != null
						&& positionLongitude.length() > 0
						&& positionLatitude != null
						&& positionLatitude.length() > 0) {
					if (StringUtils.isNotEmpty(SignActivity.this, "签到留言",
							checkinComment)) {

						// Stays up until callBack or a broadcast dismisses it.
						mDialog.show();
						// 开心更新
						if (kaixinLogged) {
							// Posts the comment and photo path at once, before the delay, while
							// the other accounts are posted after it.
							KaixinPostRecordActivity kaixinPostRecordActivity = new KaixinPostRecordActivity();
							kaixinPostRecordActivity.send(context,
									checkinComment, imgPath);
						}
						// After 2000 ms the comment, image and coordinates are read afresh, so
						// edits or location fixes made during the wait are what get sent.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								checkinComment = contentEdt.getText()
										.toString().trim();
								// Encoded only when a photo path is set; otherwise the empty path
								// itself is sent as the image.
								checkinImage = imgPath != "" ? StringUtils
										.getImgCode(imgPath) : imgPath;
								positionLatitude = MemberSharePreference
										.getLATITUDE(context);
								positionLongitude = MemberSharePreference
										.getLONGITUDE(context);
								// Page check-in sends only the merchant and position; member
								// check-in also sends the comment, the image and an OAuth
								// signature.
								if (memberStatus.equals("0")) {// 页面签到
									reqPageCheckin();
								} else {// 会员签到
									reqMemberCheckinAdd();
								}

								// Posts to the lit accounts one after another on a background
								// thread; each service has its own catch, so a failure on one
								// doesn't stop the rest.
								new Thread(new Runnable() {

									@Override
									public void run() {
										if (sinaLogged) {
											try {
												// With a photo the path goes to shareWithImage with
												// the "checkin" tag; without one, only the text is
												// shared.
												if (!imgPath.equals("")) {// 新浪
																			// 上传图片
													WeiboServiceFactory
															.getSinaService(
																	SignActivity.this)
															.shareWithImage(
																	checkinComment,
																	imgPath,
																	"checkin");
												} else {// 新浪 无图片签到
													WeiboServiceFactory
															.getSinaService(
																	SignActivity.this)
															.share(checkinComment);
												}
											} catch (HttpTouch.HttpTouchException e) {
												e.printStackTrace();
											}
										}
										if (tencentLogged) {
											try {

												if (!imgPath.equals("")) {// 腾讯
																			// 上传图片

													WeiboServiceFactory
															.getTencentService(
																	SignActivity.this)
															.shareWithImage(
																	checkinComment,
																	imgPath,
																	"checkin");
												} else {// 腾讯 无上传图片签到
													WeiboServiceFactory
															.getTencentService(
																	SignActivity.this)
															.share(checkinComment);

												}
											} catch (HttpTouch.HttpTouchException e) {
												e.printStackTrace();
											}
										}
										if (renrenLogged) {
											try {


												if (!imgPath.equals("")) {// 人人
																			// 上传图片
													WeiboServiceFactory
															.getRenRenService(
																	SignActivity.this)
															.shareWithImage(
																	checkinComment,
																	imgPath,
																	"checkin");
												}else {// 人人 无上传图片签到
													WeiboServiceFactory
															.getRenRenService(
																	SignActivity.this)
															.share(checkinComment);
												}
												
											} catch (HttpTouch.HttpTouchException e) {
												e.printStackTrace();
											}
										}
									}
								}).start();

							}
						}, 2000);
					}
				} else {
					// Without stored coordinates nothing is sent and only this notice appears.
					DialogFactory
							.creatBuilder(context)
							.setTitle("提示")
							.setMessage("您的网络不稳定，无法获取定位")
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

										}
									}).create().show();
				}
				break;
			case R.id.leftBtn:
				finish();
				break;
			case R.id.delImg:
				Dialog dialog = new AlertDialog.Builder(
						SignActivity.this)
						.setTitle(R.string.attention)
						.setMessage(R.string.del_pic)
						.setPositiveButton(
								R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Confirming the delete resets every piece of photo state:
										// the path, the bitmap, the placeholder image with its
										// scale type, and the delete icon.
										imgPath = "";
										bitmap = null;
										image.setImageResource(R.drawable.btn_xiangji);
										image.setScaleType(ImageView.ScaleType.MATRIX);
										delImg.setVisibility(View.GONE);
									}
								}).setNegativeButton(R.string.cancel, null)
						.create();

				dialog.show();
				break;
			case R.id.sina:
				// Tapping a lit icon turns it off; tapping a gray one first checks the stored
				// login again, and runs the login flow only if there is still none.
				if (sinaLogged) {// 若已经登录则修改登录状态
					sinaLogged = !sinaLogged;
					sina.setImageResource(R.drawable.weibo_gray);
				} else {
					checkS();
					if (!sinaLogged) {
						SinaLoginImpl.getInstance(SignActivity.this).login(
								new Login.Callback() {

									@Override
									public void call(Activity activity)
											throws Exception {
										// The login callback lights the icon, refreshes the flag,
										// then runs the service's localLogin on a background
										// thread, printing any failure.
										sina.setImageResource(R.drawable.weibo);
										checkS();
										new Thread(new Runnable() {

											@Override
											public void run() {

												try {
													WeiboServiceFactory
															.getSinaService(
																	SignActivity.this)
															.localLogin(
																	SignActivity.this);// 新浪本地登录
												} catch (HttpTouch.HttpTouchException e) {
													e.printStackTrace();
												}

											}
										}).start();
									}
								});
					} else {
						sina.setImageResource(R.drawable.weibo);
					}
				}
				break;
			case R.id.tencent:
				// Same toggle and login pattern as the sina case above, for the tencent service.
				if (tencentLogged) {// 若已经授权则修改授权状态
					tencentLogged = !tencentLogged;
					tencent.setImageResource(R.drawable.tengxun_gray);
				} else {
					checkT();
					if (!tencentLogged) {
						TencentLoginImpl.getInstance(SignActivity.this).login(
								new Login.Callback() {

									@Override
									public void call(Activity activity)
											throws Exception {
										tencent.setImageResource(R.drawable.tengxun);
										checkT();
										new Thread(new Runnable() {

											@Override
											public void run() {

												try {
													WeiboServiceFactory
															.getTencentService(
																	SignActivity.this)
															.localLogin(
																	SignActivity.this);
												} catch (HttpTouch.HttpTouchException e) {
													e.printStackTrace();
												}

											}
										}).start();

									}
								});
					} else {
						tencent.setImageResource(R.drawable.tengxun);
					}
				}
				break;
			case R.id.renren:
				// Same toggle and login pattern as the sina case, for the renren service.
				if (renrenLogged) {
					renrenLogged = !renrenLogged;
					renrenImg.setImageResource(R.drawable.renren_gray);
				} else {
					checkR();
					if (!renrenLogged) {
						RenRenLoginImpl.getInstance(SignActivity.this).login(
								new Login.Callback() {

									@Override
									public void call(Activity activity)
											throws Exception {
										renrenImg.setImageResource(R.drawable.renren);
										checkR();
										new Thread(new Runnable() {

											@Override
											public void run() {

												try {
													WeiboServiceFactory
															.getRenRenService(
																	SignActivity.this)
															.localLogin(
																	SignActivity.this);
												} catch (HttpTouch.HttpTouchException e) {
													e.printStackTrace();
												}

											}
										}).start();

									}
								});
					} else {
						renrenImg.setImageResource(R.drawable.renren);
					}
				}
				break;
			case R.id.kaixin:
				// Kaixin uses its own SDK instead of a Login implementation; the authorize result
				// arrives in authListener instead of a Login callback.
				if (kaixinLogged) {
					kaixinLogged = !kaixinLogged;
					kaixinImg.setImageResource(R.drawable.kaixin_gray);
				} else {
					checkK();
					if (!kaixinLogged) {
						Kaixin kaixin = Kaixin.getInstance();
						kaixin.loadStorage(context);
						// Scopes asked for: the basic profile and posting records.
						String scope[] = new String[] { "basic",
								"create_records" };
						kaixin.authorize(context, scope, authListener);
					} else {
						kaixinImg.setImageResource(R.drawable.kaixin);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Every handled action dismisses the waiting dialog; a connectivity change does so only when
	 * the network is down, and the http500 and timeout actions also show a message.
	 */
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("cn.com.obleza.mobileclient.login")
					|| action
							.equals("cn.com.obleza.mobileclient.logout")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} else if (action.equals("cn.com.obleza.mobileclient.tokeninvalid")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				HappyGoLogs.sysout("网络状态改变");
				if (!NetTools.checkNetworkStatus(context)) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			} else if (action.equals("cn.com.obleza.mobileclient.http500")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			} else if (action.equals("cn.com.obleza.mobileclient.timeout")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			}
		}
	};
	/**
	 * Only a completed authorization changes state; cancel and error are just logged.
	 */
	KaixinAuthListener authListener = new KaixinAuthListener() {
		String TAG = "kaixin--->";

		@Override
		public void onAuthCancel(Bundle values) {
			Log.i(TAG, "onAuthCancel");
		}

		@Override
		public void onAuthCancelLogin() {
			Log.i(TAG, "onAuthCancelLogin");
		}

		@Override
		public void onAuthComplete(Bundle values) {
			// Refreshes the flag from the stored session and repaints all four icons.
			checkK();
			initIcons();

			// Fetches the user's profile on a background thread and passes the name to
			// HttpPublicMethodsReq.reqSetSNS with "4"; request, IO and JSON errors are only
			// printed.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Kaixin kaixin = Kaixin.getInstance();
					Bundle parameters = new Bundle();
					String api = "";
					String method = "GET";
					api = "/users/me.json";
					parameters.putString("fields",
							"uid,name,gender,logo50,hometown,city,status");
					try {
						String jsonResult = kaixin.request(context, api,
								parameters, method);
						HappyGoLogs.sysout("jsonResult", jsonResult);
						try {
							JSONObject selfObject = new JSONObject(jsonResult);
							String userName = selfObject.optString("name");
							HttpPublicMethodsReq.reqSetSNS(SignActivity.this,
									userName, "4");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		@Override
		public void onAuthError(KaixinAuthError error) {
			Log.i(TAG, "onAuthError");
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set before updates start, so a GPS settings change arriving now sees the
		// screen as resumed.
		mResumed = true;
		if (isGPSOpen(this)) {
			startLocation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag and stopping updates means no fixes arrive, and the observer restarts
		// nothing, while the screen is hidden.
		mResumed = false;
		stopLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the two registrations made in onCreate.
		unregisterReceiver(memberStatusReceiver);
		getContentResolver().unregisterContentObserver(mGpsMonitor);
	}

	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(listener);
		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.checkin_point);
		commitBtn = (Button) findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(listener);
		sina = (ImageButton) findViewById(R.id.sina);
		sina.setOnClickListener(listener);
		tencent = (ImageButton) findViewById(R.id.tencent);
		tencent.setOnClickListener(listener);
		renrenImg = (ImageButton) findViewById(R.id.renren);
		renrenImg.setOnClickListener(listener);
		kaixinImg = (ImageButton) findViewById(R.id.kaixin);
		kaixinImg.setOnClickListener(listener);
		wordCountTex = (TextView) findViewById(R.id.wordCountTex);
		// Saved before any edits so the counter can go back to its original colours after turning
		// red.
		final ColorStateList defaultCountColors = wordCountTex.getTextColors();
		contentEdt = (EditText) findViewById(R.id.contentEdt);
		contentEdt.setText(checkinComment);
		contentEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter shows characters left or characters over the limit: 130 characters
				// shows "10/140" with submit enabled, while 150 shows "10/140" in red with submit
				// disabled.
				int all = 140;
				String mText = contentEdt.getText().toString();
				int len = mText.length();
				if (len <= all) {
					len = all - len;
					wordCountTex.setTextColor(defaultCountColors);
					if (!commitBtn.isEnabled()) {
						commitBtn.setEnabled(true);
					}
				} else {
					len = len - all;
					wordCountTex.setTextColor(Color.RED);
					if (commitBtn.isEnabled()) {
						commitBtn.setEnabled(false);
					}
				}
				wordCountTex.setText(String.valueOf(len) + "/" + all);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		image = (ImageView) findViewById(R.id.image);
		image.setOnClickListener(listener);
		delImg = (ImageView) findViewById(R.id.delImg);
		delImg.setOnClickListener(listener);
	}

	/**
	 * 请求签到
	 */
	private void reqMemberCheckinAdd() {
		// Builds the list of parameters the signature covers: timestamp, a 32-character nonce,
		// every check-in field, both signs, the access token and the common HTTPS header values.
		String oauthTimestamp = StringUtils.getTimeStamp(context);
		String oauthNonce = StringUtils.getRandomString(32);
		List<NameValuePair> list = StringUtils.getParamsList(oauthTimestamp,
				oauthNonce);
		list.add(new BasicNameValuePair("merchant_id", merchantId));
		list.add(new BasicNameValuePair("checkin_image", checkinImage));
		list.add(new BasicNameValuePair("checkin_comment", checkinComment));
		list.add(new BasicNameValuePair("position_longitude",
				positionLongitude));
		list.add(new BasicNameValuePair("position_latitude", positionLatitude));
		list.add(new BasicNameValuePair("page_sign", pageSign));
		list.add(new BasicNameValuePair("button_sign", buttonSign));
		list.add(new BasicNameValuePair("oauth_token", MemberSharePreference
				.getAccessToken(context)));
		list.addAll(HttpsHeads.getInstance(this).getList());

		// An OAuth 1.0 signature covers the request parameters, so the values passed to
		// MemberCheckinAddReq below must match the ones signed here; any line breaks are removed
		// from the result.
		String oauthSignature = OAuthV1Client.getOauthParams(
				HappyGoApplication.httpsurl + "memberCheckin/add", "POST",
				HappyGoApplication.oauthConsumerSec,
				MemberSharePreference.getAccessTokenSecret(this), list)
				.replace("\n", "");
		MemberCheckinAddReq req = new MemberCheckinAddReq(this, this,
				merchantId, checkinImage, checkinComment, positionLongitude,
				positionLatitude, oauthTimestamp, oauthNonce, oauthSignature);
		req.setButtonSign(buttonSign);
		req.setPageSign(pageSign);
		// The request runs asynchronously, and its parsed MemberCheckinAddBean comes back through
		// callBack because this activity is passed as the OnDataResult.
		HttpServer server = new HttpServer(req);
		server.execute(new Void[] { null });

	}

	/**
	 * 请求页面 签到
	 */
	private void reqPageCheckin() {
		// Sends no comment, image or signature; the reply comes back to callBack as a
		// PageCheckinBean.
		PageCheckinReq req = new PageCheckinReq(this, this, merchantId,
				positionLongitude, positionLatitude);
		req.setPageSign(pageSign);
		req.setButtonSign(buttonSign);
		HttpServer server = new HttpServer(req);
		server.execute(new Void[] { null });
	}

	/**
	 * Paints each toggle from its flag, so it must run after the check methods have set the flags.
	 */
	private void initIcons() {
		if (sinaLogged) {
			sina.setImageResource(R.drawable.weibo);
		} else {
			sina.setImageResource(R.drawable.weibo_gray);
		}
		if (tencentLogged) {
			tencent.setImageResource(R.drawable.tengxun);
		} else {
			tencent.setImageResource(R.drawable.tengxun_gray);
		}
		if (renrenLogged) {
			renrenImg.setImageResource(R.drawable.renren);
		} else {
			renrenImg.setImageResource(R.drawable.renren_gray);
		}
		if (kaixinLogged) {
			kaixinImg.setImageResource(R.drawable.kaixin);
		} else {
			kaixinImg.setImageResource(R.drawable.kaixin_gray);
		}
	}

	/**
	 * 新浪 登录检测
	 */
	private void checkS() {
		// The flag mirrors the service's stored login, and any earlier toggle-off on this screen
		// is overwritten.
		if (WeiboServiceFactory.getSinaService(this).isLogin()) {
			sinaLogged = true;
		} else {
			sinaLogged = false;
		}
	}

	/**
	 * 腾讯 登录检测
	 */
	private void checkT() {
		System.out.println("腾讯--->" + SharePreferenceUtil.getqq(context));
		if (WeiboServiceFactory.getTencentService(this).isLogin()) {
			tencentLogged = true;
		} else {
			tencentLogged = false;
		}
	}

	/**
	 * 人人 登录检测
	 */
	private void checkR() {
		System.out.println("人人--->" + SharePreferenceUtil.getRenren(context));
		if (WeiboServiceFactory.getRenRenService(this).isLogin()) {
			renrenLogged = true;
		} else {
			renrenLogged = false;
		}
	}

	/**
	 * 开心 登录检测
	 */
	private void checkK() {
		// The stored session is loaded before isSessionValid is asked, so a login saved earlier
		// counts.
		Kaixin kaixin = Kaixin.getInstance();
		kaixin.loadStorage(context);
		System.out.println("开心--->" + kaixin.isSessionValid());
		if (kaixin.isSessionValid()) {
			kaixinLogged = true;
		} else {
			kaixinLogged = false;
		}
	}

	/**
	 * 选择照片
	 */
	private void ShareDialog() {
		// Item 0 photographs into a new file (request 3) and item 1 opens a picker for any image
		// (request 2); both results are handled in onActivityResult.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("text", "拍照上传");
		list.add(map1);
		Map<String, Object> map12 = new HashMap<String, Object>();
		map12.put("text", "上传手机中的照片");
		list.add(map12);
		SimpleAdapter adapter = new SimpleAdapter(SignActivity.this,
				list, R.layout.share_item, new String[] { "img", "text" },
				new int[] { R.id.ivshareimg, R.id.tvsharevalues });
		new AlertDialog.Builder(SignActivity.this).setAdapter(
				adapter, new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								Intent mCameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								File filePath = new File(
										AsyncImageLoader.filePath);
								// Creates the photo directory if it is missing, so the camera has
								// somewhere to write.
								if (!filePath.exists()) {
									filePath.mkdirs();
								}
								// The path is set before the camera starts because the request 3
								// branch decodes whatever was written here, named after the
								// current time in milliseconds.
								imgPath = AsyncImageLoader.filePath
										+ System.currentTimeMillis() + ".jpg";
								System.out.println("imgPath:" + imgPath);
								File file = new File(imgPath);
								Uri mOutPutFileUri = Uri.fromFile(file);

								// Passes the URI under MediaStore.EXTRA_OUTPUT's key, so the
								// camera writes the full image to that file.
								mCameraIntent.putExtra("output", mOutPutFileUri);
								startActivityForResult(mCameraIntent, 3);
							} else {
								Toast.makeText(getApplicationContext(),
										"请确认已经插入SD卡", Toast.LENGTH_LONG)
										.show();
							}
							break;
						case 1:
							Intent getImageIntent = new Intent();
							getImageIntent.setType("image/*");
							getImageIntent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(getImageIntent, 2);
							break;
						}
					}
				}).setTitle("请选择照片").setNegativeButton("关闭", null).show();
	}

	private void initReceiver() {
		// Listens for six actions; onDestroy unregisters the receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.login");
		intentFilter.addAction("cn.com.obleza.mobileclient.logout");
		intentFilter.addAction("cn.com.obleza.mobileclient.tokeninvalid");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		registerReceiver(memberStatusReceiver, intentFilter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("resultCode:" + resultCode);
		HappyGoLogs.sysout("requestCode", requestCode + "");
		System.out.println("data" + data);
		switch (requestCode) {
		// Request 1 carries an OAuthV2 token in the "oauth" extra; it is stored in both the
		// service proxy and the token keeper before the pending login callback runs.
		case 1:
			if (resultCode == 2) {
				OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable(
						"oauth");
				TencentWeiboServiceImpl.OAuthV2Proxy.getInstance().setoAuthV2(oAuth);
				TencentWeiBoTokenKeeper.keepAccessToken(this, oAuth);
				try {
					callback.call(SignActivity.this);
					callback = null;
				} catch (Exception e) {
					Log.e("SignActivity", "login callback failed", e);
				}
			}
			break;
		case 2: // 从相册选取图片
			// Turns the picked content URI into a file path through the media DATA column; a null
			// cursor or null path keeps the earlier selection.
			if (data != null) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(uri, proj, null, null,
						null);
				if (actualimagecursor == null) {
					break;
				}
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				String img_path = actualimagecursor
						.getString(actual_image_column_index);
				if (img_path == null) {
					break;
				}
				imgPath = img_path;
				System.out.println("onActivityResult 1:" + imgPath);
				File file = new File(img_path);
				ContentResolver cr = this.getContentResolver();
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// With inJustDecodeBounds set, this pass fills only the size fields in options
					// and returns no pixels.
					bitmap = decodeUri(cr, uri, options);
					// 计算图片缩放比例
					options.inJustDecodeBounds = false;
					// Scales by height to about 300 px: a 1200 px tall image gives a sample size
					// of 4, and anything under 300 px gives 0, which is raised to 1.
					int be = (int) (options.outHeight / (float) 300);
					if (be <= 0)
						be = 1;
					options.inSampleSize = be;
					// 重新读入图片，注意这次要把options.inJustDecodeBounds
					// 设为 false
					bitmap = decodeUri(cr, uri, options);
					image.setImageBitmap(bitmap);
					delImg.setVisibility(View.VISIBLE);
				} catch (FileNotFoundException e) {
					Log.e("Exception", e.getMessage(), e);
				}
			}
			break;
		case 3: // 拍摄图片
			// Runs whatever the result code; if the camera wrote nothing, the decode yields null
			// and the else branch resets the photo state.
			System.out.println("onActivityResult 3:" + imgPath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(imgPath, options);
			// 计算图片缩放比例
			options.inJustDecodeBounds = false;
			// Scales by height to about 100 px: a 2400 px tall photo gives 24, and anything under
			// 100 px is raised to 1.
			int be = (int) (options.outHeight / (float) 100);
			if (be <= 0)
				be = 1;
			options.inSampleSize = be;
			// 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false
			bitmap = BitmapFactory.decodeFile(imgPath, options);
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				delImg.setVisibility(View.VISIBLE);
				// Rewrites the downscaled bitmap to a new file and points imgPath at it, so the
				// submit uploads the small copy and not the full photo.
				saveBitmap(bitmap);
			} else {
				imgPath = "";
				image.setImageResource(R.drawable.btn_xiangji);
				image.setScaleType(ImageView.ScaleType.MATRIX);
				delImg.setVisibility(View.GONE);
			}
			break;
		}

	}

	private Bitmap decodeUri(ContentResolver cr, Uri uri,
			BitmapFactory.Options options) throws FileNotFoundException {
		// Opens a new stream per call because the stream from the bounds pass has already been
		// read; a missing file throws FileNotFoundException to the caller.
		InputStream in = cr.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				// A failure while closing is ignored, so the decoded result still returns.
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public void saveBitmap(Bitmap bitmap) {
		// Named after StringUtils.getTimeStamp and written as JPEG at quality 100.
		String path = AsyncImageLoader.filePath
				+ StringUtils.getTimeStamp(context) + ".jpg";
		File f = new File(path);
		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			fOut = new FileOutputStream(f);
		} catch (Exception e) {
			e.printStackTrace();
			// If the file can't be created or opened, imgPath keeps the previous photo.
			return;
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		// imgPath switches to the new file right after compression, before the stream is flushed
		// and closed.
		imgPath = path;
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void callBack(Object object) {
		// Both reply types are handled the same way: the dialog is dismissed, status "0" or "3"
		// opens the result dialog, and any other status just toasts the server message.
		if (object != null) {
			if (object instanceof MemberCheckinAddBean) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				MemberCheckinAddBean bean = (MemberCheckinAddBean) object;
				String statusCode = bean.getStatusCode();
				String responseMessage = bean.getResponseMessage();
				if (statusCode.equals("0") || statusCode.equals("3")) {
					showCheckOkDialog(statusCode,responseMessage);
				} else if (statusCode.equals("1")) {
					Toast.makeText(context, responseMessage, Toast.LENGTH_SHORT)
							.show();
				} else if (statusCode.equals("2")) {
					Toast.makeText(context, responseMessage, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(context, responseMessage, Toast.LENGTH_SHORT)
							.show();
				}
			} else if (object instanceof PageCheckinBean) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				PageCheckinBean bean = (PageCheckinBean) object;
				String statusCode = bean.getStatusCode();
				String responseMessage = bean.getResponseMessage();
				if (statusCode.equals("0") || statusCode.equals("3")) {
					showCheckOkDialog(statusCode,responseMessage);
				} else if (statusCode.equals("1")) {
					Toast.makeText(context, responseMessage, Toast.LENGTH_SHORT)
							.show();
				} else if (statusCode.equals("2")) {
					Toast.makeText(context, responseMessage, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(context, responseMessage, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
	private void showCheckOkDialog(final String statusCode, String responseMessage){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(responseMessage);
		// Reads the stored member status again instead of the field set in onCreate, so a change
		// during the request is honoured.
		final String member_status = MemberSharePreference
				.getMemberStatus(context);
		if (member_status.equals("1") || member_status.equals("2")) {
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Status "2" always goes to the card screen. Status "1" with code "0"
							// goes to the card screen if an apply code is stored, or else to
							// registration, and with code "3" it just closes.
							if (member_status.equals("2")) {
								// 跳转会员卡界面
								Intent intent = new Intent(context,
										CardMemberActivity.class);
								startActivity(intent);
								SignActivity.this.finish();
							} else if (member_status.equals("1")) {
								if (statusCode.equals("0")) {
									String applyCode = MemberSharePreference
											.getApplyCode(context);
									if (!applyCode.equals("")) {
										Intent intent = new Intent(context,
												CardMemberActivity.class);
										startActivity(intent);
										SignActivity.this.finish();
									} else {
										Intent intent = new Intent(
												context,
												MemberRegisterSubmitInfoActivity.class);
										startActivity(intent);
										SignActivity.this.finish();
									}
								} else if (statusCode.equals("3")) {
									SignActivity.this.finish();
								}
							}
						}
					});
		} else if (member_status.equals("0")) {
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// For page check-ins, code "0" goes to the lucky draw and "3" just
							// closes.
							if (statusCode.equals("0")) {
								// 跳转幸运抽奖界面
								Intent intent = new Intent(context,
										LuckyDrawPointActivity.class);
								startActivity(intent);
								SignActivity.this.finish();
							} else if (statusCode.equals("3")) {
								SignActivity.this.finish();
							}
						}
					});
		}
		// If the member status is none of "0", "1" or "2", the dialog has no button.
		builder.create().show();
	}

	/**
	 * 此方法用来判断GPS是否开启，true：为开启
	 * 
	 * @param context
	 * @return GPS是否开启
	 */
	public static boolean isGPSOpen(Context context) {
		// Checks only the GPS provider, so a device locating by network alone counts as off here.
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isWlanOpen(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// 通过WLAN或移动网络确定的位置
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * 打开系统定位设置界面
	 * 
	 * @param act
	 */
	public static void goToGPSSetting(Activity act) {
		Intent intent = new Intent();

		intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");

		// Needed because act may be used outside its own task; a missing location settings screen
		// falls back to the general settings, and a second failure is ignored.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			act.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// 找不到定位设置界面时打开通用设置界面
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				act.startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

}
