/*
 * Checks whether an active, connected network exists. When none does, showDialog closes the
 * caller's waiting dialog and offers to open the system wireless settings. showDialog does nothing
 * for a null context or when the network is up.
 */
package cn.com.obleza.mobileclient.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Network state checks. showDialog is called before each request; the request is sent anyway.
 */
public class NetTools {

	public static boolean checkNetworkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated like having no active network, so the result is
		// false instead of a crash.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that is present but not yet connected counts as offline.
		return info != null && info.isConnected();
	}

	public static void showDialog(Context context) {
		showDialog(context, null);
	}

	/**
	 * 检查网络连接，无网络时关闭等待对话框并提示用户去设置网络
	 */
	public static void showDialog(final Context context, Dialog dialog) {
		if (context == null || checkNetworkStatus(context)) {
			return;
		}
		// The waiting dialog is dismissed first so it does not stay over the prompt; a dialog that
		// is not showing is left alone.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		new AlertDialog.Builder(context).setTitle("提示").setMessage("您当前的网络无法连接，是否设置网络？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}
}
