/*
 * Fills happy_item rows of a ListView with favorite merchants, reusing recycled rows through a
 * ViewHolder stored in each view's tag. Each bind sets the name, address, favorite count, a
 * formatted distance in the time slot, an alternating background and an image from
 * AsyncImageLoader, whose callback looks the row up by the ImageView tagged with the image URL.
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
import cn.com.obleza.mobileclient.bean.MemberFavoriteGetMerchantListBean.MerchantItem;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader.ImageCallback;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;

import java.util.ArrayList;

public class MemberFavoriteMerchantAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<MerchantItem> beans;
	private AsyncImageLoader imageLoader = null;
	private ListView listView;

	public MemberFavoriteMerchantAdapter(Activity activity,
			ArrayList<MerchantItem> beans, ListView listView) {
		this.activity = activity;
		this.beans = beans;
		this.listView = listView;
		this.imageLoader = new AsyncImageLoader();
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
			v = LayoutInflater.from(activity)
					.inflate(R.layout.happy_item, null);
			holder.itemTitle = (TextView) v.findViewById(R.id.itemTitle);
			holder.itemDes = (TextView) v.findViewById(R.id.itemDes);
			holder.itemTime = (TextView) v.findViewById(R.id.itemTime);
			holder.itemImage = (ImageView) v.findViewById(R.id.itemImage);
			String imgUrl = beans.get(position).getMerchantgroup_image_url();
			holder.itemImage.setTag(imgUrl);
			holder.itemCollect = (TextView) v.findViewById(R.id.itemCollect);
			holder.itemLayout = (RelativeLayout) v.findViewById(R.id.itemLayout);
			// The inflated layout's own Drawable is kept so even rows can get it back after an
			// odd-row bind set the recycled view to white.
			holder.itemBg = holder.itemLayout.getBackground();
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		if(position%2==1){
			holder.itemLayout.setBackgroundColor(Color.WHITE);
		} else {
			holder.itemLayout.setBackgroundDrawable(holder.itemBg);
		}

		holder.itemTitle.setText(beans.get(position).getMerchant_name());
		holder.itemDes.setText(beans.get(position).getMerchant_address());
		String favcount = beans.get(position).getMerchant_favcount();
		HappyGoLogs.sysout("favcount", "favcount");
		// Four or more characters, e.g. "1000", show full_favorite; favcount is read with length()
		// and must be non-null.
		if (favcount.length() > 3) {
			holder.itemCollect.setText(R.string.full_favorite);
		} else {
			holder.itemCollect.setText(favcount);
		}
		String dis = beans.get(position).getMerchant_distance();
		// Distance is a decimal kilometre string. When it is null or empty, itemTime is cleared.
		if (dis != null && !dis.equals("")) {
			// keep at most one digit after the decimal point
			int lastPoint = dis.lastIndexOf(".");
			// Example: "3.456" has its last point at 1 and 3 < 5, so it becomes "3.4"; "3.4" or
			// "12" stay as they are.
			if(lastPoint >= 0 && lastPoint+2<dis.length()){
				dis = dis.substring(0, (dis.lastIndexOf(".") + 2));
			}
			// After trimming, "0.8" shows "<1km", "1" or "1.04" (cut to "1.0") show "1.0km", and
			// "3.4" shows "3.4km".
			if (Float.valueOf(dis) < 1) {
				dis = "<1km";
			} else if (Float.valueOf(dis) == 1) {
				dis = "1.0km";
			} else {
				dis += "km";
			}
			holder.itemTime.setText(dis);
		} else {
			holder.itemTime.setText("");
		}

		String imgUrl = beans.get(position).getMerchantgroup_image_url();
		// The tag is reset on every bind because a recycled view keeps its previous row's URL, and
		// the callback finds the row only through this tag.
		holder.itemImage.setTag(imgUrl);
		if (imgUrl != null) {
			Drawable img = imageLoader.loadDrawable(imgUrl, position,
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
			// A drawable returned right away is set here; otherwise the view keeps whatever
			// drawable it had until the callback replaces it.
			if (img != null) {
				holder.itemImage.setImageDrawable(img);
			}
		}
		return v;
	}

	private class ViewHolder {
		TextView itemTitle;
		TextView itemDes;
		TextView itemTime;
		ImageView itemImage;
		TextView itemCollect;
		RelativeLayout itemLayout;
		Drawable itemBg;
	}

}
