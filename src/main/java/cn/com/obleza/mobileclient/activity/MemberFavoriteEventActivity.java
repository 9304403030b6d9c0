/*
 * Shows the member's favorited events as a paged list with pull-to-refresh and load-more, fetching
 * ten items per signed POST request. onCreate shows the progress dialog, sends the first request
 * and registers a broadcast receiver. callBack receives the parsed response bean, appends its
 * items to the shared beans list, builds the adapter and Paging on first data, and moves pageNo on
 * for the next load. onRefresh clears pageNo, the list and the adapter before requesting again,
 * while onLoadMore requests whichever page callBack last stored; tapping a row opens that event's
 * detail screen.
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
import cn.com.obleza.mobileclient.adapter.MemberFavoriteEventAdapter;
import cn.com.obleza.mobileclient.bean.MemberFavoriteGetEventListBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberFavoriteGetEventListReq;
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
 * 会员我的收藏活动类
 * 
 */
public class MemberFavoriteEventActivity extends HappyGoActivity implements OnDataResult, View.OnClickListener, XListView.IXListViewListener {
    private XListView listView;// 当前页面的LisView
    private Dialog mDialog;// 进度条对话框
    /**
     * Accumulates every page received since the last refresh and is handed to the adapter by
     * reference; onRefresh swaps in a new list, which is why it also nulls the adapter so callBack
     * rebinds to the new list.
     */
    private ArrayList<MemberFavoriteGetEventListBean.EventItem> beans;// 会员收藏活动返回实体对象类
    private MemberFavoriteGetEventListReq request;// 会员收藏活动Request请求实体类
    private Context context = this;// 上下文对象
    private MemberFavoriteEventAdapter adapter;// 会员收藏活动列表适配器
    private Paging paging;// 分页算法
    /**
     * Page number signed and sent by the next request; callBack advances it after each non-empty
     * response and resets it to 1 when the accumulated list is empty.
     */
    private int pageNo = 1;// 初始化页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_favorite_event);
        beans = new ArrayList<MemberFavoriteGetEventListBean.EventItem>();
        // Must run before the first request, because callBack binds the adapter and Paging to
        // listView.
        findViews();

        /* 初始化菊花状进度条对话框 */
        mDialog = DialogFactory.creatRequestDialog(this);
        mDialog.show();

        // 提交会员收藏活动接口请求
        reqMemberFavoriteEvent();

        // 注册广播接收器
        initReceiver();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from being left showing on this activity's window once
        // it leaves the foreground.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with initReceiver in onCreate; Android throws if a receiver that was never
        // registered is unregistered, so the two calls must stay matched.
        unregisterReceiver(memberStatusReceiver);
    }

    /**
     * 绑定各组件
     */
    private void findViews() {
        listView = (XListView) findViewById(R.id.eventListView);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(itemClickListener);

    }

    /**
     * 
     * 上拉加载更多 下拉刷新
     */

    private void reqMemberFavoriteEvent() {
        // 显示对话框
        NetTools.showDialog(this, mDialog);
        // Page size; callBack passes the same size (10f) to Paging.handle, so change both
        // together.
        String count = "10";
        String timestamp = StringUtils.getTimeStamp(this);
        String nonce = StringUtils.getRandomString(32);
        // page_sign and button_sign are both signed below and set on the request, so the signed
        // values and the sent values match.
        String page_sign = "1062";// 页面标识
        String button_sign = "";// 按钮标识

        // 获取oathv1参数列表.
        List<NameValuePair> oauthList = StringUtils.getParamsList(timestamp, nonce);

        oauthList.add(new BasicNameValuePair("count", count));
        // The same pageNo is set on the request below, keeping the signed page_no equal to the
        // page actually requested.
        oauthList.add(new BasicNameValuePair("page_no", String.valueOf(pageNo)));
        oauthList.add(new BasicNameValuePair("page_sign", page_sign));
        oauthList.add(new BasicNameValuePair("button_sign", button_sign));
        // 设置token
        oauthList.add(new BasicNameValuePair("oauth_token", MemberSharePreference.getAccessToken(context)));

        // Common header parameters are included in the list the signature is computed over.
        oauthList.addAll(HttpsHeads.getInstance(this).getList());

        // Signs the endpoint URL with method POST using the consumer secret and the member's token
        // secret; line breaks are stripped from the result before it is sent.
        String oauth_sign = OAuthV1Client.getOauthParams(HappyGoApplication.httpsurl + "memberFavorite/getEventList", "POST", HappyGoApplication.oauthConsumerSec,
                MemberSharePreference.getAccessTokenSecret(this), oauthList).replace("\n", "");

        // A new request object is built for every call, and callBack reads its page number through
        // this field, so the field always refers to the latest request.
        request = new MemberFavoriteGetEventListReq(this, this, count, timestamp, nonce, oauth_sign);
        request.setPageNo(pageNo);
        request.setButtonSign(button_sign);
        request.setPageSign(page_sign);

        HttpServer httpServer = new HttpServer(request);
        // Runs the request; its result arrives later in callBack.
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
        // instanceof is false for null and for any other response type, so either case only
        // dismisses the dialog.
        if (object != null && object instanceof MemberFavoriteGetEventListBean) {
            MemberFavoriteGetEventListBean bean = (MemberFavoriteGetEventListBean) object;
            // Integer.valueOf throws NumberFormatException if the total is null or not a decimal
            // integer; the value is passed to Paging.handle as its total.
            Integer totalPage = Integer.valueOf(bean.getTotalCount());
            beans.addAll(bean.getEventItems());
            // The branch depends on the whole accumulated list, not just the page that just
            // arrived, so an empty later page still takes this path.
            if (beans != null && beans.size() > 0) {
                // The adapter is null on the first response and after onRefresh; Paging is created
                // alongside it, so paging is never null in the handle calls below.
                if (adapter == null) {
                    adapter = new MemberFavoriteEventAdapter(this, beans, listView);
                    paging = new Paging(listView, adapter, this);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Example: the first request sends page 1, handle(1, 10, total) runs, and page 2
                // is stored on the request, so the next onLoadMore signs and fetches page 2.
                pageNo = request.getPageNo();
                paging.handle(pageNo, 10f, totalPage);
                ++pageNo;
                request.setPageNo(pageNo);
            } else {
                if (adapter == null) {
                    adapter = new MemberFavoriteEventAdapter(this, beans, listView);
                    paging = new Paging(listView, adapter, this);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // With no favorites, the list is reported to Paging as page 1 of 1.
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
                Intent intent = new Intent(MemberFavoriteEventActivity.this, EventDetailTabActivity.class);
                intent.putExtra("tag", "活动");
                // Subtracts one so that list position 1 maps to beans index 0; the list is taken
                // to have one row ahead of the data.
                intent.putExtra("event_id", beans.get(arg2 - 1).getEvent_id());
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
                // A connectivity change only hides the dialog when no network is available;
                // nothing is retried.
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
        // Resets the page and discards the old items and adapter, so the fresh first page replaces
        // the list instead of being appended to it.
        pageNo = 1;
        request.setPageNo(1);
        beans = new ArrayList<MemberFavoriteGetEventListBean.EventItem>();
        adapter = null;
        reqMemberFavoriteEvent();
    }

    @Override
    public void onLoadMore() {
        // Requests the page number that the last non-empty callBack stored.
        reqMemberFavoriteEvent();
    }
}
