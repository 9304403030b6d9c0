/*
 * Lists merchants with their name, address, getMerchantFavcount value and a check-in button, with
 * odd rows white and even rows on the layout's background. Tapping the button starts SignActivity
 * with the merchant id. For merchant type "0" or "1" it also passes a prefilled share text that
 * names the merchant; other types, including null, get no text.
 */
package cn.com.obleza.mobileclient.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.PageMerchantAndHappyTryBean.MerchantItem;
import cn.com.obleza.mobileclient.share.SignActivity;

import java.util.ArrayList;

public class CheckinMerchantAdapter extends BaseAdapter {
	private ArrayList<MerchantItem> beans;
	private Activity activity;
	public CheckinMerchantAdapter(Activity activity,
			ArrayList<MerchantItem> beans) {
		this.activity = activity;
		this.beans=beans;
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
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final int position = pos;
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder=(ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.checkin_merchant_item, null);
			viewHolder = new ViewHolder();
			viewHolder.merchantNameTex=(TextView) convertView.findViewById(R.id.merchantNameTex);
			viewHolder.merchantAddressTex=(TextView) convertView.findViewById(R.id.merchantAddressTex);
			viewHolder.merchantFavcountTex=(TextView) convertView.findViewById(R.id.merchantFavcountTex);
			viewHolder.checkInBtn=(Button) convertView.findViewById(R.id.checkInBtn);
			viewHolder.itemLayout=(LinearLayout) convertView.findViewById(R.id.itemLayout);
			// The layout's own background Drawable is kept for reuse on even rows.
			viewHolder.defaultBackground=viewHolder.itemLayout.getBackground();
			convertView.setTag(viewHolder);
		}
		
		// Odd rows are painted white; even rows get the layout's own background back.
		if (pos%2==1) {
		   viewHolder.itemLayout.setBackgroundColor(Color.WHITE);
		} else {
		   viewHolder.itemLayout.setBackgroundDrawable(viewHolder.defaultBackground);
		}
		
		viewHolder.merchantNameTex.setText(beans.get(pos).getMerchantName());
		viewHolder.merchantAddressTex.setText(beans.get(pos).getMerchantAddress());
		viewHolder.merchantFavcountTex.setText(beans.get(pos).getMerchantFavcount());
		// A new listener is set on every getView, so a recycled button always targets the item now
		// at this position. The listener reads beans only when clicked, so the list's contents at
		// that moment decide the extras.
		viewHolder.checkInBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity,SignActivity.class);
				intent.putExtra("merchant_id", beans.get(position).getMerchantId());
			     String merchantType = beans.get(position).getMerchantType();

			     // The two types get differently worded texts; the "1" form wraps the merchant
			     // name in # marks.
			     if(merchantType == null)
					{
					}
					else if(merchantType.equals("0"))
					{
						 intent.putExtra("text", "我在"+beans.get(position).getMerchantName()+"使用了购开心卡。一卡在手，到特约商户消费，点数随时赚，好礼随心换。聪明消费，开心多一点。@示例品牌");
					}
					else if( merchantType.equals("1"))
					{
						intent.putExtra("text", "我在#"+beans.get(position).getMerchantName()+"#使用购开心卡, 现在持卡享多重好礼超值兑换，你也赶快来！#");
					}
				// Started from the activity given to the constructor, not from the row view's
				// context.
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		LinearLayout itemLayout;
		Drawable defaultBackground;
		TextView merchantNameTex,merchantAddressTex,merchantFavcountTex;
		Button checkInBtn;
	}
}
