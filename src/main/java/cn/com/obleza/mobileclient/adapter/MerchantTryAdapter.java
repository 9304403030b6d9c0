/*
 * Binds try-out product items to ListView rows that show an image, a start~end date range and one
 * or two point labels. getView reuses rows through a Views holder stored as the row's tag. On each
 * bind it resets every view state it may have changed for an earlier item: background, text,
 * strike-through flag and visibility. The point labels are chosen from four string fields, the
 * award and redeem values and their "_act" counterparts, where an empty string means absent.
 * Images load through an AsyncImageLoader whose callback finds the ImageView in the stored
 * ListView by its URL tag.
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
import cn.com.obleza.mobileclient.bean.PageHappyTrySpotDetailBean;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;

import java.util.ArrayList;

public class MerchantTryAdapter extends BaseAdapter {
	
	private Activity act;
	
	private ArrayList<PageHappyTrySpotDetailBean.HappyTryItem> beans;
	
	/**
	 * Created in the constructor and shared by every row's image request.
	 */
	private AsyncImageLoader loader;
	
	/**
	 * Searched in the image callback, so it has to be the ListView showing this adapter's rows.
	 */
	private ListView experListView;
	
	public MerchantTryAdapter(Activity act, ArrayList<PageHappyTrySpotDetailBean.HappyTryItem> beans, ListView experListView){
		this.act = act;
		this.beans = beans;
		this.loader = new AsyncImageLoader();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Views views;
		
		if(convertView == null){
			views = new Views();
			convertView = LayoutInflater.from(this.act).inflate(R.layout.experience_item, null);
			views.itemImage = (ImageView)convertView.findViewById(R.id.itemImage);
			//imageloader
			String url = this.beans.get(position).getHappytryproductImageUrl();
			// The URL tag lets the loader callback find this ImageView. It is set again on every
			// bind below.
			views.itemImage.setTag(url);
			views.itemTime = (TextView)convertView.findViewById(R.id.itemTime);
			views.itemTitle = (TextView)convertView.findViewById(R.id.itemTitle);
			views.itemPoint1 = (TextView)convertView.findViewById(R.id.itemPoint1);
			views.itemPoint2 = (TextView)convertView.findViewById(R.id.itemPoint2);
			views.itemLimit = (TextView)convertView.findViewById(R.id.itemLimit);
			views.itemLayout = (RelativeLayout)convertView.findViewById(R.id.itemLayout);
			// Read before any white is set, so it keeps the layout's own background for even rows.
			views.defaultBackground = views.itemLayout.getBackground();
			convertView.setTag(views);
		}else{
			views = (Views)convertView.getTag();
		}
		
		// Only odd positions get white. Even positions get the layout's original background.
		if(position%2==1){
			views.itemLayout.setBackgroundColor(Color.WHITE);
		}else{
			views.itemLayout.setBackgroundDrawable(views.defaultBackground);
		}
		
		PageHappyTrySpotDetailBean.HappyTryItem happyTry = this.beans.get(position);
		
		// The start and end values are joined around "~" with no spaces and shown as one string in
		// itemTime.
		StringBuilder builder = new StringBuilder();
		builder.append(happyTry.getHappytryproductStartDate());
		builder.append("~");
		builder.append(happyTry.getHappytryproductEndDate());
		String time = builder.toString();
		//set
		views.itemTime.setText(time);
		//抽取变量
		String awardStr = new String(this.beans.get(position).getHappytryproductAward());
		String redeemStr = new String(this.beans.get(position).getHappytryproductRedeem());
		String awardActStr = new String(this.beans.get(position).getHappytryproductAward_act());
		String redeemActStr = new String(this.beans.get(position).getHappytryproductRedeem_act());
		//处理逻辑
		if(awardActStr.equals("") && redeemActStr.equals("")){
			if (!awardStr.equals("") && !redeemStr.equals("")) {
				if (Integer.valueOf(awardStr).intValue() >= Integer
						.valueOf(redeemStr).intValue()) {
					views.itemPoint1.setText("送" + awardStr + "点");
				} else {
					views.itemPoint1.setText(redeemStr+"点");
				}
				// Clears a strike-through left by another branch on a recycled row.
				views.itemPoint1.getPaint().setFlags(views.itemPoint1.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				views.itemPoint1.setText("");
				views.itemPoint1.getPaint().setFlags(views.itemPoint1.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// INVISIBLE keeps itemPoint2's space in the layout, while GONE removes itemLimit from
			// it entirely.
			views.itemPoint2.setVisibility(View.INVISIBLE);
			views.itemLimit.setVisibility(View.GONE);
		}else if(awardActStr.equals("") && (!redeemActStr.equals(""))){
			views.itemPoint1.setText(redeemStr+"点");
			views.itemPoint1.getPaint().setFlags(views.itemPoint1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			views.itemPoint2.setText(redeemActStr+"点");
			views.itemPoint2.setVisibility(View.VISIBLE);
			views.itemLimit.setVisibility(View.GONE);
		}else if((!awardActStr.equals("")) && redeemActStr.equals("")){
			views.itemPoint1.setText("送" + awardStr + "点");
			views.itemPoint1.getPaint().setFlags(views.itemPoint1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			views.itemPoint2.setText("送" + awardActStr + "点");
			views.itemPoint2.setVisibility(View.VISIBLE);
			views.itemLimit.setVisibility(View.VISIBLE);
		}else if((!awardActStr.equals("")) && (!redeemActStr.equals(""))){
			if(Integer.valueOf(awardActStr).intValue() >= Integer.valueOf(redeemActStr).intValue()){
				views.itemPoint1.setText("送" + awardStr + "点");
				views.itemPoint1.getPaint().setFlags(views.itemPoint1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				views.itemPoint2.setText("送" + awardActStr + "点");
				views.itemPoint2.setVisibility(View.VISIBLE);
				views.itemLimit.setVisibility(View.VISIBLE);
			}else{
				views.itemPoint1.setText(redeemStr+"点");
				views.itemPoint1.getPaint().setFlags(views.itemPoint1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				views.itemPoint2.setText(redeemActStr+"点");
				views.itemPoint2.setVisibility(View.VISIBLE);
				views.itemLimit.setVisibility(View.GONE);
			}
		}
		
		//imageloader
		final String url = happyTry.getHappytryproductImageUrl();
		views.itemImage.setTag(url);
		Drawable drawable = this.loader.loadDrawable(url, position, new AsyncImageLoader.ImageCallback() {

		public void imageLoaded(Drawable imageDrawable, String tag) {

		// Returns null once no child of the list carries this tag, and the drawable is then
		// dropped.
		ImageView imageViewByTag = (ImageView) MerchantTryAdapter.this.experListView.findViewWithTag(tag);
		if (imageViewByTag != null)
			imageViewByTag.setImageDrawable(imageDrawable);

		}
		});

		// A null return leaves the ImageView's current drawable in place until the callback sets
		// one.
		if (drawable != null)
			views.itemImage.setImageDrawable(drawable);
		
		return convertView;
	}
	
	/**
	 * Holder of the row's child views plus its original background, filled once at inflation.
	 */
	class Views{
		RelativeLayout itemLayout;
		Drawable defaultBackground;
		ImageView itemImage;
		TextView itemTime;
		TextView itemTitle;
		TextView itemPoint1;
		TextView itemPoint2;
		TextView itemLimit;
	}

}
