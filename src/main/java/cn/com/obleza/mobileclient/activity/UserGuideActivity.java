/*
 * Inflates all guide page layouts up front, wires any skip or start button found on them, and
 * keeps the views in a list. The ViewPager adapter adds and removes those same view instances as
 * pages come into and go out of range. Any click opens HomeActivity and closes the guide.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.obleza.mobileclient.R;

import java.util.ArrayList;

/**
 * The guide pages shown on first start and after an update. skipBtn and startBtn both leave for
 * HomeActivity.
 */
public class UserGuideActivity extends Activity implements View.OnClickListener {

	/**
	 * The order of this array is the order of the pages.
	 */
	private static final int[] PAGES = { R.layout.user_guide_item01, R.layout.user_guide_item02,
			R.layout.user_guide_item03, R.layout.user_guide_item04, R.layout.user_guide_item05 };

	private ArrayList<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_guide);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int page : PAGES) {
			// With a null parent, the layout_ attributes of each page's root element are not
			// applied.
			View view = inflater.inflate(page, null);
			// A page may hold skipBtn, startBtn or neither.
			View skipBtn = view.findViewById(R.id.skipBtn);
			View startBtn = view.findViewById(R.id.startBtn);
			if (skipBtn != null) {
				skipBtn.setOnClickListener(this);
			}
			if (startBtn != null) {
				startBtn.setOnClickListener(this);
			}
			views.add(view);
		}
		ViewPager guidePages = (ViewPager) findViewById(R.id.guidePages);
		guidePages.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself, so identity tells a page apart.
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same view instances are reused. A view can have only one parent, so
				// destroyItem must remove a page before it can be added again.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(views.get(position));
			}
		});
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, HomeActivity.class));
		// Finishing means back does not return to the guide.
		finish();
	}
}
