/*
 * Fills merchant_item rows with HappyTryItem entries, reusing recycled rows through a Views holder
 * in each view's tag. Each bind sets the name, address, a formatted distance and an alternating
 * background restored from the layout's original Drawable.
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
import cn.com.obleza.mobileclient.bean.PageHappyTrySpotListBean.HappyTryItem;

import java.util.ArrayList;

public class MerchantAdapter extends BaseAdapter {

	private Activity act;
	private ArrayList<HappyTryItem> beans;

	public MerchantAdapter(Activity act, ArrayList<HappyTryItem> datas) {
		this.act = act;
		this.beans = datas;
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
		Views holder = null;

		if (convertView == null) {
			holder = new Views();

			convertView = LayoutInflater.from(act).inflate(
					R.layout.merchant_item, null);

			holder.tryDistanceItem = (TextView) convertView
					.findViewById(R.id.tryDistanceItem);

			holder.tryTitleItem = (TextView) convertView
					.findViewById(R.id.tryTitleItem);

			holder.tryAddreItem = (TextView) convertView
					.findViewById(R.id.tryAddreItem);

			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.itemLayout);
			// Kept so even rows regain it after an odd-row bind painted the recycled view white,
			// e.g. position 2 reusing the view of position 1.
			holder.defaultBackground = holder.itemLayout.getBackground();

			convertView.setTag(holder);

		} else {
			holder = (Views) convertView.getTag();
		}
		
		if(position%2==1){
			holder.itemLayout.setBackgroundColor(Color.WHITE);
		} else {
			holder.itemLayout.setBackgroundDrawable(holder.defaultBackground);
		}

		// The item is read once and reused for every field below.
		HappyTryItem getItem = beans.get(position);
		String dis = getItem.getHappytryspotDistance();
		// Null or empty distance clears tryDistanceItem.
		if (dis != null && !dis.equals("")) {
			// keep one digit after the decimal point
			int dot = dis.lastIndexOf(".");
			// Example: "12.345" has its dot at 2 and becomes "12.3"; Math.min keeps "12.3" or "5."
			// from being cut past their length, and a string with no dot is left whole.
			if (dot >= 0) {
				dis = dis.substring(0, Math.min(dot + 2, dis.length()));
			}
			// Then "0.5" shows "<1km", "1.04" (cut to "1.0") shows "1.0km" and "12.3" shows
			// "12.3km"; a string Float.valueOf cannot parse throws NumberFormatException.
			if (Float.valueOf(dis) < 1) {
				dis = "<1km";
			} else if (Float.valueOf(dis) == 1) {
				dis = "1.0km";
			} else {
				dis += "km";
			}
			holder.tryDistanceItem.setText(dis);
		} else {
			holder.tryDistanceItem.setText("");
		}

		holder.tryTitleItem.setText(getItem.getHappytryspotName());
		holder.tryAddreItem.setText(getItem.getHappytryspotAddress());

		return convertView;
	}

	class Views {
		TextView tryDistanceItem;
		TextView tryTitleItem;
		TextView tryAddreItem;
		RelativeLayout itemLayout;
		android.graphics.drawable.Drawable defaultBackground;
	}

}
