/*
 * Collects a feedback form (category, content, phone, email), checks it, and sends it as a request
 * object run through HttpServer, with results coming back to this activity's callBack. onCreate
 * sets up the views, registers a broadcast receiver and sends a page log request. A commit click
 * reads the fields, validates them in order, shows the shared progress dialog mDialog and submits.
 * That dialog is dismissed by callBack, by the receiver on timeout, server error or lost network,
 * or by onPause. typeStr is set by the category picker and travels into the submit request.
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
import cn.com.obleza.mobileclient.bean.FeedbackSubmitBean;
import cn.com.obleza.mobileclient.bean.VariableGetFeedbackCatBean;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.FeedbackSubmitReq;
import cn.com.obleza.mobileclient.request.VariableGetFeedbackCatReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetFeedbackActivity extends HappyGoActivity implements
		OnDataResult {

	private ImageView leftBtn;
	private Button commitBtn;
	private TextView titleTex;
	private TextView setFeedbackTypeEdt;
	private EditText setFeedbackContentEdt;
	private EditText setFeedbackPhoneEdt;
	private EditText setFeedbackEmailEdt;

	/**
	 * Form values captured on each commit click; typeStr is instead set when a category row is
	 * picked and stays null until then, so the first validation check sees null if no category was
	 * chosen.
	 */
	private String contentStr;
	private String phoneStr;
	private String emailStr;
	private String typeStr;

	/**
	 * Progress dialog created anew on each commit click and null before the first one, which is
	 * why every dismiss site tests for null first.
	 */
	private Dialog mDialog;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_feedback);
		findViews();
		initReceiver();
		// This activity is passed as the callback, so callBack may also receive this log request's
		// result; callBack acts only on the two bean types it tests for.
		HttpPublicMethodsReq.reqAddLog(this, this, "1070", "");// 用户行为日志上报
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the progress dialog when the screen leaves the foreground; the running request is
		// not cancelled, and its callBack still runs later.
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

	private void findViews() {
		/* 设置标题栏 */
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);
		commitBtn = (Button) findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(listener);

		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.set_feedback_title);

		setFeedbackTypeEdt = (TextView) findViewById(R.id.setFeedbackTypeEdt);
		setFeedbackTypeEdt.setOnClickListener(listener);
		setFeedbackContentEdt = (EditText) findViewById(R.id.setFeedbackContentEdt);
		setFeedbackPhoneEdt = (EditText) findViewById(R.id.setFeedbackPhoneEdt);
		setFeedbackEmailEdt = (EditText) findViewById(R.id.setFeedbackEmailEdt);

	}

	/** 咨询类型查询 */
	private void reqVariableGetFeedbackCat() {

		// Category query; the result arrives in callBack's first branch, which builds a picker
		// from the server's names. No progress dialog is shown for it.
		VariableGetFeedbackCatReq req = new VariableGetFeedbackCatReq(SetFeedbackActivity.this,
				SetFeedbackActivity.this);
		req.setButtonSign("");
		req.setPageSign("1070");
		HttpServer server = new HttpServer(req);
		// The request object carries all data; the single null only fills the varargs parameter.
		server.execute(new Void[] { null });
	}

	/** 在线反馈 */
	private void reqFeedbackSubmit() {
		// Receives the dialog the commit click has just created.
		NetTools.showDialog(context, mDialog);
		FeedbackSubmitReq req = new FeedbackSubmitReq(
				SetFeedbackActivity.this, SetFeedbackActivity.this, typeStr,
				contentStr, phoneStr, emailStr);
		req.setButtonSign("2036");
		req.setPageSign("1070");
		HttpServer server = new HttpServer(req);
		server.execute(new Void[] { null });
	}

	@SuppressWarnings({ "deprecation" })
	private void IdTypeDialog() {

		// Each row map holds only a "text" entry; the leading spaces pad the list display, while
		// the chosen label written to the type field has none.
		List<Map<String, Object>> listImageItem = new ArrayList<Map<String, Object>>();

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("text", "   积点／兑点方法咨询");
		listImageItem.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("text", "   点数咨询");
		listImageItem.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("text", "   交易记录咨询");
		listImageItem.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("text", "   促销活动咨询");
		listImageItem.add(map4);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("text", "   特约商户咨询");
		listImageItem.add(map5);

		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("text", "   卡片遗失／毁损咨询");
		listImageItem.add(map6);

		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("text", "   卡片申请咨询");
		listImageItem.add(map7);

		Map<String, Object> map8 = new HashMap<String, Object>();
		map8.put("text", "   其他问题咨询");
		listImageItem.add(map8);

		// The adapter binds "img" to ivshareimg and "text" to tvsharevalues; with no "img" entry
		// in the maps, only the text view gets a value.
		SimpleAdapter adapter = new SimpleAdapter(context, listImageItem,
				R.layout.share_item, new String[] { "img", "text" },
				new int[] { R.id.ivshareimg, R.id.tvsharevalues });
		new AlertDialog.Builder(context)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// which is the row position in listImageItem. typeStr is that position
						// as a string, so the list order and these cases must change together. The
						// default case cannot be reached with eight rows.
						switch (which) {
						case 0:
							setFeedbackTypeEdt.setText("积点／兑点方法咨询");
							typeStr = "0";
							break;
						case 1:
							setFeedbackTypeEdt.setText("点数咨询");
							typeStr = "1";
							break;
						case 2:
							setFeedbackTypeEdt.setText("交易记录咨询");
							typeStr = "2";
							break;
						case 3:
							setFeedbackTypeEdt.setText("促销活动咨询");
							typeStr = "3";
							break;
						case 4:
							setFeedbackTypeEdt.setText("特约商户咨询");
							typeStr = "4";
							break;
						case 5:
							setFeedbackTypeEdt.setText("卡片遗失／毁损咨询");
							typeStr = "5";
							break;
						case 6:
							setFeedbackTypeEdt.setText("卡片申请咨询");
							typeStr = "6";
							break;
						case 7:
							setFeedbackTypeEdt.setText("其他问题咨询");
							typeStr = "7";
							break;
						default:
							break;
						}
					}

				}).setTitle("请选择问题类别").setNegativeButton("关闭", null).show();
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;
			case R.id.commitBtn:

				// Replaces any earlier dialog reference, so later dismiss calls act on this one.
				mDialog = DialogFactory.creatRequestDialog(context);
				contentStr = setFeedbackContentEdt.getText().toString().trim();
				phoneStr = setFeedbackPhoneEdt.getText().toString().trim();
				emailStr = setFeedbackEmailEdt.getText().toString().trim();

				// The && chain short-circuits: type, then content, then phone, and each check runs
				// only when the earlier ones returned true. Each call gets its field's label.
				if (StringUtils.isNotEmpty(context, "反馈类型", typeStr) && StringUtils.isNotEmpty(context, "反馈内容", contentStr)
						&&	StringUtils.isNotEmpty(context, "手机号", phoneStr)) {
					// Only length and first character are checked: "13800000000" passes, while a
					// 10-character value or one starting with "2" shows the toast.
					if (phoneStr.length() == 11 && phoneStr.startsWith("1")) {
						if (StringUtils.isNotEmpty(context, "Email", emailStr)) {
							if (emailStr.contains("@") && emailStr.contains(".")) {
								mDialog.show();
								reqFeedbackSubmit();
							} else {
								Toast.makeText(context, "请输入正确的Email", Toast.LENGTH_LONG).show();
							}
						}
					} else {
						Toast.makeText(context, "手机号不正确", Toast.LENGTH_SHORT).show();
					}
				}

				break;
			case R.id.setFeedbackTypeEdt:

				IdTypeDialog();

				break;
			}

		}
	};


	/** 初始化广播接收器 */
	private void initReceiver() {
		IntentFilter memberStatusFilter = new IntentFilter();
		// These two custom actions both close the progress dialog before showing their own
		// message.
		memberStatusFilter.addAction("cn.com.obleza.mobileclient.timeout");
		memberStatusFilter.addAction("cn.com.obleza.mobileclient.http500");
		memberStatusFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 监听网络状态改变
		registerReceiver(memberStatusReceiver, memberStatusFilter);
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
				DialogFactory.showHttp500Error(context);
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				HappyGoLogs.sysout("网络状态改变");
				// Only a change to no connection closes the dialog; a reconnect just logs.
				if (!NetTools.checkNetworkStatus(context)) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
		}
	};

	@Override
	public void callBack(Object object) {

		// Closing the dialog before looking at the result means neither branch leaves the spinner
		// up, including for result types that match no branch.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (object instanceof VariableGetFeedbackCatBean) {
			//查询返回
			VariableGetFeedbackCatBean mVariableGetFeedbackCatBean = (VariableGetFeedbackCatBean) object;
			List<VariableGetFeedbackCatBean.CatItem> mitems = mVariableGetFeedbackCatBean.getCatItems();
			// A null or empty category list shows nothing.
			if(mitems != null && mitems.size() > 0){
				
				// Effectively final, so the click listener below can read it when a row is tapped.
				String[] mItems = new String[mitems.size()];
				for (int i = 0; i < mitems.size(); i++) {
					mItems[i] = mitems.get(i).getCatName().toString().trim();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(SetFeedbackActivity.this);
				builder.setTitle("请选择问题类别");
				builder.setItems(mItems, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the displayed text changes; typeStr keeps the value set through the
						// fixed category dialog.
						setFeedbackTypeEdt.setText(mItems[which]);
						
					}
				});
				builder.create().show();
			}
			
		}else if (object instanceof FeedbackSubmitBean) {
			//反馈返回
			FeedbackSubmitBean mFeedbackSubmitBean = (FeedbackSubmitBean)object;
			if(mFeedbackSubmitBean != null){
				// Status code "0" leads to the thank-you dialog; any other code shows a failure
				// toast and keeps the form open for another try.
				if(mFeedbackSubmitBean.getStatusCode().equals("0")){
					showDialog();
				}else{
					Toast.makeText(SetFeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/** 反馈成功提示，确认后关闭页面 */
	private void showDialog() {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("感谢您的反馈")
				.setNegativeButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Closes the feedback screen only after the user confirms the thank-you
						// dialog.
						finish();
					}
				}).create().show();
	}

}
