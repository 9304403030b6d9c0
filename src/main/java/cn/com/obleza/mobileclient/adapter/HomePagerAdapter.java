/*
 * Supplies banner pages for a ViewPager. The constructor builds one ImageView per ad item up
 * front, shows a placeholder banner and starts loading each ad image; the pager methods then only
 * add and remove those same views. Because each page keeps its own view for the adapter's
 * lifetime, image callbacks write straight to the captured ImageView. onClickBanner attaches a
 * handler that routes a banner by its ads type to an event, merchant, check-in or try-product
 * detail screen, an external URL, the shake lottery screen, or the member-info call on the
 * BannerRecommendFriendAction.
 */
package cn.com.obleza.mobileclient.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.activity.CheckinDetailActivity;
import cn.com.obleza.mobileclient.activity.EventDetailTabActivity;
import cn.com.obleza.mobileclient.activity.ExperienceDetailTabActivity;
import cn.com.obleza.mobileclient.activity.LuckydrawShakeActivity;
import cn.com.obleza.mobileclient.activity.StoreDetailTabActivity;
import cn.com.obleza.mobileclient.bean.AdsGetListBean;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.BannerRecommendFriendAction;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;

import java.util.ArrayList;

public class HomePagerAdapter extends PagerAdapter{

	private AsyncImageLoader loader = null;
	private ArrayList<AdsGetListBean.PopularItem> items;
	private ArrayList<View> views;
	private FragmentActivity act;
	/**
	 * Receives CallMemberInfoApi for banners whose inner target is 1018 or 1063.
	 */
	private BannerRecommendFriendAction action;

	public HomePagerAdapter(
			BannerRecommendFriendAction fragment,
			final FragmentActivity act,
			final ArrayList<AdsGetListBean.PopularItem> items) {
		this.items = items;
		this.act = act;
		this.action = fragment;
		loader = new AsyncImageLoader();
		views = new ArrayList<View>();
		// views is filled in the same order as items, so page position i maps to both views.get(i)
		// and items.get(i).
		for (int i = 0; i < items.size(); i++) {
			final ImageView imageView = new ImageView(act);
			imageView.setImageResource(R.drawable.home_top_banner640x172);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			Drawable cachedImage = loader.loadDrawable(items.get(i)
					.getAdsImageUrl(), i, new AsyncImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// No tag check is needed: this ImageView belongs to page i alone and is never
					// reused for another item.
					imageView.setImageDrawable(imageDrawable);
				}
			});
			if (cachedImage != null) {
				imageView.setImageDrawable(cachedImage);
			}
			views.add(imageView);
		}
		
	}

	/**
	 * The key returned by instantiateItem is the page view itself, so an identity comparison is
	 * enough.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * The container must be a ViewPager; the prebuilt view is attached and returned as its own
	 * key.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}
	
	/**
	 * Only detaches the view; it stays in views and is re-added unchanged when the page is
	 * instantiated again.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}
	
	/**
	 * The item is read at click time. Each branch does nothing when its required id is null, and
	 * an ads type outside 1 to 6 is ignored.
	 */
	private void onClickBanner(final View view,
			final int position) {

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				

				// 1:活动, 2:特约商, 3:URL链接, 4:页面跳转, 5:签到活动，6：体验商品
				String ads_type = items.get(position).getAdsType();
				if (ads_type.equals("1")) {
					String event_id = items.get(position).getEventId();
					if (event_id != null) {
						Intent intent = new Intent(act,
								EventDetailTabActivity.class);
						intent.putExtra("event_id", event_id);
						intent.putExtra("tag", "热门活动");
						act.startActivity(intent);
					}
				} else if (ads_type.equals("2")) {
					String merchantgroup_id = items.get(position)
							.getMerchantgroupId();
					if (merchantgroup_id != null) {
						Intent intent = new Intent(act,
								StoreDetailTabActivity.class);
						intent.putExtra("merchantgroup_id", merchantgroup_id);
						intent.putExtra("tag", "teyueshang");
						act.startActivity(intent);
					}
				} else if (ads_type.equals("3")) {
					// Opened with whatever app handles ACTION_VIEW; a failure to start it is
					// printed and otherwise swallowed.
					String ads_target_url = items.get(position)
							.getAdsTargetUrl();
					if (ads_target_url != null) {
						HappyGoLogs.sysout("ads_target_url", "ads_target_url");
						Intent intent;
						try {
							intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(ads_target_url));
							act.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (ads_type.equals("4")) {
					String ads_inner_target = items.get(position)
							.getAdsInnerTarget();
					if (ads_inner_target != null) {
						HappyGoLogs.sysout("ads_inner_target",
								ads_inner_target);
						// Inner targets 1015 and 1040 both open the shake screen, and 1018 and
						// 1063 both trigger the member-info call; other targets do nothing.
						if (ads_inner_target.equals("1015")
								|| ads_inner_target.equals("1040")) {
							Intent intent = new Intent(act,
									LuckydrawShakeActivity.class);
							act.startActivity(intent);
						} else if (ads_inner_target.equals("1018")
								|| ads_inner_target.equals("1063")) {

							action.CallMemberInfoApi();
						}
					}
				} else if (ads_type.equals("5")) {

					String checkin_event_id = items.get(position)
							.getCheckineventId();
					if (checkin_event_id != null) {
						Intent intent = new Intent(act,
								CheckinDetailActivity.class);
						intent.putExtra("tag", "banner");
						intent.putExtra("event_id", checkin_event_id);
						act.startActivity(intent);
					}
				} else if (ads_type.equals("6")) {

					String happytryproduct_id = items.get(position)
							.getHappytryproductId();
					if (happytryproduct_id != null) {
						Intent intent = new Intent(act,
								ExperienceDetailTabActivity.class);
						intent.putExtra("happytryproduct_id",
								happytryproduct_id);
						act.startActivity(intent);
					}

				}

				
			}
		});
	}
	

}
