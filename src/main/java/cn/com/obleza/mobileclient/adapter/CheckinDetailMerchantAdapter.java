/*
 * Lists merchants with alternating row backgrounds, keeping a ViewHolder in each row's tag so
 * recycled rows skip the view lookups. Each row shows the name, the address and the
 * getMerchantFavcount value of the item at its position in the list given to the constructor.
 */
package cn.com.obleza.mobileclient.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.PageMerchantAndHappyTryBean.MerchantItem;

import java.util.ArrayList;

public class CheckinDetailMerchantAdapter extends BaseAdapter {
	private ArrayList<MerchantItem> beans;
	private Activity activity;
	public CheckinDetailMerchantAdapter(Activity activity,
			ArrayList<MerchantItem> beans) {
		this.activity = activity;
		this.beans=beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int arg0) {
		return beans.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder=(ViewHolder) convertView.getTag();
		} else {
			// With a null parent, the layout_ attributes on the row's root are not applied at
			// inflation.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.checkin_detail_merchant_item, null);
			viewHolder = new ViewHolder();
			viewHolder.merchantNameTex=(TextView) convertView.findViewById(R.id.merchantNameTex);
			viewHolder.merchantAddressTex=(TextView) convertView.findViewById(R.id.merchantAddressTex);
			viewHolder.merchantFavcountTex=(TextView) convertView.findViewById(R.id.merchantFavcountTex);
			viewHolder.itemLayout=(LinearLayout) convertView.findViewById(R.id.itemLayout);
			Drawable background = viewHolder.itemLayout.getBackground();
			// Only the ConstantState is kept, so each even row builds its own drawable from it
			// instead of several rows sharing one instance. It is null when the layout sets no
			// background.
			viewHolder.defaultBackground = background == null ? null : background.getConstantState();
			convertView.setTag(viewHolder);
		}
		
		// Odd rows are painted white. Even rows get back the background from the layout.
		if (position%2==1) {
			viewHolder.itemLayout.setBackgroundColor(Color.WHITE);
		} else {
			viewHolder.itemLayout.setBackgroundDrawable(viewHolder.defaultBackground == null
					? null : viewHolder.defaultBackground.newDrawable());
		}
		
		// The list is read at each getView, so changes to it show up once the list view redraws.
		viewHolder.merchantNameTex.setText(beans.get(position).getMerchantName());
		viewHolder.merchantAddressTex.setText(beans.get(position).getMerchantAddress());
		viewHolder.merchantFavcountTex.setText(beans.get(position).getMerchantFavcount());
		return convertView;
	}

	private class ViewHolder {
		LinearLayout itemLayout;
		Drawable.ConstantState defaultBackground;
		TextView merchantNameTex,merchantAddressTex,merchantFavcountTex;
	}
}
