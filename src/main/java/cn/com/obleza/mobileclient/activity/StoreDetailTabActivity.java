/*
 * Hosts a store's details as two tabs: the first shows StoreDetailActivity for the intent's
 * merchant_id, and the second shows StoreListActivity for its merchantgroup_id. The title bar
 * offers back, share and, when the saved member status is "2", a favorite toggle. Share and
 * favorite actions read whichever static storeBean StoreDetailActivity or StoreListActivity
 * currently holds, preferring the detail one. Favorite replies come back through callBack, which
 * shows a toast and asks any live detail or list activity to refresh through Change. Sharing fills
 * text, img and weburl, opens a six-row chooser and routes to a share screen, a login flow, the
 * Kaixin flow or WXEntryActivity. A receiver registered in onCreate and unregistered in onDestroy
 * closes the request dialog on token-invalid and connectivity broadcasts.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberFavoriteAddBean;
import cn.com.obleza.mobileclient.bean.MemberFavoriteDeleteBean;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpsPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.share.ShareActivity;
import cn.com.obleza.mobileclient.share.common.TencentWeiBoTokenKeeper;
import cn.com.obleza.mobileclient.share.kaixin.KaixinApiDemosActivity;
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
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.wxapi.WXEntryActivity;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own tab-change listener, click listener and OnDataResult, so every request helper
 * that is passed this reports back through callBack.
 */
public class StoreDetailTabActivity extends TabActivity implements TabHost.OnTabChangeListener, View.OnClickListener,
        OnDataResult
{

    /**
     * Tab id of the first tab; onTabChanged compares incoming ids against it and EVENT_LIST_TAG to
     * decide which indicator to highlight.
     */
    private static final String EVENT_DES_TAG = "desTag";

    private static final String EVENT_LIST_TAG = "listTag";

    private TabHost tabHost;

    /**
     * Custom tab indicators; onTabChanged restyles these exact instances, so they must be the ones
     * handed to setIndicator.
     */
    private Button eventTabBtn;

    private Button moreStoreBtn;

    /**
     * Content intent of the first tab, built in findViews with merchant_id and, for the
     * "teyueshang" tag, that tag too.
     */
    private Intent eventInt;

    /**
     * Reused by goToActivity and the two WXEntryActivity cases; only the most recent launch intent
     * is kept.
     */
    private Intent shareIntent;

    private ImageView leftBtn;

    /**
     * Assigned only when the member status is "2"; otherwise it stays null and the layout's
     * rightBtn1 is left untouched.
     */
    private ImageView right1Btn;

    private ImageView right2Btn;

    private TextView titleTex;

    /**
     * Initialised to the activity itself, so casts of context to Activity in the share dialog
     * hold.
     */
    private Context context = this;

    /**
     * Share content filled by getShareContext or the list branch of onClick before ShareDialog
     * runs; goToActivity, kaixin, authListener and the WeChat cases read these fields later, not
     * the dialog's parameters.
     */
    private String text, img, weburl;

    /**
     * Starts as the intent extra, but the favorite branch of onClick and onTabChanged overwrite
     * it, and callBack passes the latest value to Change.
     */
    private String merchant_id;

    private String merchantgroup_id;

    /**
     * Progress dialog shown while a favorite request is in flight; callBack, onPause and the
     * receiver each dismiss it.
     */
    private Dialog mDialog;

    /**
     * Kept so onDestroy can dismiss a share chooser that is still open.
     */
    private Dialog shareDialog;

    /**
     * Only the value "teyueshang" changes behaviour: it is forwarded to the first tab, opens on
     * the second tab, and makes a return to the first tab relaunch this screen.
     */
    private String tag;

    /**
     * Listens for the app's token-invalid action and for connectivity changes; registration
     * happens in initReceiver.
     */
    private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any received broadcast first closes a pending request dialog, whatever its action.
            if (mDialog != null)
            {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
            String str = intent.getAction();
            // A token-invalid broadcast shows the factory's dialog using the receiver's context
            // argument.
            if (str.equals("cn.com.obleza.mobileclient.tokeninvalid")) {
                DialogFactory.showTokenInvalidDialog(context);
            }
            else if (str.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                HappyGoLogs.sysout("网络状态改变");
                // Only a change to "no network" leads to the second dismissal; a regained
                // connection does nothing further.
                if (!NetTools.checkNetworkStatus(context)) {
                    if (mDialog != null)
                    {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                }
            }
        }
    };

    /**
     * Stores the login callback that onActivityResult runs once a Tencent OAuth result arrives,
     * after which it is cleared.
     */
    public void setCallback(Login.Callback callback) {
        this.callback = callback;
    }

    private Login.Callback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail_tabhost);
        // Missing extras leave these null; the nulls are then passed on into the tab intents
        // unchanged.
        merchant_id = getIntent().getStringExtra("merchant_id");
        merchantgroup_id = getIntent().getStringExtra("merchantgroup_id");
        tag = getIntent().getStringExtra("tag");

        HappyGoLogs.sysout("merchantgroup_id", merchantgroup_id);
        // findViews reads tag, merchant_id and merchantgroup_id, so it must run after they are
        // extracted; initReceiver pairs with the unregister in onDestroy.
        findViews();
        initReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the request dialog when the screen leaves the foreground, so it is not left
        // attached after navigation.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        // Unregisters the receiver that initReceiver registered during onCreate; each created
        // instance registers exactly once.
        unregisterReceiver(memberStatusReceiver);

    }

    private void findViews()
    {

        leftBtn = (ImageView) findViewById(R.id.leftBtn);
        leftBtn.setBackgroundResource(R.drawable.btn_back);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
        // The member status is read once here to pick the title-bar layout; onClick reads it again
        // at click time for rightBtn2.
        if (!MemberSharePreference.getMemberStatus(context).equals("2"))
        {
            right2Btn = (ImageView) findViewById(R.id.rightBtn2);
            right2Btn.setBackgroundResource(R.drawable.btn_share);
            right2Btn.setVisibility(View.VISIBLE);
            right2Btn.setOnClickListener(this);
        }
        else
        {
            right1Btn = (ImageView) findViewById(R.id.rightBtn1);
            right1Btn.setBackgroundResource(R.drawable.btn_share);
            right1Btn.setVisibility(View.VISIBLE);
            right1Btn.setOnClickListener(this);
            right2Btn = (ImageView) findViewById(R.id.rightBtn2);
            right2Btn.setBackgroundResource(R.drawable.shoucang);
            right2Btn.setVisibility(View.VISIBLE);
            right2Btn.setOnClickListener(this);

        }
        titleTex = (TextView) findViewById(R.id.titleTex);
        titleTex.setText(R.string.store_detail);

        tabHost = getTabHost();
        // Both indicators are inflated from the same layout with no parent and then styled so the
        // first tab looks selected, matching what onTabChanged applies for EVENT_DES_TAG.
        eventTabBtn = (Button) LayoutInflater.from(this).inflate(R.layout.event_detail_tab, null);

        moreStoreBtn = (Button) LayoutInflater.from(this).inflate(R.layout.event_detail_tab, null);

        eventTabBtn.setBackgroundResource(R.drawable.table_selected_top);

        moreStoreBtn.setBackgroundResource(R.drawable.table_normal_top);
        eventTabBtn.setText(R.string.store_intro);

        moreStoreBtn.setText(R.string.more_store);
        // Grey text for the unselected tab; onTabChanged swaps between this colour and the orange
        // 0xFFF49B5F.
        moreStoreBtn.setTextColor(0xFFA8A8A8);
        eventInt = new Intent(this, StoreDetailActivity.class);
        eventInt.putExtra("merchant_id", merchant_id);
        if (tag != null)
        {
            if (tag.equals("teyueshang"))
            {
                eventInt.putExtra("tag", "teyueshang");
            }
        }
        // The second tab lists stores of the same merchant group.
        Intent moreStoreInt = new Intent(this, StoreListActivity.class);
        moreStoreInt.putExtra("merchantgroup_id", merchantgroup_id);
        TabHost.TabSpec eventSpec = tabHost.newTabSpec(EVENT_DES_TAG).setIndicator(eventTabBtn).setContent(eventInt);

        TabHost.TabSpec moreSpec = tabHost.newTabSpec(EVENT_LIST_TAG).setIndicator(moreStoreBtn)
                .setContent(moreStoreInt);

        tabHost.addTab(eventSpec);
        tabHost.addTab(moreSpec);
        // The listener is attached after both tabs are added, so setCurrentTab(1) below does fire
        // onTabChanged with EVENT_LIST_TAG and highlights the second indicator.
        tabHost.setOnTabChangedListener(this);
        if (tag != null)
        {
            if (tag.equals("teyueshang"))
            {
                tabHost.setCurrentTab(1);
            }
        }
    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The receiver listens for these two actions only; any other action falls through its
        // if/else without effect.
        intentFilter.addAction("cn.com.obleza.mobileclient.tokeninvalid");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(memberStatusReceiver, intentFilter);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.leftBtn: {
                finish();

            }
                break;
            case R.id.rightBtn1:
                // Logs the share click with these fixed codes, using this as both context and
                // result listener, before the share chooser opens.
                HttpPublicMethodsReq.reqAddLog(this, this, "1033", "2022");
                // The detail page's bean wins over the list page's bean; if both are null the
                // click does nothing beyond the log request.
                if (StoreDetailActivity.storeBean != null)
                {
                    getShareContext();
                    ShareDialog(text, img);

                }
                else if (StoreListActivity.storeBean != null)
                {
                    // Built from the list bean's merchant name, e.g. name "A" and URL "u" give
                    // "现在凭购开心卡到#A#点数随时赚，礼品随时换! u"; this branch has a space before the URL that the
                    // rightBtn2 text lacks.
                    text = "现在凭购开心卡到#" + StoreListActivity.storeBean.getMerchantName() + "#"
                            + "点数随时赚，礼品随时换! "
                            + StoreListActivity.storeBean.getMerchantgroupWebUrl();
                    img = StoreListActivity.storeBean.getMerchantgroupImageUrl();
                    weburl = StoreListActivity.storeBean.getMerchantgroupWebUrl();

                    ShareDialog(text, img);

                }
                break;

            case R.id.rightBtn2:
                // Checks the status again at click time: anything other than "2" makes rightBtn2 a
                // share button, while "2" makes it the favorite toggle.
                if (!MemberSharePreference.getMemberStatus(context).equals("2"))
                {

                    HttpPublicMethodsReq.reqAddLog(this, this, "1033", "2022");
                    if (StoreDetailActivity.storeBean != null)
                    {

                        getShareContext();

                        ShareDialog(text, img);

                    }
                    else if (StoreListActivity.storeBean != null)
                    {

                        text = "现在凭购开心卡到#" + StoreListActivity.storeBean.getMerchantName() + "#"
                                + "点数随时赚，礼品随时换!"
                                + StoreListActivity.storeBean.getMerchantgroupWebUrl();
                        img = StoreListActivity.storeBean.getMerchantgroupImageUrl();
                        weburl = StoreListActivity.storeBean.getMerchantgroupWebUrl();
                        ShareDialog(text, img);

                    }
                }
                else
                {
                    if (StoreDetailActivity.storeBean != null)
                    {
                        // A new progress dialog is created on each click, but it is shown only
                        // when a request is actually sent.
                        mDialog = DialogFactory.creatRequestDialog(this);

                        String isFav = StoreDetailActivity.storeBean.getMerchantIsFavorited();
                        HappyGoLogs.sysout("isFav", isFav);
                        // merchant_id is overwritten here so that callBack refreshes the merchant
                        // whose favorite state was just changed.
                        merchant_id = StoreDetailActivity.storeBean.getMerchant_id();
                        // "0" sends an add request and "1" a delete request; null or any other
                        // value sends nothing and leaves the dialog hidden.
                        if (isFav != null && isFav.equals("0"))
                        {
                            mDialog.show();
                            HttpsPublicMethodsReq.reqMemberfavoriteAdd(this, this, merchant_id, "1033",
                                    "2024");

                        }
                        else if (isFav != null && isFav.equals("1"))
                        {
                            mDialog.show();
                            HttpsPublicMethodsReq.reqMemberfavoriteDelete(this, this, merchant_id,
                                    "1033", "2024");
                        }

                    }
                    else if (StoreListActivity.storeBean != null)
                    {
                        mDialog = DialogFactory.creatRequestDialog(this);

                        // Same toggle as above, driven by the list page's bean when the detail
                        // page has none.
                        String isFav = StoreListActivity.storeBean.getMerchantIsFavorited();
                        merchant_id = StoreListActivity.storeBean.getMerchant_id();
                        HappyGoLogs.sysout("merchant_id", merchant_id);
                        if (isFav != null && isFav.equals("0"))
                        {
                            mDialog.show();
                            HttpsPublicMethodsReq.reqMemberfavoriteAdd(this, this, merchant_id, "1033",
                                    "2024");

                        }
                        else if (isFav != null && isFav.equals("1"))
                        {
                            mDialog.show();
                            HttpsPublicMethodsReq.reqMemberfavoriteDelete(this, this, merchant_id,
                                    "1033", "2024");
                        }
                    }
                }
                break;
        }

    }

    /**
     * Fills the share fields from the detail page's bean, using its full name instead of the short
     * name; callers check that StoreDetailActivity.storeBean is non-null first.
     */
    private void getShareContext()
    {

        text = "现在凭购开心卡到#" + StoreDetailActivity.storeBean.getMerchantFullname() + "#"
                + "点数随时赚，礼品随时换!"
                + StoreDetailActivity.storeBean.getMerchantgroupWebUrl();

        img = StoreDetailActivity.storeBean.getMerchantgroupImageUrl();

        weburl = StoreDetailActivity.storeBean.getMerchantgroupWebUrl();
    }

    @Override
    public void callBack(Object object)
    {
        // The progress dialog is closed before anything else, so it also goes away for replies
        // this method otherwise ignores, including a null object.
        if (mDialog != null)
        {
            if (mDialog.isShowing())
            {
                mDialog.dismiss();
            }
        }

        if (object != null)
        {
            // Replies are told apart by bean type; any other reply type, such as one from the log
            // request, is ignored.
            if (object instanceof MemberFavoriteAddBean)
            {
                MemberFavoriteAddBean bean = (MemberFavoriteAddBean) object;
                if (bean != null)
                {
                    String status = bean.getStatusCode();
                    bean.getStatusMessage();
                    // Status "0" means success and triggers the refreshes, "1" failure, "2"
                    // already favorited and "10" an unknown error; other codes show nothing.
                    if (status.equals("0"))
                    {
                        IconToast.showIconToast(context, R.drawable.gou, "收藏成功");
                        // Each live static instance of the detail and list screens is asked to
                        // update the favorite state for merchant_id; either may be absent.
                        if (StoreDetailActivity.storeDetailActivity != null)
                        {
                            StoreDetailActivity.storeDetailActivity.Change(merchant_id);

                        }

                        if (StoreListActivity.storeListActivity != null)
                        {
                            StoreListActivity.storeListActivity.Change(merchant_id);

                        }

                    }
                    else if (status.equals("1"))
                    {
                        IconToast.showIconToast(context, R.drawable.face, "收藏失败");

                    }
                    else if (status.equals("2"))
                    {
                        IconToast.showIconToast(context, R.drawable.gou, "已经收藏过了");

                    }
                    else if (status.equals("10"))
                    {
                        IconToast.showIconToast(context, R.drawable.face, "未知错误，请联系客服");

                    }

                }

            }
            else if (object instanceof MemberFavoriteDeleteBean)
            {
                MemberFavoriteDeleteBean bean = (MemberFavoriteDeleteBean) object;
                // Mirrors the add branch with the delete bean's status codes.
                String status = bean.getStatusCode();
                String msg = bean.getStatusMessage();
                if (status.equals("0"))
                {
                    IconToast.showIconToast(context, R.drawable.gou, "移除成功");
                    if (StoreDetailActivity.storeDetailActivity != null)
                    {
                        StoreDetailActivity.storeDetailActivity.Change(merchant_id);

                    }

                    if (StoreListActivity.storeListActivity != null)
                    {
                        StoreListActivity.storeListActivity.Change(merchant_id);

                    }

                }
                else if (status.equals("1"))
                {
                    IconToast.showIconToast(context, R.drawable.face, "移除失败");

                }
                else if (status.equals("2"))
                {
                    // For status "2", the server's own status message is shown instead of fixed
                    // text.
                    IconToast.showIconToast(context, R.drawable.gou, msg);

                }
                else if (status.equals("10"))
                {
                    IconToast.showIconToast(context, R.drawable.face, "未知错误，请联系客服");

                }

            }

        }

    }

    @Override
    public void onTabChanged(String tabId)
    {
        // Selecting the first tab highlights its indicator in orange and greys out the second
        // tab's indicator.
        if (EVENT_DES_TAG.equals(tabId))
        {
            eventTabBtn.setBackgroundResource(R.drawable.table_selected_top);
            moreStoreBtn.setBackgroundResource(R.drawable.table_normal_top);
            eventTabBtn.setTextColor(0xFFF49B5F);
            moreStoreBtn.setTextColor(0xFFA8A8A8);
            if (tag != null)
            {
                if (tag.equals("teyueshang"))
                {
                    // With tag "teyueshang" and a non-empty store list, e.g. first bean merchant
                    // "m1" in group "g1", this screen restarts for m1/g1 and finishes; with an
                    // empty or null list only the restyling happens.
                    if (StoreListActivity.beans != null)
                    {
                        if (StoreListActivity.beans.size() > 0)
                        {
                            merchant_id = StoreListActivity.beans.get(0).getMerchantId();
                            merchantgroup_id = StoreListActivity.beans.get(0)
                                    .getMerchantgroupId();
                            // The relaunch intent carries no "tag", so the new instance opens on
                            // the first tab and does not redirect again.
                            Intent intent = new Intent(this, StoreDetailTabActivity.class);
                            intent.putExtra("merchant_id", merchant_id);
                            intent.putExtra("merchantgroup_id", merchantgroup_id);
                            startActivity(intent);
                            finish();
                        }

                    }
                }
            }

        }
        else if (EVENT_LIST_TAG.equals(tabId))
        {
            eventTabBtn.setBackgroundResource(R.drawable.table_normal_top);
            moreStoreBtn.setBackgroundResource(R.drawable.table_selected_top);
            eventTabBtn.setTextColor(0xFFA8A8A8);
            moreStoreBtn.setTextColor(0xFFF49B5F);

        }
    }

    /**
     * Opens the share screen for the named service with the current text and img fields; weburl is
     * not passed on this path.
     */
    private void goToActivity(String tag)
    {
        shareIntent = new Intent(context, ShareActivity.class);
        shareIntent.putExtra("text", text);
        shareIntent.putExtra("img", img);
        shareIntent.putExtra("tag", tag);
        shareIntent.putExtra("page_sign", "1034");
        startActivity(shareIntent);

    }

    /**
     * Stores the given text and img in the fields that the chooser's handlers read, then shows a
     * titled chooser with a close button.
     */
    private void ShareDialog(String text, String img)
    {

        this.text = text;
        this.img = img;

        // Row order fixes the which indices in the click handler: 0 sina, 1 tencent, 2 renren, 3
        // Kaixin, 4 WeChat friend, 5 WeChat moments.
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("text", "   新浪微博");

        items.add(map);

        Map<String, Object> map1 = new HashMap<String, Object>();

        map1.put("text", "   腾讯微博");

        items.add(map1);

        Map<String, Object> map2 = new HashMap<String, Object>();

        map2.put("text", "   人人网");

        items.add(map2);
        Map<String, Object> map3 = new HashMap<String, Object>();

        map3.put("text", "   开心网");

        items.add(map3);

        Map<String, Object> map4 = new HashMap<String, Object>();

        map4.put("text", "   微信好友");

        items.add(map4);

        Map<String, Object> map5 = new HashMap<String, Object>();

        map5.put("text", "   微信朋友圈");

        items.add(map5);

        // Each row's "text" value is bound to tvsharevalues; the rows supply no "img" entry for
        // ivshareimg.
        SimpleAdapter adapter = new SimpleAdapter(context, items, R.layout.share_item, new String[] {
                "img", "text"

        }, new int[] {
                R.id.ivshareimg, R.id.tvsharevalues

        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // When the stored login is still valid the share screen opens
                                // straight away; otherwise login runs first and the callback opens
                                // it.
                                if (WeiboServiceFactory.getSinaService((Activity) context)
                                        .isLogin()) {
                                    goToActivity("sina");

                                }
                                else {
                                    // The callback opens the share screen, then runs localLogin on
                                    // a background thread; HttpTouchException is only printed.
                                    SinaLoginImpl.getInstance((Activity) context).login(
                                            new Login.Callback() {
                                                @Override
                                                public void call(Activity activity) throws Exception {
                                                    goToActivity("sina");
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                WeiboServiceFactory.getSinaService(
                                                                        StoreDetailTabActivity.this)
                                                                        .localLogin(
                                                                                StoreDetailTabActivity.this);
                                                            } catch (HttpTouch.HttpTouchException e) {
                                                                e.printStackTrace();

                                                            }

                                                        }

                                                    }).start();
                                                }
                                            });
                                }

                                break;
                            case 1:
                                // Same login-then-share pattern for the tencent tag.
                                if (WeiboServiceFactory.getTencentService((Activity) context)
                                        .isLogin()) {
                                    goToActivity("tencent");

                                }
                                else {
                                    // Login for tencent goes through TencentLoginImpl; the
                                    // callback repeats the same share-then-localLogin sequence.
                                    TencentLoginImpl.getInstance((Activity) context).login(
                                            new Login.Callback() {
                                                @Override
                                                public void call(Activity activity) throws Exception {
                                                    goToActivity("tencent");
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                WeiboServiceFactory
                                                                        .getTencentService(
                                                                                StoreDetailTabActivity.this)
                                                                        .localLogin(
                                                                                StoreDetailTabActivity.this);
                                                            } catch (HttpTouch.HttpTouchException e) {
                                                                e.printStackTrace();

                                                            }

                                                        }
                                                    }).start();
                                                }
                                            });

                                }

                                break;
                            case 2:
                                // Same login-then-share pattern for the renren tag.
                                if (WeiboServiceFactory.getRenRenService((Activity) context)
                                        .isLogin()) {
                                    goToActivity("renren");

                                }
                                else {
                                    RenRenLoginImpl.getInstance((Activity) context).login(
                                            new Login.Callback() {
                                                @Override
                                                public void call(Activity activity) throws Exception {
                                                    goToActivity("renren");
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                WeiboServiceFactory.getRenRenService(
                                                                        StoreDetailTabActivity.this)
                                                                        .localLogin(
                                                                                StoreDetailTabActivity.this);
                                                            } catch (HttpTouch.HttpTouchException e) {
                                                                e.printStackTrace();

                                                            }

                                                        }
                                                    }).start();

                                                }
                                            });
                                }
                                break;
                            case 3:

                                // Kaixin uses its own session check and authorization in kaixin().
                                kaixin();
                                break;

                            case 4:

                                // WeChat sharing receives weburl as well as text and img; the tag
                                // "friend" selects the friend target.
                                Bundle bundle = new Bundle();
                                bundle.putString("text", text);
                                bundle.putString("img", img);
                                bundle.putString("weburl", weburl);

                                bundle.putString("tag", "friend");

                                shareIntent = new Intent(context, WXEntryActivity.class);
                                shareIntent.putExtras(bundle);
                                context.startActivity(shareIntent);

                                break;

                            case 5:

                                bundle = new Bundle();
                                bundle.putString("text", text);
                                bundle.putString("img", img);
                                bundle.putString("weburl", weburl);

                                // Same bundle as case 4, with the tag "quan" selecting the other
                                // WeChat target.
                                bundle.putString("tag", "quan");

                                shareIntent = new Intent(context, WXEntryActivity.class);
                                shareIntent.putExtras(bundle);
                                context.startActivity(shareIntent);

                                break;
                        }
                    }
                }).setTitle("分享到").setNegativeButton("关闭", null);
        // The chooser's reference is kept so onDestroy can dismiss it.
        shareDialog = builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the Tencent weibo authorization
        if (requestCode == 1) {
            // Only result code 2 carries an OAuthV2 object under "oauth"; other results for
            // request 1 are ignored.
            if (resultCode == 2) {
                OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");

                // The token is placed in the in-memory proxy and also persisted through the token
                // keeper before the pending share continues.
                TencentWeiboServiceImpl.OAuthV2Proxy.getInstance().setoAuthV2(oAuth);
                TencentWeiBoTokenKeeper.keepAccessToken(StoreDetailTabActivity.this, oAuth);
                try {
                    // Runs the stored login callback and then clears it so it cannot fire twice;
                    // any exception it throws is swallowed.
                    callback.call(StoreDetailTabActivity.this);
                    this.callback = null;
                } catch (Exception ignore) {
                }

            }
        }

    }

    private void kaixin()
    {

        Kaixin kaixin = Kaixin.getInstance();
        // The stored session is loaded before isSessionValid, so a session saved earlier can skip
        // authorization.
        kaixin.loadStorage(context);
        if (kaixin.isSessionValid())
        {
            Intent intent = new Intent(context, KaixinApiDemosActivity.class);

            intent.putExtra("text", text);
            intent.putExtra("img", img);
            intent.putExtra("page_sign", "1034");

            context.startActivity(intent);

        }
        else
        {
            // The permissions requested when no valid session exists; on success, authListener
            // continues the share.
            String[] permissions = {
                    "basic", "create_records"
            };

            kaixin.authorize(context, permissions, authListener);
        }

    }

    /**
     * Handles the Kaixin authorization result: on completion it opens the share screen, and cancel
     * or error do nothing.
     */
    KaixinAuthListener authListener = new KaixinAuthListener() {
        @Override
        public void onAuthComplete(Bundle values) {

            // 进入需要开心登录后才能查看的页面
            Intent intent = new Intent(context, KaixinApiDemosActivity.class);

            intent.putExtra("text", text);
            intent.putExtra("img", img);
            intent.putExtra("page_sign", "1034");

            context.startActivity(intent);
            // After opening the share screen, a background thread fetches the user's profile so
            // the network call stays off the UI thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Kaixin kaixin = Kaixin.getInstance();
                    Bundle parameters = new Bundle();

                    parameters.putString("fields", "uid,name,gender,logo50,hometown,city,status");

                    try {
                        // Requests the listed profile fields from "/users/me.json"; I/O failures
                        // are only printed, and the SNS record is then skipped.
                        String jsonResult = kaixin.request(context, "/users/me.json", parameters,
                                "GET");
                        HappyGoLogs.sysout("jsonResult", jsonResult);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResult);

                            // The profile's name, or an empty string if absent, is reported
                            // through reqSetSNS with the fixed code "4"; a JSON parse failure
                            // skips this call.
                            HttpPublicMethodsReq.reqSetSNS(StoreDetailTabActivity.this,
                                    jsonObject.optString("name"), "4");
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

        // Cancelling, an error or a cancelled login leaves the user on this screen with no
        // message.
        @Override
        public void onAuthCancel(Bundle values) {
        }

        @Override
        public void onAuthError(KaixinAuthError error) {
        }

        @Override
        public void onAuthCancelLogin() {
        }
    };

}
