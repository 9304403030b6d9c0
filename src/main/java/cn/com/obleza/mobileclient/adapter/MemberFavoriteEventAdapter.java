/*
 * Fills happy_item rows of a ListView with favorite events, reusing recycled rows through a
 * ViewHolder kept in each view's tag. Each bind sets name, description, a start~end date range,
 * the favorite count, an alternating background and an image requested from AsyncImageLoader,
 * whose callback finds its row by the ImageView tagged with the image URL.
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
import cn.com.obleza.mobileclient.bean.MemberFavoriteGetEventListBean.EventItem;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader.ImageCallback;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;

import java.util.ArrayList;

public class MemberFavoriteEventAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<EventItem> beans;
	private AsyncImageLoader imageLoader = null;
	private ListView listView;

	public MemberFavoriteEventAdapter(Activity activity,
			ArrayList<EventItem> beans, ListView listView) {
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

			String imgUrl = beans.get(position).getEvent_image_url();
			holder.itemImage.setTag(imgUrl);

			holder.itemCollect = (TextView) v.findViewById(R.id.itemCollect);
			holder.itemLayout = (RelativeLayout) v.findViewById(R.id.itemLayout);
			// Saved as a ConstantState so even rows can rebuild the original background with
			// newDrawable() after an odd-row bind painted the recycled view white; a layout with
			// no background stores null.
			holder.itemBackground = holder.itemLayout.getBackground() == null ? null
					: holder.itemLayout.getBackground().getConstantState();
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		if(position%2==1){
			holder.itemLayout.setBackgroundColor(Color.WHITE);
		} else {
			holder.itemLayout.setBackgroundDrawable(holder.itemBackground == null ? null
					: holder.itemBackground.newDrawable());
		}

		holder.itemTitle.setText(beans.get(position).getEvent_name());
		holder.itemDes.setText(beans.get(position).getEvent_description());
		holder.itemTime.setText(beans.get(position).getEvent_start_date() + "~"
				+ beans.get(position).getEvent_end_date());
		String favcount = beans.get(position).getEvent_favcount();
		HappyGoLogs.sysout("favcount", "favcount");
		// A count of four or more characters, such as "1000", shows full_favorite instead of the
		// number; favcount must not be null, since length() is called on it directly.
		if (favcount.length() > 3) {
			holder.itemCollect.setText(R.string.full_favorite);
		} else {
			holder.itemCollect.setText(favcount);
		}

		// Re-tagging on every bind matters because a recycled view still carries its previous
		// row's URL; clearing the drawable hides the old image until the new one arrives.
		String imgUrl = beans.get(position).getEvent_image_url();
		holder.itemImage.setTag(imgUrl);
		holder.itemImage.setImageDrawable(null);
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
			// A drawable returned at once is set directly; otherwise the callback sets it later,
			// and does nothing if no ImageView in the list still holds that URL as its tag.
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
		Drawable.ConstantState itemBackground;
	}

}
