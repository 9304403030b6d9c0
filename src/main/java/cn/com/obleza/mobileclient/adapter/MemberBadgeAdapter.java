/*
 * Binds member badge items to cells of a MyGridView; each cell is a single ImageView loaded
 * asynchronously from the badge's image URL. Cells reuse a ViewHolder kept in the convertView tag.
 * The ImageView is tagged with its URL so the loader callback can find the matching cell in the
 * grid.
 */
package cn.com.obleza.mobileclient.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.MemberInfoGetMemberInfoBean;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.views.MyGridView;

import java.util.ArrayList;

public class MemberBadgeAdapter extends BaseAdapter {

	private Activity activity = null;
	private MyGridView listView = null;
	private AsyncImageLoader imageLoader = null;

	private ArrayList<MemberInfoGetMemberInfoBean.BadgeItem> beans = null;

	public MemberBadgeAdapter(Activity activity,
			ArrayList<MemberInfoGetMemberInfoBean.BadgeItem> beans, MyGridView listView) {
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
	 * Returns 0 for every position, so item ids do not tell entries apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {

			convertView = LayoutInflater.from(activity).inflate(
					R.layout.member_checkin_badge_item, null);
			holder = new ViewHolder();
			holder.badgeImageView = (ImageView) convertView
					.findViewById(R.id.badgeImageView);

			convertView.setTag(holder);
		}
		// Set on every bind, recycled or fresh, because the callback below finds its target cell
		// by this URL.
		holder.badgeImageView.setTag(beans.get(position).getBadgeImageUrl());

		Drawable cacheImage = imageLoader.loadDrawable(beans.get(position)
				.getBadgeImageUrl(), position, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {

				// Searched in the grid rather than through the holder, since the holder may have
				// moved to another position.
				ImageView image = (ImageView) listView
						.findViewWithTag(imageUrl);
				// the cell may have scrolled away or been recycled meanwhile
				if (image != null) {
					image.setImageDrawable(imageDrawable);
				}
			}
		});

		// An empty result clears the image so a reused cell does not keep its old badge until the
		// load completes.
		if (cacheImage != null) {
			holder.badgeImageView.setImageDrawable(cacheImage);
		} else {
			holder.badgeImageView.setImageDrawable(null);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView badgeImageView;
	}

}
