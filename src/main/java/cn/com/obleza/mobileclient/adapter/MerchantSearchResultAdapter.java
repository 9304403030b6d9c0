/*
 * Binds merchant search results to ListView rows. getView inflates a row only when no recycled
 * view is passed in. It caches the row's child views in a Views holder kept as the row's tag, then
 * fills the title, description and favorite count and alternates the background by position.
 * Images come from an AsyncImageLoader. A drawable returned at once is applied directly. Otherwise
 * the callback later finds the ImageView in the stored ListView by its URL tag, so the tag must be
 * current before loadDrawable is called.
 */
package cn.com.obleza.mobileclient.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MerchantGetListBean;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;

import java.util.ArrayList;

public class MerchantSearchResultAdapter extends BaseAdapter {
	
	/**
	 * One loader per adapter instance; every row's image request in this adapter goes through it.
	 */
	private AsyncImageLoader loader = new AsyncImageLoader();
	
	private Activity act;
	
	private ArrayList<MerchantGetListBean.MerchantGetItem> beans;
	
	/**
	 * Searched in the image callback, so it must be the ListView this adapter's rows are shown in.
	 */
	private ListView listView;
	
	public MerchantSearchResultAdapter(Activity act, ArrayList<MerchantGetListBean.MerchantGetItem> beans, ListView listView){
		this.act = act;
		// The list is stored by reference, so later changes to it show up on the next getCount and
		// getView.
		this.beans = beans;
		this.listView = listView;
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
			
			convertView = LayoutInflater.from(this.act).inflate(R.layout.merchant_search_result_item, null);
			views.titleItem = (TextView)convertView.findViewById(R.id.itemTitle);
			views.imageItem = (ImageView)convertView.findViewById(R.id.itemImage);
			// The image URL is the view's tag, which lets the loader callback find this ImageView.
			// It is set again each time the row is bound.
			views.imageItem.setTag(beans.get(position).getMerchantgroupImageUrl());
			views.itemCollect = (TextView)convertView.findViewById(R.id.itemCollect);
			views.itemDes = (TextView)convertView.findViewById(R.id.itemDes);
			views.itemLayout = (RelativeLayout)convertView.findViewById(R.id.itemLayout);
			// Read right after inflation, before any white is applied, so it holds the layout's
			// own background for even rows to restore.
			views.defaultBackground = views.itemLayout.getBackground();
			convertView.setTag(views);
		}else{
			views = (Views)convertView.getTag();
		}
		// Re-tagged on every bind so a recycled row matches its new item's URL and a late callback
		// for the old URL no longer finds it.
		views.imageItem.setTag(beans.get(position).getMerchantgroupImageUrl());
		
		//单行颜色设置
		if(position%2==1){
			// Only odd positions are set to white. Even positions get the layout's original background
			// back.
			views.itemLayout.setBackgroundColor(Color.WHITE);
		}else{
			views.itemLayout.setBackgroundDrawable(views.defaultBackground);
		}
		
		final MerchantGetListBean.MerchantGetItem getItem = beans.get(position);
		
		views.titleItem.setText(getItem.getMerchantFullname());
		views.itemDes.setText(getItem.getMerchantgroupRule());
		views.itemCollect.setText(getItem.getMerchantFavcount());
		
		//imageloader
		Drawable drawable = this.loader.loadDrawable(this.beans.get(position).getMerchantgroupImageUrl(), position, new AsyncImageLoader.ImageCallback() {

		public void imageLoaded(Drawable imageDrawable, String tag) {

		// Searches the list's current child views for this tag; if the row was rebound to another
		// URL, the result is null and the drawable is dropped.
		ImageView imageViewByTag = (ImageView) MerchantSearchResultAdapter.this.listView.findViewWithTag(tag);
		if (imageViewByTag != null)
			imageViewByTag.setImageDrawable(imageDrawable);

		}
		});

		// On a null return the ImageView keeps whatever drawable it already holds until the
		// callback sets one.
		if (drawable != null)
			views.imageItem.setImageDrawable(drawable);
		
		return convertView;
	}
	
	 /**
	  * Holder for a row's child views and its original background, looked up once at inflation and
	  * read back through the row's tag.
	  */
	 class Views{
		
		RelativeLayout itemLayout;
		TextView titleItem;
		TextView itemCollect;
		TextView itemDes;
		ImageView imageItem;
		Drawable defaultBackground;
		
	}
}
