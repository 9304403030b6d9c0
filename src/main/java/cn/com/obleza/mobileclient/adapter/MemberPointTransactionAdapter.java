/*
 * Builds member_point_transation_item rows showing merchant, points and date for each point
 * transaction. Every call inflates a new view and ignores the recycled one, so no holder or
 * background restore is needed.
 */
package cn.com.obleza.mobileclient.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberPointTransactionGetListBean.TransItem;

import java.util.ArrayList;

public class MemberPointTransactionAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<TransItem> beans;

	public MemberPointTransactionAdapter(Activity activity,
			ArrayList<TransItem> beans) {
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
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// The passed-in view is replaced unconditionally, so each bind does a full inflate and its
		// own findViewById lookups.
		v = LayoutInflater.from(activity).inflate(
				R.layout.member_point_transation_item, null);
		TextView transMerchantTex = (TextView) v
				.findViewById(R.id.transMerchantTex);
		transMerchantTex.setText(beans.get(position).getTransMerchant());
		TextView transPointTex = (TextView) v.findViewById(R.id.transPointTex);
		transPointTex.setText(beans.get(position).getTransPoint());
		TextView transDateTex = (TextView) v.findViewById(R.id.transDateTex);
		transDateTex.setText(beans.get(position).getTransDate());
		
		RelativeLayout itemLayout = (RelativeLayout) v.findViewById(R.id.itemLayout);
		// Odd positions such as 1 or 3 turn white; even rows keep the background the fresh layout
		// was inflated with, as no recycled view ever reaches this point.
		if(position%2==1){
			itemLayout.setBackgroundColor(Color.WHITE);
		}
		return v;
	}
}
