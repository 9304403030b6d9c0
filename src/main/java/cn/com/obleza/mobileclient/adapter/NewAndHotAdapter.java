/*
 * Binds merchant group items to ListView rows that show an image, a name and a rule description,
 * with alternating backgrounds. Rows are reused through a Views holder kept as the row's tag. Each
 * bind first shows a fixed placeholder image, then asks an AsyncImageLoader for the real one. A
 * drawable returned at once replaces the placeholder; otherwise the callback later finds the
 * ImageView in the stored ListView by its URL tag.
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
import cn.com.obleza.mobileclient.bean.MerchantGroupGetListBean;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;

import java.util.ArrayList;

public class NewAndHotAdapter extends BaseAdapter {
	
	private Activity act;
	
	private ArrayList<MerchantGroupGetListBean.MerGroupItem> beans;
	
	/**
	 * Searched from the image callback, so it must be the list this adapter's rows are shown in.
	 */
	private ListView listView;
	
	/**
	 * Created in the constructor and shared by every row's image request.
	 */
	private AsyncImageLoader loader;
	
	public NewAndHotAdapter(Activity act, ArrayList<MerchantGroupGetListBean.MerGroupItem> beans, ListView listView){
		this.act = act;
		this.beans = beans;
		this.loader = new AsyncImageLoader();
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
			
			convertView = LayoutInflater.from(this.act).inflate(R.layout.new_and_hot_item, null);
			views.itemCollect = (TextView)convertView.findViewById(R.id.itemCollect);
			views.itemDes = (TextView)convertView.findViewById(R.id.itemDes);
			views.itemImage = (ImageView)convertView.findViewById(R.id.itemImage);
			//imageloader
			String url = this.beans.get(position).getMerchantgroupImageUrl();
			// The URL tag is set on inflation and refreshed on every bind; it is what the callback searches for.
			views.itemImage.setTag(url);
			views.itemTitle = (TextView)convertView.findViewById(R.id.itemTitle);
			
			views.itemLayout = (RelativeLayout)convertView.findViewById(R.id.itemLayout);
			// Saved before any white is applied, so even rows can get the layout's own background
			// back after a recycled odd row.
			views.defaultBg = views.itemLayout.getBackground();
			
			convertView.setTag(views);
		}else{
			views = (Views)convertView.getTag();
		}
		
		// Odd positions get white. Even positions get the layout's original background.
		if(position%2==1){
			views.itemLayout.setBackgroundColor(Color.WHITE);
			
		}else{
			views.itemLayout.setBackgroundDrawable(views.defaultBg);
		}
		
		//set
		MerchantGroupGetListBean.MerGroupItem merItem = this.beans.get(position);
		
		views.itemDes.setText(merItem.getMerchantgroupRule());
		views.itemTitle.setText(merItem.getMerchantgroupName());
		
		//imageloader
		String url = merItem.getMerchantgroupImageUrl();
		// The tag is updated before the request, so a callback for the row's previous URL no
		// longer finds this view.
		views.itemImage.setTag(url);
		// The placeholder replaces any image left from the row's previous item until the real
		// drawable arrives.
		views.itemImage.setImageResource(R.drawable.home_top_banner200x166);
		Drawable drawable = this.loader.loadDrawable(url, position, new AsyncImageLoader.ImageCallback() {

		public void imageLoaded(Drawable imageDrawable, String tag) {

		// Null when no child of the list carries this tag any more; the drawable is then dropped.
		ImageView imageViewByTag = (ImageView) NewAndHotAdapter.this.listView.findViewWithTag(tag);
		if (imageViewByTag != null)
			imageViewByTag.setImageDrawable(imageDrawable);

		}
		});

		if (drawable != null)
			views.itemImage.setImageDrawable(drawable);
		
		return convertView;
	}
	
	/**
	 * Holder of the row's child views and its original background, looked up once at inflation.
	 */
	class Views{	
		
		RelativeLayout itemLayout;
		Drawable defaultBg;
		
		TextView itemCollect;
		TextView itemDes;
		ImageView itemImage;
		TextView itemTitle;
	}

}
