/*
 * Collects a new member's registration details (name, ID type and number, username, password) and
 * either submits them straight to the server's member/submitInfo endpoint or passes them on to the
 * referrer screen. Both submit buttons run the same validation chain on the form and replace the
 * password with its MD5 hash before it leaves the screen. The direct path builds OAuth-signed
 * parameters and runs the request through HttpServer, and the result comes back through callBack.
 * callBack, onPause and the broadcast receiver registered in onCreate all dismiss the shared
 * progress dialog, so it is not left showing after a response, a timeout, a server error or a lost
 * network.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberSubmitInfoBean;
import cn.com.obleza.mobileclient.bean.PageGetMessageBean;
import cn.com.obleza.mobileclient.broadcast.SendBroad;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberSubmitInfoReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.Md5;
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

/**
 * Implements OnDataResult so that requests built with this activity as their listener (the submit
 * request and the page log calls) return their parsed beans to callBack.
 */
public class MemberRegisterSubmitInfoActivity extends HappyGoActivity implements OnDataResult {

    /**
     * Holds the activity itself so the anonymous click listener, dialog listener and receiver can
     * reach a Context without qualifying this.
     */
    private Context context = this;
    /**
     * The member_* fields hold the form values read at the moment of a click; member_id_type is
     * instead set by the intent or the type chooser, and member_pwd holds the MD5 hash once
     * validation passes.
     */
    private String member_name;
    private String member_id_type;
    private String member_id_no;
    private String member_phone;
    private String member_webaccount;
    private String member_pwd;
    private String confirm_member_pwd;

    /**
     * Progress dialog created once in onCreate; it is shown before the submit request and
     * dismissed on any response, pause, timeout, HTTP 500 broadcast or loss of network.
     */
    private Dialog mDialog;
    private EditText submitInfoNameEdt;// 卡友姓名
    /**
     * A TextView rather than an EditText: the user picks the type from IdTypeDialog, which also
     * sets member_id_type.
     */
    private TextView submitInfoIdTypeEdt;// 卡友证件类型

    private EditText submitInfoIdEdt;// 卡友证件号码
    private EditText submitInfoUsernameEdt;// 卡友用户名
    private EditText submitInfoPasswordEdt;// 卡友密码
    private EditText submitInfoConfirmPasswordEdt;// 确认密码

    private Button submitRecommendBtn;// 提交并填写推荐人信息
    private Button registerSuccessBtn;// 注册成功

    // 顶部公用提示
    private ImageView leftBtn;
    private TextView titleTex;// 页面标题
    private TextView hintTex;// 居中长按提示

    /**
     * findViews must run before setData, because setData writes into the views that findViews
     * looks up; the receiver registered here is unregistered in onDestroy.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_register_submit_info);

        // Falls back to the stored member phone when the previous screen passed none or an empty
        // string.
        member_phone = getIntent().getStringExtra("member_phone");
        if (member_phone == null || member_phone.equals("")) {
            member_phone = MemberSharePreference.getMemberPhone(context);
        }

        // ID type and number may be absent from the intent, in which case both stay null until the
        // user fills them in.
        member_id_type = getIntent().getStringExtra("member_id_type");
        member_id_no = getIntent().getStringExtra("member_id_no");

        findViews();
        setData(member_phone, member_id_type, member_id_no);
        mDialog = DialogFactory.creatRequestDialog(context);
        initReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面添加日志
        HttpPublicMethodsReq.reqAddLog(this, this, "1004", "");
    }

    /**
     * Prefills the form; the ID type code is shown as its label: 1 is 身份证, 2 护照, 3 台胞证, 4 港澳通行证, 5
     * 军官证.
     */
    private void setData(String phonenum, String id_type, String idno) {
        submitInfoUsernameEdt.setText(phonenum);
        submitInfoIdEdt.setText(idno);
        // A null code or any code outside 1 to 5 leaves the type field unchanged.
        if (id_type != null) {
            if (id_type.equals("1"))
                submitInfoIdTypeEdt.setText("身份证");
            else if (id_type.equals("2"))
                submitInfoIdTypeEdt.setText("护照");
            else if (id_type.equals("3"))
                submitInfoIdTypeEdt.setText("台胞证");
            else if (id_type.equals("4"))
                submitInfoIdTypeEdt.setText("港澳通行证");
            else if (id_type.equals("5"))
                submitInfoIdTypeEdt.setText("军官证");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the progress dialog from staying attached to the window while the activity is not
        // in the foreground.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with initReceiver in onCreate; the receiver is registered for the whole life of
        // the activity.
        unregisterReceiver(memberStatusReceiver);
    }

    /**
     * Looks up every view, sets up the shared header as a back button with the register title, and
     * routes all clickable views to the one listener.
     */
    private void findViews() {
        leftBtn = (ImageView) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setBackgroundResource(R.drawable.btn_back);
        leftBtn.setOnClickListener(listener);
        titleTex = (TextView) findViewById(R.id.titleTex);
        titleTex.setText(R.string.register);
        hintTex = (TextView) findViewById(R.id.hintTex);

        submitInfoNameEdt = (EditText) findViewById(R.id.submitInfoNameEdt);
        submitInfoIdTypeEdt = (TextView) findViewById(R.id.submitInfoIdTypeEdt);
        submitInfoIdTypeEdt.setOnClickListener(listener);
        submitInfoIdEdt = (EditText) findViewById(R.id.submitInfoIdEdt);
        submitInfoUsernameEdt = (EditText) findViewById(R.id.submitInfoUsernameEdt);
        // Shows the phone number as the suggested username; setData sets the same value again
        // right after.
        submitInfoUsernameEdt.setText(member_phone);

        submitInfoPasswordEdt = (EditText) findViewById(R.id.submitInfoPasswordEdt);
        submitInfoConfirmPasswordEdt = (EditText) findViewById(R.id.submitInfoConfirmPasswordEdt);

        submitRecommendBtn = (Button) findViewById(R.id.submitRecommendBtn);
        submitRecommendBtn.setOnClickListener(listener);
        registerSuccessBtn = (Button) findViewById(R.id.registerSuccessBtn);
        registerSuccessBtn.setOnClickListener(listener);
    }

    /**
     * One listener dispatches by view id: the type field opens the chooser, the two submit buttons
     * validate the form and the back image closes the screen.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submitInfoIdTypeEdt://证件类型
                    IdTypeDialog();
                    break;
                case R.id.submitRecommendBtn://提交用户资料
                    // Fields are re-read on every click, so member_pwd is plain text again at each
                    // attempt even though an earlier valid click hashed it.
                    member_name = submitInfoNameEdt.getText().toString().trim();
                    member_id_no = submitInfoIdEdt.getText().toString()
                            .trim();
                    member_webaccount = submitInfoUsernameEdt
                            .getText().toString().trim();
                    member_pwd = submitInfoPasswordEdt
                            .getText().toString().trim();
                    confirm_member_pwd = submitInfoConfirmPasswordEdt
                            .getText().toString().trim();

                    // The phone sent on comes from stored preferences, not from the intent value
                    // used in onCreate.
                    member_phone = MemberSharePreference
                            .getMemberPhone(context);
                    HappyGoLogs.sysout("member_phone", member_phone);
                    // Nested checks run in order: name present, name format, type and number
                    // present, number valid for the type, phone and username present, username
                    // format, both passwords present, passwords equal; the first failure ends the
                    // chain, and only the format and mismatch failures show a toast here.
                    if (StringUtils.isNotEmpty(context, "姓名", member_name)) {
                        if (StringUtils.NameIsLawful(member_name)) {
                            // member_id_type is null until the intent supplies it or the user
                            // picks one in IdTypeDialog, so this check catches a type that was
                            // never chosen.
                            if (StringUtils.isNotEmpty(context, "卡友证件类型",
                                    member_id_type)
                                    && StringUtils.isNotEmpty(context,
                                    "卡友证件号码", member_id_no)) {
                                if (StringUtils.IdIsLawful(member_id_type,
                                        member_id_no)) {
                                    if (StringUtils.isNotEmpty(context, "卡友手机号",
                                            member_phone)
                                            && StringUtils.isNotEmpty(context, "卡友用户名",
                                            member_webaccount)) {
                                        if(StringUtils.UserNameIsLawful(member_webaccount)){
                                            if (StringUtils.isNotEmpty(context, "卡友密码",
                                                    member_pwd)
                                                    && StringUtils.isNotEmpty(context,
                                                    "确认卡友密码", confirm_member_pwd)) {
                                                // The comparison uses the plain trimmed text, before
                                                // either value is hashed.
                                                if (member_pwd.equals(confirm_member_pwd)) {
                                                    // 有推荐码页码按钮打点
                                                    HttpPublicMethodsReq.reqAddLog(MemberRegisterSubmitInfoActivity.this,
                                                            MemberRegisterSubmitInfoActivity.this, "1004", "2004");

                                                    // The password is hashed here, so the next activity
                                                    // receives only the MD5 value in member_pwd.
                                                    Md5 md5 = new Md5();
                                                    member_pwd = md5
                                                            .GetMD5Code(member_pwd);
                                                    confirm_member_pwd = md5
                                                            .GetMD5Code(confirm_member_pwd);
                                                    // Passes every validated field on to the
                                                    // referrer-info screen; this activity stays open
                                                    // underneath it.
                                                    Intent intent = new Intent(context, MemberRegisterSubmitInfoRecommendActivity.class);
                                                    intent.putExtra("member_name", member_name);
                                                    intent.putExtra("member_id_type", member_id_type);
                                                    intent.putExtra("member_id_no", member_id_no);
                                                    intent.putExtra("member_phone", member_phone);
                                                    intent.putExtra("member_webaccount", member_webaccount);
                                                    intent.putExtra("member_pwd", member_pwd);
                                                    startActivity(intent);
                                                } else {
                                                    Toast.makeText(context,
                                                            "两次密码不一样",
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            }
                                        }else{
                                            Toast.makeText(context,
                                                    "用户名必须使用4位以上字符，由英文、数字或 \"_\"，\"@\"，\".\" 組成，支持电子邮箱做用户名。", Toast.LENGTH_LONG)
                                                    .show();
                                        }

                                    }
                                } else {
                                    Toast.makeText(context,
                                            "请输入正确的身份证号码", Toast.LENGTH_LONG)
                                            .show();
                                }

                            }
                        } else {
                            Toast.makeText(context, "姓名必须为4-20个字符",
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    break;
                // Runs the same validation as the button above but submits the registration
                // directly instead of opening the referrer screen.
                case R.id.registerSuccessBtn://注册成功
                    member_name = submitInfoNameEdt.getText().toString().trim();
                    member_id_no = submitInfoIdEdt.getText().toString()
                            .trim();
                    member_webaccount = submitInfoUsernameEdt
                            .getText().toString().trim();
                    member_pwd = submitInfoPasswordEdt
                            .getText().toString().trim();
                    confirm_member_pwd = submitInfoConfirmPasswordEdt
                            .getText().toString().trim();

                    member_phone = MemberSharePreference
                            .getMemberPhone(context);
                    HappyGoLogs.sysout("member_phone", member_phone);
                    if (StringUtils.isNotEmpty(context, "姓名", member_name)) {
                        // Logs the trimmed name with its length, which is what NameIsLawful is
                        // checking.
                        HappyGoLogs.sysout(
                                "姓名",
                                member_name + "  "
                                        + member_name.length());

                        if (StringUtils.NameIsLawful(member_name)) {
                            if (StringUtils.isNotEmpty(context, "卡友证件类型",
                                    member_id_type)
                                    && StringUtils.isNotEmpty(context,
                                    "卡友证件号码", member_id_no)) {
                                if (StringUtils.IdIsLawful(member_id_type, member_id_no)) {
                                    if (StringUtils.isNotEmpty(context, "卡友手机号",
                                            member_phone)
                                            && StringUtils.isNotEmpty(context, "卡友用户名",
                                            member_webaccount)) {
                                        if(StringUtils.UserNameIsLawful(member_webaccount)) {
                                            if (StringUtils.isNotEmpty(context, "卡友密码",
                                                    member_pwd)
                                                    && StringUtils.isNotEmpty(context,
                                                    "确认卡友密码", confirm_member_pwd)) {
                                                if (member_pwd.equals(confirm_member_pwd)) {

                                                    Md5 md5 = new Md5();
                                                    member_pwd = md5
                                                            .GetMD5Code(member_pwd);
                                                    confirm_member_pwd = md5
                                                            .GetMD5Code(confirm_member_pwd);
                                                    // The dialog is shown before the request starts, so
                                                    // callBack or the receiver can dismiss it whatever
                                                    // the outcome.
                                                    mDialog.show();
                                                    // Reads the fields set above, including the hashed
                                                    // member_pwd, so it must run after the hashing.
                                                    reqMemberSubmitInfo();
                                                } else {
                                                    Toast.makeText(context,
                                                            "两次密码不一样",
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            }
                                        }else{
                                            Toast.makeText(context,
                                                    "用户名必须使用4位以上字符，由英文、数字或 \"_\"，\"@\"，\".\" 組成，支持电子邮箱做用户名。", Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(context,
                                            "请输入正确的身份证号码", Toast.LENGTH_LONG)
                                            .show();
                                }

                            }
                        } else {
                            Toast.makeText(context, "姓名必须为4-20个字符",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case R.id.leftBtn:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the submit request: base OAuth parameters plus the form fields, page and button
     * signs, an optional access token and the common HTTPS headers, signs the whole list for a
     * POST to member/submitInfo and runs it asynchronously.
     */
    private void reqMemberSubmitInfo() {

        NetTools.showDialog(context, mDialog);

        // A fresh timestamp and a 32-character random nonce are made for each request, and the
        // same pair goes into the signed list and into the request object.
        String oauthtimestamp = StringUtils.getTimeStamp(context);
        String oauthnonce = StringUtils.getRandomString(32);
        String pageSign = "1004";
        String buttonSign = "2003";

        List<NameValuePair> parasval = StringUtils.getParamsList(oauthtimestamp,
                oauthnonce);

        // Every parameter added to parasval is covered by the signature, so any field sent in the
        // request body has to appear here as well.
        parasval.add(new BasicNameValuePair("member_name", member_name));
        parasval.add(new BasicNameValuePair("member_id_type", member_id_type));
        parasval.add(new BasicNameValuePair("member_id_no", member_id_no));
        parasval.add(new BasicNameValuePair("member_phone", member_phone));
        parasval.add(new BasicNameValuePair("member_webaccount",
                member_webaccount));
        parasval.add(new BasicNameValuePair("member_pwd", member_pwd));
        parasval.add(new BasicNameValuePair("page_sign", pageSign));
        parasval.add(new BasicNameValuePair("button_sign", buttonSign));

        // The token is included only when preferences say one is held, matching the secret used
        // for signing below.
        if (MemberSharePreference.getHasToken(context)) {
            parasval.add(new BasicNameValuePair("oauth_token",
                    (MemberSharePreference.getAccessToken(context))));
        }
        parasval.addAll(HttpsHeads.getInstance(this).getList());

        // With a token, the signature uses the consumer secret and the token secret, and the final
        // true tells the request a token is in use.
        if (MemberSharePreference.getHasToken(context)) {// 有token的话
            String oSignature = OAuthV1Client
                    .getOauthParams(HappyGoApplication.httpsurl + "member/submitInfo",
                            "POST", HappyGoApplication.oauthConsumerSec,
                            MemberSharePreference.getAccessTokenSecret(this),
                            parasval).replace("\n", "");
            MemberSubmitInfoReq request_memberRegInfoReq = new MemberSubmitInfoReq(
                    this, this, member_name, member_id_type, member_id_no,
                    member_phone, member_webaccount, member_pwd, "",
                    oauthtimestamp, oauthnonce, oSignature, true);
            request_memberRegInfoReq.setButtonSign(buttonSign);
            request_memberRegInfoReq.setPageSign(pageSign);
            // HttpServer runs the request in the background, and the parsed bean comes back
            // through this activity's callBack.
            HttpServer httpServer = new HttpServer(request_memberRegInfoReq);
            httpServer.execute((Void) null);
            return;
        } else {// 没有token的话
            // Without a token, signing passes null as the token secret and the request is flagged
            // false.
            String oSignature = OAuthV1Client.getOauthParams(
                    HappyGoApplication.httpsurl + "member/submitInfo",
                    "POST", HappyGoApplication.oauthConsumerSec, null,
                    parasval).replace("\n", "");

            MemberSubmitInfoReq request_memberRegInfoReq = new MemberSubmitInfoReq(
                    this, this, member_name, member_id_type, member_id_no,
                    member_phone, member_webaccount, member_pwd, "",
                    oauthtimestamp, oauthnonce, oSignature, false);
            request_memberRegInfoReq.setButtonSign(buttonSign);
            request_memberRegInfoReq.setPageSign(pageSign);
            HttpServer httpServer = new HttpServer(request_memberRegInfoReq);
            httpServer.execute((Void) null);
            return;
        }
    }

    /**
     * Shows the ID types as a list dialog; the order of idTypes decides the index passed to the
     * click handler.
     */
    private void IdTypeDialog() {
        List<Map<String, Object>> idTypes = new ArrayList<Map<String, Object>>();
        Map<String, Object> idCard = new HashMap<String, Object>();
        idCard.put("text", "   身份证");
        idTypes.add(idCard);

        // 护照排在列表末尾
        Map<String, Object> passport = new HashMap<String, Object>();
        passport.put("text", "   护照");

        Map<String, Object> taiwanPass = new HashMap<String, Object>();
        taiwanPass.put("text", "   台胞证");
        idTypes.add(taiwanPass);

        Map<String, Object> hkMacauPass = new HashMap<String, Object>();
        hkMacauPass.put("text", "   港澳通行证");
        idTypes.add(hkMacauPass);

        Map<String, Object> officerCard = new HashMap<String, Object>();
        officerCard.put("text", "   军官证");
        idTypes.add(officerCard);

        idTypes.add(passport);
        // Only the text key is put in the maps, so each row binds that value to tvsharevalues.
        SimpleAdapter adapter = new SimpleAdapter(this.context,
                idTypes, R.layout.share_item,
                new String[]{"img", "text"}, new int[]{
                R.id.ivshareimg, R.id.tvsharevalues});
        new AlertDialog.Builder(this.context).setAdapter(adapter,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Maps list position to label and code: 0 gives code 1, 1 gives 3, 2 gives
                        // 4, 3 gives 5, 4 (passport) gives 2; changing the list order means
                        // changing this switch too.
                        switch (which) {
                            case 0:
                                submitInfoIdTypeEdt.setText("身份证");
                                member_id_type = "1";
                                break;
                            case 1:
                                submitInfoIdTypeEdt.setText("台胞证");
                                member_id_type =  "3";
                                break;
                            case 2:
                                submitInfoIdTypeEdt.setText("港澳通行证");
                                member_id_type = "4";
                                break;
                            case 3:
                                submitInfoIdTypeEdt.setText("军官证");
                                member_id_type = "5";
                                break;
                            case 4:
                                submitInfoIdTypeEdt.setText("护照");
                                member_id_type = "2";
                                break;
                            default:
                                break;
                        }
                    }
                }).setTitle("选择证件类型").setNegativeButton("关闭", null).show();
    }

    /**
     * Listens for the app's own timeout and HTTP 500 broadcasts and for system connectivity
     * changes, all handled by memberStatusReceiver.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.obleza.mobileclient.timeout");
        filter.addAction("cn.com.obleza.mobileclient.http500");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(memberStatusReceiver, filter);
    }

    /**
     * Receives the parsed results of the requests made with this activity as listener; the
     * progress dialog is always dismissed first, whichever bean arrives.
     */
    @Override
    public void callBack(Object obj) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (obj instanceof MemberSubmitInfoBean) {
            MemberSubmitInfoBean bean = (MemberSubmitInfoBean) obj;
            if (bean != null) {
                String status = bean.getStatusCode();
                String applyCode = bean.getApplyCode();
                String message = bean.getResponseMessage();
                // A status code of 0 is success; any other code shows the server's message as a
                // long toast and leaves the form as it is.
                if (status.equals("0")) {
                    // 成功

                    if (applyCode != null && applyCode.length() > 0) {
                        MemberSharePreference.putApplyCode(context, applyCode);
                        HappyGoLogs.sysout("APP_APPLYCODE", "发送广播");
                        SendBroad.sendApp_ApplycodeBroadcast(context);
                    } else {
                        MemberSharePreference.putApplyCode(context, "XXX");
                        HappyGoLogs.sysout("APP_APPLYCODE", "发送广播");
                        SendBroad.sendApp_ApplycodeBroadcast(context);
                    }

                    // On success, stores member status 1, the phone and web account used for this
                    // registration, and marks a token as held.
                    MemberSharePreference.putMemberStatus(context, "1");
                    MemberSharePreference.putMemberPhone(context,
                            member_phone);
                    MemberSharePreference.putMemberWebAccount(context,
                            member_webaccount);
                    MemberSharePreference.putHasToken(context, true);
                    // Shows the server's message, and only its confirm button moves on to the home
                    // screen and closes this activity.
                    new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage(message)
                            .setPositiveButton(
                                    "确认",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            dialog.dismiss();
                                            Intent itent = new Intent(context,
                                                    HomeActivity.class);
                                            startActivity(itent);
                                            MemberRegisterSubmitInfoActivity.this
                                                    .finish();
                                        }
                                    }).create().show();

                } else {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }

            }
        } else if (obj instanceof PageGetMessageBean) {
            PageGetMessageBean pageGetMessageBean = (PageGetMessageBean) obj;
            if (pageGetMessageBean != null
                    && pageGetMessageBean.getStatusCode().equals("0")) {
                if (pageGetMessageBean.getPageGetMessages() != null
                        && pageGetMessageBean.getPageGetMessages().size() > 0) {
                    String pageMessage = pageGetMessageBean
                            .getPageGetMessages().get(0).getPage_message();
                    if (hintTex != null) {
                        hintTex.setText(pageMessage);
                    }
                }
            }
        }
    }

    /**
     * Dismisses the progress dialog when a request times out or the server returns 500, each with
     * its own error display; a connectivity change dismisses it only when the network is found to
     * be down.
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
            } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                HappyGoLogs.sysout("网络状态改变");
                // A connectivity change to a working network leaves any running request and its
                // dialog alone.
                if (!NetTools.checkNetworkStatus(context)) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }

            }
        }
    };
}
