/*
 * Binds try-product items to rows of the experience_item layout, showing name, date range, a
 * thumbnail and one or two point labels. getView inflates a row only when no recycled view is
 * offered, and caches its child views in a Views holder stored as the row's tag. On every call it
 * rewrites each field, background, strike-through flag and visibility, so a recycled row keeps
 * nothing from its previous position. Each ImageView is tagged with its URL, so the
 * AsyncImageLoader callback can find the matching row in the ListView by that tag.
 */
package cn.com.obleza.mobileclient.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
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
import cn.com.obleza.mobileclient.bean.HappyTryProductGetListBean;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;

import java.util.ArrayList;

public class ExperienceAdapter extends BaseAdapter{

	private Activity act = null;
	private ArrayList<HappyTryProductGetListBean.TryProductItem> beans = null;
	private AsyncImageLoader loader = null;
	
	/**
	 * Searched by tag in the image callback; late images reach only the rows of this ListView.
	 */
	private ListView experListView = null;
	
	public ExperienceAdapter(Activity act,ArrayList<HappyTryProductGetListBean.TryProductItem> beans,ListView experListView){
		this.act = act;
		this.beans = beans;
		loader = new AsyncImageLoader();
		
		this.experListView = experListView;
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
	 * Fresh rows record the layout's original background in defaultBg before any alternating
	 * colour can replace it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views = null;
		if(convertView == null){
			views = new Views();
			
			convertView = LayoutInflater.from(act).inflate(R.layout.experience_item, null);
			
			views.itemImage = (ImageView) convertView.findViewById(R.id.itemImage);
			String url = beans.get(position).getHappytryProductImageUrl();
			views.itemImage.setTag(url);
			views.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
			views.itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);
			views.itemPoint1 = (TextView) convertView.findViewById(R.id.itemPoint1);
			views.itemPoint2 = (TextView) convertView.findViewById(R.id.itemPoint2);
			views.itemLimit = (TextView) convertView.findViewById(R.id.itemLimit);
			views.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
			views.defaultBg = views.itemLayout.getBackground();
			
			convertView.setTag(views);
		}else{
			views = (Views) convertView.getTag();
		}
		
		// Odd positions (1, 3, ...) get white and even ones get the saved background back; both
		// are set explicitly because a recycled row may still be white.
		if(position % 2 == 1){
			views.itemLayout.setBackgroundColor(Color.WHITE);
		}else{
			views.itemLayout.setBackgroundDrawable(views.defaultBg);
		}
		
		views.itemTitle.setText(beans.get(position).getHappytryProductName());
		
		String t = new StringBuilder(String.valueOf(beans.get(position).getHappytryProductStartDate())).append("~").append(beans.get(position).getHappytryProductEndDate()).toString();
		views.itemTime.setText(t);
		
		String award = new String(beans.get(position).getHappytryProductAward());
		String redeem = new String(beans.get(position).getHappytryProductRedeem());
		String awardAct = new String(beans.get(position).getHappytryProductAwardAct());
		String redeemAct = new String(beans.get(position).getHappytryProductRedeemAct());
		
		// Four cases, decided by which Act values are empty. With neither, one plain label shows
		// the larger base value: award "20" and redeem "10" give "送20点", while award "5" and
		// redeem "10" give "10点". Both base values must then parse as integers.
		if(awardAct.equals("") && redeemAct.equals("")){
			if(!award.equals("") && !redeem.equals("")){
				if(Integer.valueOf(award) >= Integer.valueOf(redeem)){
					views.itemPoint1.setText("送"+award+"点");
				}else{
					views.itemPoint1.setText(new StringBuilder(String.valueOf(redeem)).append("点").toString());
				}
				
				// The Paint stays with the recycled row, so the strike-through bit set by other
				// branches is cleared here; masking with the inverse flag keeps all other flags.
				views.itemPoint1.getPaint().setFlags(views.itemPoint1.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}else{
				views.itemPoint1.setText("");
				views.itemPoint1.getPaint().setFlags(views.itemPoint1.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			
			views.itemPoint2.setVisibility(View.INVISIBLE);
			views.itemLimit.setVisibility(View.GONE);
		}else if(awardAct.equals("") && !redeemAct.equals("")){
			views.itemPoint1.setText(new StringBuilder(String.valueOf(redeem)).append("点").toString());
			views.itemPoint1.getPaint().setFlags(views.itemPoint1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
			views.itemPoint2.setText(new StringBuilder(String.valueOf(redeemAct)).append("点").toString());
			views.itemPoint2.setVisibility(View.VISIBLE);
			views.itemLimit.setVisibility(View.GONE);
		}else if(!awardAct.equals("") && redeemAct.equals("")){
			views.itemPoint1.setText("送"+award+"点");
			views.itemPoint1.getPaint().setFlags(views.itemPoint1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
			views.itemPoint2.setText("送"+awardAct+"点");
			views.itemPoint2.setVisibility(View.VISIBLE);
			views.itemLimit.setVisibility(View.VISIBLE);
		}else if(!awardAct.equals("") && !redeemAct.equals("")){
			// Both Act values: the larger one picks the pair shown, a tie goes to the award side,
			// and only the award pair shows the limit label.
			if(Integer.valueOf(awardAct) >= Integer.valueOf(redeemAct)){
				views.itemPoint1.setText("送"+award+"点");
				views.itemPoint1.getPaint().setFlags(views.itemPoint1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				
				views.itemPoint2.setText("送"+awardAct+"点");
				views.itemPoint2.setVisibility(View.VISIBLE);
				views.itemLimit.setVisibility(View.VISIBLE);
			}else{
				views.itemPoint1.setText(new StringBuilder(String.valueOf(redeem)).append("点").toString());
				views.itemPoint1.getPaint().setFlags(views.itemPoint1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				
				views.itemPoint2.setText(new StringBuilder(String.valueOf(redeemAct)).append("点").toString());
				views.itemPoint2.setVisibility(View.VISIBLE);
				views.itemLimit.setVisibility(View.GONE);
			}
		}
		
		// Reset on every bind because a recycled row still carries its earlier item's URL, which
		// the callback would otherwise match.
		String url = beans.get(position).getHappytryProductImageUrl();
		views.itemImage.setTag(url);
		
		Drawable cachedImage  = loader.loadDrawable(url, position, new AsyncImageLoader.ImageCallback() {
			
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView iv = (ImageView) experListView.findViewWithTag(imageUrl);
				// the row may have scrolled away or been recycled meanwhile
				if(iv != null){
					iv.setImageDrawable(imageDrawable);
				}
			}
		});
		
		// When nothing comes back at once, the image is cleared so the previous item's picture
		// does not linger.
		if(cachedImage != null){
			views.itemImage.setImageDrawable(cachedImage);
		}else{
			views.itemImage.setImageDrawable(null);
		}
		
		return convertView;
	}

	class Views{
		ImageView itemImage = null;
		TextView itemTitle = null;
		TextView itemTime = null;
		TextView itemPoint1 = null;
		TextView itemPoint2 = null;
		TextView itemLimit = null;
		RelativeLayout itemLayout = null;
		Drawable defaultBg = null;
	}
	
}
