/*
 * Highlights one of three bottom navigation buttons in the given Activity and wires all three to a
 * single shared click listener that opens the home, tenant search or card member screen. setNavBar
 * must run after the Activity's content view containing homeButton, tenantSearchButton and
 * cardButton is set; otherwise findViewById returns null.
 */
package cn.com.obleza.mobileclient.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.activity.CardMemberActivity;
import cn.com.obleza.mobileclient.activity.HomeActivity;
import cn.com.obleza.mobileclient.activity.TenantSearchActivity;

/**
 * Holds the buttons and the Activity in static fields only while setNavBar runs. Every
 * click starts its target from the context of the clicked button.
 */
public class NavBar {

	private static Button homeButton, searchButton, cardButton ;
	private static Activity activity;

	public static void setNavBar(int pos, Activity activity) {
		initTableBar(activity);
		// pos 1, 2 and 3 select home, search and card; e.g. setNavBar(2, this) gives only the
		// search button its selected background. Any other value changes no background, but the
		// listeners are still attached.
		switch (pos) {
		case 1:
			homeButton.setBackgroundResource(R.drawable.icon_home_selected);
			break;
		case 2:
			searchButton.setBackgroundResource(R.drawable.icon_sousuo_selected);
			break;
		case 3:
			cardButton.setBackgroundResource(R.drawable.icon_card_selected);
			break;
		default:
			break;
		}
		homeButton = searchButton = cardButton = null;
		NavBar.activity = null;
	}

	private static void initTableBar(Activity divActivity) {
		activity = divActivity;
		homeButton = (Button) activity.findViewById(R.id.homeButton);
		searchButton = (Button) activity.findViewById(R.id.tenantSearchButton);
		cardButton = (Button) activity.findViewById(R.id.cardButton);
		
		homeButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		cardButton.setOnClickListener(clickListener);
	}


	static View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Context activity = v.getContext();
			Intent intent = new Intent();
			switch (v.getId()) {

			case R.id.homeButton:
				// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task:
				// activities above it are finished and the intent goes to its onNewIntent instead
				// of recreating it. NO_ANIMATION suppresses the transition.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.setClass(activity, HomeActivity.class);
				activity.startActivity(intent);
				break;
			case R.id.tenantSearchButton:
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.setClass(activity, TenantSearchActivity.class);
				activity.startActivity(intent);
				break;
			case R.id.cardButton:
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.setClass(activity, CardMemberActivity.class);
				activity.startActivity(intent);
				break;
			}
		}
	};
}
