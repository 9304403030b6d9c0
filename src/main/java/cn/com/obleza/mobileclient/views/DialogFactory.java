/*
 * Builds the dialogs the screens share: an unshown waiting dialog, a plain AlertDialog builder,
 * and alerts that show at once. These alerts cover a server error, an expired login that leads to
 * MemberLoginActivity, and a confirmation before MapActivity opens on a point. The alerts need a
 * context that can host a dialog, such as an activity.
 */
package cn.com.obleza.mobileclient.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.activity.MapActivity;
import cn.com.obleza.mobileclient.activity.MemberLoginActivity;

/**
 * Dialogs shared by the screens.
 */
public class DialogFactory {

	/**
	 * The waiting dialog shown while a request runs. It is built, not shown.
	 */
	public static Dialog creatRequestDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_layout);
		// Touches outside do not close it; the back key still can, since cancelable stays at its
		// default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static AlertDialog.Builder creatBuilder(Context context) {
		// The three show methods all start from this builder.
		return new AlertDialog.Builder(context);
	}

	public static void showHttp500Error(Context context) {
		// A single button with no listener, which only closes the alert.
		creatBuilder(context).setTitle("提示").setMessage("服务器异常，请稍后再试")
				.setPositiveButton("确认", null).show();
	}

	public static void showTokenInvalidDialog(final Context context) {
		creatBuilder(context).setTitle("提示").setMessage("您的登录状态已失效，请重新登录")
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The alert is closed before the login screen opens.
						dialog.dismiss();
						context.startActivity(new Intent(context, MemberLoginActivity.class));
					}
				}).show();
	}

	/**
	 * Asks first, then opens MapActivity on the given point.
	 */
	public static void showMapDialog(final Context context, final String title,
			final Double longitude, final Double latitude) {
		creatBuilder(context).setTitle("提示").setMessage("是否查看" + title + "的地图？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, MapActivity.class);
						// Both coordinates must be non-null, since they are unboxed here, when
						// confirm is tapped.
						intent.putExtra(MapActivity.MAP_LATITUDE, latitude.doubleValue());
						intent.putExtra(MapActivity.MAP_LONTITUDE, longitude.doubleValue());
						// The title travels under the plain "map_title" key, beside MapActivity's
						// two constants.
						intent.putExtra("map_title", title);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}
}
