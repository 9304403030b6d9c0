/*
 * Shows short, centered toasts built from an icon and white text on a translucent black
 * background; showTimeOutToast is the fixed network-timeout message.
 */
package cn.com.obleza.mobileclient.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.R;

/**
 * Toasts with an icon beside the text.
 */
public class IconToast {

	public static void showTimeOutToast(Context context) {
		showIconToast(context, R.drawable.face, "网络连接超时，请稍后再试");
	}

	public static void showIconToast(Context context, int drawableRes, String text) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// An alpha of 0xCC is 204 of 255, so the background is about 80% opaque black.
		layout.setBackgroundColor(0xCC000000);
		// 10 dp in pixels: at density 2.0 the padding is 20 px, and the cast drops fractions.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		ImageView image = new ImageView(context);
		image.setImageResource(drawableRes);
		layout.addView(image);
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(0xFFFFFFFF);
		// Left padding only, to space the text from the icon.
		textView.setPadding(pad, 0, 0, 0);
		layout.addView(textView);
		// A toast with a custom view; the layout is built fresh on each call, so nothing is shared
		// between toasts.
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
