/*
 * Runs a shake-to-win lucky draw screen: an accelerometer listener detects a strong shake and
 * posts a message to a main-thread handler, which vibrates, plays a sound, shows the waiting
 * dialog and sends one of two draw requests chosen by the cached member status. The network layer
 * answers through callBack, which stores the status code and message and switches the screen
 * between a plain result text and a coupon panel with image, description and link. The status code
 * that callBack stores is later read by the click listener to decide whether tapping the result
 * text opens a points, card or registration screen. The waiting dialog doubles as a busy flag, so
 * onPause, the broadcast receiver and callBack all dismiss it to let the next shake through.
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
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.LuckydrawShakeMemberBean;
import cn.com.obleza.mobileclient.bean.LuckydrawShakePrememberBean;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpsPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import java.util.HashMap;

/***************************************************************
 * 文件名称 : LuckydrawShakeActivity.java
 * 文件描述 : 摇一摇抽奖活动
 ***************************************************************/
public class LuckydrawShakeActivity extends HappyGoActivity implements OnDataResult {

    private static final String TAG = "LuckydrawShakeActivity";

    /**
     * Holds the activity itself, so inner listeners can use it as a Context without qualifying the
     * outer class.
     */
    private Context context = this;

    private Dialog mDialog; // 请求等待框

    private String luckydrawType = "0";

    /**
     * Starts empty so a tap on the result text before any response matches neither accepted code
     * and does nothing; callBack overwrites it with the server's code, which may be null.
     */
    private String statusCode = "";
    private String responseMessage;

    private String userType = "";

    /**
     * Sent unchanged as the draw type in every member draw request; nothing in this class changes
     * it.
     */
    private String luckydraw_type = "0";
    /**
     * Read once in onCreate; the handler and click listener compare it against "0", "1" and "2" to
     * pick request and target screen.
     */
    private String memberStatus;
    private String member_info = "1";
    private String member_point = "0";
    private String member_badge = "0";
    private String member_card = "0";

    private Button shakeBtn;
    private Button backBtn;
    private Vibrator vibrator;
    private ImageView phoneImg;
    private TextView titleTex;
    private TextView desText;
    private LinearLayout memberLayout;
    private LinearLayout btnLayout;
    private LinearLayout merchantsLayout;
    private SensorManager sensorManager;
    private TextView luckydrawTex;
    private TextView merchantsText;

    /**
     * Message code the sensor listener posts and the handler matches; any other code is ignored by
     * the handler.
     */
    private static final int SENSOR_SHAKE = 10;

    /**
     * Maps the caller's sound number to the id SoundPool returned from load; only key 1 is filled,
     * so playSounds must be called with 1.
     */
    private HashMap<Integer, Integer> spMap;
    private String imgUrl; // 图片地址
    /**
     * Stays null until a response carries coupon data, so tapping the coupon image before that
     * opens nothing.
     */
    private String url; // 赠送的dialog链接
    private ImageView imgView; // 赠送的dialog图片
    private String desTitle; // 赠送的dialog描述
    private ImageView leftBtn;
    private SoundPool sp;
    private AsyncImageLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luckydraw_shake);
        // The dialog must exist before the first shake, because the handler only reacts while it
        // is not showing.
        mDialog = DialogFactory.creatRequestDialog(this);
        findViews();
        // Must run before any shake or click, since both read memberStatus with equals and would
        // fail on null.
        getMemberType();
        initSensor();
        // Registration here is paired with the unregisterReceiver call in onDestroy.
        initReceiver();
        /* 统计埋点 */
        HttpPublicMethodsReq.reqAddLog(LuckydrawShakeActivity.this, this, "1040", "");
    }

    private void getMemberType() {
        // 获取会员状态
        memberStatus = MemberSharePreference.getMemberStatus(context);
        HappyGoLogs.sysout("memberType", "开始memberStatus载图片");

    }

    private void initSensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE); // 获取系统的振动服务

        // At most two streams at once on the music stream; the load call returns at once and the
        // sample becomes playable later.
        sp = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        spMap = new HashMap<Integer, Integer>();
        spMap.put(1, sp.load(this, R.raw.music, 1));
    }

    private void findViews() {
        leftBtn = (ImageView) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setBackgroundResource(R.drawable.btn_back);
        leftBtn.setOnClickListener(listener);
        shakeBtn = (Button) findViewById(R.id.shakeBtn);
        shakeBtn.setOnClickListener(listener);
        backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(listener);
        titleTex = (TextView) findViewById(R.id.titleTex);
        titleTex.setText(R.string.luckydraw_title);
        phoneImg = (ImageView) findViewById(R.id.phoneImg);
        luckydrawTex = (TextView) findViewById(R.id.luckydrawTex);
        luckydrawTex.setOnClickListener(listener);
        // Set after setOnClickListener, which makes the view clickable, so the text starts
        // inactive until a draw result arrives.
        luckydrawTex.setClickable(false);
        btnLayout = (LinearLayout) findViewById(R.id.btnLayout);
        // INVISIBLE rather than GONE keeps the button row's space in the layout while hidden.
        btnLayout.setVisibility(View.INVISIBLE);
        memberLayout = (LinearLayout) findViewById(R.id.layout_member);
        merchantsLayout = (LinearLayout) findViewById(R.id.layout_merchants);
        imgView = (ImageView) findViewById(R.id.imgView);
        desText = (TextView) findViewById(R.id.desTex);
        merchantsText = (TextView) findViewById(R.id.merchantTex);
        merchantsText.setOnClickListener(listener);
        imgView.setOnClickListener(listener);
        loader = new AsyncImageLoader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重力感应
        if (sensorManager != null) {
            // Registered on resume and removed on pause, so shakes are only detected while the
            // screen is in front.
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here also clears the busy flag, so a shake after returning is not ignored.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss(); // 关闭等待框
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);// 取消监听器
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with initReceiver; after onDestroy no timeout or error broadcast reaches this
        // activity.
        unregisterReceiver(memberStatusReceiver); // 取消注册
        sensorManager.unregisterListener(sensorEventListener);
        if (sp != null) {
            sp.release();
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;

            case R.id.backBtn:
                finish();
                break;

            // Resets the screen to the same waiting state the handler sets before a draw, but
            // sends only a log request and no draw.
            case R.id.shakeBtn:
                memberLayout.setVisibility(View.VISIBLE);
                merchantsLayout.setVisibility(View.GONE);
                phoneImg.setVisibility(View.VISIBLE);
                luckydrawTex.setText(getString(R.string.luckydraw_ad));
                luckydrawTex.setClickable(false);
                btnLayout.setVisibility(View.INVISIBLE);
                HttpPublicMethodsReq.reqAddLog(LuckydrawShakeActivity.this, LuckydrawShakeActivity.this, "1040", "2026");
                break;

            case R.id.merchantTex:
            case R.id.luckydrawTex:
                // Only status codes "0" and "2" lead anywhere; any other stored code, the initial
                // empty string included, makes the tap a no-op.
                if (statusCode.equals("0") || statusCode.equals("2")) {
                    luckydrawTex.setClickable(true);
                    if (memberStatus.equals("0")) {
                        Intent intent = new Intent(context, LuckyDrawPointActivity.class);
                        intent.putExtra("statusCode", statusCode);
                        startActivity(intent);
                    } else if (memberStatus.equals("1")) {
                        // A non-empty stored apply code sends the user to the card screen; an
                        // empty one sends them to the registration form instead.
                        if (!MemberSharePreference.getApplyCode(context).equals("")) {
                            Intent intent = new Intent(context, CardMemberActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, MemberRegisterSubmitInfoActivity.class);
                            startActivity(intent);
                        }
                    } else if (memberStatus.equals("2")) {
                        Intent intent = new Intent(LuckydrawShakeActivity.this, CardMemberActivity.class);
                        startActivity(intent);
                        // Only this branch closes the draw screen after navigating; the other
                        // branches leave it on the back stack.
                        finish();
                    }
                }
                break;
            case R.id.imgView:
                if (url != null) {
                    // Guards against a coupon link that no installed app can open, which would
                    // make startActivity throw.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            default:
                break;
            }
        }
    };
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        // 当传感器精度改变时回调该方法，Do nothing.
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        // 当传感器的值改变时回调该方法
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float x = values[0]; // x轴方向的重力加速度，向右为正
            float y = values[1]; // y轴方向的重力加速度，向前为正
            float z = values[2]; // z轴方向的重力加速度，向上为正
            // Thresholds are in m/s²; at rest the device reads about 9.8 on one axis, below 16.
            int medumValue = 16;// 三星机型使用较低的阈值
            // When the build brand contains the given text the per-axis threshold drops from 16 to
            // 14.
            if (String.valueOf(Build.BRAND).indexOf("三星") >= 0) {
                medumValue = 14;
            }
            // Fires if any single axis reaches the threshold or the summed magnitudes pass 19; for
            // example x=8, y=6, z=9.8 sums to 23.8 and triggers even though no axis reaches 16. A
            // single shake may post many messages.
            if (Math.abs(x) >= medumValue || Math.abs(y) >= medumValue || Math.abs(z) > (medumValue) || (Math.abs(x) + Math.abs(y) + Math.abs(z)) > 19) {
                // The sensor callback hands off to the handler, which runs on the main thread
                // where views and the dialog are touched.
                Message msg = new Message();
                msg.what = SENSOR_SHAKE;
                handler.sendMessage(msg);
            }
        }
    };

    // 重力感应获得消息后的回调函数
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SENSOR_SHAKE:
                // The showing dialog acts as a lock: repeated shake messages arriving while a
                // request is pending are dropped until callBack, onPause or the receiver dismisses
                // it.
                if (mDialog != null && !mDialog.isShowing()) {// 等待框未显示时才处理摇动
                    vibrator.vibrate(1000); // 振动1000毫秒
                    playSounds(1, 1); // 播放音频
                    mDialog.show();// 显示等待框
                    memberLayout.setVisibility(View.VISIBLE);
                    merchantsLayout.setVisibility(View.GONE);
                    phoneImg.setVisibility(View.VISIBLE);
                    luckydrawTex.setText(getString(R.string.luckydraw_ad));
                    luckydrawTex.setClickable(false);
                    btnLayout.setVisibility(View.INVISIBLE);
                    // Status "0" sends the non-member request over the HTTP helper; "1" and "2"
                    // send the member request with luckydraw_type over the HTTPS helper.
                    if (memberStatus.equals("0")) {
                        HttpPublicMethodsReq.reqLuckydrawShakePremember(LuckydrawShakeActivity.this, LuckydrawShakeActivity.this, "1040", "");
                    } else if (memberStatus.equals("2") || memberStatus.equals("1")) {
                        HttpsPublicMethodsReq.reqLuckydrawShakeMember(LuckydrawShakeActivity.this, LuckydrawShakeActivity.this, luckydraw_type, "1040", "");
                    }
                }
                break;
            }
        }
    };

    /**
     * Listens for the app's timeout and server-error broadcasts plus connectivity changes; each
     * path ends by dismissing a showing dialog so shaking works again.
     */
    private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("cn.com.obleza.mobileclient.timeout")) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                IconToast.showTimeOutToast(context);
            } else if (action.equals("cn.com.obleza.mobileclient.http500")) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                DialogFactory.showHttp500Error(context);

            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                HappyGoLogs.sysout("网络状态改变");
                // Only a lost connection dismisses the dialog; a restored connection changes
                // nothing on screen.
                boolean success = NetTools.checkNetworkStatus(context);

                if (!success) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }
        }
    };

    /**
     * 播放指定编号的声音
     *
     * @param sound
     * @param number
     */
    public void playSounds(int sound, int number) {
        // Plays at the user's current music volume rather than full volume, since SoundPool volume
        // is relative to the stream.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的最大音量值
        float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的音量值

        // For example a current volume of 5 and a maximum of 15 give 5/15 ≈ 0.33 for both left and
        // right channels.
        float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
        // The number argument is the SoundPool loop count, so passing 1 plays the sound twice;
        // priority 1 and rate 1 mean normal playback.
        sp.play(spMap.get(sound), volumnRatio, volumnRatio, 1, number, 1);
    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
        intentFilter.addAction("cn.com.obleza.mobileclient.http500");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(memberStatusReceiver, intentFilter);
    }

    /**
     * 监听实体按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If the app's activity list holds any entries, the screen just closes; otherwise the
            // home screen is opened first so closing does not leave the app with no screen.
            if (HappyGoApplication.getInstance().activityList != null && HappyGoApplication.getInstance().activityList.size() > 0) {
                finish();
            } else {
                Intent intent = new Intent(context, HomeActivity.class);
                startActivity(intent);
                finish();
            }
            handled = true;
        } else {
            // Every key other than back keeps the default handling.
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void callBack(Object object) {
        // Dismissed before reading the result so that a null or unrecognised object still frees
        // the shake lock.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();// 关闭等待框
        }
        if (object != null) {
            if (object instanceof LuckydrawShakeMemberBean) {
                LuckydrawShakeMemberBean
                        .LuckydrawShakeMember member = null;
                LuckydrawShakeMemberBean bean = (LuckydrawShakeMemberBean) object;
                statusCode = bean.getStatusCode();
                responseMessage = bean.getResponseMessage();
                // A null status code leaves the screen in its waiting state with no result text.
                if (statusCode != null) {
                    // Any code other than "2" shows the server message with the button row and
                    // makes the text tappable; "2" with coupon data switches to the coupon panel
                    // instead.
                    if(!"2".equals(statusCode)){
                        phoneImg.setVisibility(View.GONE);
                        btnLayout.setVisibility(View.VISIBLE);
                        luckydrawTex.setText(responseMessage);
                        luckydrawTex.setClickable(true);
                    }else if (bean.getData() != null && bean.getData().getCoupon_data() != null) {
                        member = bean.getData().getCoupon_data();
                        imgUrl = member.getImageUrl();
                        url = member.getUrl();
                        desTitle = member.getDesc();
                        setMerchantsLayout();
                    } else {
                        phoneImg.setVisibility(View.GONE);
                        btnLayout.setVisibility(View.VISIBLE);
                        luckydrawTex.setText(responseMessage);
                        luckydrawTex.setClickable(true);
                    }
                }
            } else if (object instanceof LuckydrawShakePrememberBean) {
                LuckydrawShakePrememberBean.LuckydrawShakePremember member = null;
                LuckydrawShakePrememberBean bean = (LuckydrawShakePrememberBean) object;
                statusCode = bean.getStatusCode();
                responseMessage = bean.getResponseMessage();
                if (statusCode != null) {
                    if(!"2".equals(statusCode)){
                        phoneImg.setVisibility(View.GONE);
                        btnLayout.setVisibility(View.VISIBLE);
                        luckydrawTex.setText(responseMessage);
                        luckydrawTex.setClickable(true);
                    }else if (bean.getData() != null && bean.getData().getCoupon_data() != null) {
                        member = bean.getData().getCoupon_data();
                        imgUrl = member.getImageUrl();
                        url = member.getUrl();
                        desTitle = member.getDesc();
                        setMerchantsLayout();
                    } else {
                        phoneImg.setVisibility(View.GONE);
                        btnLayout.setVisibility(View.VISIBLE);
                        luckydrawTex.setText(responseMessage);
                        luckydrawTex.setClickable(true);
                    }
                }
            }
        }
    }

    // 商家界面
    private void setMerchantsLayout() {
        // Hides the member panel and shows the coupon panel with the server message as its
        // tappable text and the coupon description below.
        memberLayout.setVisibility(View.GONE);
        btnLayout.setVisibility(View.VISIBLE);
        merchantsLayout.setVisibility(View.VISIBLE);
        merchantsText.setText(responseMessage);
        merchantsText.setClickable(true);
        desText.setText(desTitle);
        // An empty or null image address leaves whatever image the view already holds.
        if (imgUrl != null && !"".equals(imgUrl)) {
            // The loader may return a cached drawable at once and otherwise calls back later with
            // the downloaded image; both paths set the same view.
            Drawable cachedImage = loader.loadDrawable(imgUrl, 0, new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    imgView.setImageDrawable(imageDrawable);
                }
            });
            if (cachedImage != null) {
                imgView.setImageDrawable(cachedImage);
            }
        }
    }
}
