/*
 * Lets a member recommend friends by phone number and sends the numbers to the server as a signed
 * POST. Numbers are either typed into one field or picked from the device contacts. A contact pick
 * goes through onActivityResult and getContactPhone, which gathers that contact's numbers and
 * offers a chooser dialog when there are several. Chosen numbers build up in phoneList, and the
 * field text is rebuilt from it each time. The commit button signs the parameters and runs the
 * request through HttpServer, which reports back to callBack; a receiver registered in onCreate
 * and removed in onDestroy shows timeout and server-error notices.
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
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberRecommendFriendBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsHeads;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MemberRecommendFriendReq;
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

public class MemberRecommendFriendFragment extends Fragment implements OnDataResult {

	private Button commitBtn,cantactsBtn;
	private EditText numberEdt;
	private View layout;
	private TextView titleTex;
	/**
	 * Shared instance handed out by getInstance and cleared in onDestroy.
	 */
	private static MemberRecommendFriendFragment memberRecommendFriendFragment = null;
	private Dialog mDialog;
	private String phoneNumber;
	/**
	 * Request code passed with the contact-picker intent.
	 */
	private final int REQUEST_CONTACT = 1;
	/**
	 * Numbers picked from contacts so far, kept across picks and duplicate-free. The number
	 * field's text is always rebuilt from this list.
	 */
	private ArrayList<String> phoneList = new ArrayList<String>();
	
	/**
	 * Returns the shared instance, creating it on first use. Because onDestroy clears the field,
	 * the next call after destruction builds a fresh fragment.
	 */
	public static MemberRecommendFriendFragment getInstance() {
		if (memberRecommendFriendFragment == null) {
			memberRecommendFriendFragment = new MemberRecommendFriendFragment();
		}
		return memberRecommendFriendFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Registers on the host activity, so getActivity() must already be non-null here.
		// onDestroy unregisters the same receiver object.
		initReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.member_recommend_friend, container, false);
		findViews();		
		return layout;
	}

	private void findViews() {
		titleTex = (TextView)layout.findViewById(R.id.titleTex);
		titleTex.setText(R.string.member_recommend_friend);
		commitBtn = (Button) layout.findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(listener);
		numberEdt = (EditText)layout.findViewById(R.id.numberEdt);
		cantactsBtn = (Button)layout.findViewById(R.id.cantactsBtn);
		cantactsBtn.setOnClickListener(listener);
	}
	
	View.OnClickListener listener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.commitBtn:			
				// Only non-empty input with no letters reaches the request. The text may hold
				// several numbers separated by ';', as built from phoneList.
				if(StringUtils.isNotEmpty(getActivity(), "好友手机号", numberEdt.getText().toString().trim())){
					if (StringUtils.isContainsLetter(numberEdt.getText().toString().trim())) {
						Toast.makeText(getActivity(), "手机号码格式错误，请重新输入", Toast.LENGTH_LONG).show();
					}else{
						mDialog = DialogFactory.creatRequestDialog(getActivity());
						mDialog.show();	 
						reqMemberRecommendFriend();
					}					
				}				
				break;
			case R.id.cantactsBtn:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(ContactsContract.Contacts.CONTENT_URI);
				// Started from the fragment rather than the activity so the picked contact comes
				// back to this fragment's onActivityResult.
				MemberRecommendFriendFragment.this.startActivityForResult(
						intent, REQUEST_CONTACT);
				break;
			default:
				break;
			}			
		}
	};
	
	private void reqMemberRecommendFriend() {
		NetTools.showDialog(getActivity(), mDialog);
		String friend_phone = numberEdt.getText().toString().trim();
		// Separators change from ';' to ',' before sending, e.g. "111; 222" is sent as "111, 222".
		friend_phone = friend_phone.replaceAll(";", ",");
		String oauthTimestamp = StringUtils.getTimeStamp(getActivity());
		String oauthNonce = StringUtils.getRandomString(32);
		String pageSign = "1063";
		String buttonSign = "2034";
		// The signed set covers the timestamp and nonce parameters, the form fields, the access
		// token and the shared header list. A field added to the request must also be added to
		// this list to be covered by the signature.
		List<NameValuePair> list = StringUtils.getParamsList(oauthTimestamp,oauthNonce);
		list.add(new BasicNameValuePair("friend_phone", friend_phone));
		list.add(new BasicNameValuePair("page_sign", pageSign));
		list.add(new BasicNameValuePair("button_sign", buttonSign));
		list.add(new BasicNameValuePair("oauth_token", MemberSharePreference
				.getAccessToken(getActivity())));
		list.addAll(HttpsHeads.getInstance(getActivity()).getList());	
		// Signed as a POST to the recommendFriend URL with the consumer secret and the member's
		// token secret. Newlines are stripped from the result before it is passed to the request.
		String oauthSignature = OAuthV1Client.getOauthParams(HappyGoApplication.httpsurl + "member/recommendFriend", "POST",
						HappyGoApplication.oauthConsumerSec, MemberSharePreference.getAccessTokenSecret(getActivity()),
						list).replace("\n", "");
		MemberRecommendFriendReq request = new MemberRecommendFriendReq(getActivity(), this, friend_phone, oauthTimestamp, oauthNonce, oauthSignature);
		request.setButtonSign(buttonSign);
		request.setPageSign(pageSign);		
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute(new Void[] { null });
	}
	
	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		getActivity().registerReceiver(memberStatusReceiver, intentFilter);
	}
	
	@Override
	public void callBack(Object object) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// The server message is toasted whether the status code is "0" or not. Any other result
		// type is ignored once the dialog is dismissed.
		if (object != null && object instanceof MemberRecommendFriendBean) {
			final MemberRecommendFriendBean bean = (MemberRecommendFriendBean) object;
			final String statusCode = bean.getStatusCode();
			final String responseMessage = bean.getResponseMessage();	
			if (statusCode != null && statusCode.equals("0")) {		
				Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_SHORT).show();		
			} else {
				Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			if (action.equals("cn.com.obleza.mobileclient.timeout")) {
				//网络连接超时
				IconToast.showTimeOutToast(context);
			} else if (action.equals("cn.com.obleza.mobileclient.http500")) {
				DialogFactory.showHttp500Error(context);
			}
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 取消选择联系人时没有返回数据
		if (data == null) {
			return;
		}
		// requestCode and resultCode are not checked, so any non-null result is read as a contact
		// URI. The cursor is moved to its first row before the phone columns are read.
		Uri contactData = data.getData();			
		Cursor c = getActivity().managedQuery(contactData, null, null, null, null);
		c.moveToFirst();
		getContactPhone(c);
	}
	/** 
     * 联系人的普通字段以及电话信息 
     */  
	private void getContactPhone(Cursor cursor) {	
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		// HAS_PHONE_NUMBER decides whether the phone table is queried at all. A contact without
		// numbers leaves both list and phoneResult empty.
		int phoneColumn = cursor  
		        .getColumnIndex(PhoneLookup.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String phoneResult = "";
		if (phoneNum > 0) {  
		    // 获得联系人的ID号  
		    int idColumn = cursor.getColumnIndex(Phone._ID);  
		    // The contact's _ID selects all of its rows in the phone table.
		    String contactId = cursor.getString(idColumn);  
		    // 获得联系人的电话号码的cursor;  
		    Cursor phones = getActivity().getContentResolver().query(Phone.CONTENT_URI,  
		            null,  
		            Phone.CONTACT_ID + " = " + contactId,  
		            null,  
		            null);  
		    // Each number is cleaned by remove and stored under the "text" key that the chooser
		    // adapter reads. phoneResult ends up holding the last number, and it is used only when
		    // there is exactly one.
		    if (phones.moveToFirst()) {  
		        // 遍历所有的电话号码  
		        for (; !phones.isAfterLast();) {    
		            int index = phones  
		            .getColumnIndex(Phone.NUMBER);  
		            String strPhoneNumber = phones.getString(index);
		            Map<String,Object> map = new HashMap<String, Object>();
		    		strPhoneNumber = remove(strPhoneNumber);
		    		map.put("text", strPhoneNumber);
		    		list.add(map);
		    		phoneResult = strPhoneNumber;
		    		phones.moveToNext();  
		        }   
		    } 		    
		    if(!phones.isClosed()){
		    	phones.close(); 
		    }
		}
		// When there are several numbers the user picks one; a single number is appended directly.
		// When the contact has no number, phoneResult is still "" and nothing is added.
		if(list.size()>1){
			showChooseDialog(list);
		}else{
			if(phoneResult.length()>0 && !phoneList.contains(phoneResult)){
				phoneList.add(phoneResult);
				// phoneList.toString() gives "[a, b]"; dropping the first and last characters
				// leaves "a, b", which is shown as "a; b". Any text typed by hand is replaced.
				String friend_phone = phoneList.toString().substring(1);
				friend_phone = friend_phone.substring(0, friend_phone.length()-1);
				numberEdt.setText(friend_phone.replaceAll(",", ";"));
			}
		}
	}
    /**
     * Removes every space and '-' and keeps all other characters, e.g. "12-34 5" becomes "12345".
     */
    public String remove(String resource) {
		StringBuffer sb = new StringBuffer();
		
		// 逐个去掉字符串中的空格和'-'
		for (int i = 0; i < resource.length();) {
			char c = resource.charAt(i++);
			if (c == ' ')
				continue;
			if (c == '-')
				continue;
			sb.append(c);
		}
		return sb.toString();
	}
    /**
     * Lists the contact's numbers in the share_item layout; the maps hold only the "text" key, so
     * the image view gets no data. A tapped number is appended to phoneList unless it is already
     * there.
     */
    private String showChooseDialog(final List<Map<String,Object>> list){
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), list, R.layout.share_item, new String[]{"img","text"}, new int[]{R.id.ivshareimg,R.id.tvsharevalues});
		new AlertDialog.Builder(getActivity()).setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				phoneNumber = list.get(which).get("text").toString();
				if(!phoneList.contains(phoneNumber)){
					phoneList.add(phoneNumber);
					String friend_phone = phoneList.toString().substring(1);
					friend_phone = friend_phone.substring(0, friend_phone.length()-1);
					numberEdt.setText(friend_phone.replaceAll(",", ";"));
				}
			}
		}).setTitle("请选择号码").setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closing resets phoneNumber and rewrites the field from phoneList, which replaces
				// anything typed since the last rebuild.
				phoneNumber = "";
				
				String friend_phone = phoneList.toString().substring(1);
				friend_phone = friend_phone.substring(0, friend_phone.length()-1);
				numberEdt.setText(friend_phone.replaceAll(",", ";"));
			}
		}).show();
		return phoneNumber;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(memberStatusReceiver);
		// Clears the shared instance only if it is this one, so a newer instance stays in place.
		if (memberRecommendFriendFragment == this) {
			memberRecommendFriendFragment = null;
		}
	}
}
