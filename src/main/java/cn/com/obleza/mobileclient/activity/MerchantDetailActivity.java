/*
 * Shows one experience spot's details, loaded by the id in the "happytry_id" extra, and handles
 * its check-in, exchange, map and call actions. onCreate shows a progress dialog and sends the
 * detail request. Every server reply comes back through callBack, which picks a branch by the
 * reply's runtime type. The isCheckin flag decides whether a spot-detail reply fills the screen or
 * opens the share page after a QR scan. The progress dialog mDialog is shared by all requests and
 * is closed by callBack branches, by onStop and by a broadcast receiver that listens for timeout,
 * HTTP 500, token and connectivity events. The exchange flow chains member-info, barcode and
 * password screens based on the member status and apply code kept in MemberSharePreference.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.MerchantEventAdapter;
import cn.com.obleza.mobileclient.adapter.MerchantTryAdapter;
import cn.com.obleza.mobileclient.bean.MemberCardGetBarcodeBean;
import cn.com.obleza.mobileclient.bean.MemberInfoGetMemberInfoBean;
import cn.com.obleza.mobileclient.bean.PageGetMessageBean;
import cn.com.obleza.mobileclient.bean.PageHappyTrySpotDetailBean;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.PageHappyTrySpotDetailReq;
import cn.com.obleza.mobileclient.share.SignActivity;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.views.StickyScrollView;
import cn.com.obleza.mobileclient.zxing.activity.CaptureActivity;

import java.util.ArrayList;

/**
 * 体验站详情
 */
public class MerchantDetailActivity extends HappyGoActivity implements OnDataResult, View.OnClickListener {
    /**
     * Alias for the activity, used for intents, dialogs and preferences; the receiver's onReceive
     * parameter of the same name hides it inside that method.
     */
    private Context context = MerchantDetailActivity.this;
    /**
     * One progress dialog shared by every request; it is replaced in onClick and onActivityResult,
     * so each dismissal acts on whichever instance was assigned last.
     */
    private Dialog mDialog;
    private ImageView tryImageView;
    private TextView tryDescription, tryAddress, tryPhone, tryIntroduce, tryIntroduceDes;
    private Button tryBtnCheckin, tryExchange;
    private ListView merEventList, merGiftList;
    /**
     * Sent with the barcode and page-message requests; the member-info request in onClick passes
     * the same values as literals.
     */
    private String pageSign = "1029";
    private String buttonSign = "2020";
    private String cardType;
    /**
     * Starts false and becomes true only after a HAPPYTRYSPOT scan result; the shown code never
     * resets it, so every later spot-detail reply goes to the share branch of callBack.
     */
    private boolean isCheckin = false;
    /**
     * Set only by the first-load branch of callBack and read by the map and check-in handlers; it
     * stays null until a detail reply with at least one spot arrives.
     */
    public static PageHappyTrySpotDetailBean.HappySpot happySpotBean;
    private TextView checkin, mergift;
    private StickyScrollView stickyScrollView;
    private String happytry_id;
    private FrameLayout mapLayout, phoneLayout;
    /**
     * Check-in events filtered by member status in initWidget; stays null if the reply had no
     * check-in items.
     */
    private ArrayList<PageHappyTrySpotDetailBean.CheckinEventItem> checkinEventList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_detail);

        // 取得体验站id
        happytry_id = this.getIntent().getStringExtra("happytry_id");

        // Widgets are bound before the request is sent, so callBack can fill them whenever the
        // reply arrives.
        findViews();
        // The dialog is shown before the request so the first-load branch of callBack has
        // something to dismiss; the activity is passed both as the owning Activity and as the
        // result listener.
        mDialog = DialogFactory.creatRequestDialog(MerchantDetailActivity.this);
        mDialog.show();
        reqMerchantDetail(MerchantDetailActivity.this, MerchantDetailActivity.this, happytry_id);

        // 注册服务器返回状态广播接收器
        initReceiver();
    }

    /**
     * Binds the views and click listeners. The scroll view starts hidden and is shown only at the
     * end of initWidget, so a failed or empty reply leaves the content hidden.
     */
    private void findViews() {
        checkin = (TextView) findViewById(R.id.checkin);
        mergift = (TextView) findViewById(R.id.mergift);
        tryImageView = (ImageView) findViewById(R.id.tryImageView);
        tryDescription = (TextView) findViewById(R.id.tryDescription);
        tryAddress = (TextView) findViewById(R.id.tryAddress);
        tryPhone = (TextView) findViewById(R.id.tryPhone);
        tryBtnCheckin = (Button) findViewById(R.id.tryBtnCheckin);
        tryExchange = (Button) findViewById(R.id.tryExchange);
        merEventList = (ListView) findViewById(R.id.merEventList);
        merGiftList = (ListView) findViewById(R.id.merGiftList);
        tryIntroduce = (TextView) findViewById(R.id.tryIntroduce);
        tryIntroduceDes = (TextView) findViewById(R.id.tryIntroduceDes);
        stickyScrollView = (StickyScrollView) findViewById(R.id.stickyScrollView);
        stickyScrollView.setVisibility(View.GONE);

        tryBtnCheckin.setOnClickListener(this);
        tryExchange.setOnClickListener(this);
        // 看地图
        mapLayout = (FrameLayout) findViewById(R.id.mapLayout);
        mapLayout.setOnClickListener(this);
        // 打电话
        phoneLayout = (FrameLayout) findViewById(R.id.phoneLayout);
        phoneLayout.setOnClickListener(this);
    }

    /**
     * Only hides the dialog; the request keeps running, and its reply can still reach callBack
     * later.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate through initReceiver.
        unregisterReceiver(memberStatusReceiver);
    }

    /**
     * Registers for three app-defined broadcast actions plus the system connectivity-change
     * action, all handled by memberStatusReceiver.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.obleza.mobileclient.timeout");
        filter.addAction("cn.com.obleza.mobileclient.http500");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("cn.com.obleza.mobileclient.tokeninvalid");
        registerReceiver(memberStatusReceiver, filter);
    }

    private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every branch closes the progress dialog if it is showing. Timeout also shows a
            // toast, HTTP 500 shows an error dialog, and connectivity change closes the dialog
            // only when no network is found.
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
            } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                HappyGoLogs.sysout("网络状态改变");
                boolean netWorkState = NetTools.checkNetworkStatus(context);
                if (!netWorkState) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            } else if (action.equals("cn.com.obleza.mobileclient.tokeninvalid")) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        }
    };


    /**
     * The back key is consumed (returns true). If the application's activity list is non-empty,
     * the activity just finishes; otherwise it starts HomeActivity first, so leaving this screen
     * still lands on a page.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (HappyGoApplication.getInstance().activityList != null && HappyGoApplication.getInstance().activityList.size() > 0) {
                this.finish();
            } else {
                Intent intent = new Intent(context, HomeActivity.class);
                startActivity(intent);
                this.finish();
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    /**
     * Null replies are ignored. Branch order matters: the first branch requires !isCheckin, so a
     * spot-detail reply during check-in skips it and is taken by the last branch.
     */
    @Override
    public void callBack(Object object) {
        if (object != null) {
            if (object instanceof PageHappyTrySpotDetailBean && !isCheckin) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                PageHappyTrySpotDetailBean bean = (PageHappyTrySpotDetailBean) object;
                // An empty data list leaves happySpotBean unchanged and the content view hidden.
                if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                    happySpotBean = bean.getData().get(0);
                    initWidget(happySpotBean);
                }

            } else if (object instanceof PageGetMessageBean) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                PageGetMessageBean bean = (PageGetMessageBean) object;
                // A "0" status with at least one message shows the first message's text. Any other
                // non-null status passes an empty string, which showDialog turns into its default
                // text. A null status only closes the dialog.
                String statusCode = bean.getStatusCode();
                if (statusCode != null) {
                    if (statusCode.equals("0")) {
                        if (bean.getPageGetMessages() != null && bean.getPageGetMessages().size() > 0) {
                            String page_message = bean.getPageGetMessages().get(0).getPage_message();
                            showDialog(page_message);
                        }
                    } else {
                        showDialog("");
                    }
                }

            } else if (object instanceof MemberInfoGetMemberInfoBean) {
                if (object != null) {
                    MemberInfoGetMemberInfoBean bean = (MemberInfoGetMemberInfoBean) object;
                    ArrayList<MemberInfoGetMemberInfoBean.MemberInfoItem> items = bean.getMemberInfoItems();
                    if (items != null && items.size() > 0) {
                        String memberStatus = items.get(0).getMemberStatus();
                        // Server status "1" is stored locally as "2" and the apply code is
                        // cleared, then a barcode is requested for the first card's type. "2" and
                        // "3" show the prompt, and other values only close the progress dialog.
                        // With no card items, no request is sent and the progress dialog is closed.
                        if (memberStatus.equals("1")) {
                            MemberSharePreference.putMemberStatus(context, "2");
                            MemberSharePreference.putApplyCode(context, "");
                            // 调用获取条形码的接口
                            if (items.get(0).getCardItems() != null && items.get(0).getCardItems().size() > 0) {
                                cardType = items.get(0).getCardItems().get(0).getCard_type();
                                HttpsPublicMethodsReq.reqMemberCardGetBarcode(this, MerchantDetailActivity.this, cardType, pageSign, buttonSign);
                            } else if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        } else if (memberStatus.equals("2") || memberStatus.equals("3")) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            showDialog(MemberSharePreference.getApplyCode(context));
                        } else if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    } else if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            } else if (object instanceof MemberCardGetBarcodeBean) {
                // Codes "0" and "1" both open the barcode screen. "100" opens the password-confirm
                // screen with request code 1, whose result code 10 leads to the barcode screen in
                // onActivityResult. Other codes only close the dialog.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                MemberCardGetBarcodeBean bean = (MemberCardGetBarcodeBean) object;
                String statusCode = bean.getStatusCode();
                if (statusCode.equals("0")) {
                    goToGetBroadAct();
                } else if (statusCode.equals("1")) {
                    goToGetBroadAct();
                } else if (statusCode.equals("100")) {
                    // 跳转到确认密码页面
                    if (!isFinishing()) {
                        Intent intent = new Intent(context, ConfirmPasswordActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }
            } else if (object instanceof PageHappyTrySpotDetailBean && isCheckin) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                PageHappyTrySpotDetailBean bean = (PageHappyTrySpotDetailBean) object;
                HappyGoLogs.sysout("bean", bean.toString());
                if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                    PageHappyTrySpotDetailBean.HappySpot happySpotBean = bean.getData().get(0);
                    if (happySpotBean != null) {
                        // 跳转到分享页面
                        Intent intent = new Intent(context, SignActivity.class);
                        intent.putExtra("merchant_id", happySpotBean.getHappytryspotID());
                        intent.putExtra("text", "我在#" + happySpotBean.getHappytryspotName() + "#使用星乐会员, 现在持卡享多重好礼超值兑换，你也赶快来！##");
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Fills the screen from one spot. Check-in items are kept by member status: stored status "2"
     * keeps items whose member flag is "1", and every other status keeps flag "0". For flags
     * [0,1,0], status "2" keeps one item and status "0" keeps two. An empty result hides the
     * check-in heading. An empty phone hides the phone row.
     */
    @SuppressWarnings("deprecation")
    private void initWidget(PageHappyTrySpotDetailBean.HappySpot bean) {
        // 体验站地址
        tryAddress.setText(bean.getHappytryspotAddress());
        // 体验站电话
        if (!bean.getHappytryPhone().equals("")) {
            tryPhone.setText(bean.getHappytryPhone());
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
        // 体验站名称
        tryDescription.setText(bean.getHappytryspotName());
        // 体验站描述
        tryIntroduceDes.setText(bean.getHappytryDescription());
        // 体验站简介
        tryIntroduce.setText(bean.getHappytryTitle());

        // 设置签到活动list
        if (bean.getCheckinItems() != null && bean.getCheckinItems().size() > 0) {
            String membertype = MemberSharePreference.getMemberStatus(this);
            checkinEventList = new ArrayList<PageHappyTrySpotDetailBean.CheckinEventItem>();
            for (int i = 0; i < bean.getCheckinItems().size(); i++) {
                String type = bean.getCheckinItems().get(i).getCheckinEventMember();
                if (membertype.equals("2") && type.equals("1")) {
                    checkinEventList.add(bean.getCheckinItems().get(i));
                } else if (!membertype.equals("2") && type.equals("0")) {
                    checkinEventList.add(bean.getCheckinItems().get(i));
                }
            }
            // The adapter and the click handler both index checkinEventList, so a clicked position
            // maps to the same filtered item.
            if (checkinEventList.size() > 0) {
                MerchantEventAdapter merchantEventAdapter = new MerchantEventAdapter(MerchantDetailActivity.this, checkinEventList);
                merEventList.setAdapter(merchantEventAdapter);
                merEventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (checkinEventList != null && checkinEventList.size() > 0) {
                            Intent intent = new Intent(MerchantDetailActivity.this, CheckinDetailActivity.class);
                            intent.putExtra("event_id", checkinEventList.get(position).getCheckinEventID());
                            intent.putExtra("tag", "CheckinEvent");
                            startActivity(intent);
                        }
                    }
                });
            } else {
                checkin.setVisibility(View.GONE);
            }
        } else {
            checkin.setVisibility(View.GONE);
        }

        // 设置体验item list
        if (bean.getTryItems() != null && bean.getTryItems().size() > 0) {
            // Try items are shown unfiltered; the click handler reads the same list from bean, so
            // positions line up with the adapter.
            MerchantTryAdapter tryAdapter = new MerchantTryAdapter(MerchantDetailActivity.this, bean.getTryItems(), merGiftList);
            merGiftList.setAdapter(tryAdapter);
            merGiftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, ExperienceDetailTabActivity.class);
                    intent.putExtra("happytryproduct_id", bean.getTryItems().get(position).getHappytryproductID());
                    startActivity(intent);
                }
            });
        } else {
            mergift.setVisibility(View.GONE);
        }
        // 设置体验站图片
        String imageUrl = bean.getHappytryImageUrl();
        // loadDrawable may return a cached drawable at once, set just below; otherwise the
        // callback sets the image later, when loading finishes.
        AsyncImageLoader imageLoader = new AsyncImageLoader();
        Drawable cacheImage = imageLoader.loadDrawable(imageUrl, 0, new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                tryImageView.setImageDrawable(imageDrawable);
            }
        });
        if (cacheImage != null) {
            tryImageView.setImageDrawable(cacheImage);
        }
        // Content becomes visible only after every section above is filled.
        stickyScrollView.setVisibility(View.VISIBLE);
    }


    /**
     * Static so any activity can request spot details; the reply is delivered to
     * onDataResult.callBack once HttpServer finishes. This class uses it for the first load and
     * for scanned check-ins.
     */
    public static void reqMerchantDetail(Activity activity, OnDataResult onDataResult, String happytry_id) {
        // 体验站详情
        PageHappyTrySpotDetailReq req = new PageHappyTrySpotDetailReq(activity, onDataResult, happytry_id);
        req.setButtonSign("");
        req.setPageSign("1029");
        HttpServer server = new HttpServer(req);
        server.execute(new Void[]{null});
    }

    /**
     * 弹出提示框
     */
    private void showDialog(String message) {
        // Status and apply code are read from preferences when the dialog is built. The message
        // argument is used only for status "0", where an empty string selects the default text.
        // Status "1" picks its text by whether an apply code exists. Any other status gets only a
        // title and an OK button with no action of its own.
        final AlertDialog.Builder dialog = DialogFactory.creatBuilder(context);
        String memberStatus = MemberSharePreference.getMemberStatus(context);
        String applyCode = MemberSharePreference.getApplyCode(context);
        dialog.setTitle("提示");
        if (memberStatus.equals("0")) {
            if (message.equals("")) {
                dialog.setMessage("您还不是星乐会员，立即注册手机版，获取额外增点." + "点击确定，进入注册页面.");
            } else {
                dialog.setMessage(message);
            }
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (memberStatus.equals("1")) {
            if (!applyCode.equals("")) {
                dialog.setMessage("您的手机注册申请在验证中，请5分钟后再尝试。如有疑问请洽客服400-000-0000.");
            } else {
                dialog.setMessage("您还不是星乐会员，立即注册完善资料，获取额外赠点！");
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }

        dialog.setPositiveButton(R.string.luckydraw_point_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The button acts on the status captured when the dialog was built: "0" opens
                // login, and "1" opens the registration form only when no apply code is pending.
                if (memberStatus.equals("0")) {
                    // 跳转登录
                    Intent intent = new Intent(context, MemberLoginActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                } else if (memberStatus.equals("1")) {
                    // 跳转注册
                    if (!applyCode.equals("")) {
                        dialog.dismiss();
                    } else {
                        Intent intent = new Intent(context, MemberRegisterSubmitInfoActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.create();
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mapLayout:
                // 看地图
                String longitudeStr = happySpotBean.getHappytryspotLongitude();
                String latitudeStr = happySpotBean.getHappytryspotLatitude();
                String mapTitle = happySpotBean.getHappytryspotName();
                // Both coordinates null shows a toast. Both non-empty are parsed and shown on a
                // map. One null, or either empty, does nothing.
                if (longitudeStr == null && latitudeStr == null) {
                    Toast.makeText(context, "没有地址", Toast.LENGTH_LONG).show();
                } else if (longitudeStr != null && latitudeStr != null && !longitudeStr.equals("") && !latitudeStr.equals("")) {
                    Double longitude = Double.valueOf(longitudeStr);
                    Double latitude = Double.valueOf(latitudeStr);
                    DialogFactory.showMapDialog(context, mapTitle, longitude, latitude);
                }
                break;
            case R.id.phoneLayout:
                // 打电话
                if (!tryPhone.getText().toString().trim().equals("")) {
                    new AlertDialog.Builder(context).setTitle("提示").setMessage("热线：" + tryPhone.getText().toString().trim() + " 立即拨打？")
                            .setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tryPhone.getText().toString().trim()));
                                    startActivity(intent);
                                }

                            }).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                } else {
                    Toast.makeText(context, "没有电话", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.tryBtnCheckin:
                // Only the first filtered event's type is used: "1" opens the share page and "2"
                // opens the scanner with request code 1; other types only send the log request.
                // With no filtered events, the general check-in list opens instead.
                if (checkinEventList != null && checkinEventList.size() > 0) {
                    String eventType = checkinEventList.get(0).getEventType();
                    checkinEventList.get(0).getCheckinEventID();
                    // 添加日志
                    String page_sign = "1029";
                    String button_sign = "2021";
                    HttpPublicMethodsReq.reqAddLog(this, this, page_sign, button_sign);

                    // 分享
                    if (eventType != null && eventType.equals("1")) {
                        Intent intent = new Intent(context, SignActivity.class);
                        intent.putExtra("merchant_id", happySpotBean.getHappytryspotID());
                        intent.putExtra("text", "我在" + "#" + happySpotBean.getHappytryspotName() + "#使用星乐会员, 现在持卡享多重好礼超值兑换，你也赶快来！" + "#");
                        startActivity(intent);
                    }
                    // 二维码
                    else if (eventType != null && eventType.equals("2")) {
                        // 进入扫描功能
                        Intent intent = new Intent(context, CaptureActivity.class);
                        intent.putExtra("tag", "MerchantDetailActivity");
                        startActivityForResult(intent, 1);
                    }
                } else {
                    Intent intent = new Intent(context, CheckinEventActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.tryExchange:
                // Branch by stored member status: "2" fetches member info, and its reply leads to
                // the prompt or barcode flow in callBack. "0" fetches a page message for the
                // prompt. Any other status does nothing.
                if (MemberSharePreference.getMemberStatus(context).equals("2")) {
                    if (mDialog != null && !mDialog.isShowing()) {
                        mDialog.show();
                    }
                    HttpsPublicMethodsReq.reqMemberInfo(this, MerchantDetailActivity.this, "1", "0", "0", "1", "1029", "2020");
                } else if (MemberSharePreference.getMemberStatus(context).equals("0")) {
                    if (mDialog != null && !mDialog.isShowing()) {
                        mDialog.show();
                    }
                    HappyGoLogs.sysout("pageSign", pageSign);
                    HappyGoLogs.sysout("buttonSign", buttonSign);
                    HttpPublicMethodsReq.reqPageGetMessage(this, MerchantDetailActivity.this, pageSign, buttonSign);
                } else if (MemberSharePreference.getMemberStatus(context).equals("1")) {
                    // 判断是否手机注册资料提交
                    if (MemberSharePreference.getApplyCode(context).equals("")) {
                        showDialog(MemberSharePreference.getApplyCode(context));
                    } else {
                        // 验证中查会员
                        mDialog = DialogFactory.creatRequestDialog(context);
                        if (mDialog != null && !mDialog.isShowing()) {
                            mDialog.show();
                        }
                        HttpsPublicMethodsReq.reqMemberInfo(this, MerchantDetailActivity.this, "1", "0", "0",
                                "1", "1029", "");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode. The scanner returns 1 with a type and id.
        // MERCHANT shows a wrong-code alert, while HAPPYTRYSPOT sets isCheckin and re-requests
        // details for the scanned id. Result 10 opens the barcode screen.
        switch (resultCode) {
            case 1:
                String type = data.getStringExtra("type");
                String id = data.getStringExtra("id");
                HappyGoLogs.sysout("type", type);
                HappyGoLogs.sysout("id", id);
                if (type != null && type.equals("MERCHANT")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示").setMessage("您的二维码不正确。请重新扫描体验站二维码签到.");
                    builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                // 体验站id
                else if (type != null && type.equals("HAPPYTRYSPOT")) {
                    mDialog = DialogFactory.creatRequestDialog(this);
                    mDialog.show();
                    isCheckin = true;
                    reqMerchantDetail(MerchantDetailActivity.this, MerchantDetailActivity.this, id);
                }
                break;
            case 10:
                goToGetBroadAct();
                break;
            default:
                break;
        }
    }

    /**
     * Shared by both success codes of the barcode reply and by result code 10; it passes a fixed
     * page sign and an int tag of 2.
     */
    private void goToGetBroadAct() {
        Intent intent = new Intent(context, GetBarcodeActivity.class);
        intent.putExtra("page_sign", "1039");
        intent.putExtra("tag", 2);
        startActivity(intent);
    }
}
