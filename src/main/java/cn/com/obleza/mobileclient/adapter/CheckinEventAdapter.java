/*
 * Lists check-in events with a title, a description, a "start~end" date line and an image loaded
 * through AsyncImageLoader. Rows are recycled through a ViewHolder kept in the view tag. Each
 * image view is tagged with its URL, so the loader's callback can find, through the ListView,
 * whichever row currently shows that URL. Rows alternate between white and the layout's own
 * background.
 */
package cn.com.obleza.mobileclient.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import cn.com.obleza.mobileclient.bean.CheckinEventGetListBean.CheckinEventlItem;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader.ImageCallback;

import java.util.ArrayList;

public class CheckinEventAdapter extends BaseAdapter {
	private ArrayList<CheckinEventlItem> beans;
	private Activity activity;
	/**
	 * This is needed only so the image callback can find rows by their URL tag.
	 */
	private ListView listView;
	private AsyncImageLoader loader = new AsyncImageLoader();

	public CheckinEventAdapter(Activity activity,
			ArrayList<CheckinEventlItem> beans, ListView listView) {
		this.activity = activity;
		this.beans = beans;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int arg0) {
		return beans.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.checkin_event_item, null);
			viewHolder = new ViewHolder();
			viewHolder.itemTitle = (TextView) convertView
					.findViewById(R.id.itemTitle);
			viewHolder.itemDes = (TextView) convertView
					.findViewById(R.id.itemDes);
			viewHolder.itemTime = (TextView) convertView
					.findViewById(R.id.itemTime);
			viewHolder.itemImage = (ImageView) convertView
					.findViewById(R.id.itemImage);
			viewHolder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.itemLayout);
			// The layout's background Drawable is kept as is and handed back to even rows.
			viewHolder.defaultBackground = viewHolder.itemLayout.getBackground();
			convertView.setTag(viewHolder);
		}

		// Odd rows are painted white; even rows get the layout's own background back.
		if (position % 2 == 1) {
			viewHolder.itemLayout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		} else {
			viewHolder.itemLayout.setBackgroundDrawable(viewHolder.defaultBackground);
		}

		viewHolder.itemTitle.setText(beans.get(position).getEvent_name());
		viewHolder.itemDes.setText(beans.get(position)
				.getEvent_description());
		// The dates are joined by string concatenation, so a null date shows as "null".
		viewHolder.itemTime.setText(beans.get(position)
				.getEvent_start_date()
				+ "~" + beans.get(position).getEvent_end_date());

		// The tag must be set before loadDrawable, so that a callback can find this view. Once the
		// row is recycled for another item its tag changes, and a late callback for the old URL no
		// longer matches it.
		viewHolder.itemImage.setTag(beans.get(position).getEvent_image_url());
		Drawable cacheImage = loader.loadDrawable(beans.get(position)
				.getEvent_image_url(), position, new ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView imageViewByTag = (ImageView) CheckinEventAdapter.this.listView
						.findViewWithTag(imageUrl);
				// 对应的条目可能已被回收
				if (imageViewByTag != null) {
					imageViewByTag.setImageDrawable(imageDrawable);
				}
			}
		});

		// Only a non-null return is applied here. Otherwise the view is cleared
		// until the callback sets one.
		if (cacheImage != null) {
			viewHolder.itemImage.setImageDrawable(cacheImage);
		} else {
			viewHolder.itemImage.setImageDrawable(null);
		}

		return convertView;
	}

	private class ViewHolder {
		RelativeLayout itemLayout;
		Drawable defaultBackground;
		TextView itemTitle, itemDes, itemTime;
		ImageView itemImage;
	}
}
