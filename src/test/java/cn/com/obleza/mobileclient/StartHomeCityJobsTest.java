/*
 * Robolectric tests that drive the app's start-up, home screen, city list, settings, store map and
 * location code through real activities, dialogs and the main looper. Each test checks its result
 * through the next intent a screen started, the latest toast or dialog message, view text or
 * values in MemberSharePreference. The private helpers turn a screen's next started intent into a
 * short string, send touch events, press dialog buttons, read TextViews and push simulated
 * positions. Helpers whose action can post work idle the main looper before returning. Slower work
 * is awaited with StandIn.waitUntil and a condition, such as a list count or a preference value.
 */
package cn.com.obleza.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.activity.CardMemberActivity;
import cn.com.obleza.mobileclient.activity.HomeActivity;
import cn.com.obleza.mobileclient.activity.HomeViewFragment;
import cn.com.obleza.mobileclient.activity.MapActivity;
import cn.com.obleza.mobileclient.activity.MemberLoginActivity;
import cn.com.obleza.mobileclient.activity.RegionActivity;
import cn.com.obleza.mobileclient.activity.SetAboutActivity;
import cn.com.obleza.mobileclient.activity.SetActivity;
import cn.com.obleza.mobileclient.activity.SetFeedbackActivity;
import cn.com.obleza.mobileclient.activity.SetPushConfigActivity;
import cn.com.obleza.mobileclient.activity.StoreDetailActivity;
import cn.com.obleza.mobileclient.activity.StoreDetailTabActivity;
import cn.com.obleza.mobileclient.activity.WelcomActivity;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.tools.GoogleLocation;
import cn.com.obleza.mobileclient.tools.GoogleLocationService;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.upgrade.SoftwareService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.baidu.location.BDLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The splash, the home screen, choosing a city, the settings, the store map and the location parts. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeCityJobsTest {

	/** A fresh process: no banner kept in memory from an earlier test's city (the app keeps it in a static field). */
	@Before
	@After
	public void forgetBanner() throws Exception {
		// The field is looked up by name, so renaming listBean makes getDeclaredField throw
		// NoSuchFieldException, and every test then fails in setup and teardown.
		Field banner = HomeViewFragment.class.getDeclaredField("listBean");
		banner.setAccessible(true);
		// A null receiver is accepted only because the field is static; the second null clears it,
		// so the banner must be loaded again for the current city.
		banner.set(null, null);
	}

	/** The screen (or action and data) that a screen asked for last. */
	private static String started(Activity from) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
		// following one and gives null once none is left. An explicit intent gives its short class
		// name, such as ".activity.HomeActivity"; an implicit one gives action and data, such as
		// "android.intent.action.CALL tel:4000123456".
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null ? null : i.getComponent() != null ? i.getComponent().getShortClassName()
				: i.getAction() + " " + i.getDataString();
	}

	private static void touch(View v, int action, float y) {
		// Down and event time are the same and x is fixed at 10. A DOWN then UP at y 10 acts as a
		// tap, while DOWN at 10, MOVE to 400 and UP at 400 drags the list down by 390 pixels.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	/** Taps a dialog button; the dialog runs its listener through the main looper. */
	private static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		// The cast also covers EditText and Button, since both extend TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void fix(Context c, String provider, double lat, double lon) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		// The shadow LocationManager hands the position to the listeners registered for this
		// provider. Idling the looper afterwards runs any callback they posted before the caller
		// asserts.
		shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void splashGetsPushTokenShowsGuideOnFirstRunThenHome() throws Exception {
		// StandIn.launch returns the home screen; the token must be exactly 32 lowercase hex
		// digits.
		HomeActivity home = StandIn.launch();
		// the token came from the stand-in push service named by the splash's TokenURL meta-data
		assertTrue(MemberSharePreference.getDeviceToken(home).matches("[0-9a-f]{32}"));

		// the same versionName goes straight home; a new one shows the guide again
		WelcomActivity again = StandIn.start(WelcomActivity.class, null);
		// Two seconds of looper time let the splash's delayed step run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(".activity.HomeActivity", started(again));
		// commit writes synchronously. A stored "0.9" then differs from the installed versionName
		// when the next splash reads it.
		home.getSharedPreferences("version_sp", Context.MODE_PRIVATE).edit().putString("version", "0.9").commit();
		again = StandIn.start(WelcomActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(".activity.UserGuideActivity", started(again));

		// a splash left within its two seconds opens nothing; back on it, it goes on
		ActivityController<WelcomActivity> left = Robolectric.buildActivity(WelcomActivity.class).setup().pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(started(left.get()));
		left.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(".activity.HomeActivity", started(left.get()));
		// The controller is taken down in order so this activity does not outlive the test.
		left.pause().stop().destroy();
	}

	@Test
	public void homeShowsPagesBannerChannelsAdLineHotlineAndBottomBar() throws Exception {
		HomeActivity home = StandIn.launch();
		View v = HomeViewFragment.getInstance().getView();
		// The home pager holds ten pages.
		assertEquals(10, HomeActivity.mPager.getAdapter().getCount());
		// a guest: four channel buttons, the guest ad line and the register button
		assertEquals(View.VISIBLE, v.findViewById(R.id.fourBtn).getVisibility());
		// These are the guest texts; after sign-in both change, as the member-status test shows.
		assertEquals("注册成为会员，即送点数", text(v, R.id.homeAdTex));
		assertEquals("注册送点", text(v, R.id.adBtn));
		// The first channel button opens the shake draw.
		v.findViewById(R.id.oneBtn).performClick();
		assertEquals(".activity.LuckydrawShakeActivity", started(home));
		v.findViewById(R.id.adBtn).performClick();
		assertEquals(".activity.MemberLoginActivity", started(home));

		// the Shanghai banner without the members' check-in ad; a tap opens its target by ads type
		android.support.v4.view.ViewPager banner = HomeViewFragment.getInstance().getViewPaper();
		// The banner for the starting city has four ads.
		assertEquals(4, banner.getAdapter().getCount());
		banner.setCurrentItem(1);
		touch(banner, MotionEvent.ACTION_DOWN, 10);
		touch(banner, MotionEvent.ACTION_UP, 10);
		// The intent is read whole here, not through started, because the assert needs its extra.
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals("G02", store.getStringExtra("merchantgroup_id"));

		v.findViewById(R.id.phoneImg).performClick();
		// The hotline button only asks first; nothing is dialled until the positive button is
		// pressed.
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("4000123456", shadowOf(call).getMessage().toString());
		press(call, AlertDialog.BUTTON_POSITIVE);
		assertEquals("android.intent.action.CALL tel:4000123456", started(home));

		// These bottom-bar buttons belong to the activity, not to the fragment's view.
		home.findViewById(R.id.tenantSearchButton).performClick();
		assertEquals(".activity.TenantSearchActivity", started(home));
		home.findViewById(R.id.cardButton).performClick();
		assertEquals(".activity.CardMemberActivity", started(home));
		home.findViewById(R.id.homeButton).performClick();
		assertEquals(".activity.HomeActivity", started(home));
	}

	@Test
	public void cityListPagesAndRefreshesAndTheChoiceReloadsHomeBanner() throws Exception {
		HomeActivity home = StandIn.launch();
		View v = HomeViewFragment.getInstance().getView();
		v.findViewById(R.id.curCity).performClick();
		// peek leaves the intent queued, unlike getNextStartedActivity. The same Intent is later
		// handed to receiveResult so home can match the result to its request.
		Intent ask = shadowOf(home).peekNextStartedActivity();
		RegionActivity region = StandIn.next(home);
		ListView list = (ListView) region.findViewById(R.id.regionListView);
		StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12); // header, 10, footer
		// A footer tap loads the next page: 15 entries less header and footer is 13 cities, three
		// more than the first ten.
		region.findViewById(R.id.xlistview_footer_content).performClick();
		StandIn.waitUntil(() -> list.getAdapter().getCount() == 15);
		// A 390-pixel pull-down refreshes the list back to its first page, 12 entries again.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 400);
		touch(list, MotionEvent.ACTION_UP, 400);
		StandIn.waitUntil(() -> list.getAdapter().getCount() == 12);

		list.performItemClick(list.getChildAt(2), 2, 0); // row 2 = the second city
		// The tap both sets the result and finishes the city screen.
		assertTrue(region.isFinishing());
		// receiveResult delivers the city screen's result code and intent to home's
		// onActivityResult for this request.
		shadowOf(home).receiveResult(ask, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
		assertEquals("北京", text(v, R.id.curCity));
		// The newly chosen city's banner has five ads, not four, so the count proves the banner
		// was reloaded.
		StandIn.waitUntil(() -> HomeViewFragment.getInstance().getViewPaper().getAdapter().getCount() == 5);
	}

	/** The screen of the tab shown, started as the tab host would (Robolectric's TabHost starts none). */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T tab(TabActivity host) throws Exception {
		// The shadow TabSpec gives back the intent the current tab was built with.
		Intent i = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		// The activity is started with that same intent, so the tab's extras reach it.
		return StandIn.start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
	}

	private static AlertDialog dialog(String message) throws Exception {
		// String.valueOf turns a missing message into "null" instead of throwing while the dialog
		// is not there yet. The condition holds only once the newest dialog shows this exact text.
		StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void settingsFollowRateShareFeedbackAboutPushAndUpdate() throws Exception {
		SetActivity set = StandIn.settings(StandIn.launch());
		// A one-element array lets the lambda store the result, since it cannot assign a local
		// variable.
		String[] weibo = new String[1];
		StandIn.waitUntil(() -> { // the weibo URL comes from the server
			// The tap is repeated each round: before the server's answer it starts nothing and
			// started gives null.
			set.findViewById(R.id.setAttentionLayout).performClick();
			return (weibo[0] = started(set)) != null;
		});
		assertEquals("android.intent.action.VIEW " + StandIn.server().httpUrl() + "web/weibo.html", weibo[0]);
		set.findViewById(R.id.setGradeLayout).performClick();
		// The rating link names the app's own package.
		assertEquals("android.intent.action.VIEW market://details?id=cn.com.obleza.mobileclient", started(set));
		set.findViewById(R.id.setShareLayout).performClick();
		Activity share = StandIn.next(set);
		assertEquals(share.getString(R.string.set_share_config), text(share.getWindow().getDecorView(), R.id.titleTex));

		set.findViewById(R.id.setFeedbackLayout).performClick();
		SetFeedbackActivity feedback = StandIn.next(set);
		feedback.findViewById(R.id.setFeedbackTypeEdt).performClick();
		// The type dialog's second item is "点数咨询".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("点数咨询", text(feedback.getWindow().getDecorView(), R.id.setFeedbackTypeEdt));
		((EditText) feedback.findViewById(R.id.setFeedbackContentEdt)).setText("积分没有到账");
		((EditText) feedback.findViewById(R.id.setFeedbackPhoneEdt)).setText("13800000001");
		((EditText) feedback.findViewById(R.id.setFeedbackEmailEdt)).setText("a@b.cn");
		feedback.findViewById(R.id.commitBtn).performClick();
		// On the thank-you dialog the negative button is the one that closes the feedback screen.
		press(dialog("感谢您的反馈"), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(feedback.isFinishing());

		set.findViewById(R.id.setAboutLayout).performClick();
		SetAboutActivity about = StandIn.next(set);
		// The about text arrives from the server, so the test waits for it.
		StandIn.waitUntil(() -> text(about.getWindow().getDecorView(), R.id.about_content).startsWith("会员客户端"));
		about.findViewById(R.id.setOfficialNumberLayout).performClick();
		// Pressing the positive button dials the official number.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("android.intent.action.CALL tel:4000000000", started(about));
		about.findViewById(R.id.setOfficialWebsiteLayout).performClick();
		assertEquals("android.intent.action.VIEW http://www.company.example", started(about));

		// device news push: on by default once the server confirms, then off; a guest has no transaction switch
		set.findViewById(R.id.setAlertLayout).performClick();
		SetPushConfigActivity push = StandIn.next(set);
		// The news-push value turns "1" only after the server confirms, hence the wait.
		StandIn.waitUntil(() -> MemberSharePreference.getDeviceNewsPush(push).equals("1"));
		// A guest has no transaction row; the member test expects it VISIBLE.
		assertEquals(View.GONE, push.findViewById(R.id.transcationLayout).getVisibility());
		push.findViewById(R.id.newsConfigImg).performClick();
		StandIn.waitUntil(() -> MemberSharePreference.getDeviceNewsPush(push).equals("0"));

		// this version is the server's latest
		set.findViewById(R.id.setUpdateLayout).performClick();
		StandIn.waitUntil(() -> "无新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void olderVersionIsOfferedTheUpdateAndTheServiceDownloadsIt() throws Exception {
		SetActivity set = StandIn.settings(StandIn.launch());
		// an older install (the app reads its versionName once per process for its requests)
		shadowOf(set.getPackageManager()).getInternalMutablePackageInfo(set.getPackageName()).versionName = "0.9";
		Field heads = HttpHeads.class.getDeclaredField("httpHeads");
		heads.setAccessible(true);
		// Clearing the cached headers makes the next request build them again, now carrying "0.9".
		heads.set(null, null);
		try {
			set.findViewById(R.id.setUpdateLayout).performClick();
			press(dialog("修复问题，提升稳定性。"), AlertDialog.BUTTON_NEGATIVE); // 立即升级
		} finally {
			// Clearing again in finally means later requests build fresh headers even if the
			// dialog wait failed.
			heads.set(null, null);
		}
		// Robolectric only records started services, so the download service is built and started
		// by hand with the recorded intent.
		Intent download = shadowOf(set).getNextStartedService();
		// startCommand is given flags 0 and start id 1.
		Robolectric.buildService(SoftwareService.class, download).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) set.getSystemService(Context.NOTIFICATION_SERVICE);
		// The wait ends once a posted notification's title says the download finished.
		StandIn.waitUntil(() -> shadowOf(nm).getAllNotifications().stream()
				.anyMatch(n -> "新版本下载完成".equals(n.extras.getString(Notification.EXTRA_TITLE))));
		File apk = new File(set.getExternalFilesDir(null), "update.apk");
		// The downloaded file must hold exactly this text, read as UTF-8.
		assertEquals("stand-in update package mobileclient-1.0.apk\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void memberGetsTheTransactionPushSwitch() throws Exception {
		HomeActivity home = StandIn.launch();
		home.findViewById(R.id.cardButton).performClick();
		// For a guest the card screen goes straight on to sign-in, so two next steps reach the
		// login screen.
		MemberLoginActivity login = StandIn.next(StandIn.next(home));
		((EditText) login.findViewById(R.id.member_webaccountEditText)).setText("zhangsan");
		((EditText) login.findViewById(R.id.member_pwdEditText)).setText("happy123");
		login.findViewById(R.id.commitBtn).performClick();
		// The login screen finishes only after a successful sign-in.
		StandIn.waitUntil(() -> login.isFinishing());
		// Settings are opened after the sign-in so the push screen sees member status.
		SetActivity set = StandIn.settings(home);
		set.findViewById(R.id.setAlertLayout).performClick();
		SetPushConfigActivity push = StandIn.next(set);
		// Signed in, the transaction row shows; for a guest it is GONE.
		assertEquals(View.VISIBLE, push.findViewById(R.id.transcationLayout).getVisibility());
		StandIn.waitUntil(() -> MemberSharePreference.getMemberTransPush(push).equals("1"));
		push.findViewById(R.id.transConfigImg).performClick();
		StandIn.waitUntil(() -> MemberSharePreference.getMemberTransPush(push).equals("0"));
	}

	@Test
	public void feedbackChecksTypeContentPhoneAndEmailInTurn() throws Exception {
		// Called only for what it sets up before the screen is created; the returned value is not
		// used.
		StandIn.server();
		SetFeedbackActivity f = StandIn.start(SetFeedbackActivity.class, null);
		// { type chosen?, content, phone, the toast, e-mail }: each check speaks only once the earlier ones pass
		String[][] steps = { { "", "", "", "请输入反馈类型" }, { "t", "", "", "请输入反馈内容" }, { "t", "内容", "", "请输入手机号" },
				{ "t", "内容", "23800000001", "手机号不正确" }, { "t", "内容", "1380000000", "手机号不正确" },
				{ "t", "内容", "13800000001", "请输入Email" }, { "t", "内容", "13800000001", "请输入正确的Email", "ab@cn" } };
		for (String[] step : steps) {
			// A type is picked only while the field is empty. It keeps its text, so later steps do
			// not open the dialog again.
			if (!step[0].isEmpty() && text(f.getWindow().getDecorView(), R.id.setFeedbackTypeEdt).isEmpty()) {
				f.findViewById(R.id.setFeedbackTypeEdt).performClick();
				// Item 7 is the eighth type in the list.
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
			}
			((EditText) f.findViewById(R.id.setFeedbackContentEdt)).setText(step[1]);
			((EditText) f.findViewById(R.id.setFeedbackPhoneEdt)).setText(step[2]);
			((EditText) f.findViewById(R.id.setFeedbackEmailEdt)).setText(step.length > 4 ? step[4] : "");
			f.findViewById(R.id.commitBtn).performClick();
			// The wrong phone numbers differ from the good one by a leading 2, or by having ten
			// digits.
			assertEquals(step[3], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void gpsCityLabelWaitsForAFixAsksForGpsAndChoosesTheGpsCity() throws Exception {
		HomeActivity home = StandIn.launch();
		HomeViewFragment.getInstance().getView().findViewById(R.id.rigionImg).performClick();
		Intent ask = shadowOf(home).peekNextStartedActivity();
		RegionActivity region = StandIn.next(home);
		TextView gps = (TextView) region.findViewById(R.id.regionGPSTex);
		// With no position yet, the tap only shows a waiting dialog.
		gps.performClick();
		dialog("正在定位，请稍候...");
		LocationManager lm = (LocationManager) region.getSystemService(Context.LOCATION_SERVICE);
		// With the GPS provider off, the label shows the gps_title string.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		gps.performClick();
		assertEquals(region.getString(R.string.gps_title), gps.getText().toString());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// A GPS position at these coordinates turns the label into "北京 GPS定位".
		fix(region, LocationManager.GPS_PROVIDER, 39.91, 116.40);
		StandIn.waitUntil(() -> gps.getText().toString().equals("北京 GPS定位"));
		gps.performClick();
		// The label tap returns city code "1101" to the caller.
		assertEquals("1101", shadowOf(region).getResultIntent().getStringExtra("city_code"));
		shadowOf(home).receiveResult(ask, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
		assertEquals("北京", text(HomeViewFragment.getInstance().getView(), R.id.curCity));
	}

	@Test
	public void homeAdLineChannelsAndCheckinAdsFollowMemberStatusAndButtonCount() throws Exception {
		HomeActivity home = StandIn.launch();
		View v = HomeViewFragment.getInstance().getView();
		android.support.v4.view.ViewPager banner = HomeViewFragment.getInstance().getViewPaper();
		// The adapter object is kept so the wait can tell when the banner was rebuilt after the
		// broadcast.
		Object guestBanner = banner.getAdapter();
		MemberSharePreference.putMemberStatus(home, "2"); // signed in, as the sign-in screen leaves it
		// This action makes home redraw its member parts.
		home.sendBroadcast(new Intent("cn.com.obleza.mobileclient.login"));
		StandIn.waitUntil(() -> banner.getAdapter() != guestBanner);
		assertEquals(home.getString(R.string.home_ad_4btns_login), text(v, R.id.homeAdTex));
		assertEquals("使用购开心", text(v, R.id.adBtn));
		banner.setCurrentItem(2); // the members' check-in ad replaces the guests' one
		touch(banner, MotionEvent.ACTION_DOWN, 10);
		touch(banner, MotionEvent.ACTION_UP, 10);
		// The members' check-in ad opens event "C02".
		assertEquals("C02", shadowOf(home).getNextStartedActivity().getStringExtra("event_id"));

		// Clearing a subList view removes entries 2 and 3 from the shared list itself, leaving two
		// channels.
		HomeActivity.bean.getFrontButton().subList(2, 4).clear(); // a front setting of two channels
		home.sendBroadcast(new Intent("cn.com.obleza.mobileclient.login"));
		// Idling runs the receiver; the redraw needs no server answer here.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, v.findViewById(R.id.threeBtn).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.fourBtn).getVisibility());
		assertEquals(home.getString(R.string.home_ad_2btns_login), text(v, R.id.homeAdTex));
	}

	@Test
	public void storeMapOpensAtTheStoreWithItsTitleAndNavigates() throws Exception {
		HomeActivity home = StandIn.launch();
		android.support.v4.view.ViewPager banner = HomeViewFragment.getInstance().getViewPaper();
		banner.setCurrentItem(1); // the store group's ad opens on its store list
		touch(banner, MotionEvent.ACTION_DOWN, 10);
		touch(banner, MotionEvent.ACTION_UP, 10);
		StoreDetailTabActivity group = StandIn.next(home);
		// The group screen's first tab lists its stores.
		Activity stores = tab(group);
		ListView list = (ListView) stores.findViewById(R.id.eventDetailList);
		// More than two entries means at least one store row besides any header and footer.
		StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Position 1 is tapped without a row view.
		list.performItemClick(null, 1, 0);
		// The store opens as another tab screen, whose current tab is the store detail.
		StoreDetailActivity store = tab(StandIn.next(stores));
		// An address that is no longer empty shows the store's data has arrived.
		StandIn.waitUntil(() -> !text(store.getWindow().getDecorView(), R.id.tryAddress).isEmpty());
		store.findViewById(R.id.addressLayout).performClick();
		press(dialog("是否查看优选超市的地图？"), AlertDialog.BUTTON_POSITIVE);
		MapActivity map = StandIn.next(store);
		// The map shows a marker whose text gives the store name and its coordinates.
		assertTrue(StandIn.texts(map.getWindow().getDecorView()).toString().contains("marker 优选超市 31.232,121.476"));
		map.findViewById(R.id.rightBtn2).performClick();
		// Navigation opens a Google Maps link with the coordinates, the store name in brackets and
		// zoom 17.
		assertEquals("android.intent.action.VIEW https://maps.google.com/maps?q=31.232,121.476(优选超市)&z=17", started(map));
	}

	@Test
	public void locationServiceAnswersARequestWithTheLastFixOrNone() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		List<Intent> done = new ArrayList<Intent>();
		// The receiver gathers every ACTION_LOCATION_DONE broadcast in order, so indexes count the
		// answers.
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				done.add(i);
			}
		}, new IntentFilter("ACTION_LOCATION_DONE"));
		// The service has to be created and started before it answers ACTION_REQUIRE_LOCATION
		// broadcasts.
		Robolectric.buildService(GoogleLocationService.class).create().startCommand(0, 1);
		app.sendBroadcast(new Intent("ACTION_REQUIRE_LOCATION"));
		StandIn.waitUntil(() -> done.size() == 1);
		// The default of 0 given to getDoubleExtra means the -1.0 really came from the service.
		assertEquals(-1.0, done.get(0).getDoubleExtra("latitude", 0), 0); // no fix yet
		fix(app, LocationManager.GPS_PROVIDER, 31.2304, 121.4737);
		app.sendBroadcast(new Intent("ACTION_REQUIRE_LOCATION"));
		StandIn.waitUntil(() -> done.size() == 3); // the update itself, then the answer
		// Index 2 is the answer to the second request, carrying the new longitude.
		assertEquals(121.4737, done.get(2).getDoubleExtra("longitude", 0), 0);
		// The service also saves the latitude as text in the preferences.
		assertEquals("31.2304", MemberSharePreference.getLATITUDE(app));
	}

	@Test
	public void googleLocationAndBaiduLocationReportAFix() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// A GPS position here reaches GoogleLocation, which saves the longitude as "121.4737".
		new GoogleLocation(caller).getLocationInfo();
		List<Object> got = new ArrayList<Object>();
		// The callback adds each BDLocation it gets to got.
		new cn.com.obleza.mobileclient.tools.Location(caller, got::add).getmLocClient().start();
		// This GPS position does not reach got, because the client's start asks only the network
		// provider.
		fix(caller, LocationManager.GPS_PROVIDER, 31.2304, 121.4737);
		assertEquals("121.4737", MemberSharePreference.getLONGITUDE(caller));
		// Only the first network position is kept: got ends with one entry, the latitude 39.9042.
		fix(caller, LocationManager.NETWORK_PROVIDER, 39.9042, 116.4074);
		fix(caller, LocationManager.NETWORK_PROVIDER, 30.0, 120.0); // one fix a start
		assertEquals(1, got.size());
		assertEquals(39.9042, ((BDLocation) got.get(0)).getLatitude(), 0);
	}
}
