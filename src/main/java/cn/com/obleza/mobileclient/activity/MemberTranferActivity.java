/*
 * Lets a member enter a recipient by phone number, typed or taken from the system contacts, and an
 * amount of points, then opens MemberTranferResultActivity with both values. The next-step handler
 * checks the phone format, parses the amount and compares it with the balance stored in
 * MemberSharePreference, which is also shown in memberPointTex. The contacts button starts a pick
 * with REQUEST_CONTACT. onActivityResult reads the chosen contact, and getContactPhone collects
 * its numbers cleaned by remove; it then fills the phone field directly or asks through
 * showChooseDialog when there are several. No transfer request is sent from this screen.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberTranferActivity extends HappyGoActivity
		implements OnDataResult {

	private Context context = this;
	private ImageView leftBtn;
	private Button contactsBtn;
	private TextView titleTex;
	private TextView memberPointTex;
	private EditText memberTranferEdt;
	private EditText memberTranferBonusPointEdt;
	private Button nextStepBtn;

	private String phoneNumber;
	/**
	 * Request code for the contact pick; onActivityResult does not compare against it.
	 */
	private final int REQUEST_CONTACT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_tranfer);
		findViews();

		// 增加访问日志
		HttpPublicMethodsReq.reqAddLog(this, this, "1056", "");
	}

	private void findViews() {
		leftBtn = (ImageView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.btn_back);
		leftBtn.setOnClickListener(listener);

		contactsBtn = (Button) findViewById(R.id.contactsBtn);
		contactsBtn.setOnClickListener(listener);

		titleTex = (TextView) findViewById(R.id.titleTex);
		titleTex.setText(R.string.member_tranfer);

		memberPointTex = (TextView) findViewById(R.id.memberPointTex);
		// The balance text is read once here and is not refreshed while the screen is open.
		memberPointTex.setText("您可以转赠的点数为："
				+ MemberSharePreference.getMemberPoint(context) + "点");
		memberTranferEdt = (EditText) findViewById(R.id.memberTranferEdt);
		memberTranferBonusPointEdt = (EditText) findViewById(
				R.id.memberTranferBonusPointEdt);
		nextStepBtn = (Button) findViewById(R.id.nextStepBtn);
		nextStepBtn.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;
			case R.id.contactsBtn:
				// 打开系统通讯录
				Intent it = new Intent();
				it.setAction(Intent.ACTION_PICK);
				Uri uri = Uri.parse(
						"content://com.android.contacts/contacts");
				it.setData(uri);
				startActivityForResult(it, REQUEST_CONTACT);
				break;
			case R.id.nextStepBtn:
				String phone = memberTranferEdt.getText().toString().trim();
				String bonusPoint = memberTranferBonusPointEdt.getText()
						.toString().trim();
				if (StringUtils.isNotEmpty(context, "手机号", phone)) {
					if (phone.length() == 11 && phone.startsWith("1")) {
						// The equals("") test repeats the emptiness check on the trimmed text.
						if (StringUtils.isNotEmpty(context, "点数", bonusPoint)
								&& !bonusPoint.equals("")) {
							int point;
							try {
								// Non-numeric text, or a value beyond int range such as
								// "99999999999", throws NumberFormatException and ends the click
								// with a toast.
								point = Integer.valueOf(bonusPoint);
							} catch (NumberFormatException e) {
								Toast.makeText(context, "点数不正确",
										Toast.LENGTH_LONG).show();
								return;
							}
							if (point == 0) {
								Toast.makeText(context, "点数不能为0",
										Toast.LENGTH_LONG).show();
							} else if (point > Integer.valueOf(
									MemberSharePreference.getMemberPoint(
											context))) {
								Toast.makeText(context, "点数不足",
										Toast.LENGTH_LONG).show();
							} else {
								Intent i = new Intent(MemberTranferActivity.this,
										MemberTranferResultActivity.class);
								i.putExtra("phone", phone);
								// The amount is passed on as the trimmed text, not the parsed int,
								// so "007" arrives as "007".
								i.putExtra("point", bonusPoint);
								MemberTranferActivity.this.startActivity(i);

								// 增加访问日志
								HttpPublicMethodsReq.reqAddLog(
										MemberTranferActivity.this,
										MemberTranferActivity.this, "1056",
										"2031");
							}
						}
					} else {
						Toast.makeText(context, "手机号不正确", Toast.LENGTH_SHORT)
								.show();
					}
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 选择通讯录
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result carrying data is handled; requestCode and resultCode are not checked.
		if (data != null) {
			Uri uri = data.getData();
			// The returned URI points at one contact; the cursor is moved to its first row before
			// getContactPhone reads columns from it.
			Cursor cursor = managedQuery(uri, null, null, null, null);
			cursor.moveToFirst();
			getContactPhone(cursor);
		}
	}

	/**
	 * 得到号码
	 * 
	 */
	private void getContactPhone(Cursor cursor) {
		List<Map<String, Object>> phones = new ArrayList<Map<String, Object>>();
		// HAS_PHONE_NUMBER and _ID are read from the contact row itself, and that row's _ID is the
		// contact id used to query the contact's phone rows.
		int phoneColumn = cursor.getColumnIndex(Phone.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String phone = "";
		if (phoneNum > 0) {
			int idColumn = cursor.getColumnIndex(Phone._ID);
			String contactId = cursor.getString(idColumn);
			Cursor phones2 = getContentResolver().query(
					Phone.CONTENT_URI,
					null,
					Phone.CONTACT_ID + " = " + contactId, null,
					null);
			// Each phone row's number is cleaned and added as a "text" entry; phone ends up
			// holding the last one.
			if (phones2.moveToFirst()) {
				for (; !phones2.isAfterLast(); phones2.moveToNext()) {
					int index = phones2.getColumnIndex(Phone.NUMBER);
					phone = phones2.getString(index);
					Map<String, Object> item = new HashMap<String, Object>();
					phone = remove(phone);
					item.put("text", phone);
					phones.add(item);
				}
			}
			if (!phones2.isClosed()) {
				phones2.close();
			}
		}

		// With two or more numbers the user picks one; with exactly one the field gets it; with
		// none, phone is still "" and the field is cleared.
		if (phones.size() > 1) {
			showChooseDialog(phones);
		} else {
			memberTranferEdt.setText(phone);
		}
	}

	/**
	 * 去除空格 减号
	 */
	public String remove(String number) {
		// Drops every space and hyphen and keeps all other characters, so "138 0000-0000" becomes
		// "13800000000", while '+' or brackets remain.
		char[] array = number.toCharArray();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			if (array[i] == ' ' || array[i] == '-') {
				continue;
			} else {
				sb.append(array[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * 弹出选择框
	 */
	private String showChooseDialog(final List<Map<String, Object>> list) {

		SimpleAdapter ada = new SimpleAdapter(this, list, R.layout.share_item,
				new String[] { "img", "text" }, new int[] { R.id.ivshareimg,
						R.id.tvsharevalues });
		new AlertDialog.Builder(MemberTranferActivity.this)
				.setAdapter(ada, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// which is the row position in list, so the chosen entry's text is the
						// cleaned number written to the field.
						Map<String, Object> item = list.get(which);
						phoneNumber = item.get("text").toString();
						memberTranferEdt.setText(phoneNumber);
					}

				}).setTitle("请选择号码").setNegativeButton("关闭", null).show();
		// The dialog is shown and the method returns at once, before any choice, so it returns
		// whatever phoneNumber held beforehand.
		return phoneNumber;
	}

	/**
	 * Left empty, so no response passed to this activity is processed.
	 */
	@Override
	public void callBack(Object object) {

	}

}
