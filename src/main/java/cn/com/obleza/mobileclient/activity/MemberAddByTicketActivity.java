/*
 * Android screen where a member enters point-ticket codes (点数券) in up to ten rows and submits them
 * in one signed POST. Rows appear one at a time as each add button is tapped. The commit click
 * copies the trimmed fields into ticketStr, checks the first one and shows a progress dialog. It
 * then calls reqMemberPointAddTicket, which joins the codes, signs the parameters and starts
 * HttpServer; the response arrives in callBack. mDialog is shared by onPause, memberStatusReceiver
 * and callBack, and the receiver registered in onCreate must be unregistered in onDestroy.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberAddByTicketBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberAddByTicketReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.OAuthV1Client;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Passes itself to the request as the OnDataResult, so callBack is where the server's answer
 * arrives.
 */
public class MemberAddByTicketActivity extends HappyGoActivity implements
        OnDataResult {
    /**
     * Holds the last response of the bean type. The intent to the result screen carries only a
     * tag, so the data stays here rather than in the intent; it is assigned even when its ticket
     * list is null.
     */
    public static MemberAddByTicketBean bean;
    private Context context = this;
    /**
     * Null until the first submit, which is why every dismiss is guarded. A new dialog is made on
     * each commit and dismissed on pause, on timeout or 500 broadcasts, on network loss and in
     * callBack.
     */
    private Dialog mDialog;
    private ImageView leftBtn;
    private Button commitBtn;
    private TextView titleTex;
    /**
     * Row containers for the ten inputs; layout1 to layout9 are only made visible by the previous
     * row's add button.
     */
    private FrameLayout layout0, layout1, layout2, layout3, layout4, layout5,
            layout6, layout7, layout8, layout9;
    private EditText ticketEdt, ticketEdt1, ticketEdt2, ticketEdt3, ticketEdt4,
            ticketEdt5, ticketEdt6, ticketEdt7, ticketEdt8,
            ticketEdt9;
    private Button addBtn, addBtn1, addBtn2, addBtn3, addBtn4, addBtn5, addBtn6,
            addBtn7, addBtn8, addBtn9;
    /**
     * The commit branch refills all ten slots before reqMemberPointAddTicket reads them. That
     * method calls equals on every slot, so it must not run before the array is filled, or it
     * meets null entries.
     */
    private String[] ticketStr = new String[10];

    /**
     * setContentView must come before findViews, because findViewById only finds views after the
     * layout is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_add_by_ticket);

        // 初始化控件
        findViews();

        // 初始化广播监测，用于网络情况
        initReceiver();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only hides the dialog when the screen leaves the foreground; a later callBack still
        // finds it not showing and skips the dismiss.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initReceiver; it is needed because the receiver was
        // registered in onCreate.
        unregisterReceiver(memberStatusReceiver);
    }

    /**
     * Builds the coupon_no parameter, signs the full parameter list and fires the request; the
     * result comes back asynchronously through callBack.
     */
    private void reqMemberPointAddTicket() {
        NetTools.showDialog(context, mDialog);

        String coupon_no = "";
        // Walks all ten slots and skips blank ones, so gaps between filled rows never give ",,".
        // For example, "A1", "", "B2" and seven blanks build ",A1,B2".
        for (int i = 0; i < 10; i++) {
            if (!ticketStr[i].equals("")) {
                coupon_no = coupon_no + "," + ticketStr[i];
            }
        }

        HappyGoLogs.sysout("coupon_no", "coupon_no");

        // Drops the leading comma, so ",A1,B2" becomes "A1,B2". The length guard matters because
        // substring(1) on an empty string throws.
        if (coupon_no.length() > 0) {
            coupon_no = coupon_no.substring(1);
        }

        HappyGoLogs.sysout("coupon_no", "coupon_no");

        // 进行网络请求
        if (coupon_no.equals("")) {

            Toast.makeText(context, "请输入点数券", Toast.LENGTH_SHORT).show();

        } else {

            String oauthTimestamp = StringUtils.getTimeStamp(context);
            String oauthNonce = StringUtils.getRandomString(32);
            // These two values go both into the signed list and onto the request through its
            // setters, so they come from single locals to keep them equal.
            String pageSign = "1059";
            String buttonSign = "2033";
            // Every value that feeds the signature is gathered here: timestamp and nonce,
            // coupon_no, the shared header pairs, both sign values and the access token.
            List<NameValuePair> list = StringUtils.getParamsList(oauthTimestamp,
                    oauthNonce);
            list.add(new BasicNameValuePair("coupon_no", coupon_no));
            list.addAll(HttpsHeads.getInstance(this).getList());
            list.add(new BasicNameValuePair("page_sign", pageSign));
            list.add(new BasicNameValuePair("button_sign", buttonSign));
            list.add(new BasicNameValuePair("oauth_token", MemberSharePreference
                    .getAccessToken(context)));
            // Signs for the same URL and method the request targets, using the consumer secret and
            // the member's token secret. Line breaks are stripped from the returned string.
            String oauthSignature = OAuthV1Client.getOauthParams(
                    HappyGoApplication.httpsurl + "memberPoint"
                            + "/addByTicket", "POST",
                    HappyGoApplication.oauthConsumerSec, MemberSharePreference
                            .getAccessTokenSecret(this), list).replace("\n", "");
            // The timestamp, nonce and coupon_no given here must be the very values placed in the
            // signed list; new ones would no longer match oauthSignature.
            MemberAddByTicketReq request = new MemberAddByTicketReq(this, this, coupon_no,
                    oauthTimestamp, oauthNonce, oauthSignature);
            request.setButtonSign(buttonSign);
            request.setPageSign(pageSign);
            HttpServer httpServer = new HttpServer(request);
            httpServer.execute(new Void[]{null});

        }
    }

    /**
     * Every clickable view shares one listener that switches on the view id. addBtn9 is wired too
     * but has no case, so it lands in default.
     */
    private void findViews() {
        leftBtn = (ImageView) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setBackgroundResource(R.drawable.btn_back);
        leftBtn.setOnClickListener(listener);
        commitBtn = (Button) findViewById(R.id.commitBtn);
        commitBtn.setOnClickListener(listener);
        titleTex = (TextView) findViewById(R.id.titleTex);
        titleTex.setText(R.string.member_add_by_ticket);
        layout0 = (FrameLayout) findViewById(R.id.layout0);
        layout1 = (FrameLayout) findViewById(R.id.layout1);
        layout2 = (FrameLayout) findViewById(R.id.layout2);
        layout3 = (FrameLayout) findViewById(R.id.layout3);
        layout4 = (FrameLayout) findViewById(R.id.layout4);
        layout5 = (FrameLayout) findViewById(R.id.layout5);
        layout6 = (FrameLayout) findViewById(R.id.layout6);
        layout7 = (FrameLayout) findViewById(R.id.layout7);
        layout8 = (FrameLayout) findViewById(R.id.layout8);
        layout9 = (FrameLayout) findViewById(R.id.layout9);
        ticketEdt = (EditText) findViewById(R.id.ticketEdt);
        ticketEdt1 = (EditText) findViewById(R.id.ticketEdt1);
        ticketEdt2 = (EditText) findViewById(R.id.ticketEdt2);
        ticketEdt3 = (EditText) findViewById(R.id.ticketEdt3);
        ticketEdt4 = (EditText) findViewById(R.id.ticketEdt4);
        ticketEdt5 = (EditText) findViewById(R.id.ticketEdt5);
        ticketEdt6 = (EditText) findViewById(R.id.ticketEdt6);
        ticketEdt7 = (EditText) findViewById(R.id.ticketEdt7);
        ticketEdt8 = (EditText) findViewById(R.id.ticketEdt8);
        ticketEdt9 = (EditText) findViewById(R.id.ticketEdt9);
        addBtn = (Button) findViewById(R.id.addBtn);
        addBtn1 = (Button) findViewById(R.id.addBtn1);
        addBtn2 = (Button) findViewById(R.id.addBtn2);
        addBtn3 = (Button) findViewById(R.id.addBtn3);
        addBtn4 = (Button) findViewById(R.id.addBtn4);
        addBtn5 = (Button) findViewById(R.id.addBtn5);
        addBtn6 = (Button) findViewById(R.id.addBtn6);
        addBtn7 = (Button) findViewById(R.id.addBtn7);
        addBtn8 = (Button) findViewById(R.id.addBtn8);
        addBtn9 = (Button) findViewById(R.id.addBtn9);
        addBtn.setOnClickListener(listener);
        addBtn1.setOnClickListener(listener);
        addBtn2.setOnClickListener(listener);
        addBtn3.setOnClickListener(listener);
        addBtn4.setOnClickListener(listener);
        addBtn5.setOnClickListener(listener);
        addBtn6.setOnClickListener(listener);
        addBtn7.setOnClickListener(listener);
        addBtn8.setOnClickListener(listener);
        addBtn9.setOnClickListener(listener);
    }

    // 注册超时、500错误及网络变化的广播
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
        intentFilter.addAction("cn.com.obleza.mobileclient.http500");
        intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(memberStatusReceiver, intentFilter);
    }

    /**
     * Built as a field initializer, so it exists before onCreate runs findViews and attaches it.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.commitBtn:
                    // Reads all ten fields even when rows are hidden. A hidden row has never been
                    // typed in, so it gives an empty string, which the join skips.
                    ticketStr[0] = ticketEdt.getText().toString().trim();
                    ticketStr[1] = ticketEdt1.getText().toString().trim();
                    ticketStr[2] = ticketEdt2.getText().toString().trim();
                    ticketStr[3] = ticketEdt3.getText().toString().trim();
                    ticketStr[4] = ticketEdt4.getText().toString().trim();
                    ticketStr[5] = ticketEdt5.getText().toString().trim();
                    ticketStr[6] = ticketEdt6.getText().toString().trim();
                    ticketStr[7] = ticketEdt7.getText().toString().trim();
                    ticketStr[8] = ticketEdt8.getText().toString().trim();
                    ticketStr[9] = ticketEdt9.getText().toString().trim();

                    // Only the first field goes through StringUtils.isNotEmpty; the other nine may be
                    // blank and are filtered out during the join. A new progress dialog is created
                    // on every submit, before the request is built.
                    if (StringUtils.isNotEmpty(context, "点数券", ticketStr[0])) {
                        mDialog = DialogFactory
                                .creatRequestDialog(MemberAddByTicketActivity.this);
                        mDialog.show();
                        reqMemberPointAddTicket();
                    }
                    break;
                case R.id.leftBtn:
                    finish();
                    break;
                // Reveals the next row only if this row has text, then hides this button so it is
                // used once. Typing in row 0 and tapping addBtn shows layout1, whose addBtn1
                // offers row 2 in turn. Revealed rows are never hidden again.
                case R.id.addBtn:
                    if (!ticketEdt.getText().toString().trim().equals("")) {
                        addBtn.setVisibility(View.GONE);
                        layout1.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context, "请输入点数券", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.addBtn1:
                    if (!ticketEdt1.getText().toString().trim().equals("")) {
                        addBtn1.setVisibility(View.GONE);
                        layout2.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context, "请输入点数券", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.addBtn2:
                    if (!ticketEdt2.getText().toString().trim().equals("")) {
                        addBtn2.setVisibility(View.GONE);
                        layout3.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context, "请输入点数券", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.addBtn3:
                    if (!ticketEdt3.getText().toString().trim().equals("")) {
                        addBtn3.setVisibility(View.GONE);
                        layout4.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context, "请输入点数券", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.addBtn4:
                    if (!ticketEdt4.getText().toString().trim().equals("")) {
                        addBtn4.setVisibility(View.GONE);
                        layout5.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context, "请输入点数券", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.addBtn5:
                    if (!ticketEdt5.getText().toString().trim().equals("")) {
                        addBtn5.setVisibility(View.GONE);
                        layout6.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context, "请输入点数券", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.addBtn6:
                    if (!ticketEdt6.getText().toString().trim().equals("")) {
                        addBtn6.setVisibility(View.GONE);
                        layout7.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context, "请输入点数券", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.addBtn7:
                    if (!ticketEdt7.getText().toString().trim().equals("")) {
                        addBtn7.setVisibility(View.GONE);
                        layout8.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context, "请输入点数券", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Reveals the tenth row and also hides that row's addBtn9, so no add button is
                // left once ten rows show.
                case R.id.addBtn8:
                    if (!ticketEdt8.getText().toString().trim().equals("")) {
                        addBtn8.setVisibility(View.GONE);
                        layout9.setVisibility(View.VISIBLE);
                        addBtn9.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(context, "请输入点数券", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Every branch dismisses the dialog if it is showing. Inside onReceive, context refers to the
     * broadcast's parameter, not the activity field.
     */
    private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("cn.com.obleza.mobileclient.timeout")) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // A timeout ends with a toast, while a 500 error below is shown through
                // DialogFactory instead.
                IconToast.showTimeOutToast(context);
            } else if (action.equals("cn.com.obleza.mobileclient.http500")) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                DialogFactory.showHttp500Error(context);
            } else if (action
                    .equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                HappyGoLogs.sysout("网络状态改变");
                // Only a lost connection dismisses the dialog; regaining the network does nothing
                // here.
                if (!NetTools.checkNetworkStatus(context)) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }
        }
    };

    /**
     * Dismisses first, so the dialog closes on every result, even a null one. A null object then
     * ends silently.
     */
    @Override
    public void callBack(Object object) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (object != null) {
            // Only a bean with a non-null ticket list moves on. A bean whose list is null stays on
            // this screen with no message, and any other object type shows "提交失败".
            if (object instanceof MemberAddByTicketBean) {
                bean = (MemberAddByTicketBean) object;
                ArrayList<MemberAddByTicketBean.TicketItem> ticketItems = bean.getTicketItems();
                if (ticketItems != null) {
                    HappyGoLogs.sysout("ticketItems.size", ticketItems.size() + "");
                    // The tag extra names the calling screen. finish() follows so that Back from
                    // the result screen does not return to the filled form.
                    Intent intent = new Intent(this, MemberAddByTicketResultActivity.class);
                    intent.putExtra("tag", "MemberAddByTicketActivity");
                    startActivity(intent);
                    finish();
                }
            } else {
                Toast.makeText(context, "提交失败", Toast.LENGTH_LONG).show();
            }
        }

    }
}
