/*
 * Shows the member's cards in a grid and opens a barcode screen for the card the user taps.
 * onCreate shows a loading dialog and requests member info. callBack takes the response, marks the
 * first card checked, and binds the adapter and tap listener. A tap checks only that card, stores
 * its position in index and requests a barcode for its card type. The barcode response either
 * opens GetBarcodeActivity or first asks for a password through ConfirmPasswordActivity. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy dismisses the shared
 * mDialog on timeout, server error, lost network or invalid token.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.MemberInfoAdapter;
import cn.com.obleza.mobileclient.bean.MemberCardGetBarcodeBean;
import cn.com.obleza.mobileclient.bean.MemberInfoGetMemberInfoBean;
import cn.com.obleza.mobileclient.http.HttpsPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import java.util.ArrayList;

/**
 * @desc 会员资料界面
 */
public class MemberInfoActivity extends HappyGoActivity implements OnDataResult {
    private Context context = this;
    private ImageView leftBtn;
    private TextView titleTex;
    private GridView memberinfoGridView;
    private MemberInfoAdapter memberInfoAdapter;
    private ArrayList<MemberInfoGetMemberInfoBean.CardItem> cardItems;
    /**
     * These four flags go to reqMemberInfo unchanged and in this order; only member_card is "1".
     */
    private String member_info = "0";
    private String member_point = "0";
    private String member_badge = "0";
    private String member_card = "1";
    /**
     * Position of the last tapped card, set before the barcode request so the later callback and
     * onActivityResult pass that same card to GetBarcodeActivity.
     */
    private int index;
    /**
     * One loading dialog shared by the first request, each barcode request, the receiver and
     * onPause; every dismiss checks isShowing first.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_memberinfo);
        findViews();
        mDialog = DialogFactory.creatRequestDialog(this);
        mDialog.show();
        NetTools.showDialog(context, mDialog);
        HttpsPublicMethodsReq.reqMemberInfo(this, this, member_info, member_point, member_badge, member_card, "1053", "");
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // Android throws IllegalArgumentException when unregistering a receiver that was never
        // registered.
        initReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from staying up when another screen, such as the
        // barcode or password screen, comes on top.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(memberStatusReceiver);
    }

    private void findViews() {
        leftBtn = (ImageView) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setBackgroundResource(R.drawable.btn_back);
        leftBtn.setOnClickListener(listener);

        titleTex = (TextView) findViewById(R.id.titleTex);
        titleTex.setText(R.string.member_memberinfo);

        memberinfoGridView = (GridView) findViewById(R.id.memberinfoGridView);
    }


    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.leftBtn:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            // Clearing every item before checking the tapped one leaves exactly one card checked;
            // tapping position 2 of three cards leaves 0 and 1 unchecked, 2 checked, and index 2.
            for (int i = 0; i < cardItems.size(); i++) {
                cardItems.get(i).setChecked(false);
            }
            cardItems.get(arg2).setChecked(true);
            // The adapter is given the list again and told to redraw so the new checked state
            // shows.
            memberInfoAdapter.setBeans(cardItems);
            memberInfoAdapter.notifyDataSetChanged();
            index = arg2;
            // Reopened only if not already showing, so a second quick tap does not call show
            // twice.
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
            String cardType = cardItems.get(arg2).getCard_type();
            HttpsPublicMethodsReq.reqMemberCardGetBarcode(MemberInfoActivity.this, MemberInfoActivity.this, cardType, "1053", "");
        }
    };

    private void initReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("cn.com.obleza.mobileclient.timeout");
        mFilter.addAction("cn.com.obleza.mobileclient.http500");
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mFilter.addAction("cn.com.obleza.mobileclient.tokeninvalid");

        registerReceiver(memberStatusReceiver, mFilter);
    }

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
                // 弹出对话框
                DialogFactory.showHttp500Error(context);
            } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                HappyGoLogs.sysout("网络状态改变");
                // Only a lost connection acts here: the dialog is dismissed, and nothing happens
                // when the network comes back.
                if (NetTools.checkNetworkStatus(context)) {
                } else {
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

    @Override
    public void callBack(Object object) {
        // Dismisses the dialog for both response types before deciding which one arrived.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        if (object instanceof MemberInfoGetMemberInfoBean) {
            MemberInfoGetMemberInfoBean bean = (MemberInfoGetMemberInfoBean) object;
            // Only the first member info item's cards are used; if the list is null or empty, the
            // grid gets no adapter and taps are never handled.
            if (bean.getMemberInfoItems() != null && !bean.getMemberInfoItems().isEmpty()) {
                cardItems = bean.getMemberInfoItems().get(0).getCardItems();
                if (cardItems != null) {
                    // An empty card list still gets an adapter, but no card is checked.
                    if (!cardItems.isEmpty()) {
                        cardItems.get(0).setChecked(true);
                    }
                    memberInfoAdapter = new MemberInfoAdapter(this, cardItems, memberinfoGridView);
                    memberinfoGridView.setAdapter(memberInfoAdapter);
                    memberInfoAdapter.notifyDataSetChanged();
                    // The tap listener is attached only after cardItems is set, so onItemClick
                    // never runs on a null list.
                    memberinfoGridView.setOnItemClickListener(itemClickListener);
                }
            }
        }
        else if (object instanceof MemberCardGetBarcodeBean) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            MemberCardGetBarcodeBean bean = (MemberCardGetBarcodeBean) object;
            String statusCode = bean.getStatusCode();
            // Status "0" and "1" both open the barcode screen, "100" asks for a password with
            // request code 1, and any other status leaves this screen unchanged.
            if (statusCode.equals("0")) {
                goToGetBroadAct();
            }
            else if (statusCode.equals("1")) {
                goToGetBroadAct();
            }
            else if (statusCode.equals("100")) {
                Intent intent = new Intent(context, ConfirmPasswordActivity.class);
                startActivityForResult(intent, 1);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 from the password screen opens the barcode screen; requestCode is
        // not checked.
        if (resultCode == 10) {
            goToGetBroadAct();
        }
    }

    private void goToGetBroadAct() {
        Intent intent = new Intent(MemberInfoActivity.this, GetBarcodeActivity.class);
        // The card position goes under "card_index", with "tag" fixed at 1.
        intent.putExtra("card_index", index);
        intent.putExtra("tag", 1);
        startActivity(intent);
    }

}
