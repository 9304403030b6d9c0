/*
 * Presents a merchant search screen with a free-text keyword box, a search button and eleven
 * category tiles, all handled by one onClick that picks the destination by view id. A non-empty
 * keyword opens MerchantSearchResultActivity. The happytryspot tile opens MerchantActivity with no
 * extras. Every other tile opens MerchantGroupSearchResultActivity with a two-letter industry code
 * and a display title. The three String fields only carry the values of the latest click from
 * onClick into the launch; nothing else reads them.
 */
package cn.com.obleza.mobileclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.tools.NavBar;

public class TenantSearchActivity extends HappyGoActivity implements
		View.OnClickListener {

	/**
	 * Holds this activity so the Toast in onClick has a Context.
	 */
	private Context context = this;
	private RelativeLayout happytryspotLayout;
	private RelativeLayout retailLayout;
	private RelativeLayout foodBeverageLayout;
	private RelativeLayout enteralnmentLayout;
	private RelativeLayout healthBeautyLayout;
	private RelativeLayout transportationLayout;
	
	private RelativeLayout ctLayout;
	private RelativeLayout psLayout;
	private RelativeLayout fiLayout;
	private RelativeLayout ecLayout;
	private RelativeLayout otLayout;
	
	private EditText keywordEdt;
	
	
	private Button searchBtn;
	
	/**
	 * Overwritten on every category click, together with resultTitle, just before
	 * goToMerchantGroupResultActivity receives both as arguments.
	 */
	private String merchantgroup_industry;
	private String resultTitle;
	/**
	 * Overwritten on every search button click with the trimmed text from keywordEdt.
	 */
	private String merchantgroup_keyword;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tenant_search);
		NavBar.setNavBar(2, this);
		// Must follow setContentView, because findViewById only searches the inflated layout;
		// called earlier it would return null, and the setOnClickListener calls would throw.
		findViews();
	}

	/**
	 * Binds the eleven tiles and the search button, and registers this activity as the click
	 * listener for each, so onClick needs a case for every one of these ids.
	 */
	private void findViews() {
		happytryspotLayout = (RelativeLayout) this
				.findViewById(R.id.happytryspotLayout);
		retailLayout = (RelativeLayout) this.findViewById(R.id.retailLayout);
		foodBeverageLayout = (RelativeLayout) this
				.findViewById(R.id.foodBeverageLayout);
		enteralnmentLayout = (RelativeLayout) this
				.findViewById(R.id.enteralnmentLayout);
		healthBeautyLayout = (RelativeLayout) this
				.findViewById(R.id.healthBeautyLayout);
		transportationLayout = (RelativeLayout) this
				.findViewById(R.id.transportationLayout);
		
		ctLayout = (RelativeLayout) this
				.findViewById(R.id.ctLayout);
		psLayout = (RelativeLayout) this
				.findViewById(R.id.psLayout);
		fiLayout = (RelativeLayout) this
				.findViewById(R.id.fiLayout);
		ecLayout = (RelativeLayout) this
				.findViewById(R.id.ecLayout);
		otLayout = (RelativeLayout) this
				.findViewById(R.id.otLayout);
		
		happytryspotLayout.setOnClickListener(this);
		retailLayout.setOnClickListener(this);
		foodBeverageLayout.setOnClickListener(this);
		enteralnmentLayout.setOnClickListener(this);
		healthBeautyLayout.setOnClickListener(this);
		transportationLayout.setOnClickListener(this);
		ctLayout.setOnClickListener(this);
		psLayout.setOnClickListener(this);
		fiLayout.setOnClickListener(this);
		ecLayout.setOnClickListener(this);
		otLayout.setOnClickListener(this);
		

		keywordEdt =(EditText)findViewById(R.id.keywordEdt);
		searchBtn = (Button)findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {
		case R.id.searchBtn:
			// Trimming makes input of only spaces count as empty, so it is rejected like a blank
			// box.
			merchantgroup_keyword = keywordEdt.getText().toString().trim();
			// Empty input shows a long Toast asking the user to enter a search keyword, and no
			// screen is opened.
			if(merchantgroup_keyword.equals("")){
				Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_LONG).show();
			}else{
				intent = new Intent(this,MerchantSearchResultActivity.class);
				intent.putExtra("merchantgroup_keyword", merchantgroup_keyword);
				// The keyword doubles as the result screen's title, so typing "coffee" sends
				// "coffee" under both keys.
				intent.putExtra("title", merchantgroup_keyword);
				startActivity(intent);
			}
			break;
		// Unlike the other tiles, this one passes no industry code or title.
		case R.id.happytryspotLayout:
			intent = new Intent(this,MerchantActivity.class);
			startActivity(intent);
			break;
		case R.id.retailLayout:// 零售服务
			merchantgroup_industry = "RT";
			resultTitle = "零售服务";
			this.goToMerchantGroupResultActivity(merchantgroup_industry, resultTitle);
			break;
		case R.id.foodBeverageLayout:// 餐饮食品
			merchantgroup_industry = "FB";
			resultTitle = "餐饮食品";
			this.goToMerchantGroupResultActivity(merchantgroup_industry, resultTitle);
			break;
		case R.id.enteralnmentLayout:// 休闲体育
			merchantgroup_industry = "ET";
			resultTitle = "休闲体育";
			this.goToMerchantGroupResultActivity(merchantgroup_industry, resultTitle);
			break;
		case R.id.healthBeautyLayout:// 健康美容
			merchantgroup_industry = "HB";
			resultTitle = "健康美容";
			this.goToMerchantGroupResultActivity(merchantgroup_industry, resultTitle);
			break;
		case R.id.transportationLayout:// 交通运输
			merchantgroup_industry = "TT";
			resultTitle = "交通运输";
			this.goToMerchantGroupResultActivity(merchantgroup_industry, resultTitle);
			break;
		case R.id.ctLayout:
			merchantgroup_industry = "CT";
			resultTitle = "数码科技";
			this.goToMerchantGroupResultActivity(merchantgroup_industry, resultTitle);
			break;
		case R.id.psLayout:
			merchantgroup_industry = "PS";
			resultTitle = "专业服务";
			this.goToMerchantGroupResultActivity(merchantgroup_industry, resultTitle);
			break;
		case R.id.fiLayout:
			merchantgroup_industry = "FI";
			resultTitle = "金融保险";
			this.goToMerchantGroupResultActivity(merchantgroup_industry, resultTitle);
			break;
		case R.id.ecLayout:
			merchantgroup_industry = "EC";
			// Only this title comes from a string resource; the other titles are Chinese literals
			// written inline.
			resultTitle = this.getString(R.string.merchant_search_ec);
			this.goToMerchantGroupResultActivity(merchantgroup_industry, resultTitle);
			break;
		case R.id.otLayout:
			merchantgroup_industry = "OT";
			resultTitle = "其他";
			this.goToMerchantGroupResultActivity(merchantgroup_industry, resultTitle);
			break;
		}
	}
	
	/**
	 * Packs the industry code under "merchantgroup_industry" and the title under "title", the same
	 * title key the keyword search uses. Example: the retail tile sends "RT" with the title
	 * "零售服务".
	 */
	private void goToMerchantGroupResultActivity(String merchantgroup_industry,String resultTitle){
		Intent intent = new Intent(this,MerchantGroupSearchResultActivity.class);
		intent.putExtra("title", resultTitle);
		intent.putExtra("merchantgroup_industry", merchantgroup_industry);
		startActivity(intent);
	}
}
