/*
 * Shows the outcome of a ticket submission. It reads the response bean from a static field on
 * whichever screen started it, chosen by the "tag" extra, and splits the bean's ticket items into
 * two lists. Items with an empty coupon point go to the fail list and all others to the success
 * list. A section's heading is hidden when its list is empty, and the back button finishes the
 * activity.
 */
package cn.com.obleza.mobileclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.MemberAddByTicketResultFailAdapter;
import cn.com.obleza.mobileclient.adapter.MemberAddByTicketResultSuccessAdapter;
import cn.com.obleza.mobileclient.bean.MemberAddByTicketBean;
import cn.com.obleza.mobileclient.views.FixListView;

import java.util.ArrayList;

public class MemberAddByTicketResultActivity extends HappyGoActivity{
private ImageView leftBtn;
private TextView titleTex;
private TextView successTex,failTex;
private FixListView successListView,failListView;
private MemberAddByTicketBean bean;
private String tag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_add_by_ticket_result);
        findViews();
        // A missing or different tag falls back to MemberAddByTicketActivity.bean; if the chosen
        // bean is null, initData sets no adapters and leaves both headings visible.
        tag = getIntent().getStringExtra("tag");
        if(tag!=null&&tag.equals("MemberAddByTicketFragment")){
			bean = MemberAddByTicketFragment.bean;
		}else{
			bean = MemberAddByTicketActivity.bean;
		}
		initData();
    }

 // 初始化页面控件和变量
 	private void findViews() {
 		leftBtn = (ImageView) findViewById(R.id.leftBtn);
 		leftBtn.setVisibility(View.VISIBLE);
 		leftBtn.setBackgroundResource(R.drawable.btn_back);
 		leftBtn.setOnClickListener(listener);
 		titleTex = (TextView) findViewById(R.id.titleTex);
 		titleTex.setText(R.string.member_add_by_ticket);
 		successTex = (TextView) findViewById(R.id.successTex);
 		failTex = (TextView) findViewById(R.id.failedTex);
 		successListView = (FixListView) findViewById(R.id.successListView);
 		failListView = (FixListView) findViewById(R.id.failListView);
 		
 	}
 	
 	// 初始化数据
 		private void initData() {
 			if (bean != null) {
 				ArrayList<MemberAddByTicketBean.TicketItem> ticketItems = bean.getTicketItems();
 				ArrayList<MemberAddByTicketBean.TicketItem> successItems = new ArrayList<MemberAddByTicketBean.TicketItem>();
 				ArrayList<MemberAddByTicketBean.TicketItem> failItems = new ArrayList<MemberAddByTicketBean.TicketItem>();
 				if(ticketItems!=null){
 				for(int i=0;i<ticketItems.size();i++){
 					// Example: items with points "" and "50" give one fail entry and one success
 					// entry; equals is called directly on getCoupon_point, so it must not return
 					// null.
 					if(ticketItems.get(i).getCoupon_point().equals("")){
 						failItems.add(ticketItems.get(i));
 					}else{
 						successItems.add(ticketItems.get(i));
 					}
 				}
 			}
 				// For an empty section only the heading is hidden, and its list view gets no
 				// adapter.
 				if(successItems.size()>0){
	 				MemberAddByTicketResultSuccessAdapter successAdapter = new MemberAddByTicketResultSuccessAdapter(MemberAddByTicketResultActivity.this, successItems);
	 				successListView.setAdapter(successAdapter);
 				}else{
 					successTex.setVisibility(View.GONE);
 				}
 				
 				if(failItems.size()>0){
 					MemberAddByTicketResultFailAdapter failAdapter = new MemberAddByTicketResultFailAdapter(MemberAddByTicketResultActivity.this, failItems);
 					failListView.setAdapter(failAdapter);
	 				}else{
	 					failTex.setVisibility(View.GONE);
	 				}
 				
			}

 		}
 	 /**
 	  * The back button is the only control handled; it closes this screen and returns to whatever
 	  * started it.
 	  */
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
}
