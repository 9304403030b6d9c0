/*
 * Runs a shake-to-draw screen. While the fragment is visible, an accelerometer listener watches
 * for a strong shake and posts SENSOR_SHAKE to handler. handler vibrates, plays a sound, shows a
 * request dialog, resets the result area and sends a member or pre-member draw request chosen by
 * memberStatus. callBack dismisses the dialog and then either fills the coupon panel through
 * setMerchantsLayout or shows the response message as tappable text. statusCode and url, stored
 * from each response, decide what later taps do; initSensor in onStart precedes the registration
 * in onResume.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.HappyTryProductGetListBean;
import cn.com.obleza.mobileclient.bean.LuckydrawShakeMemberBean;
import cn.com.obleza.mobileclient.bean.LuckydrawShakePrememberBean;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpsPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import java.util.ArrayList;
import java.util.HashMap;

public class LuckydrawShakeFragment extends Fragment implements OnDataResult {
		 private View layout;
		 private Button shakeBtn;
		 private TextView titleTex;
		 private Button backBtn;
		 private ImageView phoneImg;
		 private LinearLayout btnLayout, memberLayout, merchantsLayout;
		 private TextView luckydrawTex, merchantsText, desText;
		 private SensorManager sensorManager;
		 private Vibrator vibrator;
		 private SoundPool sp;
		 private HashMap<Integer, Integer> spMap;
		 /**
		  * Message code shared by the sensor listener, which sends it, and handler, which is the
		  * only place that acts on it.
		  */
		 private final static int SENSOR_SHAKE = 10;
		 /**
		  * Instance handed out by getInstance; the sensor listener and handler read this field
		  * rather than the current object, and pass it as the callback for draw requests.
		  */
		 private static LuckydrawShakeFragment luckydrawFrag=null;
		 private ArrayList<HappyTryProductGetListBean.TryProductItem> beans = new ArrayList<HappyTryProductGetListBean.TryProductItem>();
		 /**
		  * Set true in onDestroyView so that shake events arriving after the view is gone post no
		  * message.
		  */
		 private boolean isDestory = false;
		 private AsyncImageLoader loader;
		 private ImageView imgView;
		
		 /**
		  * Starts empty, so the tap check for code 0 or 2 fails until a draw response has stored a
		  * code.
		  */
		 private String statusCode = "";
		 private String responseMessage;
		 private String memberStatus;
		
		 /**
		  * Coupon description, image address and link taken from a successful response; url is
		  * what a tap on imgView opens.
		  */
		 private String desTitle,imgUrl,url;
		 /**
		  * Passed unchanged as the type argument of the member draw request.
		  */
		 private String luckydraw_type = "0";
		 private String member_info = "1";
		 private String member_point = "0";
		 private String member_badge = "0";
		 private String member_card = "0";
		 /**
		  * While this dialog is showing, further shakes are ignored, so callBack or the error
		  * receiver must dismiss it before another draw can start.
		  */
		 private Dialog mDialog;

		 @Override
		 public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  // Sends a log request with a fixed code; if its result reaches callBack, it matches
		  // neither bean type and is ignored.
		  HttpPublicMethodsReq.reqAddLog(getActivity(), this, "1015", "");
		 }

		 @Override
		 public View onCreateView(LayoutInflater inflater, ViewGroup container,
		   Bundle savedInstanceState) {
			 layout = inflater.inflate(R.layout.luckydraw_shake, container, false);
		  mDialog = DialogFactory.creatRequestDialog(getActivity());
		  // Reset so that a view recreated after onDestroyView accepts shakes again.
		  isDestory = false;


		  findViews();
		  getMemberType();
		  initReceiver();//初始化广播
		  return layout;
		 }

		 @Override
		 public void onStart(){
		  super.onStart();
		  initSensor();
		 }

		 private void findViews() {
		  shakeBtn = (Button) layout.findViewById(R.id.shakeBtn);
		  shakeBtn.setOnClickListener(listener);
		  backBtn = (Button)layout.findViewById(R.id.backBtn);
		  backBtn.setOnClickListener(listener);
		  titleTex = (TextView) layout.findViewById(R.id.titleTex);
		  titleTex.setText(R.string.luckydraw_title);

		  phoneImg = (ImageView) layout.findViewById(R.id.phoneImg);
		  luckydrawTex = (TextView) layout.findViewById(R.id.luckydrawTex);
		  luckydrawTex.setOnClickListener(listener);
		  luckydrawTex.setClickable(false);
		  btnLayout=(LinearLayout) layout.findViewById(R.id.btnLayout);
		  // The result buttons stay hidden until a draw response arrives; callBack and
		  // setMerchantsLayout make them visible.
		  btnLayout.setVisibility(View.GONE);

		  memberLayout = (LinearLayout) layout.findViewById(R.id.layout_member);
		  merchantsLayout = (LinearLayout) layout.findViewById(R.id.layout_merchants);

		  imgView = (ImageView) layout.findViewById(R.id.imgView);
		  desText = (TextView) layout.findViewById(R.id.desTex);
		  merchantsText = (TextView)layout.findViewById(R.id.merchantTex);
		  merchantsText.setOnClickListener(listener);
		  imgView.setOnClickListener(listener);
		  loader = new AsyncImageLoader();
		 }

		 /**
		  * 是否是会员
		  */
		 private void getMemberType() {
		  // Read only when the view is created, so a later change in stored status takes effect
		  // after the view is recreated.
		  memberStatus = MemberSharePreference.getMemberStatus(getActivity());
		  HappyGoLogs.sysout("memberType", "memberStatus");
		 }

		 @Override
		 public void onResume() {
		  super.onResume();
		  // sensorManager stays null until onStart has run initSensor; this registration pairs
		  // with the unregister in onPause.
		  if(sensorManager != null){// 注册监听器
		   sensorManager.registerListener(sensorEventListener, sensorManager
		     .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
		     SensorManager.SENSOR_DELAY_NORMAL);
		  }
		 }

		 private void initSensor() {
		  sensorManager = (SensorManager) getActivity().getSystemService(
		    Context.SENSOR_SERVICE);
		  vibrator = (Vibrator) getActivity().getSystemService(
		    Context.VIBRATOR_SERVICE);
		  // onStart can run more than once, so the previous SoundPool is released before a new one
		  // replaces it.
		  if (sp != null) {
		   sp.release();
		  }
		  sp = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		  spMap = new HashMap<Integer, Integer>();
		  // The loaded sound id is stored under key 1, the key that playSounds(1, 1) in handler
		  // looks up.
		  spMap.put(1, sp.load(getActivity(), R.raw.music, 1));
		 }

		 /**
		  * Lazily creates the instance and then keeps returning it; the listener and handler read
		  * luckydrawFrag, which only this method sets.
		  */
		 public static LuckydrawShakeFragment getInstance(){
			 if (luckydrawFrag == null) {
				 luckydrawFrag = new LuckydrawShakeFragment();
		    }
		  return luckydrawFrag;
		 }

		 @Override
		 public void onHiddenChanged(boolean hidden){
		  super.onHiddenChanged(hidden);
		  // Hiding or showing the fragment does not pause it, so the listener is removed and
		  // re-added here as well as in onPause and onResume.
		  if(hidden){
		   if(sensorManager != null){// 取消监听器
		  sensorManager.unregisterListener(sensorEventListener);
		   }
		  }else{
		   if(sensorManager != null){// 注册监听器
		    sensorManager.registerListener(sensorEventListener, sensorManager
		      .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
		      SensorManager.SENSOR_DELAY_NORMAL);
		   }
		  }
		 }

		 @Override
		 public void onPause() {
		  super.onPause();
		  if (sensorManager != null) {// 取消监听器
		   sensorManager.unregisterListener(sensorEventListener);
		  }
		 }

		 @Override
		 public void onDestroyView(){
		  super.onDestroyView();
		  isDestory = true;
		  // Pairs with the registration in initReceiver, which onCreateView calls.
		  getActivity().unregisterReceiver(memberStatusReceiver);
		 }

		 private SensorEventListener sensorEventListener = new SensorEventListener() {

		  @Override
		  public void onSensorChanged(SensorEvent event) {
		   // 传感器信息改变时执行该方法
		   float[] values = event.values;
		   float x = values[0]; // x轴方向的重力加速度，向右为正
		   float y = values[1]; // y轴方向的重力加速度，向前为正
		   float z = values[2]; // z轴方向的重力加速度，向上为正

		   //检测手机是否为三星
		   String myPhoneModel = String.valueOf(Build.BRAND);
		   int isMumSum = myPhoneModel.indexOf("三星");
		   
		   // Default per-axis threshold in m/s²; it drops to 14 when Build.BRAND contains the
		   // literal searched above.
		   int medumValue = 16;// 三星为14
		   
		   if(isMumSum>=0){
			   medumValue = 14;
		   }

		   // A shake is any axis reaching the threshold or the summed magnitudes exceeding 19.
		   // With x=10, y=6, z=5, no axis reaches 16 but the sum is 21, so it counts. A phone
		   // lying still reads about z=9.8 with x and y near 0, which sums to 9.8, so it does not.
		   if (Math.abs(x) >= medumValue || Math.abs(y) >= medumValue
		     || Math.abs(z) > medumValue
		     || Math.abs(x) + Math.abs(y) + Math.abs(z) > 19) {
		    // Events keep arriving during a shake, so several messages can be posted; handler lets
		    // only one through while the dialog is showing.
		    if (!isDestory && !luckydrawFrag.isHidden()) {
		     Message msg = new Message();
		     msg.what = SENSOR_SHAKE;
		     handler.sendMessage(msg);
		    }
		   }
		  }

		  @Override
		  public void onAccuracyChanged(Sensor sensor, int accuracy) {
		  }
		 };

		 View.OnClickListener listener = new View.OnClickListener() {

		  @Override
		  public void onClick(View v) {
		   switch (v.getId()) {
		   case R.id.backBtn://返回按钮
			   // Switches the home pager to its first page when the pager exists; otherwise the
			   // tap does nothing.
			   if((HomeActivity.mPager)!=null){
				   HomeActivity.mPager.setCurrentItem(0);
			   }
		    break;
		   case R.id.shakeBtn://摇晃
		    // Resets the panels the same way handler does for a shake, but only sends a log
		    // request and starts no draw.
		    memberLayout.setVisibility(View.VISIBLE);
			merchantsLayout.setVisibility(View.GONE);
			phoneImg.setVisibility(View.VISIBLE);
			luckydrawTex.setText(getString(R.string.luckydraw_ad));
			luckydrawTex.setClickable(false);
			btnLayout.setVisibility(View.INVISIBLE);
		    
		    HttpPublicMethodsReq.reqAddLog(getActivity(), LuckydrawShakeFragment.this, "1040", "2026");
		    
		    break;
		   case R.id.luckydrawTex://不是会员（点击），提示信息
		   case R.id.merchantTex:
			   // Acts only after a response stored code 0 or 2. Then memberStatus 0 opens
			   // LuckyDrawPointActivity with the code. Status 1 opens CardMemberActivity when a
			   // stored apply code exists and MemberRegisterSubmitInfoActivity when it is empty.
			   // Status 2 opens CardMemberActivity, and any other value opens nothing.
			   if((statusCode.equals("0"))||(statusCode.equals("2"))){
				luckydrawTex.setClickable(true);
				
				Intent intent = new Intent();
				if(memberStatus.equals("0")){//非会员登录
					 intent.setClass(getActivity(), LuckyDrawPointActivity.class);
					 intent.putExtra("statusCode", statusCode);
				     startActivity(intent);
				}
				else if(memberStatus.equals("1")){
					if(!MemberSharePreference.getApplyCode(getActivity()).equals("")){//申请码不为空
						intent.setClass(getActivity(), CardMemberActivity.class);
				     startActivity(intent);
					}else{
						intent.setClass(getActivity(), MemberRegisterSubmitInfoActivity.class);
				     startActivity(intent);
					}
			     
				}
				else if(memberStatus.equals("2")){
					 intent.setClass(getActivity(), CardMemberActivity.class);
				     startActivity(intent);
				}
			   }
		    break;
		   case R.id.imgView://图片跳转
		   	if(url!=null){
		   		// Parsing and starting the viewer are wrapped, so a failure such as no app able to
		   		// open the link is printed instead of thrown.
		   		try {
		   			Intent webUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		   			startActivity(webUrl); 
		   		}catch(Exception e) { 
		   			e.printStackTrace(); 
		   		} 
		   	}
		    break;
		   default:
		    break;
		   }
		  }
		 };

		 Handler handler = new Handler() {
		  @Override
		  public void handleMessage(Message msg) {
		   super.handleMessage(msg);
		   switch (msg.what) {
		   case SENSOR_SHAKE:
		    // The dialog doubles as a busy flag: while a request is in flight, repeated shake
		    // messages fall through without vibrating or sending another request.
		    if (mDialog != null && !mDialog.isShowing()) {
		     vibrator.vibrate(1000);// 振动提示已摇晃
		     playSounds(1, 1);
		     mDialog.show();
		     
		     
		     // Clears the previous result so the member panel, phone image and prompt text show
		     // while waiting.
		     memberLayout.setVisibility(View.VISIBLE);
			 merchantsLayout.setVisibility(View.GONE);
			 phoneImg.setVisibility(View.VISIBLE);
			 luckydrawTex.setText(getString(R.string.luckydraw_ad));
			 luckydrawTex.setClickable(false);
			 btnLayout.setVisibility(View.INVISIBLE);
			    
		     // Status 0 sends the pre-member request; status 1 or 2 sends the member request with
		     // luckydraw_type; any other status shows the dialog but sends nothing.
		     if (memberStatus.equals("0")) {
				// 非会员参与
		    	 HttpPublicMethodsReq.reqLuckydrawShakePremember(getActivity(), luckydrawFrag, "1040", "");
			}
			else if (memberStatus.equals("2")||memberStatus.equals("1")) {
				// 会员+非会员入门版
		    	 HttpsPublicMethodsReq.reqLuckydrawShakeMember(getActivity(), luckydrawFrag, luckydraw_type, "1040", "");
			}
		    }
		    break;
		   default:
		    break;
		   }
		  }
		 };

		 public void playSounds(int sound, int number) {// 手机震动声音提示
		  AudioManager am = (AudioManager) getActivity().getSystemService(
		    Context.AUDIO_SERVICE);
		  // Plays at the music stream's current level relative to its maximum; for example, volume
		  // 6 of 15 gives 0.4 on both channels. number is SoundPool's loop count, so playSounds(1,
		  // 1) plays the sound twice.
		  float audioMaxVolumn = am
		    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		  float audioCurrentVolumn = am
		    .getStreamVolume(AudioManager.STREAM_MUSIC);
		  float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
		  sp.play(spMap.get(sound), volumnRatio, volumnRatio, 1, number, 1);
		 }

		 private void initReceiver() {// 拦截其他广播
		  IntentFilter intentFilter = new IntentFilter();
		  // Both actions are handled by memberStatusReceiver, which dismisses the dialog and shows
		  // an error.
		  intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		  intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		  getActivity().registerReceiver(memberStatusReceiver, intentFilter);
		 }

		 /**
		  * 拦截其他广播receiver
		  */
		 private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {

		  @Override
		  public void onReceive(Context context, Intent intent) {
		   String action = intent.getAction();
		   if (action.equals("cn.com.obleza.mobileclient.timeout")) {
		    // Dismissing here lets the next shake start a request again, since handler skips
		    // shakes while the dialog shows.
		    if (mDialog != null && mDialog.isShowing()) {
		     mDialog.dismiss();
		    }
		    IconToast.showTimeOutToast(context);
		
		   } else if (action
		     .equals("cn.com.obleza.mobileclient.http500")) {
		    if (mDialog != null && mDialog.isShowing()) {
		     mDialog.dismiss();
		    }
		    DialogFactory.showHttp500Error(context);
		
		   }
		  }
		 };

		 @Override
		 public void callBack(Object object) {
			 // Dismissed first for every result, which also lets the next shake through.
			 if (mDialog != null && mDialog.isShowing()) {
			  mDialog.dismiss();
			 }
		  if(object != null){
		   // Member and pre-member responses are handled identically; any other object type only
		   // gets the dialog dismissal above.
		   if (object instanceof LuckydrawShakeMemberBean) {
			   LuckydrawShakeMemberBean bean = (LuckydrawShakeMemberBean)object;
			   statusCode = bean.getStatusCode();
			   responseMessage = bean.getResponseMessage();
			   // A null code leaves the views as handler reset them.
			   if(statusCode!=null){
				   if("2".equals(statusCode)){//==2，参与成功
					   // Code 2 with coupon data switches to the coupon panel. Code 2 without it,
					   // or any other code, shows responseMessage in place of the phone image and
					   // makes it tappable.
					   if(bean.getData()!=null&&bean.getData().getCoupon_data()!=null){
						   LuckydrawShakeMemberBean.LuckydrawShakeMember bean_data = bean.getData().getCoupon_data();
						   imgUrl = bean_data.getImageUrl();
						   url = bean_data.getUrl();
						   desTitle = bean_data.getDesc();
						   setMerchantsLayout();
					   }else{
						   phoneImg.setVisibility(View.GONE);
						   btnLayout.setVisibility(View.VISIBLE);
						   luckydrawTex.setText(responseMessage);
						   luckydrawTex.setClickable(true);
					   }
				   }
				   else{
					   phoneImg.setVisibility(View.GONE);
					   btnLayout.setVisibility(View.VISIBLE);
					   luckydrawTex.setText(responseMessage);
					   luckydrawTex.setClickable(true);
				   }
			   }
		   }
		   else if(object instanceof LuckydrawShakePrememberBean){
			   LuckydrawShakePrememberBean bean = (LuckydrawShakePrememberBean)object;
			   statusCode = bean.getStatusCode();
			   responseMessage = bean.getResponseMessage();
			   if(statusCode!=null){
				   if("2".equals(statusCode)){//参与成功
					   if(bean.getData()!=null&&bean.getData().getCoupon_data()!=null){
						   LuckydrawShakePrememberBean.LuckydrawShakePremember bean_data = bean.getData().getCoupon_data();
						   imgUrl = bean_data.getImageUrl();
						   url = bean_data.getUrl();
						   desTitle = bean_data.getDesc();
						   setMerchantsLayout();
					   }else{
						   phoneImg.setVisibility(View.GONE);
						   btnLayout.setVisibility(View.VISIBLE);
						   luckydrawTex.setText(responseMessage);
						   luckydrawTex.setClickable(true);
					   }
				   }
				   else{
					   phoneImg.setVisibility(View.GONE);
					   btnLayout.setVisibility(View.VISIBLE);
					   luckydrawTex.setText(responseMessage);
					   luckydrawTex.setClickable(true);
				   }
			   }
		   }
		  }
		 }

		 private void setMerchantsLayout() {
			 // Swaps the member panel for the coupon panel, showing responseMessage as the
			 // tappable merchant text and desTitle as its description.
			 memberLayout.setVisibility(View.GONE);
			 btnLayout.setVisibility(View.VISIBLE);
			 merchantsLayout.setVisibility(View.VISIBLE);
			 merchantsText.setText(responseMessage);
			 merchantsText.setClickable(true);
			 desText.setText(desTitle);
			 // No image is requested for a null or empty address, so imgView keeps whatever it
			 // showed before.
			 if(imgUrl != null && !"".equals(imgUrl)){
			  Drawable drawable = loader.loadDrawable(imgUrl, 0, new AsyncImageLoader.ImageCallback(){
			        @Override
			        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
			            imgView.setImageDrawable(imageDrawable);
			        }
			    });
			  // A non-null return is applied at once; the callback sets the image again when it
			  // fires.
			  if(drawable != null)
			   imgView.setImageDrawable(drawable);
			 }
		 }
		}
