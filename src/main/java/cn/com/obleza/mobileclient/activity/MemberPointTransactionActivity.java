/*
 * Shows a member's point transactions for a date range and lets the user pick that range.
 * onCreate, the one-month and three-month buttons and the calendar dialog each write the range
 * into dateStartStr and dateEndStr as yyyyMMdd strings, then call reqMemberPointTransaction, which
 * signs the query with OAuth and sends it through HttpServer. The reply comes back to callBack,
 * since this class passes itself as the OnDataResult; callBack closes the shared spinner mDialog
 * and either fills the list or asks for the password again. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, closes the same spinner on timeout, server error or
 * network loss.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.CalendarGridAdapter;
import cn.com.obleza.mobileclient.adapter.MemberPointTransactionAdapter;
import cn.com.obleza.mobileclient.bean.CalendarBean;
import cn.com.obleza.mobileclient.bean.MemberPointTransactionGetListBean;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberPointTransactionGetListReq;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.OAuthV1Client;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MemberPointTransactionActivity extends HappyGoActivity implements
		OnDataResult {

	private ImageView leftBtn;
	private Button oneMonthBtn;
	private Button threeMonthBtn;
	private Button allBtn;
	private TextView titleTex;
	private TextView dateStartTex;
	private TextView dateEndTex;
	private RelativeLayout chooseDateLayout;

	private Context context = this;

	/**
	 * Range bounds sent to the server, kept as yyyyMMdd with month and day zero-padded by
	 * getString(String); the date text views show the same values as yyyy.MM.dd.
	 */
	private String dateStartStr = "";
	private String dateEndStr = "";

	private ListView memberPointTransactionListView;
	private MemberPointTransactionAdapter memberPointTransactionAdapter;

	/**
	 * Public and static, so the last list loaded by callBack stays reachable outside this instance
	 * after the callback returns.
	 */
	public static ArrayList<MemberPointTransactionGetListBean.TransItem> transItems;

	private Dialog mDialog;

	/**
	 * Calendar dialog state: year_int and mouth_int are the month on screen; the sub_ pair and
	 * gridPosition record the month and cell of the chosen start day; tag counts picks made (0
	 * none, 1 start chosen).
	 */
	private int year_int = -1;
	private int mouth_int = -1;
	private int sub_year_in = -1;
	private int sub_mouth_in = -1;
	private int gridPosition = -1;
	private int tag = 0;
	private String which = "0";
	private CalendarBean time_in, time_out;
	private Dialog dialog;
	private GridView dategrid;
	private ImageView mouth_add;
	private ImageView mouth_reduce;
	private TextView year;
	private TextView mouth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_point_transaction);

		findViews();
		initReceiver();

		// When opened with the extra "push" by a member whose status is not "2", the Home screen
		// is started and this activity finishes.
		String push = getIntent().getStringExtra("push");
		if (push != null) {
			if (push.equals("push")) {
				if (!MemberSharePreference.getMemberStatus(context).equals("2")) {
					Intent intent = new Intent(context, HomeActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}

		// Every status gets mDialog, since the date buttons call reqMemberPointTransaction, which
		// shows it. Only status "2" loads data here.
		mDialog = DialogFactory.creatRequestDialog(MemberPointTransactionActivity.this);
		if (MemberSharePreference.getMemberStatus(context).equals("2")) {
			Calendar myTime = Calendar.getInstance();
			int year = myTime.get(Calendar.YEAR);
			int month = myTime.get(Calendar.MONTH) + 1;
			int day = myTime.get(Calendar.DAY_OF_MONTH);
			System.out.println("year:" + year + "  month:" + month + "  day:"
					+ day);
			// One-month range ending today. In January the start goes to month 12 of the previous
			// year with today's day number; otherwise the start day comes from Calendar.add, which
			// clamps to the shorter month, so month 3 day 31 gives a start in month 02 on its last
			// day.
			if (month == 1) {
				dateStartStr = String.valueOf(year - 1)
						+ (String.valueOf(12)
						+ getString(String.valueOf(day)));
				dateStartTex.setText((year - 1) + "." + 12 + "."
						+ getString(String.valueOf(day)));
			} else {
				Calendar startTime = Calendar.getInstance();
				startTime.add(Calendar.MONTH, -1);
				int startDay = startTime.get(Calendar.DAY_OF_MONTH);
				dateStartStr = String.valueOf(year) + (getString(String.valueOf(month - 1))
						+ getString(String.valueOf(startDay)));
				dateStartTex.setText(year + "." + getString(String.valueOf(month - 1)) + "."
						+ getString(String.valueOf(startDay)));
			}
			// The end is always today; for example month 3 and day 7 give an end of yyyy0307 and a
			// start of yyyy0207.
			dateEndStr = String.valueOf(year) + (getString(String.valueOf(month))
					+ getString(String.valueOf(day)));
			dateEndTex.setText(year + "." + getString(String.valueOf(month)) + "."
					+ getString(String.valueOf(day)));
			reqMemberPointTransaction();
			
			// Logs a visit under page code "1054", the same page_sign the list request sends.
			HttpPublicMethodsReq.reqAddLog(this, this, "1054", "");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Pairs with registerReceiver in initReceiver, which onCreate calls first.
		unregisterReceiver(memberStatusReceiver);
	}

	/**
	 * Builds, signs and sends one list request for the current dateStartStr and dateEndStr, asking
	 * for page 0 with 10 items; the result is delivered to callBack.
	 */
	private void reqMemberPointTransaction() {
		// mDialog must already exist, so onCreate creates it before any path can reach here.
		NetTools.showDialog(context, mDialog);
		mDialog.show();

		String count = "10";
		String page_no = "0";
		String oauthTimestamp = StringUtils.getTimeStamp(context);
		String oauthNonce = StringUtils.getRandomString(32);

		String pageSign = "1054";
		String buttonSign = "";

		// The timestamp and nonce used for the signature are the same ones handed to the request
		// object below; both sides have to match or the signature covers different values.
		List<NameValuePair> list = StringUtils.getParamsList(oauthTimestamp,oauthNonce);
		list.add(new BasicNameValuePair("date_start_filter", dateStartStr));
		list.add(new BasicNameValuePair("date_end_filter", dateEndStr));
		list.add(new BasicNameValuePair("count", count));
		list.add(new BasicNameValuePair("page_no", page_no));
		list.add(new BasicNameValuePair("page_sign", pageSign));
		list.add(new BasicNameValuePair("button_sign", buttonSign));
		list.add(new BasicNameValuePair("oauth_token", MemberSharePreference.getAccessToken(context)));

		HappyGoLogs.sysout("dateStartStr", dateStartStr);
		HappyGoLogs.sysout("dateEndStr", dateEndStr);

		// Shared header parameters join the list before signing, so they are part of the signed
		// base.
		list.addAll(HttpsHeads.getInstance(this).getList());

		String urlHead = HappyGoApplication.httpsurl
				+ "memberPointTransaction/getList";
		String signatureKey = HappyGoApplication.oauthConsumerSec;
		String postMethod = "POST";

		// Signs the POST to the getList URL with the consumer secret and the member's token secret
		// over every parameter in the list; newlines are removed from the result before it is
		// sent.
		String signature = OAuthV1Client.getOauthParams(urlHead, postMethod,
				signatureKey,
				MemberSharePreference.getAccessTokenSecret(this), list).replace(
				"\n", "");

		MemberPointTransactionGetListReq request = new MemberPointTransactionGetListReq(
				this, this, dateStartStr, dateEndStr, count, page_no,
				oauthTimestamp, oauthNonce, signature);
		request.setButtonSign(buttonSign);
		request.setPageSign(pageSign);
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute(new Void[] { null });
	}

	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);

		oneMonthBtn = (Button) findViewById(R.id.oneMonthBtn);
		oneMonthBtn.setOnClickListener(listener);
		threeMonthBtn = (Button) findViewById(R.id.threeMonthBtn);
		threeMonthBtn.setOnClickListener(listener);
		allBtn = (Button) findViewById(R.id.allBtn);
		allBtn.setOnClickListener(listener);
		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.member_memberpoint_transaction);
		dateStartTex = (TextView) findViewById(R.id.dateStartTex);
		dateEndTex = (TextView) findViewById(R.id.dateEndTex);
		chooseDateLayout = (RelativeLayout) findViewById(R.id.chooseDateLayout);
		// The custom date bar stays hidden until the "all" button is pressed.
		chooseDateLayout.setVisibility(View.GONE);
		chooseDateLayout.setOnClickListener(listener);

		memberPointTransactionListView = (ListView) findViewById(R.id.memberPointTransactionListView);
	}

	/**
	 * One handler for the back icon, the three range buttons and the date bar, told apart by view
	 * id; each range button marks itself selected, greys the other two and then reloads.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;
			case R.id.oneMonthBtn:
				oneMonthBtn
						.setBackgroundResource(R.drawable.table_selected_top);
				oneMonthBtn
						.setTextColor(Color.parseColor(getString(R.color.text_color)));
				threeMonthBtn
						.setTextColor(Color.parseColor(getString(R.color.grey)));
				allBtn.setTextColor(Color.parseColor(getString(R.color.grey)));
				threeMonthBtn
						.setBackgroundResource(R.drawable.table_normal_top);
				allBtn.setBackgroundResource(R.drawable.table_normal_top);

				chooseDateLayout.setVisibility(View.GONE);

				Calendar myTime = Calendar.getInstance();
				int year = myTime.get(Calendar.YEAR);
				int month = myTime.get(Calendar.MONTH) + 1;
				int day = myTime.get(Calendar.DAY_OF_MONTH);
				// Same one-month rule as in onCreate, but only the strings are updated; the date
				// text views keep their old values.
				if (month == 1) {
					dateStartStr = String.valueOf(year - 1)
							+ (String.valueOf(12)
							+ getString(String.valueOf(day)));
				} else {
					Calendar startTime_1 = Calendar.getInstance();
					startTime_1.add(Calendar.MONTH, -1);
					int startDay_1 = startTime_1.get(Calendar.DAY_OF_MONTH);
					dateStartStr = String.valueOf(year) + (getString(String.valueOf(month - 1))
							+ getString(String.valueOf(startDay_1)));
				}

				dateEndStr = String.valueOf(year) + (getString(String.valueOf(month)) + getString(String.valueOf(day)));
				reqMemberPointTransaction();
				break;
			case R.id.threeMonthBtn:
				oneMonthBtn.setBackgroundResource(R.drawable.table_normal_top);
				oneMonthBtn
						.setTextColor(Color.parseColor(getString(R.color.grey)));
				threeMonthBtn
						.setTextColor(Color.parseColor(getString(R.color.text_color)));
				allBtn.setTextColor(Color.parseColor(getString(R.color.grey)));
				threeMonthBtn
						.setBackgroundResource(R.drawable.table_selected_top);
				allBtn.setBackgroundResource(R.drawable.table_normal_top);
				
				chooseDateLayout.setVisibility(View.GONE);

				Calendar myTime_2 = Calendar.getInstance();
				int year_2 = myTime_2.get(Calendar.YEAR);
				int month_2 = myTime_2.get(Calendar.MONTH) + 1;
				int day_2 = myTime_2.get(Calendar.DAY_OF_MONTH);
				// Three-month range: in months 1 to 3 the start moves to the previous year at
				// month 10, 11 or 12 with today's day, so month 2 day 5 gives a start in month 11
				// on day 05 of last year.
				if (month_2 == 1 || month_2 == 2 || month_2 == 3) {
					int temp;
					if (month_2 == 1) {
						temp = 10;
					} else if (month_2 == 2) {
						temp = 11;
					} else if (month_2 == 3) {
						temp = 12;
					} else {
						temp = month_2 - 3;
					}
					dateStartStr = String.valueOf(year_2 - 1) + (getString(String.valueOf(temp))
							+ getString(String.valueOf(day_2)));
				} else {
					// From month 4 on, Calendar.add goes back three months and clamps the day, so
					// month 5 day 31 starts on the last day of month 02.
					Calendar startTime_2 = Calendar.getInstance();
					startTime_2.add(Calendar.MONTH, -3);
					int startDay_2 = startTime_2.get(Calendar.DAY_OF_MONTH);
					dateStartStr = String.valueOf(year_2) + (getString(String.valueOf(month_2 - 3))
							+ getString(String.valueOf(startDay_2)));
				}
				dateEndStr = String.valueOf(year_2) + (getString(String.valueOf(month_2))
						+ getString(String.valueOf(day_2)));
				
				reqMemberPointTransaction();
				break;
			case R.id.allBtn:
				oneMonthBtn.setBackgroundResource(R.drawable.table_normal_top);
				oneMonthBtn
						.setTextColor(Color.parseColor(getString(R.color.grey)));
				threeMonthBtn
						.setTextColor(Color.parseColor(getString(R.color.grey)));
				allBtn.setTextColor(Color.parseColor(getString(R.color.text_color)));
				threeMonthBtn
						.setBackgroundResource(R.drawable.table_normal_top);
				allBtn.setBackgroundResource(R.drawable.table_selected_top);
				
				// The strings are expected in yyyyMMdd form; substrings 0-4, 4-6 and 6 onward
				// become yyyy.MM.dd in the date bar.
				chooseDateLayout.setVisibility(View.VISIBLE);
				dateStartTex.setText(dateStartStr.substring(0, 4) + "." + dateStartStr.substring(4, 6) + "." + dateStartStr.substring(6));
				dateEndTex.setText(dateEndStr.substring(0, 4) + "." + dateEndStr.substring(4, 6) + "." + dateEndStr.substring(6));
				
				// An empty adapter clears the old rows before the new request is sent with the
				// current range.
				ArrayList<MemberPointTransactionGetListBean.TransItem> transItemsList = new ArrayList<MemberPointTransactionGetListBean.TransItem>();
				memberPointTransactionAdapter = new MemberPointTransactionAdapter(
						MemberPointTransactionActivity.this, transItemsList);
				memberPointTransactionListView
						.setAdapter(memberPointTransactionAdapter);
				memberPointTransactionAdapter.notifyDataSetChanged();
				
				reqMemberPointTransaction();
				break;
			case R.id.chooseDateLayout:
				showCalendarDialog();
				break;
			default:
				break;
			}
		}
	};

	OnItemClickListener itemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The tapped row's position travels as the "index" extra; the rows come from the
			// static transItems list set in callBack.
			Intent intent = new Intent(MemberPointTransactionActivity.this,
					MemberPointTransactionDetailActivity.class);
			intent.putExtra("index", position);
			startActivity(intent);
		}
	};

	/**
	 * Each handled broadcast closes the request spinner if it is showing, so a failed or stalled
	 * request does not leave it on screen.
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
			} else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				HappyGoLogs.sysout("网络状态改变");
				boolean isNetWorkEnable = NetTools.checkNetworkStatus(context);
				// Only a loss of network closes the spinner; a connection that comes back does
				// nothing here.
				if(!isNetWorkEnable){
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
		}
	};

	/**
	 * Opens a month grid where the first valid tap sets the start date and the second sets the end
	 * date; a valid end updates the range and reloads the list.
	 */
	private void showCalendarDialog() {

		// 默认选择当月，点击日期选择开始和结束日期
		year_int = -1;
		mouth_int = -1;
		sub_year_in = -1;
		sub_mouth_in = -1;
		gridPosition = -1;
		tag = 0;
		which = "0";

		// A new Dialog is built each time, so the field resets above start every pick from
		// scratch.
		dialog = new Dialog(MemberPointTransactionActivity.this);
		dialog.setTitle("请选择开始日期");

		dialog.setContentView(R.layout.calendar);
		dialog.setCanceledOnTouchOutside(true);
		dategrid = (GridView) dialog.findViewById(R.id.calendar_grid);
		mouth_add = (ImageView) dialog.findViewById(R.id.calendar_mouth_add);
		mouth_reduce = (ImageView) dialog
				.findViewById(R.id.calendar_mouth_reduce);
		year = (TextView) dialog.findViewById(R.id.calendar_year);
		mouth = (TextView) dialog.findViewById(R.id.calendar_mouth);
		// Must run after the views above are found, because process writes the current year and
		// month into them and fills the grid.
		process();
		// 对月份进行加减
		mouth_add.setOnClickListener(new View.OnClickListener() {

			// Moves one month forward and rolls month 12 into month 1 of the next year; the grid
			// is rebuilt with the start pick's year, month and cell so that choice goes to the new
			// adapter.
			public void onClick(View view) {
				if (mouth_int < 12) {
					mouth_int = mouth_int + 1;
				} else {
					mouth_int = 1;
					year_int = year_int + 1;
				}
				year.setText(year_int + "");
				mouth.setText(mouth_int + "");

				dategrid.setAdapter(new CalendarGridAdapter(
						MemberPointTransactionActivity.this, year_int,
						mouth_int, sub_year_in, sub_mouth_in, gridPosition));

			}
		});
		mouth_reduce.setOnClickListener(new View.OnClickListener() {

			// Moves one month back; from month 1 it wraps to month 12 of the previous year.
			public void onClick(View view) {
				if (mouth_int > 1) {
					mouth_int = mouth_int - 1;
				} else {
					mouth_int = 12;
					year_int = year_int - 1;
				}
				year.setText(year_int + "");
				mouth.setText(mouth_int + "");

				dategrid.setAdapter(new CalendarGridAdapter(
						MemberPointTransactionActivity.this, year_int,
						mouth_int, sub_year_in, sub_mouth_in, gridPosition));
			}
		});
		dategrid.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TextView txt = (TextView) arg1
						.findViewById(R.id.calendar_item_txt);
				String str = txt.getText().toString();
				// Only cells whose view tag reads "1" react; other cells ignore taps.
				if (txt.getTag().toString().equals("1")) {
					// With two picks accepted the dialog closes, so tag stays below 2 while it is
					// open.
					if (tag < 2) {
						tag = tag + 1;
						if (tag == 1) {
							// 将选择的日期背景设置为选中样式
							txt.setBackgroundResource(R.drawable.btn_calendar_selected);
							time_in.setYear(year_int + "");
							time_in.setMouth(mouth_int + "");
							time_in.setDay(str);
							gridPosition = arg2;

							sub_year_in = year_int;
							sub_mouth_in = mouth_int;
							dialog.setTitle("请选择结束日期");

							// The start date is written to both the text view and dateStartStr
							// right away, before an end date is chosen.
							dateStartTex.setText(year_int + "" + "."
									+ getString(String.valueOf(mouth_int)) + "."
									+ getString(String.valueOf(str)));
							dateStartStr = String.valueOf(year_int) + (getString(String.valueOf(mouth_int))
									+ getString(String.valueOf(str)));

						} else {
							time_out.setYear(year_int + "");
							time_out.setMouth(mouth_int + "");
							time_out.setDay(str);
							int year_in = Integer.parseInt(time_in.getYear());
							int year_out = Integer
									.parseInt(time_out.getYear());
							int mouth_in = Integer
									.parseInt(time_in.getMouth());
							int mouth_out = Integer.parseInt(time_out
									.getMouth());
							int day_in = Integer.parseInt(time_in.getDay());
							int day_out = Integer.parseInt(time_out.getDay());

							// Only an end strictly later than the start is accepted; the start and
							// end are sent back with setResult, using code 1003 because which is
							// "0" as set by showCalendarDialog and process.
							if (compareTime(year_in, mouth_in, day_in,
									year_out, mouth_out, day_out)) {

								Intent intent = new Intent();
								Bundle b = new Bundle();

								b.putSerializable("time_in", time_in);
								b.putSerializable("time_out", time_out);
								intent.putExtras(b);

								if (which.equals("0")) {
									setResult(1003, intent);
								} else {
									setResult(3, intent);
								}

								dateEndTex.setText(String.valueOf(year_int) + "."
										+ getString(String.valueOf(mouth_int)) + "."
										+ getString(String.valueOf(str)));
								dateEndStr = String.valueOf(year_int) + (getString(String.valueOf(mouth_int))
										+ getString(String.valueOf(str)));
								dialog.dismiss();
								tag = 0;
								gridPosition = -1;
								dialog = null;
								reqMemberPointTransaction();
							} else {
								// Stepping tag back to 1 keeps the start pick, so the next valid
								// tap is again read as the end date.
								tag = tag - 1;
								if (year_in == year_out && mouth_in == mouth_out
										&& day_in == day_out) {
									Toast.makeText(
											MemberPointTransactionActivity.this,
											"结束日期不能等于开始日期，请重新选择结束日期",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											MemberPointTransactionActivity.this,
											"结束日期不能早于入住日期，请重新选择结束日期",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}
			}

		});
		dialog.show();
	}

	/**
	 * Returns true only when the out date is strictly after the in date. Different years with in
	 * earlier give true; same year and month compare days, so days 10 and 10 give false; same year
	 * and different months compare months, so month 5 against month 6 gives true whatever the
	 * days.
	 */
	public boolean compareTime(int year_in, int mouth_in, int day_in,
			int year_out, int mouth_out, int day_out) {
		boolean later = true;
		if (year_in > year_out) {
			later = false;
		} else {
			// 入住年等于离店年
			if (year_in == year_out) {
				// 入住月等于离店月
				if (mouth_in == mouth_out) {
					if (day_in >= day_out) {
						later = false;
					}
				} else {
					if (mouth_in >= mouth_out) {
						later = false;
					}
				}

			}
		}

		return later;
	}

	/**
	 * Starts the calendar on the current month with new, empty start and end beans, so an earlier
	 * dialog's picks are not reused.
	 */
	private void process() {
		time_in = new CalendarBean();
		time_out = new CalendarBean();

		Calendar myTime = Calendar.getInstance();
		year_int = myTime.get(Calendar.YEAR);
		mouth_int = myTime.get(Calendar.MONTH) + 1;

		year.setText(year_int + "");
		mouth.setText(mouth_int + "");
		which = "0";
		// The sub_ values and gridPosition are -1 here after the reset in showCalendarDialog, so
		// no start cell is passed to the first grid.
		dategrid
				.setAdapter(new CalendarGridAdapter(

		this, year_int, mouth_int, sub_year_in, sub_mouth_in, gridPosition));

	}

	/**
	 * Listens for the app's timeout and HTTP 500 broadcasts and for connectivity changes; the
	 * receiver is unregistered in onDestroy.
	 */
	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(memberStatusReceiver, intentFilter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back key: if the application's activity list has entries, only this screen closes;
			// otherwise Home is started first, so the back key returns to Home rather than leaving
			// no screen behind.
			if (HappyGoApplication.getInstance().activityList != null
					&& HappyGoApplication.getInstance().activityList.size() > 0) {
				finish();
			} else {
				Intent intent = new Intent(context, HomeActivity.class);
				startActivity(intent);
				finish();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Handles the getList reply: the spinner closes first whatever the outcome, and only a
	 * MemberPointTransactionGetListBean is read further.
	 */
	public void callBack(Object resultObj) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (resultObj != null
				&& resultObj instanceof MemberPointTransactionGetListBean) {
			MemberPointTransactionGetListBean bean = (MemberPointTransactionGetListBean) resultObj;
			if (bean != null) {
				String statusCode = bean.getStatusCode();
				HappyGoLogs.sysout("statusCode", statusCode);
				// Status "100" opens the password check for request code 1; onActivityResult
				// reloads the list when that screen returns result code 10.
				if (statusCode.equals("100")) {
					Intent intent = new Intent(this, ConfirmPasswordActivity.class);
					startActivityForResult(intent, 1);
				} else if (statusCode.equals("1")) {
					Toast.makeText(context, "获取失败",Toast.LENGTH_LONG).show();
				} else if (statusCode.equals("0")) {
					// The reply's list replaces the static transItems; a null list leaves the
					// current rows and click handler as they were.
					transItems = new ArrayList<MemberPointTransactionGetListBean.TransItem>();
					transItems = bean.getTransItems();

					if (transItems != null) {
						memberPointTransactionAdapter = new MemberPointTransactionAdapter(
								MemberPointTransactionActivity.this, transItems);
						memberPointTransactionListView
								.setAdapter(memberPointTransactionAdapter);
						memberPointTransactionListView
								.setOnItemClickListener(itemClickListener);
						memberPointTransactionAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10 triggers a reload; the request code is not checked.
		if (resultCode == 10) {
			reqMemberPointTransaction();
		}
	}
	
	/**
	 * Pads one-character numbers with a leading zero, so "7" becomes "07" and "12" stays "12";
	 * this is how every month and day in the yyyyMMdd strings gets two digits.
	 */
	private String getString(String str) {
		if (str.length() == 1) {
			str = "0" + str;
		}
		return str;
	}
}
