/*
 * Shows the member's favorited stores as a paged list with pull-to-refresh and load-more; each
 * request carries a page of ten plus the stored longitude and latitude, all signed for the POST.
 * onCreate shows the progress dialog, sends the first request and registers a receiver for
 * timeout, server-error and connectivity broadcasts. callBack takes the parsed response, appends
 * its items to the shared beans list, creates the adapter and Paging when none exist yet, and
 * advances pageNo so the next onLoadMore fetches the following page. onRefresh discards the list
 * and adapter and starts again from page 1; tapping a row opens that store's detail screen with
 * its merchant_id.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.MemberFavoriteMerchantAdapter;
import cn.com.obleza.mobileclient.bean.MemberFavoriteGetMerchantListBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberFavoriteGetMerchantListReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.OAuthV1Client;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.views.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 会员我的收藏门店类
 * 
 */
public class MemberFavoriteMerchantActivity extends HappyGoActivity implements OnDataResult, View.OnClickListener, XListView.IXListViewListener {
    private XListView listView;// 当前页面的LisView
    private Dialog mDialog;// 进度条对话框
    /**
     * Holds every store received since the last refresh and is given to the adapter by reference;
     * onRefresh replaces it, and the adapter is nulled at the same time so the new list gets a new
     * adapter.
     */
    private ArrayList<MemberFavoriteGetMerchantListBean.MerchantItem> beans;// 会员收藏门店返回实体对象类
    private MemberFavoriteGetMerchantListReq request;// 会员收藏门店Request请求实体类
    private Context context = this;// 上下文对象
    private MemberFavoriteMerchantAdapter adapter;// 会员收藏门店列表适配器
    private Paging paging;// 分页算法
    /**
     * Next page to sign and request; it is advanced in callBack after a non-empty response and
     * reset to 1 on refresh or when no items exist.
     */
    private int pageNo = 1;// 初始化页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_favorite_merchant);
        beans = new ArrayList<MemberFavoriteGetMerchantListBean.MerchantItem>();
        // Binds listView before the first request, because callBack attaches the adapter and
        // Paging to it.
        findViews();
        // 初始化菊花状进度条对话框
        mDialog = DialogFactory.creatRequestDialog(this);
        mDialog.show();

        // 提交会员收藏门店接口请求
        reqMemberFavoriteMerchant();

        // 注册广播接收器
        initReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the dialog when the activity leaves the foreground so it is not left on this
        // window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initReceiver; unregistering a receiver that was never
        // registered throws, so both must stay paired.
        unregisterReceiver(memberStatusReceiver);
    }

    /**
     * 绑定各组件
     */
    private void findViews() {
        listView = (XListView) findViewById(R.id.merchantListView);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 
     * 上拉加载更多 下拉刷新
     */

    private void reqMemberFavoriteMerchant() {
        // Must equal the page size 10f given to Paging.handle in callBack.
        String count = "10";
        // Position is read from saved preferences, not requested fresh, so it is whatever was last
        // stored; the same strings are signed here and passed to the request constructor.
        String longitude = MemberSharePreference.getLONGITUDE(this);
        String latitude = MemberSharePreference.getLATITUDE(this);
        String timestamp = StringUtils.getTimeStamp(this);
        String nonce = StringUtils.getRandomString(32);
        // page_sign and button_sign are added to the signed list and also set on the request,
        // keeping the signed and sent values the same.
        String page_sign = "1061";// 页面标识
        String button_sign = "";// 按钮标识

        // 获取oathv1参数列表.
        List<NameValuePair> oauthList = StringUtils.getParamsList(timestamp, nonce);
        oauthList.add(new BasicNameValuePair("count", count));
        // The request below is given the same pageNo, so the signed page_no is the page requested.
        oauthList.add(new BasicNameValuePair("page_no", String.valueOf(pageNo)));
        oauthList.add(new BasicNameValuePair("position_longitude", longitude));
        oauthList.add(new BasicNameValuePair("position_latitude", latitude));
        oauthList.add(new BasicNameValuePair("page_sign", page_sign));
        oauthList.add(new BasicNameValuePair("button_sign", button_sign));
        // 设置token
        oauthList.add(new BasicNameValuePair("oauth_token", MemberSharePreference.getAccessToken(context)));

        // Shared header parameters also go into the set the signature covers.
        oauthList.addAll(HttpsHeads.getInstance(this).getList());

        // Signs the endpoint URL and method POST with the consumer secret and the member's token
        // secret; line breaks are removed from the resulting signature string.
        String oauth_sign = OAuthV1Client.getOauthParams(HappyGoApplication.httpsurl + "memberFavorite/getMerchantList", "POST", HappyGoApplication.oauthConsumerSec,
                MemberSharePreference.getAccessTokenSecret(this), oauthList).replace("\n", "");

        // A fresh request is built on every call; callBack reads its page number through this
        // field, so only the most recent request is consulted.
        request = new MemberFavoriteGetMerchantListReq(this, this, count, longitude, latitude, timestamp, nonce, oauth_sign);
        request.setPageNo(pageNo);
        request.setButtonSign(button_sign);
        request.setPageSign(page_sign);

        HttpServer httpServer = new HttpServer(request);
        // Starts the request; the parsed result comes back through callBack.
        httpServer.execute(new Void[] { (Void) null });
    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
        intentFilter.addAction("cn.com.obleza.mobileclient.http500");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(memberStatusReceiver, intentFilter);

    }

    @Override
    public void callBack(Object object) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Null or an unexpected type fails the instanceof test, so the response is ignored once
        // the dialog is gone.
        if (object != null && object instanceof MemberFavoriteGetMerchantListBean) {
            MemberFavoriteGetMerchantListBean bean = (MemberFavoriteGetMerchantListBean) object;
            // Integer.valueOf throws NumberFormatException when the total is null or not numeric;
            // the value becomes Paging's total.
            Integer totalPage = Integer.valueOf(bean.getTotalCount());
            beans.addAll(bean.getMerchantItems());
            // Decided by the accumulated list, so an empty page after earlier data still takes
            // this branch and advances the page.
            if (beans != null && beans.size() > 0) {
                // First response, or first response after onRefresh: the adapter and Paging are
                // built together, so paging is set before handle is called.
                if (adapter == null) {
                    adapter = new MemberFavoriteMerchantAdapter(this, beans, listView);
                    paging = new Paging(listView, adapter, this);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Trace: a request for page 2 returns items, handle(2, 10, total) runs, pageNo
                // becomes 3 and is stored on the request for the next load.
                pageNo = request.getPageNo();
                paging.handle(pageNo, 10f, totalPage);
                ++pageNo;
                request.setPageNo(pageNo);
            } else {
                if (adapter == null) {
                    adapter = new MemberFavoriteMerchantAdapter(this, beans, listView);
                    paging = new Paging(listView, adapter, this);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // No favorite stores: Paging is told it is on page 1 of 1.
                pageNo = 1;
                paging.handle(pageNo, 10f, 1f);
                request.setPageNo(pageNo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

        default:
            break;
        }
    }

    /*************************************** 列表item事件接听 ****************************/

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (beans != null && beans.size() > 0) {
                Intent intent = new Intent(MemberFavoriteMerchantActivity.this, StoreDetailTabActivity.class);
                intent.putExtra("tag", "门店");
                // Position minus one gives the beans index, so list position 1 opens the first
                // store; the list is taken to have one row ahead of the data.
                intent.putExtra("merchant_id", beans.get(arg2 - 1).getMerchant_id());
                startActivity(intent);
            }
        }
    };

    /**
     * 系统广播接听类用于监听网络状态，网络状态改变和超时进行相应处理。
     */
    private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String actionString = intent.getAction();
            if (actionString.equals("cn.com.obleza.mobileclient.timeout")) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                IconToast.showTimeOutToast(context);
            } else if (actionString.equals("cn.com.obleza.mobileclient.http500")) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                DialogFactory.showHttp500Error(context);
            } else if (actionString.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // 网络状态改变，如果网络不存在，移除进度条。
                HappyGoLogs.sysout("网络状态改变");
                // On a connectivity change the dialog is removed only when no network exists; the
                // request is not resent.
                if (!NetTools.checkNetworkStatus(context)) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        // Starting from page 1 with a new list and no adapter means the refreshed first page
        // replaces the old items instead of being appended.
        pageNo = 1;
        request.setPageNo(1);
        beans = new ArrayList<MemberFavoriteGetMerchantListBean.MerchantItem>();
        adapter = null;
        reqMemberFavoriteMerchant();
    }

    @Override
    public void onLoadMore() {
        // Fetches the page stored by the last non-empty callBack.
        reqMemberFavoriteMerchant();
    }

}
