/*
 * Runs an APK download as a started service. onStartCommand reads the "url" extra and hands it to
 * a worker thread, which streams the file to app storage while updating a progress notification.
 * The thread then swaps that notification for a failure notice or a tap-to-install notice and
 * stops the service. All notifications share one id, so each replaces the last. START_NOT_STICKY
 * means the system does not restart the service to repeat a download.
 */
package cn.com.obleza.mobileclient.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.com.obleza.mobileclient.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version from the "url" extra, showing progress in a notification, then
 * offers the install from a notification and stops.
 */
public class SoftwareService extends Service {

	private static final int NOTIFY_ID = 1;

	/**
	 * Set on each start, before the worker thread uses it.
	 */
	private NotificationManager manager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// A null intent is handled the same way as a missing url.
		final String url = intent == null ? null : intent.getStringExtra("url");
		if (url == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		new Thread() {
			@Override
			public void run() {
				download(url);
				// Runs once download returns normally, after either the failure or the install
				// notification.
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void download(String url) {
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.updrade_notification_item);
		views.setImageViewResource(R.id.notificationImage, R.drawable.icon_download);
		views.setTextViewText(R.id.notificationTitle, "正在下载新版本");
		Notification.Builder progress = newBuilder().setContent(views).setOngoing(true);
		File dir = getExternalFilesDir(null);
		// Saved to app-specific external storage, or to the cache directory when that is
		// unavailable; the fixed name means each download overwrites the last.
		File file = new File(dir != null ? dir : getCacheDir(), "update.apk");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// This is -1 when the server sends no length; percent then stays 0 and the bar is set
			// indeterminate.
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int shown = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// Example: a total of 2,000,000 bytes with 500,000 done gives 25; done is a long,
				// so done * 100 cannot overflow an int.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// The notification is rebuilt only when the whole percent changes, at most 101
				// times for a known length, not once per 8 KB read.
				if (percent != shown) {
					shown = percent;
					views.setTextViewText(R.id.notificationPercent, percent + "%");
					views.setProgressBar(R.id.notificationProgress, 100, percent, total <= 0);
					manager.notify(NOTIFY_ID, progress.build());
				}
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the streams and the connection are closed without new exceptions, the
			// progress notice becomes a dismissible failure notice, and no install is offered.
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
			manager.notify(NOTIFY_ID, newBuilder().setContentTitle("新版本下载失败").setContentText("请稍后再试")
					.setAutoCancel(true).build());
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the activity is started from outside an activity context.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, install,
				PendingIntent.FLAG_UPDATE_CURRENT);
		manager.notify(NOTIFY_ID, newBuilder().setContentTitle("新版本下载完成").setContentText("点击安装")
				.setContentIntent(pendingIntent).setAutoCancel(true).build());
	}

	/**
	 * Ignores null and swallows close failures so cleanup cannot hide the original error.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	private Notification.Builder newBuilder() {
		return new Notification.Builder(this).setSmallIcon(R.drawable.icon_download);
	}
}
