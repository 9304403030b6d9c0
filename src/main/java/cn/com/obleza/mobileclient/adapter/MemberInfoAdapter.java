/*
 * Fills member_info_item cells of a GridView with card images and a checked or unchecked marker,
 * reusing recycled cells through a ViewHolder in the view's tag. Card images come from
 * AsyncImageLoader; its callback searches the grid for the ImageView tagged with the image URL, so
 * the tag is set before each load.
 */
package cn.com.obleza.mobileclient.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberInfoGetMemberInfoBean.CardItem;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader.ImageCallback;

import java.util.ArrayList;

public class MemberInfoAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<CardItem> beans;
	private AsyncImageLoader imageLoader = null;
	private GridView listView;

	public MemberInfoAdapter(Activity activity, ArrayList<CardItem> beans,
			GridView listView) {
		this.activity = activity;
		this.beans = beans;
		this.listView = listView;
		imageLoader = new AsyncImageLoader();
	}

	public ArrayList<CardItem> getBeans() {
		return beans;
	}

	/**
	 * Replaces the list that getCount, getItem and getView read from their next call on.
	 */
	public void setBeans(ArrayList<CardItem> beans) {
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
			v = LayoutInflater.from(activity).inflate(R.layout.member_info_item,
					null);
			holder.checkBoxImg = (ImageView) v.findViewById(R.id.checkBoxImg);
			holder.cardImg = (ImageView) v.findViewById(R.id.cardImg);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Set on every bind, since a recycled cell still carries the URL of the card it showed
		// before.
		holder.cardImg.setTag(beans.get(position).getCardImageUrl());

		// The marker is set in both branches so a recycled cell never keeps the previous card's
		// checked state.
		if (beans.get(position).isChecked()) {
			holder.checkBoxImg.setImageResource(R.drawable.xuanzhong_selected);
		} else {
			holder.checkBoxImg.setImageResource(R.drawable.xuanzhong_normal);
		}

		Drawable img = imageLoader.loadDrawable(
				beans.get(position).getCardImageUrl(), position,
				new ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// Only an image returned at once is set here; otherwise the callback sets it if a cell
		// still holds that URL as its tag.
		if (img != null) {
			holder.cardImg.setImageDrawable(img);
		}
		return v;
	}

	private class ViewHolder {
		ImageView checkBoxImg;
		ImageView cardImg;
	}
}
