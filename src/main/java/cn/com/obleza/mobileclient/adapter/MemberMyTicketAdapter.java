/*
 * Fills premember_my_ticket_item rows with a member's tickets, reusing recycled rows through a
 * ViewHolder in the view's tag. Each bind sets points, date and an alternating background, and
 * shows either the coupon number or a use button; tapping the button asks the hosting
 * PrememberMyTicketActivity to run reqMemberMyTicket with the adapter's OnDataResult.
 */
package cn.com.obleza.mobileclient.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.activity.PrememberMyTicketActivity;
import cn.com.obleza.mobileclient.bean.MemberMyTicketBean.MyticketItem;
import cn.com.obleza.mobileclient.http.OnDataResult;

import java.util.ArrayList;

public class MemberMyTicketAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<MyticketItem> beans;
	/**
	 * Handed on unchanged to reqMemberMyTicket when a use button is tapped.
	 */
	private OnDataResult onDataResult;

	public ArrayList<MyticketItem> getBeans() {
		return beans;
	}

	/**
	 * Replaces the list read by getCount, getItem and getView.
	 */
	public void setBeans(ArrayList<MyticketItem> beans) {
		this.beans = beans;
	}

	public MemberMyTicketAdapter(Activity activity, OnDataResult onDataResult,
			ArrayList<MyticketItem> beans) {
		this.activity = activity;
		this.onDataResult = onDataResult;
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
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (v == null) {
			v = LayoutInflater.from(activity).inflate(
					R.layout.premember_my_ticket_item, null);
			holder.pointTex = (TextView) v.findViewById(R.id.pointTex);
			holder.ticketNumber = (TextView) v.findViewById(R.id.ticketNumber);
			holder.timeTex = (TextView) v.findViewById(R.id.timeTex);
			holder.useBtn = (Button) v.findViewById(R.id.useBtn);
			holder.itemLayout = (LinearLayout) v.findViewById(R.id.itemLayout);
			// Kept so even rows can get back the layout's original background after an odd-row
			// bind painted the reused view white.
			holder.defaultBg = holder.itemLayout.getBackground();
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		if (position % 2 == 1) {
			holder.itemLayout.setBackgroundColor(Color.WHITE);
		} else {
			holder.itemLayout.setBackgroundDrawable(holder.defaultBg);
		}

		// A non-null coupon number hides the button and shows the number; both visibilities are
		// set in each branch because the recycled view may come from the other case.
		if (beans.get(position).getCouponNo() != null) {
			holder.useBtn.setVisibility(View.GONE);
			holder.ticketNumber.setVisibility(View.VISIBLE);
			holder.ticketNumber.setText(beans.get(position).getCouponNo());
		} else {
			holder.ticketNumber.setVisibility(View.GONE);
			holder.useBtn.setVisibility(View.VISIBLE);
			// The activity passed to the constructor must be a PrememberMyTicketActivity, or the
			// cast throws ClassCastException when the button is tapped.
			holder.useBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((PrememberMyTicketActivity) activity)
							.reqMemberMyTicket(activity, onDataResult, "1");
				}
			});
		}
		holder.pointTex.setText(beans.get(position).getCouponPoint());
		holder.timeTex.setText(beans.get(position).getCouponDate());
		return v;
	}

	private class ViewHolder {
		TextView pointTex;// 积分
		TextView ticketNumber;// 券码
		TextView timeTex;// 有效期
		Button useBtn;// 使用按钮
		LinearLayout itemLayout;
		Drawable defaultBg;
	}
}
