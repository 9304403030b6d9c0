/*
 * Screen for recommending the app to friends by phone number: the user types numbers or picks them
 * from contacts, and the numbers are sent in one signed POST. When started with the extra "push"
 * set to "push", it first shows a dialog chosen by the stored member status, which leads to login,
 * the profile form or the home screen. Picked numbers collect in phoneList and are written into
 * numberEdt joined by ";"; the request turns ";" back into ",". One progress dialog, mDialog, is
 * shown before the request and dismissed by the result callback, by timeout, HTTP 500 and
 * connectivity-loss broadcasts, and in onPause.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberRecommendFriendBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberRecommendFriendReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.OAuthV1Client;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MemberRecommendFriendActivity extends HappyGoActivity implements OnDataResult {

    /**
     * Holds the activity itself, so the anonymous listeners and dialogs below can use it as their
     * Context.
     */
    private Context context = this;
    private ImageView leftBtn;
    private TextView titleTex;
    private Button commitBtn;//继续
    private Button cantactsBtn;//通讯录
    private EditText numberEdt;//手机

    /**
     * Shared by the commit click, callBack, the broadcast receiver and onPause; each of them
     * checks for null and isShowing before it dismisses.
     */
    private Dialog mDialog;

    /**
     * The request code given to the contact picker; onActivityResult does not compare against it.
     */
    private final int REQUEST_CONTACT = 1;//通讯录
    /**
     * Written only by the choose-number dialog's buttons, never by typing.
     */
    private String phoneNumber;
    /**
     * Numbers added from contacts, without duplicates, in the order they were picked. Manual edits
     * to numberEdt do not change this list, so the next pick or a dialog close rewrites the field
     * from this list alone.
     */
    private ArrayList<String> phoneList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_recommend_friend);
        Intent intent = getIntent();
        String flag = intent.getStringExtra("push");
        // Only a launch whose "push" extra equals "push" gets a dialog. Status "0" offers login;
        // status "1" offers the profile form when the stored apply code is empty, and otherwise
        // reports a pending application. Any other status, or a null status, shows nothing.
        if (flag != null && flag.equals("push")) {
            String memberStatus = MemberSharePreference.getMemberStatus(context);
            if (memberStatus != null) {
                if (memberStatus.equals("0")) {
                    new AlertDialog.Builder(context).setTitle("提示")
                            .setMessage("您还不是购开心卡友，立即注册手机版，获取额外增点.点击确定，进入注册页面.")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(context, MemberLoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }).create().show();
                } else if (memberStatus.equals("1")) {
                    //判断用户时候提交过完善资料
                    String code = MemberSharePreference.getApplyCode(context);
                    if (code.equals("")) {
                        new AlertDialog.Builder(context).setTitle("提示")
                                .setMessage("您还不是购开心卡友，立即注册完善资料，获取额外增点. 点击确定 进入完善资料页面")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(context, MemberRegisterSubmitInfoActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(context, HomeActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }).create().show();
                    } else {
                        new AlertDialog.Builder(context).setTitle("提示")
                                .setMessage("您的手机注册申请在验证中，请5分钟后再尝试。如有疑问请洽客服400-000-0000."
                                        + "点击确定，停在首页第一屏")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(context, HomeActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }).create().show();
                    }
                }
            }
        }
        // Runs in every case, because show() does not wait for the dialog, so the views and the
        // receiver are set up behind it.
        findViews();
        initReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the progress dialog when the screen is left, so it is not still showing once
        // another screen is on top.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initReceiver, which onCreate always reaches.
        unregisterReceiver(memberStatusReceiver);
    }


    /**
     * Binds the views and gives the back icon, the continue button and the contacts button the
     * same listener.
     */
    private void findViews() {
        leftBtn = (ImageView) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setBackgroundResource(R.drawable.btn_back);
        leftBtn.setOnClickListener(listener);

        titleTex = (TextView) findViewById(R.id.titleTex);
        titleTex.setText(R.string.member_recommend_friend);

        commitBtn = (Button) findViewById(R.id.commitBtn);
        commitBtn.setOnClickListener(listener);
        numberEdt = (EditText) findViewById(R.id.numberEdt);
        cantactsBtn = (Button) findViewById(R.id.cantactsBtn);
        cantactsBtn.setOnClickListener(listener);
    }

    //点击监听
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.leftBtn:
                    finish();
                    break;
                // The trimmed text is checked twice, first for emptiness and then for letters.
                // Only input that passes both gets the progress dialog and the request.
                case R.id.commitBtn:
                    // The request goes out only when StringUtils.isNotEmpty returns true for the
                    // trimmed text and StringUtils.isContainsLetter finds no letter in it;
                    // otherwise nothing is sent.
                    if (StringUtils.isNotEmpty(MemberRecommendFriendActivity.this, "好友手机号", numberEdt.getText().toString()
                            .trim())) {
                        if (!StringUtils.isContainsLetter(numberEdt.getText().toString().trim())) {

                            // The dialog is created before the request so that callBack and the
                            // receiver have something to dismiss.
                            mDialog = DialogFactory.creatRequestDialog(MemberRecommendFriendActivity.this);
                            mDialog.show();
                            reqMemberRecommendFriend();
                        } else {
                            Toast.makeText(context, "手机号码格式错误，请重新输入", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                // Asks the system contact picker for one contact; the result comes back in
                // onActivityResult.
                case R.id.cantactsBtn:
                    // 使用隐式intent，直接取手机联系人
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setData(ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, REQUEST_CONTACT);
                    break;
                default:
                    break;
            }
        }
    };

    //推荐好友
    private void reqMemberRecommendFriend() {
        NetTools.showDialog(this, mDialog);
        String recommendTel = numberEdt.getText().toString().trim();
        // numberEdt shows several numbers joined by ";", and here they are sent joined by ","
        // instead. Example: "138; 139" becomes "138, 139", with the space kept.
        recommendTel = recommendTel.replaceAll(";", ",");
        String time_stamp = StringUtils.getTimeStamp(this);
        String nonce = StringUtils.getRandomString(32);
        String page_sign = "1063";
        String button_sign = "2034";
        // The signature covers the timestamp, the nonce, friend_phone, the page and button signs,
        // the access token and the header list. The same time_stamp and nonce are passed to the
        // request below, so the signed values and the sent values come from one call.
        List<NameValuePair> oauthValue = StringUtils.getParamsList(time_stamp, nonce);
        oauthValue.add(new BasicNameValuePair("friend_phone", recommendTel));
        oauthValue.add(new BasicNameValuePair("page_sign", page_sign));
        oauthValue.add(new BasicNameValuePair("button_sign", button_sign));
        oauthValue.add(new BasicNameValuePair("oauth_token", MemberSharePreference.getAccessToken(context)));
        oauthValue.addAll(HttpsHeads.getInstance(this).getList());
        // Signs the POST to the member/recommendFriend path with the consumer secret and the
        // stored token secret.
        String signature = OAuthV1Client.getOauthParams(HappyGoApplication.httpsurl + "member/recommendFriend", "POST",
                HappyGoApplication.oauthConsumerSec, MemberSharePreference.getAccessTokenSecret(this), oauthValue);

        // Removes any line breaks, so the signature goes out as a single line.
        signature = signature.replace("\n", "");
        MemberRecommendFriendReq request = new MemberRecommendFriendReq(this, this, recommendTel, time_stamp, nonce,
                signature);
        request.setButtonSign(button_sign);
        request.setPageSign(page_sign);
        HttpServer server = new HttpServer(request);
        // Starts the task with a one-element array of Void.
        server.execute(new Void[]{null});
    }

    /**
     * Listens for the app's timeout and HTTP 500 broadcasts and for connectivity changes, for as
     * long as the activity lives.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.obleza.mobileclient.timeout");
        filter.addAction("cn.com.obleza.mobileclient.http500");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(memberStatusReceiver, filter);

    }

    private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Each branch first hides a visible progress dialog, so a failed request does not
            // leave the screen blocked.
            if (action.equals("cn.com.obleza.mobileclient.timeout")) {
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                IconToast.showTimeOutToast(context);
            } else if (action.equals("cn.com.obleza.mobileclient.http500")) {
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                DialogFactory.showHttp500Error(context);
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                HappyGoLogs.sysout("网络状态改变");
                // Acts only when the network is gone. Regaining it logs a message and changes
                // nothing else.
                if (!NetTools.checkNetworkStatus(context)) {
                    if (null != mDialog && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key. If other activities are recorded in activityList, this one just
        // closes; otherwise it opens the home screen first, so the user does not leave the app.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (HappyGoApplication.getInstance().activityList != null
                    && HappyGoApplication.getInstance().activityList.size() > 0) {
                finish();
            } else {
                Intent homeIntent = new Intent(context, HomeActivity.class);
                startActivity(homeIntent);
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Result of the request started in reqMemberRecommendFriend. It always hides the progress
     * dialog first.
     */
    @Override
    public void callBack(Object result) {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // A null result or any other type is ignored apart from the dialog dismissal. For a bean,
        // the server's message is shown whether statusCode is "0" or not.
        if (result != null && result instanceof MemberRecommendFriendBean) {
            MemberRecommendFriendBean mcb = (MemberRecommendFriendBean) result;
            String statusCode = mcb.getStatusCode();
            String responseMessage = mcb.getResponseMessage();
            if (statusCode != null && statusCode.equals("0")) {
                Toast.makeText(this, responseMessage, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, responseMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as on a cancelled pick, does nothing. Otherwise the picked contact's URI
        // is queried and the cursor moved to its single row. Neither requestCode nor resultCode is
        // checked.
        if (data != null) {
            Uri uri = data.getData();
            Cursor cursor = managedQuery(uri, null, null, null, null);
            cursor.moveToFirst();
            getContactPhone(cursor);
        }
    }

    /**
     * Reads every phone number of the picked contact into rows keyed "text". The numbers are
     * cleaned by remove, and the rows either go to the chooser dialog or add one number directly.
     */
    private void getContactPhone(Cursor cursor) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        int phoneNum = 0;
        int phoneColum = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        phoneNum = cursor.getInt(phoneColum);
        String phone = "";
        // A contact with no numbers skips the query, so list stays empty and phone stays "".
        if (phoneNum > 0) {
            int idColum = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColum);
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            // Walks every phone row of this contact; phone ends up holding the last number read.
            if (phones.moveToFirst()) {
                while (phones.isAfterLast() == false) {
                    int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    phone = phones.getString(index);
                    Map<String, Object> mapData = new HashMap<String, Object>();
                    phone = remove(phone);
                    mapData.put("text", phone);
                    list.add(mapData);
                    phones.moveToNext();
                }
            }
            // The phone cursor is closed here; the contact cursor comes from managedQuery, and the
            // activity manages it.
            if (!phones.isClosed()) {
                phones.close();
            }
        }
        // With more than one number the user picks in a dialog; otherwise the last number read is
        // appended, unless it is empty or phoneList already has it.
        if (list.size() > 1) {
            showChooseDialog(list);
        } else {
            // With exactly one row, phone is that number. With none it is "", and the field is
            // left unchanged.
            if (phone.equals("") || phoneList.contains(phone)) {
            } else {
                phoneList.add(phone);
                // Builds the text from ArrayList.toString. For the list 138, 139 it gives "[138,
                // 139]"; cutting the first and last characters gives "138, 139", and the field
                // then shows "138; 139".
                String re = phoneList.toString().substring(1);
                re = re.substring(0, re.length() - 1);
                numberEdt.setText(re.replaceAll(",", ";"));
            }
        }
    }

    /**
     * Returns str with every space and hyphen removed and every other character kept in order.
     * Example: "12-34 56" gives "123456".
     */
    public String remove(String str) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char b = str.charAt(i);
            if (b != ' ') {
                if (b != '-') {
                    sb.append(b);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Lets the user pick one of several numbers. The value returned is whatever phoneNumber holds
     * when show() is called, since the pick happens later in the button handlers.
     */
    private String showChooseDialog(List<Map<String, Object>> list) {
        // Binds the "img" and "text" keys of each row to the item's image and text views; the rows
        // built in getContactPhone only fill "text".
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.share_item, new String[]{"img", "text"},
                new int[]{R.id.ivshareimg, R.id.tvsharevalues});
        new AlertDialog.Builder(this).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the position of the tapped row in list. The number is appended only if
                // phoneList does not already hold it; if it does, the field stays as it is.
                phoneNumber = list.get(which).get("text").toString();
                if (phoneList.contains(phoneNumber)) {
                } else {
                    phoneList.add(phoneNumber);
                    String re = phoneList.toString().substring(1);
                    re = re.substring(0, re.length() - 1);
                    numberEdt.setText(re.replaceAll(",", ";"));
                }
            }
        }).setTitle("请选择号码").setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing clears phoneNumber and rewrites the field from phoneList, dropping any
                // typed text. With an empty list, "[]" becomes "" and the field is cleared.
                phoneNumber = "";
                String re = phoneList.toString().substring(1);
                re = re.substring(0, re.length() - 1);
                numberEdt.setText(re.replaceAll(",", ";"));
            }
        }).show();
        return phoneNumber;
    }

}
