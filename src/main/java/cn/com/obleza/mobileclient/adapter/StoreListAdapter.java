/*
 * Binds merchant items to store list rows that show name, address and a formatted distance.
 * Backgrounds alternate, and the Views holder is kept as the row's tag. The distance text is cut
 * to one decimal and turned into a kilometre label.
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
import cn.com.obleza.mobileclient.bean.MerchantGetListBean;

import java.util.ArrayList;

public class StoreListAdapter extends BaseAdapter {
	
	private Activity act;
	private ArrayList<MerchantGetListBean.MerchantGetItem> beans;
	
	public StoreListAdapter(Activity act, ArrayList<MerchantGetListBean.MerchantGetItem> beans){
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
			convertView = LayoutInflater.from(this.act).inflate(R.layout.store_list_item, null);
			views.storeDistanceItem = (TextView)convertView.findViewById(R.id.storeDistanceItem);
			views.storeTitleItem = (TextView)convertView.findViewById(R.id.storeTitleItem);
			views.storeAddreItem = (TextView)convertView.findViewById(R.id.storeAddreItem);
			views.itemLayout = (RelativeLayout)convertView.findViewById(R.id.itemLayout);
			// Saved at inflation, before any white is applied, so even rows can restore it.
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
		MerchantGetListBean.MerchantGetItem getItem = beans.get(position);
		String dis = getItem.getMerchantDistance();
		// For a null or empty distance, storeDistanceItem is cleared.
		if(dis != null && !dis.equals("")){
			// Truncates rather than rounds, keeping at most one digit after the last dot. "2.345"
			// becomes "2.3" and "2.99" becomes "2.9". "3" has no dot and stays as it is.
			if(dis.lastIndexOf(".") >= 0){
				dis = dis.substring(0, Math.min(dis.length(), dis.lastIndexOf(".")+2));
			}
			// Float.valueOf throws NumberFormatException on non-numeric text. "0.8" gives "<1km";
			// "1.04" is cut to "1.0" and gives "1.0km", as does "1"; "3" gives "3km".
			if(Float.valueOf(dis)<1){
				dis = "<1km";
			}else if(Float.valueOf(dis) == 1){
				dis = "1.0km";
			}else{
				dis += "km";
			}
			views.storeDistanceItem.setText(dis);
		}else{
			views.storeDistanceItem.setText("");
		}
		views.storeTitleItem.setText(getItem.getMerchantFullname());
		views.storeAddreItem.setText(getItem.getMerchantAddress());
		
		return convertView;
	}
	
	/**
	 * Holder of the row's child views and its original background, looked up once at inflation.
	 */
	class Views{
		
		RelativeLayout itemLayout;
		Drawable defaultBg;
		TextView storeDistanceItem;
		TextView storeTitleItem;
		TextView storeAddreItem;
	}

}
