/*
 * Reuses the success adapter's list, count, items and ids. It changes only the row layout and
 * shows coupon_msg in place of coupon_point.
 */
package cn.com.obleza.mobileclient.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberAddByTicketBean;

import java.util.ArrayList;

/**
 * Rows of coupons that were refused: coupon number and the reason.
 */
public class MemberAddByTicketResultFailAdapter extends MemberAddByTicketResultSuccessAdapter {

	public MemberAddByTicketResultFailAdapter(Activity activity, ArrayList<MemberAddByTicketBean.TicketItem> beans){
		super(activity, beans);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused.
		View view = LayoutInflater.from(activity).inflate(R.layout.member_add_ticket_result_fail_item, null);
		((TextView)view.findViewById(R.id.coupon_noTex)).setText(beans.get(position).getCoupon_no());
		((TextView)view.findViewById(R.id.coupon_msgTex)).setText(beans.get(position).getCoupon_msg());
		return view;
	}

}
