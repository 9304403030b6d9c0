/*
 * Binds check-in records to rows of the member_checkin_item layout, showing merchant name,
 * comment, date and an asynchronously loaded image. Row views are cached in a ViewHolder in the
 * convertView tag, and every field is rewritten on each call. The image view carries its URL as
 * its tag, so the loader's callback can find the right row in the ListView.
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
import cn.com.obleza.mobileclient.bean.MemberCheckinGetListBean;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;

import java.util.ArrayList;

public class MemberCheckinRecordAdapter extends BaseAdapter{

	private Activity activity = null;
	private ListView listView = null;
	private AsyncImageLoader imageLoader = null;
	
	private ArrayList<MemberCheckinGetListBean.CheckInItem> beans = null;
	
	public MemberCheckinRecordAdapter(Activity activity,ArrayList<MemberCheckinGetListBean.CheckInItem> beans,ListView listView){
		this.activity = activity;
		this.beans = beans;
		this.listView = listView;
		imageLoader = new AsyncImageLoader();
	}
	
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	/**
	 * Always 0, so ids do not tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView!=null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			
			convertView = LayoutInflater.from(activity).inflate(R.layout.member_checkin_item, null);
			holder = new ViewHolder();
			holder.merchantNameTex = (TextView) convertView.findViewById(R.id.merchantNameTex);
			holder.checkinCommentTex = (TextView) convertView.findViewById(R.id.checkinCommentTex);
			holder.checkinDateTex = (TextView) convertView.findViewById(R.id.checkinDateTex);
			holder.checkinImageImg = (ImageView) convertView.findViewById(R.id.checkinImageImg);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
			
			convertView.setTag(holder);
		}
		
		// Retagged before the load starts, because a recycled row still holds the previous item's
		// URL and the callback matches by tag.
		String url = beans.get(position).getCheckin_image_url();
		holder.checkinImageImg.setTag(url);
		
		// Odd positions are white and even ones transparent; both are set explicitly since a
		// recycled row keeps its last colour.
		if(position % 2 == 1){
			holder.itemLayout.setBackgroundColor(Color.WHITE);
		}else{
			holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		
		holder.merchantNameTex.setText(beans.get(position).getMerchant_name());
		holder.checkinCommentTex.setText(beans.get(position).getCheckin_comment());
		holder.checkinDateTex.setText(beans.get(position).getCheckin_date());
		
		Drawable cacheImage = imageLoader.loadDrawable(beans.get(position).getCheckin_image_url(), position, new AsyncImageLoader.ImageCallback() {
			
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				
				// Looked up by URL in the ListView, because the holder's view may by now show
				// another record.
				ImageView image = (ImageView) listView.findViewWithTag(imageUrl);
				// the row may have scrolled away or been recycled meanwhile
				if(image != null){
					image.setImageDrawable(imageDrawable);
				}
			}
		});
		
		// Clears the image when nothing is returned at once, so the row does not show the previous
		// record's picture in the meantime.
		if(cacheImage!=null){
			holder.checkinImageImg.setImageDrawable(cacheImage);
		}else{
			holder.checkinImageImg.setImageDrawable(null);
		}
		
		return convertView;
	}

	private class ViewHolder{
		
		TextView merchantNameTex;
		TextView checkinCommentTex;
		TextView checkinDateTex;
		ImageView checkinImageImg;
		RelativeLayout itemLayout;
	}
	
}
