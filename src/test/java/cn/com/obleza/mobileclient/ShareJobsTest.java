package cn.com.obleza.mobileclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.activity.EventDetailActivity;
import cn.com.obleza.mobileclient.activity.ExperienceDetailActivity;
import cn.com.obleza.mobileclient.activity.HomeActivity;
import cn.com.obleza.mobileclient.activity.HomeViewFragment;
import cn.com.obleza.mobileclient.activity.MerchantDetailActivity;
import cn.com.obleza.mobileclient.activity.MerchantFragment;
import cn.com.obleza.mobileclient.activity.StoreListActivity;
import cn.com.obleza.mobileclient.share.SettingActivity;
import cn.com.obleza.mobileclient.share.ShareActivity;
import cn.com.obleza.mobileclient.share.common.AccessTokenKeeper;
import cn.com.obleza.mobileclient.share.kaixin.KaixinApiDemosActivity;
import cn.com.obleza.mobileclient.share.kaixin.KaixinShowUserInfoActivity;
import cn.com.obleza.mobileclient.share.kaixin.sdk.Kaixin;
import cn.com.obleza.mobileclient.share.web.HttpTouch;
import cn.com.obleza.mobileclient.share.web.WeiboService;
import cn.com.obleza.mobileclient.share.web.WeiboServiceFactory;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.views.BannerViewPager;

import com.renren.api.connect.android.Renren;
import com.tencent.mm.sdk.openapi.WXApi;
import com.tencent.weibo.api.WeiboApi;
import com.weibo.net.Weibo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing: from the four detail hosts to the share services (stand-ins under stubs/sdk), the share
 * accounts in the settings, and the Kaixin user info.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
	private static final String BIND = "绑定", UNBIND = "解除绑定";

	@Test
	public void shareFromTheFourDetailHosts() throws Exception {
		HomeActivity home = launchSignedOut();

		// event → Sina: signs in, then the share screen posts the text with the cached picture and closes
		Activity event = eventHost(home);
		int sinaReports = reports("1").size();
		ShareActivity sina = (ShareActivity) pick(event, 0);
		String[] posted = post(sina, Weibo.posts);
		assertEquals(local(EventDetailActivity.eventItem.getImageUrl()), posted[1]);
		reported("1", "sina_stub_user", sinaReports);

		// WeChat friend and moments: the page goes out to the chat, then to the timeline
		pick(event, 4);
		pick(event, 5);
		String web = EventDetailActivity.eventItem.getEventWebUrl();
		assertArrayEquals(new String[] { "0", text(sina), web, EventDetailActivity.eventItem.getImageUrl() },
				WXApi.sent.get(WXApi.sent.size() - 2));
		assertEquals("1", last(WXApi.sent)[0]);

		// experience → Tencent: its sign-in screen answers the host, which opens the share screen
		Activity experience = banner(home, 4);
		tab(experience);
		ready(() -> ExperienceDetailActivity.eventItem, () -> ExperienceDetailActivity.eventItem.getImageUrl());
		int tencentReports = reports("2").size();
		experience.findViewById(R.id.rightBtn2).performClick();
		menuRow(1);
		answerSignIn(experience);
		posted = post((ShareActivity) StandIn.next(experience), WeiboApi.posts);
		assertEquals(ExperienceDetailActivity.eventItem.getImageUrl(), posted[1]);
		reported("2", "tencent_stub_user", tencentReports);

		// try spot (from the home pager's try-spot page) → RenRen
		ViewPager pages = (ViewPager) home.findViewById(R.id.viewPager);
		for (int i = 0; i < pages.getAdapter().getCount(); i++)
			if (((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(i) == MerchantFragment.getInstance())
				pages.setCurrentItem(i, false);
		StandIn.waitUntil(() -> MerchantFragment.getInstance().getView() != null
				&& ((ListView) MerchantFragment.getInstance().getView().findViewById(R.id.eventTryList)).getCount() > 2);
		ListView spots = (ListView) MerchantFragment.getInstance().getView().findViewById(R.id.eventTryList);
		spots.performItemClick(null, 1, 0);
		Activity spot = StandIn.next(home);
		tab(spot);
		ready(() -> MerchantDetailActivity.happySpotBean, () -> MerchantDetailActivity.happySpotBean.getHappytryImageUrl());
		int renrenReports = reports("3").size();
		posted = post((ShareActivity) pick(spot, 2), Renren.posts);
		assertEquals(local(MerchantDetailActivity.happySpotBean.getHappytryImageUrl()), posted[1]);
		reported("3", "renren_stub_user", renrenReports);

		// store → Kaixin: signs in, then its own screen posts the record with the picture
		Activity store = banner(home, 1);
		tab(store);
		ready(() -> StoreListActivity.storeBean, () -> StoreListActivity.storeBean.getMerchantgroupImageUrl());
		int kaixinReports = reports("4").size();
		KaixinApiDemosActivity kaixin = (KaixinApiDemosActivity) pick(store, 3);
		kaixin.findViewById(R.id.commitBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		StandIn.waitUntil(() -> kaixin.isFinishing());
		assertEquals(text(kaixin), last(Kaixin.records)[0]);
		assertTrue(Long.parseLong(last(Kaixin.records)[1]) > 0);
		reported("4", "kaixin_stub_user", kaixinReports);
	}

	@Test
	public void bindAndUnbindTheFourShareAccountsInSettings() throws Exception {
		Activity set = StandIn.settings(launchSignedOut());
		SettingActivity accounts = shareAccounts(set);
		String[] names = { "sina_stub_user", "tencent_stub_user", "renren_stub_user", "kaixin_stub_user" };
		for (int i = 0; i < 4; i++) {
			int before = reports(String.valueOf(i + 1)).size();
			accountButtons(accounts)[i].performClick();
			answerSignIn(accounts);
			reported(String.valueOf(i + 1), names[i], before);
		}
		assertEquals(Arrays.asList(UNBIND, UNBIND, UNBIND, UNBIND), labels(accounts));
		// opened again, the screen reads each service: all four stay bound; unbinding one by one
		accounts = shareAccounts(set);
		assertEquals(Arrays.asList(UNBIND, UNBIND, UNBIND, UNBIND), labels(accounts));
		for (Button account : accountButtons(accounts))
			account.performClick();
		assertEquals(Arrays.asList(BIND, BIND, BIND, BIND), labels(accounts));
		assertEquals(Arrays.asList(BIND, BIND, BIND, BIND), labels(shareAccounts(set)));
	}

	@Test
	public void kaixinUserInfoListsTheSignedInUsersFields() throws Exception {
		SettingActivity settings = shareAccounts(StandIn.settings(launchSignedOut()));
		settings.findViewById(R.id.kaixinBtn).performClick();
		Activity info = StandIn.next(settings);
		ListView fields = (ListView) info.findViewById(R.id.lv_userinfo);
		StandIn.waitUntil(() -> fields.getAdapter() != null);
		assertEquals("[uid: 1, name: kaixin_stub_user]", StandIn.texts(fields).toString());
	}

	@Test
	public void shareScreenSignInCounterAndFailure() throws Exception {
		Activity event = eventHost(launchSignedOut());
		// backing out of the Tencent sign-in opens no share screen
		event.findViewById(R.id.rightBtn2).performClick();
		menuRow(1);
		Intent signIn = shadowOf(event).getNextStartedActivityForResult().intent;
		shadowOf(event).receiveResult(signIn, Activity.RESULT_CANCELED, null);
		assertEquals(signIn.getComponent(), shadowOf(event).getNextStartedActivity().getComponent());

		// once signed in, Sina opens the share screen without a new sign-in
		pick(event, 0);
		String token = AccessTokenKeeper.readAccessToken(event).getToken();
		ShareActivity share = (ShareActivity) pick(event, 0);
		assertEquals(token, AccessTokenKeeper.readAccessToken(event).getToken());

		// over 140 characters the counter shows the excess and commit is off; back within, it is on again
		EditText edit = (EditText) share.findViewById(R.id.contentEdt);
		TextView count = (TextView) share.findViewById(R.id.wordCountTex);
		View commit = share.findViewById(R.id.commitBtn);
		edit.setText(new String(new char[150]).replace('\0', '字'));
		assertEquals("10/140", count.getText().toString());
		assertFalse(commit.isEnabled());
		edit.setText("分享一下");
		assertEquals("136/140", count.getText().toString());
		assertTrue(commit.isEnabled());

		// a post the service refuses (the account was unbound meanwhile): failure shown, the text stays to retry
		WeiboServiceFactory.getSinaService(share).logout(share);
		int before = Weibo.posts.size();
		commit.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		StandIn.waitUntil(() -> toast().contains("分享失败"));
		assertFalse(share.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("分享一下", edit.getText().toString());
		assertEquals(before, Weibo.posts.size());

		// RenRen signed out: a text post is refused to its caller, not passed off as sent
		WeiboService renren = WeiboServiceFactory.getRenRenService(share);
		renren.logout(share);
		assertThrows(HttpTouch.HttpTouchException.class, () -> renren.share("分享一下"));
	}

	@Test
	public void kaixinRefusesEmptyTextAndReportsFailures() throws Exception {
		Activity event = eventHost(launchSignedOut());
		KaixinApiDemosActivity kaixin = (KaixinApiDemosActivity) pick(event, 3);
		EditText edit = (EditText) kaixin.findViewById(R.id.contentEdt);
		int before = Kaixin.records.size();
		// blank text is refused before anything is sent
		Dialog shown = ShadowDialog.getLatestDialog();
		edit.setText("   ");
		kaixin.findViewById(R.id.commitBtn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertSame(shown, ShadowDialog.getLatestDialog());

		// signed out meanwhile: the post fails, the screen stays
		Kaixin.getInstance().clearStorage(kaixin);
		edit.setText("分享一下");
		kaixin.findViewById(R.id.commitBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		StandIn.waitUntil(() -> toast().contains("分享失败"));
		assertFalse(kaixin.isFinishing());
		assertEquals(before, Kaixin.records.size());

		// and the user info, without a session, says there is none
		Activity info = StandIn.start(KaixinShowUserInfoActivity.class, null);
		StandIn.waitUntil(() -> info.findViewById(R.id.tv_nouserinfo).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, info.findViewById(R.id.lv_userinfo).getVisibility());
	}

	// ---------------------------------------------------------------- the user's steps

	/** A fresh device: a card in the slot, no share account signed in (the services keep process-wide state). */
	private static HomeActivity launchSignedOut() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity home = StandIn.launch();
		WeiboServiceFactory.getTencentService(home).logout(home);
		return home;
	}

	private static SettingActivity shareAccounts(Activity set) throws Exception {
		set.findViewById(R.id.setShareLayout).performClick();
		return StandIn.next(set);
	}

	private static Button[] accountButtons(Activity accounts) {
		return new Button[] { (Button) accounts.findViewById(R.id.sinaBtn), (Button) accounts.findViewById(R.id.tencentBtn),
				(Button) accounts.findViewById(R.id.renrenBtn), (Button) accounts.findViewById(R.id.kaixinBtn) };
	}

	private static List<String> labels(Activity accounts) {
		List<String> out = new ArrayList<String>();
		for (Button b : accountButtons(accounts))
			out.add(b.getText().toString());
		return out;
	}

	/** Runs the sign-in screen a host asked for a result from, if any, and hands its answer back. */
	private static void answerSignIn(Activity host) throws Exception {
		ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
		if (asked == null)
			return;
		Activity web = StandIn.start(Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class), asked.intent);
		shadowOf(host).receiveResult(asked.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
	}

	/** The first banner's event, its detail loaded and its picture cached. */
	private static Activity eventHost(HomeActivity home) throws Exception {
		Activity event = banner(home, 0);
		tab(event);
		ready(() -> EventDetailActivity.eventItem, () -> EventDetailActivity.eventItem.getImageUrl());
		return event;
	}

	/** The texts of the last toast with an icon (the app's own kind). */
	private static String toast() {
		Toast last = ShadowToast.getLatestToast();
		return last == null || last.getView() == null ? "" : StandIn.texts(last.getView()).toString();
	}

	/** Taps the home banner's given picture and returns the screen it opens. */
	private static Activity banner(HomeActivity home, int item) throws Exception {
		BannerViewPager pager = (BannerViewPager) HomeViewFragment.getInstance().getViewPaper();
		pager.setCurrentItem(item, false);
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		return StandIn.next(home);
	}

	/** Starts the shown tab's screen, as the host's TabHost does. */
	private static Activity tab(Activity host) throws Exception {
		TabHost tabs = ((TabActivity) host).getTabHost();
		Intent content = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		return StandIn.start(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content);
	}

	/** Waits until the detail screen has its data and the picture is in the image cache. */
	private static void ready(Callable<Object> bean, Callable<String> image) throws Exception {
		StandIn.waitUntil(() -> bean.call() != null && new File(local(image.call())).length() > 0);
	}

	/** Taps the host's share button and the given row of its menu; returns the screen that opens. */
	private static Activity pick(Activity host, int row) throws Exception {
		host.findViewById(R.id.rightBtn2).performClick();
		menuRow(row);
		return StandIn.next(host);
	}

	private static void menuRow(int row) {
		ListView rows = ShadowAlertDialog.getLatestAlertDialog().getListView();
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
	}

	/** Commits the share screen, waits for it to close on the result, and returns the service's last post. */
	private static String[] post(ShareActivity share, List<String[]> posts) throws Exception {
		int before = posts.size();
		share.findViewById(R.id.commitBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		StandIn.waitUntil(() -> share.isFinishing());
		assertEquals(before + 1, posts.size());
		assertEquals(text(share), last(posts)[0]);
		return last(posts);
	}

	/** Waits for the stand-in server to get this account name reported (member/setSNS) once more than before. */
	private static void reported(String type, String name, int before) throws Exception {
		StandIn.waitUntil(() -> reports(type).size() > before);
		assertEquals(name, reports(type).get(before));
	}

	private static List<String> reports(String type) throws Exception {
		return StandIn.server().snsAccounts(type);
	}

	private static String text(Activity share) {
		return ((EditText) share.findViewById(R.id.contentEdt)).getText().toString().trim();
	}

	private static String local(String url) {
		return AsyncImageLoader.filePath + AsyncImageLoader.getFileName(url);
	}

	private static String[] last(List<String[]> list) {
		return list.get(list.size() - 1);
	}
}
