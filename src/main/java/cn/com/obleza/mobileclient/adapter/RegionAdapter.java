/*
 * Shows region city names in a list, one text row per item, striped white and light grey. getView
 * inflates a new row on each call and does not reuse convertView.
 */
package cn.com.obleza.mobileclient.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.RegionGetInfoBean;

import java.util.ArrayList;

public class RegionAdapter extends BaseAdapter {
	
	private Activity activity;
	
	private ArrayList<RegionGetInfoBean.Regions> beans;
	
	public RegionAdapter(Activity activity, ArrayList<RegionGetInfoBean.Regions> beans){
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
		// Every position reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(activity).inflate(R.layout.region_item, null);
		TextView regionItemTex = (TextView)view.findViewById(R.id.regionItemTex);
		// Even positions, starting at 0, get white and odd ones get the light grey, so the first
		// row is white.
		if(position%2==0){
			regionItemTex.setBackgroundColor(Color.parseColor("#ffffff"));
		}else{
			regionItemTex.setBackgroundColor(Color.parseColor("#fafafa"));
		}
		regionItemTex.setText(beans.get(position).getCityName());
		return view;
	}

}
