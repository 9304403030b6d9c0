package cn.com.obleza.mobileclient;

import static cn.com.obleza.mobileclient.EventJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.com.obleza.mobileclient.activity.*;
import cn.com.obleza.mobileclient.share.SignActivity;
import cn.com.obleza.mobileclient.share.kaixin.sdk.Kaixin;
import cn.com.obleza.mobileclient.zxing.activity.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renren.api.connect.android.Renren;
import com.tencent.weibo.api.WeiboApi;
import com.weibo.net.Weibo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Check-ins: the check-in events (home page 1017, screen 1044) and their detail, the check-in merchants,
 * the QR scan of a store, a try spot or a web address (the in-app browser), and the check-in post.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinJobsTest {

	@After
	public void closeScreens() {
		StandIn.close();
	}

	/** Logs in from the home page's button, once the check-in page has been seen as a guest. */
	private static void login(HomeActivity home) throws Exception {
		HomeActivity.mPager.setCurrentItem(0, false);
		Object guestList = CheckinEventFragment.bean;
		click(home, R.id.adBtn);
		EventJobsTest.login(home);
		StandIn.waitUntil(() -> CheckinEventFragment.bean != guestList); // the page's reload on the login broadcast
	}

	/** The check-in event detail that a list row opens, once it shows the event. */
	private static CheckinDetailActivity detail(ListView list, int row, String name) throws Exception {
		tap(list, row);
		CheckinDetailActivity detail = await((Activity) list.getContext());
		StandIn.waitUntil(() -> text(detail, R.id.checkDetailNameTex).equals(name));
		return detail;
	}

	/**
	 * Opens the scanner from a QR check-in event and shows its camera, as the host does (the surface is made, then
	 * one preview frame holding the QR code of text, in NV21); returns once the scanner has closed.
	 */
	private static CaptureActivity scan(CheckinDetailActivity detail, String text) throws Exception {
		click(detail, R.id.commitBtn);
		CaptureActivity scan = await(detail);
		SurfaceView view = (SurfaceView) scan.findViewById(R.id.preview_view);
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(view.getHolder());
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scan);
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
		shadowOf(camera).invokePreviewCallback(frame);
		StandIn.waitUntil(scan::isFinishing);
		return scan;
	}

	/** The browser engine's part: the page the web view was asked for is loaded and enters its history. */
	private static String loaded(WebView web) {
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		return web.getOriginalUrl();
	}

	@Test
	public void checkinEventOpensDetailMerchantsAndPost() throws Exception {
		HomeActivity home = StandIn.launch();
		// a guest sees the events open to all
		assertTrue(StandIn.texts(page(7, CheckinEventFragment.getInstance(), R.id.checkinEventListView)).contains("美食打卡"));
		// logged in, and back on the check-in page (made anew): the members' events
		login(home);
		CheckinDetailActivity detail = detail(page(7, CheckinEventFragment.getInstance(), R.id.checkinEventListView), 1, "卡友观影签到");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.mybadgeTex).getVisibility());
		StandIn.waitUntil(() -> ((GridView) detail.findViewById(R.id.mybadgeGridView)).getAdapter().getCount() == 1);

		// the merchants tab: the event's stores, nearest first, each opening its detail
		click(detail, R.id.merchantBtn);
		tap(rows(detail, R.id.merchantListView), 2);
		assertEquals("M008", ((StoreDetailTabActivity) await(detail)).getIntent().getStringExtra("merchant_id"));

		// check in: the check-in merchants, and a row's button opens the check-in post for it
		click(detail, R.id.commitBtn);
		CheckinMerchantActivity merchants = await(detail);
		assertEquals("C02", merchants.getIntent().getStringExtra("checkinevent_id"));
		ListView list = rows(merchants, R.id.checkinMerchantListView);
		list.getAdapter().getView(2, null, list).findViewById(R.id.checkInBtn).performClick();
		SignActivity sign = await(merchants);
		assertEquals("M008", sign.getIntent().getStringExtra("merchant_id"));
		assertTrue(text(sign, R.id.contentEdt).startsWith("我在动感影城 世纪大道店使用了购开心卡"));
	}

	@Test
	public void checkinByScanOfTrySpotStoreOrWebAddress() throws Exception {
		HomeActivity home = StandIn.launch();
		CheckinDetailActivity detail = detail(page(7, CheckinEventFragment.getInstance(), R.id.checkinEventListView), 2, "体验点扫码");
		// a try spot's code, then a store's: their details are asked for, then the check-in post opens
		CaptureActivity scan = scan(detail, "HAPPYTRYSPOT:S02");
		result(detail, scan);
		assertTrue(text(await(detail), R.id.contentEdt).startsWith("我在#体验点 陆家嘴#"));
		result(detail, scan(detail, "MERCHANT:M004"));
		assertEquals("M004", await(detail).getIntent().getStringExtra("merchant_id"));
		// any other code is a scan error
		result(detail, scan(detail, "COUPON:1"));
		assertEquals("扫描错误", toast());

		// a web address opens the in-app browser: back, forward, refresh and close
		WebScanActivity browser = await(scan(detail, StandIn.server().httpUrl() + "web/a.html"));
		WebView web = (WebView) browser.findViewById(R.id.activity_view_context_webview);
		assertEquals(StandIn.server().httpUrl() + "web/a.html", loaded(web));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StandIn.server().httpUrl() + "web/b.html");
		assertEquals(StandIn.server().httpUrl() + "web/b.html", loaded(web));
		click(browser, R.id.activity_view_context_webback_iv);
		assertEquals(StandIn.server().httpUrl() + "web/a.html", web.getOriginalUrl());
		click(browser, R.id.activity_view_context_webnext_iv);
		assertEquals(StandIn.server().httpUrl() + "web/b.html", web.getOriginalUrl());
		click(browser, R.id.activity_view_context_webrefresh_iv);
		assertEquals(StandIn.server().httpUrl() + "web/b.html", shadowOf(web).getLastLoadedUrl());
		click(browser, R.id.activity_view_context_webclose);
		assertTrue(browser.isFinishing());
	}

	@Test
	public void checkinListAfterLoadMoreOpensTheTappedEvent() throws Exception {
		HomeActivity home = StandIn.launch();
		// the home button 1044: 11 events for a guest, 10 a page
		click(home, R.id.twoBtn);
		CheckinEventActivity screen = await(home);
		ListView list = rows(screen, R.id.checkinEventListView);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content)
				.performClick();
		StandIn.waitUntil(() -> list.getAdapter().getCount() == 13);
		detail(list, 1, "美食打卡");
		detail(list, 11, "双店连签");
	}

	/** The check-in post for a check-in merchant (a row), reached from the home page's first check-in event. */
	private static SignActivity post(String event, int row) throws Exception {
		CheckinDetailActivity detail = detail(page(7, CheckinEventFragment.getInstance(), R.id.checkinEventListView), 1, event);
		click(detail, R.id.commitBtn);
		CheckinMerchantActivity merchants = await(detail);
		ListView list = rows(merchants, R.id.checkinMerchantListView);
		list.getAdapter().getView(row, null, list).findViewById(R.id.checkInBtn).performClick();
		return await(merchants);
	}

	/** The device's location, as its location provider reports it. */
	private static void locate(SignActivity sign) {
		Location at = new Location(LocationManager.GPS_PROVIDER);
		at.setLatitude(31.2370);
		at.setLongitude(121.4800);
		shadowOf((LocationManager) sign.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at);
		idle();
	}

	/** Sends the post: the screen sends it 2 s after the tap; returns the message of the dialog it answers with. */
	private static String send(SignActivity sign) throws Exception {
		click(sign, R.id.commitBtn);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return message();
	}

	/**
	 * The device's media store, as far as the post uses it: it gives the file that the camera is to write an address
	 * of its own (the host asks for one), and a picture's file path and content.
	 */
	public static class Media extends ContentProvider {
		static File picture;

		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			picture = new File(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { picture.getPath() });
			return c;
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.parseMode(mode));
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/** Whether a cross-post toggle shows its lit icon. */
	private static boolean lit(SignActivity sign, int[] toggle) {
		return shadowOf(((ImageButton) sign.findViewById(toggle[0])).getDrawable()).getCreatedFromResId() == toggle[1];
	}

	/** A photo of the size given, as a JPEG file. */
	private static File photo(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	@Test
	public void checkinPostWithPhotoLocationAndCrossPosts() throws Exception {
		HomeActivity home = StandIn.launch();
		SignActivity sign = post("美食打卡", 4);
		// a photo from the camera (the device has its SD card): the camera app writes it where the screen asked
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		click(sign, R.id.image);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(sign).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT) != null);
		photo(Media.picture, 800, 600);
		shadowOf(sign).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, sign.findViewById(R.id.delImg).getVisibility());

		// the four cross-posts, lit once signed in through their stand-ins (a sign-in kept from before stays lit)
		int[][] toggles = { { R.id.sina, R.drawable.weibo }, { R.id.tencent, R.drawable.tengxun },
				{ R.id.renren, R.drawable.renren }, { R.id.kaixin, R.drawable.kaixin } };
		int[] posts = { Weibo.posts.size(), WeiboApi.posts.size(), Renren.posts.size(), Kaixin.records.size() };
		for (int[] t : toggles) {
			if (!lit(sign, t)) {
				click(sign, t[0]);
				if (t[0] == R.id.tencent)
					result(sign, await(sign)); // its sign-in screen
			}
			assertTrue(lit(sign, t));
		}
		locate(sign);
		assertEquals("签到成功", send(sign));
		String comment = text(sign, R.id.contentEdt);
		StandIn.waitUntil(() -> Weibo.posts.size() > posts[0] && WeiboApi.posts.size() > posts[1]
				&& Renren.posts.size() > posts[2] && Kaixin.records.size() > posts[3]);
		assertEquals(comment, Weibo.posts.get(posts[0])[0]);
		assertTrue(new File(Weibo.posts.get(posts[0])[1]).isFile());
		assertEquals(comment, Renren.posts.get(posts[2])[0]);
		// a guest goes on to the lucky draw
		ok();
		assertEquals(LuckyDrawPointActivity.class, await(sign).getClass());
	}

	@Test
	public void checkinPostRulesAndAnswers() throws Exception {
		HomeActivity home = StandIn.launch();
		SignActivity sign = post("美食打卡", 3);
		// no SD card, no camera
		click(sign, R.id.image);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("请确认已经插入SD卡", toast());
		// a photo from the gallery, then taken off again
		Media.picture = photo(new File(sign.getCacheDir(), "gallery.jpg"), 600, 900);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		click(sign, R.id.image);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(sign).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(sign).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/2")));
		assertEquals(View.VISIBLE, sign.findViewById(R.id.delImg).getVisibility());
		click(sign, R.id.delImg);
		ok();
		assertEquals(View.GONE, sign.findViewById(R.id.delImg).getVisibility());

		// 140 characters at most
		EditText comment = (EditText) sign.findViewById(R.id.contentEdt);
		comment.setText(new String(new char[141]).replace('\0', '好'));
		assertEquals("1/140", text(sign, R.id.wordCountTex));
		assertFalse(sign.findViewById(R.id.commitBtn).isEnabled());
		comment.setText(new String(new char[140]).replace('\0', '好'));
		assertEquals("0/140", text(sign, R.id.wordCountTex));
		assertTrue(sign.findViewById(R.id.commitBtn).isEnabled());
		// no location yet; then an empty comment
		assertEquals("您的网络不稳定，无法获取定位", send(sign));
		ok();
		locate(sign);
		comment.setText("");
		click(sign, R.id.commitBtn);
		assertEquals("请输入签到留言", toast());

		// a guest's check-in (page/checkin), and a second one at the same place that day
		comment.setText("打卡");
		assertEquals("签到成功", send(sign));
		ok();
		assertEquals(LuckyDrawPointActivity.class, await(sign).getClass());
		SignActivity again = post("美食打卡", 3);
		locate(again);
		assertEquals("您今天已经在这里签过到了", send(again));
		ok();
		assertTrue(again.isFinishing());

		// a member's check-in (memberCheckin/add, at a members' event) goes on to the member card
		login(home);
		SignActivity member = post("卡友观影签到", 2);
		locate(member);
		assertTrue(send(member).startsWith("签到成功"));
		ok();
		assertEquals(CardMemberActivity.class, await(member).getClass());
	}
}
