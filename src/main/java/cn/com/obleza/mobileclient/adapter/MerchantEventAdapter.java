/*
 * Fills merchant_event_item rows with event titles for a list whose items may be of three
 * different bean types, reusing recycled rows through a Views holder in each view's tag. The title
 * getter is chosen per item with instanceof, and the row background alternates between white and
 * the layout's original drawable.
 */
package cn.com.obleza.mobileclient.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MerchantGetDetailBean.CheckinEvent;
import cn.com.obleza.mobileclient.bean.MerchantGetDetailBean.MerchantEvent;
import cn.com.obleza.mobileclient.bean.PageHappyTrySpotDetailBean.CheckinEventItem;

import java.util.ArrayList;

public class MerchantEventAdapter extends BaseAdapter {

	private Activity act;
	/**
	 * Held as a wildcard list so one adapter can serve lists of CheckinEvent, MerchantEvent or
	 * CheckinEventItem; the adapter only reads items, never adds them.
	 */
	private ArrayList<? extends Object> beans;

	public MerchantEventAdapter(Activity act, ArrayList<? extends Object> beans) {
		this.act = act;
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
		Views holder = null;

		if (convertView == null) {
			holder = new Views();

			convertView = LayoutInflater.from(act).inflate(
					R.layout.merchant_event_item, null);

			holder.titleItem = (TextView) convertView
					.findViewById(R.id.titleItem);
			
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
			// Saved at inflation so even rows get the original background back once a recycled
			// view was painted white as an odd row.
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

		// the list may hold merchant check-in events, merchant events or happy-try-spot check-in events
		if (beans.get(position) instanceof CheckinEvent) {
			holder.titleItem.setText(((CheckinEvent) beans.get(position))
					.getCheckinEventName());
		} else if (beans.get(position) instanceof MerchantEvent) {
			holder.titleItem.setText(((MerchantEvent) beans.get(position))
					.getEventName());
		} else if (beans.get(position) instanceof CheckinEventItem) {
			holder.titleItem.setText(((CheckinEventItem) beans.get(position))
					.getCheckinEventName());
		}

		return convertView;
	}

	class Views {
		TextView titleItem;
		RelativeLayout itemLayout;
		Drawable defaultBackground;
	}

}
