/*
 * A BaseAdapter over a TicketItem list that it keeps by reference. Each row's position doubles as
 * its id. Every getView inflates a new row showing the coupon number and the points it gave.
 */
package cn.com.obleza.mobileclient.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberAddByTicketBean;

import java.util.ArrayList;

/**
 * Rows of coupons that were added: coupon number and the points they gave.
 */
public class MemberAddByTicketResultSuccessAdapter extends BaseAdapter {

	/**
	 * Protected so the refused-coupon subclass can inflate its own rows.
	 */
	protected Activity activity;

	/**
	 * Held as passed in, so changes the caller makes to this list show after notifyDataSetChanged.
	 */
	protected ArrayList<MemberAddByTicketBean.TicketItem> beans;

	public MemberAddByTicketResultSuccessAdapter(Activity activity, ArrayList<MemberAddByTicketBean.TicketItem> beans){
		this.activity = activity;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new row.
		View view = LayoutInflater.from(activity).inflate(R.layout.member_add_ticket_result_success_item, null);
		((TextView)view.findViewById(R.id.coupon_noTex)).setText(beans.get(position).getCoupon_no());
		((TextView)view.findViewById(R.id.coupon_pointTex)).setText(beans.get(position).getCoupon_point());
		return view;
	}

}
