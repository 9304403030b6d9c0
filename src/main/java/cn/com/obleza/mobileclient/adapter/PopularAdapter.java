/*
 * Binds ad items to ListView rows that show only an image. The recycled row's tag holds its
 * ImageView directly, with no holder class, while the ImageView's own tag holds the current ad
 * image URL. That URL is loaded through an AsyncImageLoader. A drawable returned at once is shown
 * directly; otherwise the callback later finds the ImageView in the stored ListView by the URL
 * tag.
 */
package cn.com.obleza.mobileclient.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.AdsGetListBean;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;

import java.util.ArrayList;

public class PopularAdapter extends BaseAdapter {

	private Activity act;
	
	private ArrayList<AdsGetListBean.PopularItem> beans;
	
	private AsyncImageLoader imageLoader = null;
	
	/**
	 * Searched from the image callback, so it must be the list showing these rows.
	 */
	private ListView listView;
	
	public PopularAdapter(Activity act, ArrayList<AdsGetListBean.PopularItem> beans, ListView listView) {
		this.act = act;
		this.beans = beans;
		this.listView = listView;
		this.imageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return this.beans.size();
	}

	@Override
	public Object getItem(int position) {
		return this.beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		ImageView image = null;
		if (convertView == null) {
			layout = (LinearLayout) LayoutInflater.from(this.act).inflate(R.layout.popular_item, null);
			image = (ImageView) layout.findViewById(R.id.popItemImage);
			AdsGetListBean.PopularItem happyItem = this.beans.get(position);
			// The ad image URL is set as the ImageView's tag so the callback can find it with
			// findViewWithTag. It is set again each time the row is bound.
			image.setTag(happyItem.getAdsImageUrl());
			
			convertView = layout;
			// The row's tag is the ImageView itself, which is read back when the row is reused.
			convertView.setTag(image);
		}else{
			image = (ImageView) convertView.getTag();
		}
		
		AdsGetListBean.PopularItem happyItem = this.beans.get(position);
		// Re-tagged on every bind so a late callback for the row's previous ad no longer matches
		// this view.
		image.setTag(happyItem.getAdsImageUrl());
		//imageLoader
		Drawable drawable = this.imageLoader.loadDrawable(happyItem.getAdsImageUrl(), position, new AsyncImageLoader.ImageCallback() {
			
			@Override
			public void imageLoaded(Drawable drawable, String url) {
				// Null once no child of the list carries this URL tag; the image is then dropped.
				ImageView image = (ImageView) listView.findViewWithTag(url);
				if (image != null) {
					image.setImageDrawable(drawable);
				}
			}
		});
		
		if(drawable != null){
			image.setImageDrawable(drawable);
		}else{
			image.setImageDrawable(null);
		}
		
		return convertView;
	}
}
