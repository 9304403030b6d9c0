/*
 * Binds merchant event items to rows of the happy_item layout: merchant group name, description,
 * date range, favorite count and an image. Rows are recycled through a Views holder kept in the
 * row's tag, and every field is rewritten on each call. The image view is tagged with its URL so
 * the loader's callback can locate the still-matching row in the ListView.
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
import cn.com.obleza.mobileclient.bean.MerchantEventGetListBean;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;

import java.util.ArrayList;

public class HappyAdapter extends BaseAdapter{
	
	private Activity act = null;
	private ArrayList<MerchantEventGetListBean.HappyItem> beans = null;
	private AsyncImageLoader loader = null;
	
	private ListView listView = null;
	
	public HappyAdapter(Activity act,ArrayList<MerchantEventGetListBean.HappyItem> beans,ListView listView){
		this.act = act;
		this.beans = beans;
		
		loader = new AsyncImageLoader();
		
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

	/**
	 * Fresh rows inflate the layout and keep its original background in defaultBackground;
	 * recycled rows reuse the holder from the tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views = null;
		if(convertView == null){
			views = new Views();
			
			convertView = LayoutInflater.from(act).inflate(R.layout.happy_item, null);
			
			views.itemCollect = (TextView) convertView.findViewById(R.id.itemCollect);
			views.itemImage = (ImageView) convertView.findViewById(R.id.itemImage);
			String imageUrl = beans.get(position).getEventImageUrl();
			views.itemImage.setTag(imageUrl);
			views.itemDes = (TextView) convertView.findViewById(R.id.itemDes);
			views.itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);
			views.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
			views.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
			views.defaultBackground = views.itemLayout.getBackground();
			
			convertView.setTag(views);
		}else{
			views = (Views) convertView.getTag();
		}
		
		// Odd positions get white and even positions get the saved background back, overriding
		// whatever a recycled row last showed.
		if(position % 2 == 1){
			views.itemLayout.setBackgroundColor(Color.WHITE);
		}else{
			views.itemLayout.setBackgroundDrawable(views.defaultBackground);
		}
		
		MerchantEventGetListBean.HappyItem happyItem = beans.get(position);
		
		String date = new StringBuilder(String.valueOf(happyItem.getEventStartDate())).append("~").append(happyItem.getEventEndDate()).toString();
		views.itemTime.setText(date);
		views.itemDes.setText(happyItem.getEventDescription());
		views.itemTitle.setText(happyItem.getMerchantgroupName());
		
		// Counts longer than three characters, e.g. "1000", are replaced by the full_favorite
		// string resource; "999" and shorter are shown as they are.
		String favcount = happyItem.getEventFavcount();
		HappyGoLogs.sysout("favcount", "favcount");
		if(favcount.length() > 3)
			views.itemCollect.setText(R.string.full_favorite);
		else
			views.itemCollect.setText(favcount);
		
		// Retagged on every bind because a recycled row still carries its previous item's URL.
		String imageUrl = happyItem.getEventImageUrl();
		views.itemImage.setTag(imageUrl);
		
		Drawable cachedImage = loader.loadDrawable(imageUrl, position, new AsyncImageLoader.ImageCallback() {
			
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				
				// Looks up the view by URL rather than using views.itemImage, since that holder
				// may now belong to another position.
				ImageView imageView = (ImageView) listView.findViewWithTag(imageUrl);
				
				// the row may have scrolled away or been recycled meanwhile
				if(imageView != null){
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
		
		// Clears the image when nothing comes back at once, so a recycled row does not keep the
		// old picture.
		if(cachedImage != null){
			views.itemImage.setImageDrawable(cachedImage);
		}else{
			views.itemImage.setImageDrawable(null);
		}
		
		return convertView;
	}

	class Views{
		TextView itemCollect = null;//收藏数
		ImageView itemImage = null;
		TextView itemTitle = null;
		TextView itemTime = null;
		TextView itemDes = null;
		
		RelativeLayout itemLayout = null;//背景布局
		Drawable defaultBackground = null;
	}
}
