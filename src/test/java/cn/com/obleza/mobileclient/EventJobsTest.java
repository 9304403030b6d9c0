package cn.com.obleza.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.activity.*;
import cn.com.obleza.mobileclient.bean.AdsGetListBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Events and experiences: the popular events (home page 1011, screens 1011 and 1021), the experiences
 * (home page 1013, screen 1025) and the merchant events (home page 1012, screen 1024), each from the app's start to
 * the detail tabs they open.
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

	@After
	public void closeScreens() {
		StandIn.close();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen a tab shows, started as the TabActivity's host would (Robolectric's TabHost starts none). */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(TabActivity host, String tag) throws Exception {
		Intent i = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return StandIn.start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
	}

	/** Swipes the home pager to a page and returns its list once it shows rows. */
	static ListView page(int index, Fragment f, int listId) throws Exception {
		HomeActivity.mPager.setCurrentItem(index, false);
		StandIn.waitUntil(() -> f.getView() != null);
		return rows((ListView) f.getView().findViewById(listId));
	}

	static ListView rows(ListView list) throws Exception {
		StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return list;
	}

	static ListView rows(Activity a, int listId) throws Exception {
		return rows((ListView) a.findViewById(listId));
	}

	/** Taps a list row (row 1 is the first item, under the pull-to-refresh header). */
	static void tap(ListView list, int row) {
		list.performItemClick(null, row, 0);
		idle();
	}

	/** The next screen that from asks for, once it has asked (answers arrive on worker threads). */
	static <T extends Activity> T await(Activity from) throws Exception {
		StandIn.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return StandIn.next(from);
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	static void result(Activity parent, Activity child) throws Exception {
		StandIn.waitUntil(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static AlertDialog dialog() throws Exception {
		StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() throws Exception {
		return shadowOf(dialog()).getMessage().toString();
	}

	static void ok() throws Exception {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The text of the latest toast, plain or with an icon. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast()
				: String.join("", StandIn.texts(t.getView()));
	}

	static List<String> texts(Activity a) {
		return StandIn.texts(a.getWindow().getDecorView());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * Logs in with the seeded web account on the login screen that from opened. The login screen then asks for the
	 * home screen, which is singleTask: the host brings back the one that exists.
	 */
	static void login(Activity from) throws Exception {
		MemberLoginActivity login = await(from);
		click(login, R.id.loginBtn);
		((EditText) login.findViewById(R.id.member_webaccountEditText)).setText("zhangsan");
		((EditText) login.findViewById(R.id.member_pwdEditText)).setText("happy123");
		click(login, R.id.commitBtn);
		StandIn.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** Types the password on the confirm screen that from opened, and hands its result back. */
	static void confirmPassword(Activity from) throws Exception {
		ConfirmPasswordActivity confirm = await(from);
		((EditText) confirm.findViewById(R.id.member_pwdEdt)).setText("happy123");
		click(confirm, R.id.commitBtn);
		result(from, confirm);
	}

	/** Waits for the first page of a list, asks for more as a user does (the list's footer), returns its ads. */
	private static Set<String> loadMore(ListView list) throws Exception {
		rows(list);
		int before = list.getAdapter().getCount();
		list.getAdapter().getView(before - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		StandIn.waitUntil(() -> list.getAdapter().getCount() > before);
		Set<String> ads = new HashSet<String>();
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++)
			ads.add(((AdsGetListBean.PopularItem) list.getAdapter().getItem(i)).getAdsId());
		assertEquals(list.getAdapter().getCount() - 2, ads.size());
		return ads;
	}

	@Test
	public void popularEventOpensDetailTabsAndUseByMemberStatus() throws Exception {
		HomeActivity home = StandIn.launch();
		tap(page(1, PopularFragment.getInstance(), R.id.popularListView), 1);
		EventDetailTabActivity host = await(home);
		EventDetailActivity detail = tab(host, "desTag");
		StandIn.waitUntil(() -> text(detail, R.id.eventDesTitle).length() > 0);
		assertEquals("观影送爆米花", text(detail, R.id.eventDes));
		assertTrue(texts(detail).contains("1500"));
		// the stores tab: the event's merchant group and its stores
		StoreListActivity stores = tab(host, "listTag");
		rows(stores, R.id.eventDetailList);
		assertTrue(texts(stores).containsAll(List.of("动感影城 来福士店", "动感影城 世纪大道店")));

		// a guest is told the page's message, and OK opens the login screen
		click(detail, R.id.eventUseBtn);
		assertEquals("成为卡友后即可使用此优惠。", message());
		ok();
		login(detail);

		// a member: member info, then the barcode (the password first) from the event opened again
		tap(page(1, PopularFragment.getInstance(), R.id.popularListView), 1);
		host = await(home);
		EventDetailActivity member = tab(host, "desTag");
		StandIn.waitUntil(() -> text(member, R.id.eventCollect).length() > 0);
		click(member, R.id.eventUseBtn);
		confirmPassword(member);
		assertEquals(1, await(member).getIntent().getIntExtra("tag", 0));

		// the favourite: added, and the count on the detail moves on
		click(host, R.id.rightBtn2);
		StandIn.waitUntil(() -> "收藏成功".equals(toast()));
		StandIn.waitUntil(() -> text(member, R.id.eventCollect).equals("1501"));
	}

	@Test
	public void eventUseForAPreMemberOffersToCompleteTheProfile() throws Exception {
		HomeActivity home = StandIn.launch();
		tap(page(1, PopularFragment.getInstance(), R.id.popularListView), 1);
		EventDetailActivity detail = tab((TabActivity) await(home), "desTag");
		click(detail, R.id.eventUseBtn);
		ok();
		// on the login screen's register tab, the phone is verified with the code sent to it: a pre-member
		MemberLoginActivity login = await(detail);
		((EditText) login.findViewById(R.id.phoneNumberEditText)).setText("13800000002");
		click(login, R.id.getVerificationCodeBtn);
		StandIn.waitUntil(() -> StandIn.server().lastSms("13800000002") != null);
		((EditText) login.findViewById(R.id.verificationCodeEditText)).setText(StandIn.server().lastSms("13800000002"));
		click(login, R.id.nextStepBtn);
		assertEquals("手机验证成功，完善资料即可成为卡友", message());
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // later: back to the home screen
		idle();
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		// the event again: using it offers to complete the profile, and OK opens the form
		tap(page(1, PopularFragment.getInstance(), R.id.popularListView), 1);
		EventDetailActivity again = tab((TabActivity) await(home), "desTag");
		click(again, R.id.eventUseBtn);
		assertEquals("您还不是购开心卡友，立即注册完善资料，获取额外赠点！", message());
		ok();
		assertEquals(MemberRegisterSubmitInfoActivity.class, await(again).getClass());
	}

	@Test
	public void popularListsAskForTheNextPageOnLoadMore() throws Exception {
		HomeActivity home = StandIn.launch();
		// 13 popular ads, 12 of them events: 10 a page. The home page is made anew after a swipe away and back.
		page(1, PopularFragment.getInstance(), R.id.popularListView);
		HomeActivity.mPager.setCurrentItem(4, false);
		idle();
		ListView list = page(1, PopularFragment.getInstance(), R.id.popularListView);
		assertEquals(13, loadMore(list).size());
		tap(list, 13);
		assertEquals("E005", await(home).getIntent().getStringExtra("event_id"));
		// the screens 1011 and 1021, started as their home buttons start them
		PopularActivity screen = StandIn.start(PopularActivity.class, new Intent(home, PopularActivity.class));
		list = (ListView) screen.findViewById(R.id.popularListView);
		assertEquals(13, loadMore(list).size());
		tap(list, 12);
		assertEquals("E004", await(screen).getIntent().getStringExtra("event_id"));
		tap(list, 2); // a web page's ad opens the browser
		assertEquals(StandIn.server().httpUrl() + "web/guide.html", shadowOf(screen).getNextStartedActivity().getDataString());
		PopularFragmentActivity events = StandIn.start(PopularFragmentActivity.class, new Intent(home, PopularFragmentActivity.class));
		list = (ListView) events.findViewById(R.id.popularListView);
		assertEquals(12, loadMore(list).size());
		tap(list, 12);
		assertEquals("E005", await(events).getIntent().getStringExtra("event_id"));
	}

	@Test
	public void experienceOpensDetailExchangeAndTrySpots() throws Exception {
		HomeActivity home = StandIn.launch();
		tap(page(3, ExperienceFragment.getInstance(), R.id.experListView), 1);
		ExperienceDetailTabActivity host = await(home);
		ExperienceDetailActivity detail = tab(host, "desTag");
		// the points: 50 given, 40 in the promotion (struck through)
		StandIn.waitUntil(() -> text(detail, R.id.eventDesTitle).equals("新品咖啡试饮"));
		assertEquals("送50点", text(detail, R.id.eventDes));
		assertEquals("送40点", text(detail, R.id.eventDes1));

		// the try-spot list tab: the spots that have the product, each opening its try-spot detail
		TryListActivity spots = tab(host, "listTag");
		tap(rows(spots, R.id.eventTryList), 2);
		MerchantTabActivity spot = await(spots);
		assertEquals("S02", spot.getIntent().getStringExtra("happytry_id"));
		Activity spotDetail = tab(spot, "desTag");
		StandIn.waitUntil(() -> texts(spotDetail).contains("体验点 陆家嘴"));

		// exchange: a guest is told the page's message; a member (the product opened again) gets the barcode,
		// the password first
		click(detail, R.id.eventUseBtn);
		assertEquals("成为卡友后即可参加体验。", message());
		ok();
		login(detail);
		tap(page(3, ExperienceFragment.getInstance(), R.id.experListView), 1);
		ExperienceDetailActivity member = tab((TabActivity) await(home), "desTag");
		StandIn.waitUntil(() -> text(member, R.id.eventDesTitle).equals("新品咖啡试饮"));
		click(member, R.id.eventUseBtn);
		confirmPassword(member);
		assertEquals(2, await(member).getIntent().getIntExtra("tag", 0));
	}

	@Test
	public void experiencePointsShowThePromotion() throws Exception {
		HomeActivity home = StandIn.launch();
		ListView list = rows(StandIn.start(ExperienceFragmentActivity.class, new Intent(home, ExperienceFragmentActivity.class)),
				R.id.experListView);
		// P02: 200 points asked, 150 in the promotion; P03: 30 given, the promotion the same
		String[][] shown = { { "200点", "150点" }, { "送30点", "送30点" } };
		for (int row = 2; row <= 3; row++) {
			tap(list, row);
			ExperienceDetailActivity detail = tab((TabActivity) await(home), "desTag");
			String[] want = shown[row - 2];
			StandIn.waitUntil(() -> text(detail, R.id.eventDes1).equals(want[1]));
			assertEquals(want[0], text(detail, R.id.eventDes));
			assertTrue((((TextView) detail.findViewById(R.id.eventDes)).getPaintFlags()
					& android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		}
	}

	@Test
	public void merchantEventsOpenTheEventDetail() throws Exception {
		HomeActivity home = StandIn.launch();
		// the home page 1012 and the screen 1024: the row's event and its merchant group
		tap(page(2, HappyFragment.getInstance(), R.id.happyListView), 2);
		EventDetailTabActivity host = await(home);
		assertEquals("E002", host.getIntent().getStringExtra("event_id"));
		EventDetailActivity detail = tab(host, "desTag");
		StandIn.waitUntil(() -> text(detail, R.id.eventRule).equals("周末购物积分翻倍。"));

		HappyFragmentActivity screen = StandIn.start(HappyFragmentActivity.class, new Intent(home, HappyFragmentActivity.class));
		tap(rows(screen, R.id.happyListView), 3);
		host = await(screen);
		assertEquals("G03", host.getIntent().getStringExtra("merchantgroup_id"));
		StoreListActivity stores = tab(host, "listTag");
		rows(stores, R.id.eventDetailList);
		assertTrue(texts(stores).containsAll(List.of("动感影城 来福士店", "动感影城 世纪大道店")));
	}
}
