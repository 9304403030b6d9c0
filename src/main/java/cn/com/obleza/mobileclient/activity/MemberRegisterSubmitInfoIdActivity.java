/*
 * Second step of registration: the member picks an ID document type from a dialog and enters its
 * number. The pair is checked locally, then sent with the member's phone for verification. The
 * status code in callBack picks the next screen: "0" goes on to username and password, "1" goes to
 * login, "2" goes to MemberRegisterSubmitInfoActivity, and "10" shows a message dialog. The
 * request dialog created on commit is shared by callBack, onPause and a receiver that closes it on
 * timeout, server error or lost connectivity.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberVerifyIDBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberVerifyIDReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberRegisterSubmitInfoIdActivity extends HappyGoActivity implements OnDataResult{
	private Context context = this;
	private ImageView leftBtn;
	private TextView titleTex;
	private TextView member_id_typeTex;
	private EditText member_id_noEditText;
	private Button commitBtn;
	private String member_phone,member_id_type,member_id_no;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_register_submit_info_id);
		findViews();
		// The phone normally comes from the previous screen, and the stored member phone is the
		// fallback when the extra is missing.
		member_phone = getIntent().getStringExtra("member_phone");
		if(member_phone==null){
			member_phone=MemberSharePreference.getMemberPhone(context);
		}
		initReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A pending request's dialog is closed when the screen goes to the background. callBack
		// then finds it not showing and skips the dismiss.
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initReceiver, which onCreate calls.
		unregisterReceiver(memberStatusReceiver);
	}

	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		
		leftBtn.setOnClickListener(listener);
		
		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.register);

		member_id_typeTex = (TextView) findViewById(R.id.member_id_typeEditText);
		member_id_typeTex.setOnClickListener(listener);		
		member_id_noEditText = (EditText) findViewById(R.id.member_id_noEditText);
		
		commitBtn = (Button)findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(listener);	
		
	}
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;
			case R.id.commitBtn:
				// A new dialog is created on every press but shown only after validation passes.
				mDialog = DialogFactory.creatRequestDialog(MemberRegisterSubmitInfoIdActivity.this);
				member_id_no = member_id_noEditText.getText().toString().trim();
				// member_id_type stays null until a type is picked in IdTypeDialog, so the check
				// on it blocks submission until then.
				if(StringUtils.isNotEmpty(context, "证件类型", member_id_type) && StringUtils.isNotEmpty(context, "证件号码", member_id_no)){				
					// Both the type code and the number go to IdIsLawful.
					if(StringUtils.IdIsLawful(member_id_type, member_id_no)){						
						mDialog.show();						
						reqMemberVerifyID();
					}else{
						Toast.makeText(context, "请输入正确的身份证号码", Toast.LENGTH_LONG).show();
					}						
					
				}
				break;

			case R.id.member_id_typeEditText:
				IdTypeDialog();
				break;
			default:
				break;
			}			
		}
	};
	
	/**
	 * The passport entry is built second but added last, giving list positions 0 身份证, 1 台胞证, 2
	 * 港澳通行证, 3 军官证, 4 护照. The switch below maps these to type codes "1", "3", "4", "5", "2", so
	 * reordering the list means reordering its cases too.
	 */
	private void IdTypeDialog(){  
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		Map<String,Object> map = new HashMap<String, Object>();
		// The leading spaces only indent the row in the list; the label set after a pick has none.
		map.put("text", "   身份证");
		list.add(map);
		Map<String,Object> map4 = new HashMap<String, Object>();
		
		map4.put("text", "   护照");
		Map<String,Object> map1 = new HashMap<String, Object>();
		
		map1.put("text", "   台胞证");
		list.add(map1);
		Map<String,Object> map2 = new HashMap<String, Object>();
		
		map2.put("text", "   港澳通行证");
		list.add(map2);
		Map<String,Object> map3 = new HashMap<String, Object>();
		
		map3.put("text", "   军官证");
		list.add(map3);
		list.add(map4);
		
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.share_item, new String[]{"img","text"}, new int[]{R.id.ivshareimg,R.id.tvsharevalues});
		new AlertDialog.Builder(context).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// which is the list position, e.g. tapping the fifth row (4) shows 护照 and sets
				// code "2".
				switch (which) {
				case 0:
					member_id_typeTex.setText("身份证");
					member_id_type="1";
					break;
				case 1:
					member_id_typeTex.setText("台胞证");
					member_id_type="3";
					break;
				case 2:
					member_id_typeTex.setText("港澳通行证");
					member_id_type="4";
					break;
				case 3:
					member_id_typeTex.setText("军官证");
					member_id_type="5";
					break;
				case 4:
					member_id_typeTex.setText("护照");
					member_id_type="2";
					break;

				default:
					break;
				}
			}
		}).setTitle("选择证件类型").setNegativeButton("关闭", null).show();
	}
	
	private void reqMemberVerifyID() {
		NetTools.showDialog(this, mDialog);
		MemberVerifyIDReq request = new MemberVerifyIDReq(this, this, member_phone,  member_id_type, member_id_no);
		request.setButtonSign("2008");
		request.setPageSign("1007");
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute(new Void[] { null });
	}
	
	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		// Connectivity changes are also watched so the dialog can be closed when the network
		// drops.
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(memberStatusReceiver, intentFilter);
	}
	
	@Override
	public void callBack(Object object) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (object != null && object instanceof MemberVerifyIDBean) {
			final MemberVerifyIDBean bean = (MemberVerifyIDBean) object;
			final String statusCode = bean.getStatusCode();
			final String response_message = bean.getResponseMessage();		
			// Status codes other than "0", "1", "2" and "10" leave the screen as it is, with only
			// the dialog dismissed.
			if (statusCode != null) {
				if (statusCode.equals("0")) {
					Intent intent = new Intent(context,
							MemberRegisterSubmitInfoUserNamePasswordActivity.class);
					intent.putExtra("member_phone", member_phone);
					intent.putExtra("member_id_type", member_id_type);
					intent.putExtra("member_id_no", member_id_no);
					HappyGoLogs.sysout("member_phone", member_phone);
					HappyGoLogs.sysout("member_id_type", member_id_type);
					HappyGoLogs.sysout("member_id_no", member_id_no);
					startActivity(intent);
					// finish removes this step, so Back from the next screen does not return here.
					finish();					
				} else if(statusCode.equals("1")){
					// Reads the name from the first verify item, so that list must be non-empty
					// when the status is "1".
					final String member_name = bean.getVerifyIdItem().get(0).getMemberName();
					Intent intent = new Intent(context, MemberLoginActivity.class);
					intent.putExtra("member_name", member_name);
					startActivity(intent);
					finish();
				} else if(statusCode.equals("2")){
					Intent intent = new Intent(context, MemberRegisterSubmitInfoActivity.class);
					intent.putExtra("member_phone", member_phone);
					intent.putExtra("member_id_type", member_id_type);
					intent.putExtra("member_id_no", member_id_no);
					startActivity(intent);
					finish();
				} else if(statusCode.equals("10")){
					DialogFactory.creatBuilder(context).setTitle("提示").setMessage(response_message).setPositiveButton("确认",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				}
			}
		}
	}
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			if (action.equals("cn.com.obleza.mobileclient.timeout")) {
				// 网络连接超时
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
				// Only a lost connection closes the dialog; a regained one changes nothing here.
				if(!NetTools.checkNetworkStatus(context)){
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
		}
	};
}
