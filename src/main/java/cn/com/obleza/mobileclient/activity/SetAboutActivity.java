/*
 * Shows an about screen whose body text comes from the server, with one row that offers to phone a
 * service line and another that opens a website. onCreate sends a log request and a page-message
 * request, both with page sign 1071, and shows a loading dialog. callBack dismisses that dialog on
 * any reply and fills the content text from the first message when the status code is "0"; any
 * other outcome shows an empty-data toast. onPause also dismisses the dialog so it never outlives
 * the visible screen.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.PageGetMessageBean;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.views.DialogFactory;

public class SetAboutActivity extends HappyGoActivity implements OnDataResult{
	private ImageView leftBtn ;
	private TextView titleTex,contentText;
	private RelativeLayout setOfficialNumberLayout,setOfficialWebsiteLayout;
	private Dialog mDialog;
	
	private Context context = this;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_about);
		
		findViews();
		
		// Both requests report to callBack, but only the PageGetMessageBean reply changes the
		// screen.
		HttpPublicMethodsReq.reqAddLog(this, this, "1071", "");
		HttpPublicMethodsReq.reqPageGetMessage(this, this, "1071", "");
		
		mDialog = DialogFactory.creatRequestDialog(this);
		// Dismissed in callBack by whichever reply arrives first, including the log request's.
		mDialog.show();
	}
	
	private void findViews(){
        leftBtn = (ImageView) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(RelativeLayout.VISIBLE);
        leftBtn.setBackgroundResource(R.drawable.btn_back);
        leftBtn.setOnClickListener(listener);
        
        titleTex = (TextView) findViewById(R.id.titleTex);
        titleTex.setText(R.string.set_about_title);
        
        contentText = (TextView) findViewById(R.id.about_content);
        
        setOfficialNumberLayout = (RelativeLayout) findViewById(R.id.setOfficialNumberLayout);
        setOfficialNumberLayout.setOnClickListener(listener);
        
        setOfficialWebsiteLayout = (RelativeLayout) findViewById(R.id.setOfficialWebsiteLayout);
        setOfficialWebsiteLayout.setOnClickListener(listener);
    }
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;
			case R.id.setOfficialNumberLayout:
				showDialog();
				break;
			case R.id.setOfficialWebsiteLayout:
				// An ACTION_VIEW intent with a web URI lets the system pick the browser that opens
				// the site.
				Intent intent = new Intent();        
		        intent.setAction("android.intent.action.VIEW");    
		        Uri content_url = Uri.parse("http://www.company.example");   
		        intent.setData(content_url);  
		        startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	/**
	 * Confirming places the call directly with ACTION_CALL instead of opening the dialer, which
	 * needs the CALL_PHONE permission; cancelling only closes the prompt.
	 */
	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示")
				.setMessage("客服热线 400-000-0000 立即拨打？")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
    	        				Intent outIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
    	        				startActivity(outIntent);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
	    builder.create().show();
	}

	@Override
	public void callBack(Object obj) {
		if(mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		if(obj instanceof PageGetMessageBean){
			PageGetMessageBean bean = (PageGetMessageBean)obj;
			if(bean!=null){
				// Status "0" counts as success; any other code, or a null or empty message list,
				// shows the same empty-data toast.
				if(bean.getStatusCode().equals("0")){
					if(bean.getPageGetMessages()!=null && bean.getPageGetMessages().size()>0){
						// Only the first message is shown; any further entries are ignored.
						String page_message = bean.getPageGetMessages().get(0).getPage_message();
						if(contentText!=null){
							contentText.setText(page_message);
						}else{
							Toast.makeText(this, "数据为空", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(this, "数据为空", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(this, "数据为空", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this, "数据为空", Toast.LENGTH_LONG).show();
			}
		}
		
	}
}
