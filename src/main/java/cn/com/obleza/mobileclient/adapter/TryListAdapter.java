/*
 * Binds try event spots to rows that show spot name, address, distance and a start~end date range.
 * Backgrounds alternate, and the Views holder is stored as the row's tag. Distance formatting
 * follows the same steps as the store list: truncated to one decimal, then labelled in kilometres.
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
import cn.com.obleza.mobileclient.bean.PageHappyTryEventListBean;

import java.util.ArrayList;

public class TryListAdapter extends BaseAdapter {
	
	private Activity act;
	private ArrayList<PageHappyTryEventListBean.PageHappyItem> beans;
	
	public TryListAdapter(Activity act, ArrayList<PageHappyTryEventListBean.PageHappyItem> beans){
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
		Views views;
		if(convertView == null){
			views = new Views();
			convertView = LayoutInflater.from(this.act).inflate(R.layout.try_list_item, null);
			views.tryDistanceItem = (TextView)convertView.findViewById(R.id.tryDistanceItem);
			views.tryTitleItem = (TextView)convertView.findViewById(R.id.tryTitleItem);
			views.tryAddreItem = (TextView)convertView.findViewById(R.id.tryAddreItem);
			views.tryTimeItem = (TextView)convertView.findViewById(R.id.tryTimeItem);
			views.itemLayout = (RelativeLayout)convertView.findViewById(R.id.itemLayout);
			// Saved before any white is applied, so even rows can get the layout's own background
			// back.
			views.defaultBg = views.itemLayout.getBackground();
			convertView.setTag(views);
		}else{
			views = (Views)convertView.getTag();
		}
		
		// Only odd positions are set to white. Even positions get the layout's original background.
		if(position%2==1){
			views.itemLayout.setBackgroundColor(Color.WHITE);
		}else{
			views.itemLayout.setBackgroundDrawable(views.defaultBg);
		}
		
		//设置
		PageHappyTryEventListBean.PageHappyItem getItem = beans.get(position);
		String dis = getItem.getHappytrySpotDistance();
		// For a null or empty distance, tryDistanceItem is cleared.
		if(dis != null && !dis.equals("")){
			// Keeps at most one digit after the last dot, without rounding: "5.678" becomes "5.6".
			// Math.min stops the cut from running past the end of the string.
			int dot = dis.lastIndexOf(".");
			if(dot >= 0){
				dis = dis.substring(0, Math.min(dot+2, dis.length()));
			}
			// Non-numeric text makes Float.valueOf throw NumberFormatException. "0.3" gives
			// "<1km", "1.0" or "1" gives "1.0km", and "12.5" gives "12.5km".
			if(Float.valueOf(dis)<1){
				dis = "<1km";
			}else if(Float.valueOf(dis) == 1){
				dis = "1.0km";
			}else{
				dis += "km";
			}
			views.tryDistanceItem.setText(dis);
		}else{
			views.tryDistanceItem.setText("");
		}
		views.tryTitleItem.setText(getItem.getHappytrySpotName());
		views.tryAddreItem.setText(getItem.getHappytrySpotAddress());
		
		// The event's start and end values are joined around "~" with no spaces and shown in
		// tryTimeItem.
		StringBuilder builder  = new StringBuilder();
		builder.append(getItem.getHappytryEventStartDate());
		builder.append("~");
		builder.append(getItem.getHappytryEventEndDate());
		
		String time = builder.toString();
		views.tryTimeItem.setText(time);
		
		return convertView;
	}
	
	/**
	 * Holder of the row's child views and its original background, filled once at inflation.
	 */
	class Views{
		
		RelativeLayout itemLayout;
		Drawable defaultBg;
		TextView tryDistanceItem;
		TextView tryTitleItem;
		TextView tryAddreItem;
		TextView tryTimeItem;
	}

}
