package cn.com.obleza.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.activity.*;
import cn.com.obleza.mobileclient.share.ShareActivity;
import cn.com.obleza.mobileclient.share.SignActivity;
import cn.com.obleza.mobileclient.zxing.activity.CaptureActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/**
 * Merchants, stores, try spots, new and hot merchants and favourites, each from the app's start. Tab
 * screens: Robolectric's TabHost starts no tab content, so the tests start the shown tab's intent as the host does.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {

	@Test
	public void tenantSearchTilesAndKeywordOpenStoreDetails() throws Exception {
		HomeActivity home = StandIn.launch();
		TenantSearchActivity search = open(home, R.id.tenantSearchButton);

		// a category tile lists the industry's merchant groups; a group opens on its store list
		MerchantGroupSearchResultActivity groups = open(search, R.id.foodBeverageLayout);
		ListView groupList = loaded(groups, R.id.merchantListView);
		assertEquals("[餐饮食品, 味道小馆, 每消费10元积1分]", texts(groups).toString());
		StoreDetailTabActivity group = row(groups, groupList, 1);
		assertEquals("G01", group.getIntent().getStringExtra("merchantgroup_id"));
		StoreListActivity stores = shown(group);
		assertTrue(texts(loaded(stores, R.id.eventDetailList)).containsAll(List.of("味道小馆 南京东路店", "味道小馆 五角场店")));
		// the intro tab of a group alone reopens the screen on the group's first store
		group.getTabHost().setCurrentTab(0);
		StoreDetailTabActivity first = StandIn.next(group);
		assertTrue(group.isFinishing());
		assertEquals("M001", first.getIntent().getStringExtra("merchant_id"));
		showing(shown(first), "南京东路100号");
		assertEquals("M001", StoreDetailActivity.storeBean.getMerchant_id());

		// a keyword lists the matching stores, most favoured first
		((EditText) search.findViewById(R.id.keywordEdt)).setText(" 影城 ");
		MerchantSearchResultActivity found = open(search, R.id.searchBtn);
		loaded(found, R.id.merchantListView);
		assertTrue(texts(found).containsAll(List.of("影城", "动感影城 来福士店", "动感影城 世纪大道店")));
		StoreDetailTabActivity store = row(found, (ListView) found.findViewById(R.id.merchantListView), 1);
		assertEquals("M007", store.getIntent().getStringExtra("merchant_id"));

		// the try-spot tile gives the try-spot list, whose rows open the try-spot detail
		MerchantActivity spots = open(search, R.id.happytryspotLayout);
		assertTrue(texts(loaded(spots, R.id.eventTryList)).containsAll(List.of("体验点 人民广场", "体验点 五角场")));
		assertEquals("S01", row(spots, (ListView) spots.findViewById(R.id.eventTryList), 1).getIntent().getStringExtra("happytry_id"));
	}

	@Test
	public void trySpotsFromHomePageOpenDetailTabs() throws Exception {
		// the page was seen before the app's screens closed and it started again (the page itself is kept)
		HomeActivity first = StandIn.launch();
		((ViewPager) first.findViewById(R.id.viewPager)).setCurrentItem(6);
		StandIn.waitUntil(() -> MerchantFragment.getInstance().getView() != null
				&& ((ListView) MerchantFragment.getInstance().getView().findViewById(R.id.eventTryList)).getCount() > 2);
		first.getSharedPreferences("version_sp", Context.MODE_PRIVATE).edit().clear().commit(); // the launch goes through the guide again

		HomeActivity home = StandIn.launch();
		((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(6); // the front screen 1016
		StandIn.waitUntil(() -> MerchantFragment.getInstance().getView() != null);
		ListView list = (ListView) MerchantFragment.getInstance().getView().findViewById(R.id.eventTryList);
		StandIn.waitUntil(() -> list.getCount() > 2);
		list.performItemClick(null, 1, 0);
		MerchantTabActivity tabs = StandIn.next(home);
		MerchantDetailActivity spot = showing(shown(tabs), "人民大道120号");
		assertTrue(texts(spot).containsAll(List.of("体验点 人民广场", "人民大道120号", "021-61000001", "美食打卡", "送50点")));

		spot.findViewById(R.id.phoneLayout).performClick();
		assertEquals("tel:021-61000001", confirm(spot).getDataString());
		spot.findViewById(R.id.mapLayout).performClick();
		Intent map = confirm(spot);
		assertEquals("体验点 人民广场", map.getStringExtra("map_title"));
		StandIn.start(MapActivity.class, map);
		SignActivity post = open(spot, R.id.tryBtnCheckin);
		assertEquals("S01", post.getIntent().getStringExtra("merchant_id"));
		CheckinDetailActivity event = row(spot, (ListView) spot.findViewById(R.id.merEventList), 0);
		assertEquals("C01", event.getIntent().getStringExtra("event_id"));
		ExperienceDetailTabActivity gift = row(spot, (ListView) spot.findViewById(R.id.merGiftList), 0);
		assertEquals("P01", gift.getIntent().getStringExtra("happytryproduct_id"));

		// the list tab: the other try spots, without the screen's own header
		MerchantActivity more = select(tabs, 1);
		assertTrue(texts(loaded(more, R.id.eventTryList)).contains("体验点 陆家嘴"));
		assertEquals(View.GONE, more.findViewById(R.id.headLayout).getVisibility());
	}

	@Test
	public void storeDetailTabsForAMember() throws Exception {
		HomeActivity home = login();
		TenantSearchActivity search = open(home, R.id.tenantSearchButton);
		((EditText) search.findViewById(R.id.keywordEdt)).setText("来福士");
		MerchantSearchResultActivity found = open(search, R.id.searchBtn);
		StoreDetailTabActivity tabs = row(found, loaded(found, R.id.merchantListView), 1);
		StoreDetailActivity detail = showing(shown(tabs), "西藏中路268号");
		// a member sees the members' check-in events; more than 999 favourites show as 999+
		assertTrue(texts(detail).containsAll(List.of("西藏中路268号", "021-60000007", "999+", "卡友观影签到", "观影送爆米花")));
		detail.findViewById(R.id.phoneLayout).performClick();
		assertEquals("tel:021-60000007", confirm(detail).getDataString());
		detail.findViewById(R.id.addressLayout).performClick();
		assertEquals("动感影城", confirm(detail).getStringExtra("map_title"));
		CheckinDetailActivity event = row(detail, (ListView) detail.findViewById(R.id.storeEventList), 0);
		assertEquals("C02", event.getIntent().getStringExtra("event_id"));
		EventDetailTabActivity gift = row(detail, (ListView) detail.findViewById(R.id.storeGiftList), 0);
		assertEquals("E003", gift.getIntent().getStringExtra("event_id"));
		assertTrue(open(detail, R.id.tryExchange) instanceof ConfirmPasswordActivity);

		// the favourite toggle adds the store, then removes it again
		assertEquals("[收藏成功]", toastAfter(tabs.findViewById(R.id.rightBtn2)));
		StandIn.waitUntil(() -> "1".equals(StoreDetailActivity.storeBean.getMerchantIsFavorited()));
		assertEquals("[移除成功]", toastAfter(tabs.findViewById(R.id.rightBtn2)));
		StandIn.waitUntil(() -> "0".equals(StoreDetailActivity.storeBean.getMerchantIsFavorited()));

		tabs.findViewById(R.id.rightBtn1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		ShareActivity share = StandIn.next(tabs);
		assertTrue(share.getIntent().getStringExtra("text").contains("#动感影城 来福士店#"));

		// the group's store list; a row reopens the screen on that store
		StoreListActivity list = select(tabs, 1);
		StoreDetailTabActivity other = row(list, loaded(list, R.id.eventDetailList), 2);
		assertEquals("M008", other.getIntent().getStringExtra("merchant_id"));
		// that store's detail closes at once: back on the first one, its address row does not crash the app
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(other.getTabHost()).getCurrentTabSpec());
		Robolectric.buildActivity(StoreDetailActivity.class, spec.getContentAsIntent()).setup().pause().stop().destroy();
		detail.findViewById(R.id.addressLayout).performClick();
	}

	@Test
	public void newAndHotMerchantsOpenTheGroupsStoreDetail() throws Exception {
		HomeActivity home = StandIn.launch();
		View buttons = HomeViewFragment.getInstance().getView();
		NewAndHotActivity fresh = open(home, buttons.findViewById(R.id.threeBtn)); // front button 1031
		List<String> freshTexts = texts(loaded(fresh, R.id.newHotList));
		assertEquals("新特约商户", texts(fresh).get(0));
		assertTrue(freshTexts.containsAll(List.of("味道小馆", "动感影城", "清颜美容")) && !freshTexts.contains("优选超市"));
		NewAndHotActivity hot = open(home, buttons.findViewById(R.id.fourBtn)); // front button 1032
		List<String> hotTexts = texts(loaded(hot, R.id.newHotList));
		assertEquals("人气特约商户", texts(hot).get(0));
		assertTrue(hotTexts.containsAll(List.of("优选超市", "数码空间")) && !hotTexts.contains("动感影城"));
		StoreDetailTabActivity group = row(hot, (ListView) hot.findViewById(R.id.newHotList), 2);
		assertEquals("G02", group.getIntent().getStringExtra("merchantgroup_id"));
		assertEquals("teyueshang", group.getIntent().getStringExtra("tag"));

		((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(4); // the front screen 1014
		StandIn.waitUntil(() -> NewAndHotFragment.getInstance().getView() != null);
		ListView page = (ListView) NewAndHotFragment.getInstance().getView().findViewById(R.id.newHotList);
		StandIn.waitUntil(() -> page.getCount() > 5);
		page.performItemClick(null, 1, 0);
		StoreDetailTabActivity first = StandIn.next(home);
		assertEquals("G01", first.getIntent().getStringExtra("merchantgroup_id"));
		showing(shown(first), "味道小馆 徐家汇店");
	}

	@Test
	public void favouritesListEventsAndStoresAndTheEventDetailTogglesTheFavourite() throws Exception {
		HomeActivity home = login();
		CardMemberActivity card = open(home, R.id.cardButton);
		StandIn.waitUntil(() -> card.findViewById(R.id.member_favorite_layout) != null);
		MemberFavoriteTabActivity favourites = open(card, R.id.member_favorite_layout);
		MemberFavoriteEventActivity events = shown(favourites);
		assertTrue(texts(loaded(events, R.id.eventListView)).contains("招牌菜八折"));
		EventDetailTabActivity eventTabs = row(events, (ListView) events.findViewById(R.id.eventListView), 1);
		assertEquals("E001", eventTabs.getIntent().getStringExtra("event_id"));
		showing(shown(eventTabs), "持卡享招牌菜八折优惠。");
		assertEquals("1", EventDetailActivity.eventItem.isFavorited());
		assertEquals("[移除成功]", toastAfter(eventTabs.findViewById(R.id.rightBtn2)));
		StandIn.waitUntil(() -> "0".equals(EventDetailActivity.eventItem.isFavorited()));
		assertEquals("[收藏成功]", toastAfter(eventTabs.findViewById(R.id.rightBtn2)));
		StandIn.waitUntil(() -> "1".equals(EventDetailActivity.eventItem.isFavorited()));

		MemberFavoriteMerchantActivity stores = select(favourites, 1);
		assertTrue(texts(loaded(stores, R.id.merchantListView)).contains("西藏中路50号"));
		StoreDetailTabActivity store = row(stores, (ListView) stores.findViewById(R.id.merchantListView), 1);
		assertEquals("M004", store.getIntent().getStringExtra("merchant_id"));
	}

	/** Exchange: a guest is asked to join (then logs in); a member's card needs the password first, then the barcode. */
	@Test
	public void exchangeAsksGuestsToJoinAndMembersForThePasswordBeforeTheBarcode() throws Exception {
		HomeActivity home = StandIn.launch();
		MerchantDetailActivity spot = trySpot(home);
		// the spot's two gifts and two check-in events are all laid out in its scroll view
		StandIn.waitUntil(() -> ((ListView) spot.findViewById(R.id.merGiftList)).getChildCount() == 2
				&& ((ListView) spot.findViewById(R.id.merEventList)).getChildCount() == 2);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		spot.findViewById(R.id.tryExchange).performClick();
		StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("成为卡友后即可在体验点兑换好礼。"));
		Intent join = confirm(spot);
		assertEquals(MemberLoginActivity.class.getName(), join.getComponent().getClassName());

		MerchantDetailActivity member = trySpot(login(StandIn.start(MemberLoginActivity.class, join)));
		member.findViewById(R.id.tryExchange).performClick();
		StandIn.waitUntil(() -> shadowOf(member).peekNextStartedActivity() != null);
		ShadowActivity.IntentForResult asked = shadowOf(member).getNextStartedActivityForResult();
		ConfirmPasswordActivity password = StandIn.next(member);
		((EditText) password.findViewById(R.id.member_pwdEdt)).setText("happy123");
		password.findViewById(R.id.commitBtn).performClick();
		StandIn.waitUntil(password::isFinishing);
		shadowOf(member).receiveResult(asked.intent, shadowOf(password).getResultCode(), null);
		assertEquals(2, StandIn.<GetBarcodeActivity>next(member).getIntent().getIntExtra("tag", 0));
		// once confirmed, exchange goes straight to the barcode
		assertTrue(open(member, R.id.tryExchange) instanceof GetBarcodeActivity);
	}

	/** Rules the search and the check-in button rest on: a blank keyword, and the check-in events a guest may see. */
	@Test
	public void blankKeywordIsRefusedAndCheckinFollowsTheEventsTheViewerMaySee() throws Exception {
		HomeActivity home = StandIn.launch();
		TenantSearchActivity search = open(home, R.id.tenantSearchButton);
		((EditText) search.findViewById(R.id.keywordEdt)).setText("   ");
		search.findViewById(R.id.searchBtn).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		// a guest at a store whose only check-in event is for members: no events shown, check-in opens the event list
		((EditText) search.findViewById(R.id.keywordEdt)).setText("世纪大道");
		MerchantSearchResultActivity found = open(search, R.id.searchBtn);
		StoreDetailActivity store = showing(shown(row(found, loaded(found, R.id.merchantListView), 1)), "世纪大道88号");
		assertEquals(View.GONE, store.findViewById(R.id.checkin).getVisibility());
		assertTrue(open(store, R.id.tryBtnCheckin) instanceof CheckinEventActivity);
		// a try spot whose event is a QR-code check-in opens the scanner
		MerchantActivity spots = open(search, R.id.happytryspotLayout);
		MerchantDetailActivity spot = showing(shown(row(spots, loaded(spots, R.id.eventTryList), 4)), "邯郸路600号");
		assertTrue(open(spot, R.id.tryBtnCheckin) instanceof CaptureActivity);
	}

	// ---------------------------------------------------------------- steps a user takes

	/** Logs in through the login screen with the seeded web account; the app then returns to a new home screen. */
	private static HomeActivity login() throws Exception {
		HomeActivity home = StandIn.launch();
		return login(open(home, HomeViewFragment.getInstance().getView().findViewById(R.id.adBtn)));
	}

	private static HomeActivity login(MemberLoginActivity login) throws Exception {
		((EditText) login.findViewById(R.id.member_webaccountEditText)).setText("zhangsan");
		((EditText) login.findViewById(R.id.member_pwdEditText)).setText("happy123");
		login.findViewById(R.id.commitBtn).performClick();
		StandIn.waitUntil(login::isFinishing);
		return StandIn.next(login);
	}

	/** The nearest try spot, from the tenant search's try-spot tile, on its detail tab. */
	private static MerchantDetailActivity trySpot(HomeActivity home) throws Exception {
		MerchantActivity spots = open(open(home, R.id.tenantSearchButton), R.id.happytryspotLayout);
		return showing(shown(row(spots, loaded(spots, R.id.eventTryList), 1)), "人民大道120号");
	}

	private static <T extends Activity> T open(Activity from, int id) throws Exception {
		return open(from, from.findViewById(id));
	}

	private static <T extends Activity> T open(Activity from, View button) throws Exception {
		button.performClick();
		StandIn.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return StandIn.next(from);
	}

	private static <T extends Activity> T row(Activity from, ListView list, int position) throws Exception {
		list.performItemClick(null, position, 0);
		return StandIn.next(from);
	}

	/** Waits until the list shows rows past its header, and gives it. */
	private static ListView loaded(Activity screen, int id) throws Exception {
		ListView list = (ListView) screen.findViewById(id);
		StandIn.waitUntil(() -> list.getAdapter() != null && list.getCount() > 2);
		return list;
	}

	/** Taps the positive button of the dialog shown last; gives the intent it started. */
	private static Intent confirm(Activity from) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(from).getNextStartedActivity();
	}

	/** Clicks and waits for the next toast; gives its texts. */
	private static String toastAfter(View button) throws Exception {
		Toast before = ShadowToast.getLatestToast();
		button.performClick();
		StandIn.waitUntil(() -> ShadowToast.getLatestToast() != before);
		return StandIn.texts(ShadowToast.getLatestToast().getView()).toString();
	}

	/** Taps a tab and starts its content. */
	private static <T extends Activity> T select(TabActivity host, int tab) throws Exception {
		host.getTabHost().setCurrentTab(tab);
		return shown(host);
	}

	/** Starts the content of the shown tab, as the TabHost does (Robolectric's TabHost starts none). */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T shown(TabActivity host) throws Exception {
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(host.getTabHost()).getCurrentTabSpec());
		Intent intent = spec.getContentAsIntent();
		return StandIn.start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Waits until the screen shows the text (its reply is in), and gives the screen. */
	private static <T extends Activity> T showing(T screen, String text) throws Exception {
		StandIn.waitUntil(() -> texts(screen).contains(text));
		return screen;
	}

	private static List<String> texts(Activity screen) {
		return StandIn.texts(screen.getWindow().getDecorView());
	}

	private static List<String> texts(View view) {
		return StandIn.texts(view);
	}
}
