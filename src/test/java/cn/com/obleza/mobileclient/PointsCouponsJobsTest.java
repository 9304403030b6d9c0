/*
 * Robolectric tests that drive the member screens the way a user does, by tapping views, typing
 * into fields and reading back the toasts, dialogs, lists and started screens. Most tests first
 * log in through the home screen, then reach the member card and open one of its rows. Each screen
 * the app starts is picked up with StandIn.next or waitNext. Replies come in asynchronously, so
 * every step that sends a request is followed by StandIn.waitUntil on a visible change before the
 * next tap. Results to startActivityForResult are handed back by hand with receiveResult. Expected
 * rows are checked against the seed JSON, the static MemberPointTransactionActivity.transItems
 * list and the SMS texts recorded by StandIn.server().
 */
package cn.com.obleza.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.activity.CardMemberActivity;
import cn.com.obleza.mobileclient.activity.CheckinDetailActivity;
import cn.com.obleza.mobileclient.activity.ConfirmPasswordActivity;
import cn.com.obleza.mobileclient.activity.HomeActivity;
import cn.com.obleza.mobileclient.activity.LuckyDrawPointActivity;
import cn.com.obleza.mobileclient.activity.LuckydrawShakeActivity;
import cn.com.obleza.mobileclient.activity.LuckydrawShakeFragment;
import cn.com.obleza.mobileclient.activity.MemberAddByTicketActivity;
import cn.com.obleza.mobileclient.activity.MemberAddByTicketFragment;
import cn.com.obleza.mobileclient.activity.MemberAddByTicketResultActivity;
import cn.com.obleza.mobileclient.activity.MemberCheckinActivity;
import cn.com.obleza.mobileclient.activity.MemberLoginActivity;
import cn.com.obleza.mobileclient.activity.MemberPointTransactionActivity;
import cn.com.obleza.mobileclient.activity.MemberPointTransactionDetailActivity;
import cn.com.obleza.mobileclient.activity.MemberRecommendFriendActivity;
import cn.com.obleza.mobileclient.activity.MemberRecommendFriendFragment;
import cn.com.obleza.mobileclient.activity.MemberRegisterSubmitInfoActivity;
import cn.com.obleza.mobileclient.activity.MemberTranferActivity;
import cn.com.obleza.mobileclient.activity.MemberTranferResultActivity;
import cn.com.obleza.mobileclient.activity.PrememberMyTicketActivity;
import cn.com.obleza.mobileclient.bean.MemberPointTransactionGetListBean.TransItem;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * From the app's start: point history and transfer, adding points by coupons, a premember's tickets, the
 * lucky draw by shake, recommending friends and my check-ins; then the rules and branches these rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsCouponsJobsTest {

	@Test
	public void pointHistoryByOneAndThreeMonthsAndCalendarRangeWithRowDetail() throws Exception {
		// The password answer is what lets the first list load, so the list is only awaited after
		// confirmPassword returns.
		MemberPointTransactionActivity history = open(card(login()), R.id.member_memberpoint_transaction_layout);
		ListView list = (ListView) history.findViewById(R.id.memberPointTransactionListView);
		confirmPassword(history, "happy123"); // the first list asks for the password ("100")
		// The adapter starts out null and is replaced by each reply, so waiting for it to change
		// is how the test knows a reply arrived.
		StandIn.waitUntil(() -> list.getAdapter() != null);
		assertRows(monthsAgo(1), today(), false); // the last month first
		// Each list keeps its adapter reference so the next wait can tell a new reply from the old
		// one.
		ListAdapter oneMonth = list.getAdapter();
		click(history, R.id.threeMonthBtn);
		StandIn.waitUntil(() -> list.getAdapter() != oneMonth);
		assertRows(monthsAgo(3), today(), false);
		ListAdapter threeMonths = list.getAdapter();
		click(history, R.id.oneMonthBtn);
		StandIn.waitUntil(() -> list.getAdapter() != threeMonths);
		assertRows(monthsAgo(1), today(), false);

		click(history, R.id.allBtn); // a range of the member's own: the calendar dialog, start then end
		// Tapping "all" replaces the adapter once, so that one is skipped and the wait is for the
		// list that replaces it.
		ListAdapter emptied = list.getAdapter();
		StandIn.waitUntil(() -> list.getAdapter() != emptied);
		ListAdapter before = list.getAdapter();
		click(history, R.id.chooseDateLayout);
		Dialog calendar = ShadowDialog.getLatestDialog();
		Calendar now = Calendar.getInstance();
		// Counts the months between the shown month and the target, with 1 added because
		// Calendar.MONTH counts from 0. A shown month two past the target gives 2, so reduce is
		// tapped twice; a shown month one before the target gives -1, so add is tapped once.
		int steps = (now.get(Calendar.YEAR) - 2026) * 12 + now.get(Calendar.MONTH) + 1 - 9;
		for (int i = 0; i < Math.abs(steps); i++) // to September 2026
			calendar.findViewById(steps > 0 ? R.id.calendar_mouth_reduce : R.id.calendar_mouth_add).performClick();
		// The start day is taken from the target month, then add moves one month on, so the end
		// day falls in the following month.
		tapDay(calendar, 1);
		calendar.findViewById(R.id.calendar_mouth_add).performClick();
		tapDay(calendar, 31);
		// The second valid tap both sets the end and closes the dialog.
		assertFalse(calendar.isShowing());
		assertEquals("2026.09.01", text(history, R.id.dateStartTex));
		assertEquals("2026.10.31", text(history, R.id.dateEndTex));
		StandIn.waitUntil(() -> list.getAdapter() != before);
		// exact is true here because a range picked by hand has no day-of-month rounding, so no
		// margin is needed.
		assertRows("2026-09-01", "2026-10-31", true);

		// transItems is a static list on the activity, so after the last reply its first entry
		// matches the first row shown.
		TransItem first = MemberPointTransactionActivity.transItems.get(0);
		// The row's detail screen must show the same date, merchant and points as that entry.
		list.performItemClick(list.getChildAt(0), 0, 0);
		MemberPointTransactionDetailActivity detail = StandIn.next(history);
		assertEquals(first.getTransDate(), text(detail, R.id.dateTex));
		assertEquals(first.getTransMerchant(), text(detail, R.id.merchantTex));
		assertEquals(first.getTransPoint(), text(detail, R.id.pointTex));
	}

	@Test
	public void calendarTakesAnEndOnlyAfterTheStartAndOnlyDaysOfTheShownMonth() throws Exception {
		MemberPointTransactionActivity history = open(card(login()), R.id.member_memberpoint_transaction_layout);
		ListView list = (ListView) history.findViewById(R.id.memberPointTransactionListView);
		confirmPassword(history, "happy123");
		StandIn.waitUntil(() -> list.getAdapter() != null);
		ListAdapter oneMonth = list.getAdapter();
		click(history, R.id.threeMonthBtn);
		StandIn.waitUntil(() -> list.getAdapter() != oneMonth); // each list is awaited, so no reply outlives the test
		click(history, R.id.allBtn); // the range shown is the one the list was asked for last
		ListAdapter emptied = list.getAdapter();
		StandIn.waitUntil(() -> list.getAdapter() != emptied);
		// monthsAgo returns dashes, while the screen shows dots, so the separator is swapped
		// before the compare.
		assertEquals(monthsAgo(3).replace('-', '.'), text(history, R.id.dateStartTex));
		click(history, R.id.chooseDateLayout);
		Dialog calendar = ShadowDialog.getLatestDialog();
		AdapterView<?> grid = (AdapterView<?>) calendar.findViewById(R.id.calendar_grid);
		// The tap goes through cell() so that position 41 gets a view even when the grid has not
		// laid it out.
		grid.performItemClick(cell(grid, 41), 41, 41); // a day of the next month: no start taken
		tapDay(calendar, 10);
		// In a yyyy.MM.dd string the day begins at index 8, so substring(8) leaves only the two
		// day digits.
		assertEquals("10", text(history, R.id.dateStartTex).substring(8));
		// Tapping the same day again must be refused with a toast, and the dialog must stay open.
		tapDay(calendar, 10);
		assertEquals("结束日期不能等于开始日期，请重新选择结束日期", ShadowToast.getTextOfLatestToast());
		// Day 5 comes before the start on the 10th, so this end is refused too.
		tapDay(calendar, 5);
		assertEquals("结束日期不能早于入住日期，请重新选择结束日期", ShadowToast.getTextOfLatestToast());
		assertTrue(calendar.isShowing());
		// The wait after the last tap is needed so that this test's final reply is taken before
		// the test ends.
		ListAdapter before = list.getAdapter();
		tapDay(calendar, 20);
		assertFalse(calendar.isShowing());
		assertEquals("20", text(history, R.id.dateEndTex).substring(8));
		StandIn.waitUntil(() -> list.getAdapter() != before);
	}

	@Test
	public void pointTransferToAContactConfirmedAfterThePassword() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		MemberTranferActivity transfer = open(card(login()), R.id.member_tranfer_layout);
		// The balance held in MemberSharePreference must appear on the screen followed by the
		// points suffix.
		assertTrue(text(transfer, R.id.memberPointTex).contains(MemberSharePreference.getMemberPoint(transfer) + "点"));
		pickContact(transfer, transfer.findViewById(R.id.contactsBtn), 1);
		// The screen keeps only the digits of the number that was picked.
		assertEquals("13800000003", text(transfer, R.id.memberTranferEdt)); // "138-0000 0003" in the contacts
		type(transfer, R.id.memberTranferBonusPointEdt, "30");
		click(transfer, R.id.nextStepBtn);
		MemberTranferResultActivity confirm = StandIn.next(transfer);
		assertEquals("13800000003", text(confirm, R.id.phoneEdt));
		assertEquals("30点", text(confirm, R.id.pointEdt));
		click(confirm, R.id.commitBtn);
		confirmPassword(confirm, "happy123");
		waitToast("已成功转赠 30 积分");
	}

	@Test
	public void transferChecksPhoneAndPointsAndResendsOnlyAfterTheRightPassword() throws Exception {
		MemberTranferActivity transfer = open(card(login()), R.id.member_tranfer_layout);
		// Each row holds the phone, the points and the toast expected. The phone with ten digits
		// is too short, the long point value is too large to be a valid amount, and the last row
		// asks for one more point than the stored balance.
		String[][] refused = { { "", "", "请输入手机号" }, { "1380000000", "10", "手机号不正确" }, { "13800000004", "", "请输入点数" },
				{ "13800000004", "0", "点数不能为0" }, { "13800000004", "99999999999", "点数不正确" },
				{ "13800000004", (Integer.parseInt(MemberSharePreference.getMemberPoint(transfer)) + 1) + "", "点数不足" } };
		for (String[] r : refused) {
			type(transfer, R.id.memberTranferEdt, r[0]);
			type(transfer, R.id.memberTranferBonusPointEdt, r[1]);
			click(transfer, R.id.nextStepBtn);
			assertEquals(r[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused inputs may start the confirm screen.
		assertNull(shadowOf(transfer).peekNextStartedActivity());

		type(transfer, R.id.memberTranferEdt, "13900000099"); // not a member
		type(transfer, R.id.memberTranferBonusPointEdt, "20");
		click(transfer, R.id.nextStepBtn);
		MemberTranferResultActivity confirm = StandIn.next(transfer);
		click(confirm, R.id.commitBtn);
		ConfirmPasswordActivity password = waitNext(confirm);
		click(password, R.id.leftBtn); // backing out of the password screen sends nothing again
		// Robolectric does not deliver activity results by itself, so the password screen's result
		// code is passed back to the confirm screen here.
		shadowOf(confirm).receiveResult(password.getIntent(), shadowOf(password).getResultCode(), null);
		// settle gives a request the time to come back, so the null check that follows can show
		// that nothing was started.
		settle();
		assertNull(shadowOf(confirm).peekNextStartedActivity());

		click(confirm, R.id.commitBtn);
		password = waitNext(confirm);
		type(password, R.id.member_pwdEdt, "wrong");
		click(password, R.id.commitBtn);
		waitToast("验证失败");
		// A wrong password keeps the password screen open for another try.
		assertFalse(password.isFinishing());
		type(password, R.id.member_pwdEdt, "happy123");
		click(password, R.id.commitBtn);
		// password is assigned twice, so a lambda cannot capture it; answered is the effectively
		// final copy that StandIn.waitUntil needs.
		ConfirmPasswordActivity answered = password;
		StandIn.waitUntil(() -> answered.isFinishing());
		shadowOf(confirm).receiveResult(password.getIntent(), shadowOf(password).getResultCode(), null);
		// The toast that follows the right password proves the transfer was sent again, and that
		// the server refused it for a phone that does not belong to a card member.
		waitToast("对方手机号不是卡友");
	}

	@Test
	public void addPointsByCouponsListsSucceededAndFailed() throws Exception {
		MemberAddByTicketActivity add = open(card(login()), R.id.member_add_by_ticket_layout);
		type(add, R.id.ticketEdt, "990000000001");
		click(add, R.id.addBtn);
		type(add, R.id.ticketEdt1, "990000000003"); // already used
		click(add, R.id.addBtn1);
		type(add, R.id.ticketEdt2, "123456"); // unknown
		click(add, R.id.commitBtn);
		MemberAddByTicketResultActivity result = waitNext(add);
		// Each result list is checked for both its row count and the order of its values.
		assertRowsShown(result, R.id.successListView, "990000000001", "200");
		assertRowsShown(result, R.id.failListView, "990000000003", "该券已使用", "123456", "券号不存在");
	}

	@Test
	public void couponRowsOpenInOrderUpToTenAndAnAllFailedResultHidesTheSucceededList() throws Exception {
		MemberAddByTicketActivity add = open(card(login()), R.id.member_add_by_ticket_layout);
		click(add, R.id.commitBtn);
		assertEquals("请输入点数券", ShadowToast.getTextOfLatestToast());
		// The next row stays hidden until the current row has a number typed in.
		click(add, R.id.addBtn); // an empty row opens no next one
		assertEquals(View.GONE, add.findViewById(R.id.layout1).getVisibility());
		int[] rows = { R.id.ticketEdt, R.id.ticketEdt1, R.id.ticketEdt2, R.id.ticketEdt3, R.id.ticketEdt4, R.id.ticketEdt5,
				R.id.ticketEdt6, R.id.ticketEdt7, R.id.ticketEdt8 };
		int[] adds = { R.id.addBtn, R.id.addBtn1, R.id.addBtn2, R.id.addBtn3, R.id.addBtn4, R.id.addBtn5, R.id.addBtn6,
				R.id.addBtn7, R.id.addBtn8 };
		// Each pass types a 12-digit number (770000000000 up to 770000000008) and taps that row's
		// add, which opens the row after it.
		for (int i = 0; i < rows.length; i++) {
			type(add, rows[i], "7700000000" + i);
			click(add, adds[i]);
		}
		assertEquals(View.VISIBLE, add.findViewById(R.id.layout9).getVisibility());
		// The tenth row has no add button, so no eleventh row can be opened.
		assertEquals(View.GONE, add.findViewById(R.id.addBtn9).getVisibility()); // ten rows at most
		type(add, R.id.ticketEdt9, "770000000009");
		click(add, R.id.commitBtn); // ten unknown numbers
		MemberAddByTicketResultActivity result = waitNext(add);
		// When every coupon fails, the heading of the succeeded list is hidden.
		assertEquals(View.GONE, result.findViewById(R.id.successTex).getVisibility());
		assertEquals(10, ((ListView) result.findViewById(R.id.failListView)).getAdapter().getCount());
	}

	@Test
	public void prememberSeesTicketsAndUsingOneShowsItsNumber() throws Exception {
		// Logging in by phone with an SMS code leaves this number as a premember, so the card
		// shows the premember's rows.
		CardMemberActivity card = card(loginByPhone("13800000002"));
		PrememberMyTicketActivity tickets = open(card, R.id.premember_my_ticket_layout);
		ListView list = (ListView) tickets.findViewById(R.id.prememberMyTicketListView);
		StandIn.waitUntil(() -> list.getAdapter() != null);
		// The looper is idled so that the list lays out its rows before getChildAt reads them.
		shadowOf(Looper.getMainLooper()).idle();
		View use = list.getChildAt(0).findViewById(R.id.useBtn);
		assertEquals(View.VISIBLE, use.getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ticketNumber).getVisibility());
		ListAdapter hidden = list.getAdapter();
		use.performClick();
		// Using a ticket reloads the list, and the reloaded list shows the ticket number.
		StandIn.waitUntil(() -> list.getAdapter() != hidden);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(StandIn.texts(list).contains("880000000006"));
	}

	@Test
	public void guestShakeWinsACouponThenVerifiesThePhone() throws Exception {
		// The accelerometer is registered before the home screen is launched, so it already exists
		// when the shake screen opens.
		Sensor accelerometer = accelerometer();
		HomeActivity home = StandIn.launch();
		click(home, R.id.oneBtn); // the front button 1040
		LuckydrawShakeActivity shake = StandIn.next(home);
		shake(accelerometer);
		// The shadow Vibrator records how long the last vibration lasted.
		assertEquals(1000, shadowOf((Vibrator) shake.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		StandIn.waitUntil(() -> shake.findViewById(R.id.layout_merchants).getVisibility() == View.VISIBLE);
		assertTrue(text(shake, R.id.desTex).endsWith("积分券"));
		assertTrue(text(shake, R.id.merchantTex).startsWith("恭喜您抽中"));
		click(shake, R.id.merchantTex);
		LuckyDrawPointActivity point = StandIn.next(shake);
		// The draw screen passes statusCode to the verify screen as an extra, and the test checks
		// only its value.
		assertEquals("2", point.getIntent().getStringExtra("statusCode"));

		type(point, R.id.phoneNumberEditText, "13900000088");
		// The code typed in is the text of the last SMS that StandIn.server() recorded for this
		// phone.
		type(point, R.id.verificationCodeEditText, smsCode(point, "13900000088"));
		click(point, R.id.commitBtn);
		waitAlert();
		assertEquals("1", MemberSharePreference.getMemberStatus(point)); // now a premember
		press(DialogInterface.BUTTON_POSITIVE); // 立即完善: on to the member's details
		Intent info = shadowOf(point).getNextStartedActivity();
		assertEquals(MemberRegisterSubmitInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("13900000088", info.getStringExtra("member_phone"));
	}

	@Test
	public void afterADrawTheVerifyScreenRefusesAWrongCodeAndSendsAMemberToLogin() throws Exception {
		Sensor accelerometer = accelerometer();
		HomeActivity home = StandIn.launch();
		click(home, R.id.oneBtn);
		LuckydrawShakeActivity shake = StandIn.next(home);
		shake(accelerometer);
		StandIn.waitUntil(() -> shake.findViewById(R.id.layout_merchants).getVisibility() == View.VISIBLE);
		click(shake, R.id.merchantTex);
		LuckyDrawPointActivity point = StandIn.next(shake);
		click(point, R.id.commitBtn);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(point, R.id.phoneNumberEditText, "13800000001");
		String code = smsCode(point, "13800000001");
		// The wrong code is picked so that it can never equal the real one: if the real code is
		// 000000 the test types 111111, and otherwise it types 000000.
		type(point, R.id.verificationCodeEditText, code.equals("000000") ? "111111" : "000000");
		click(point, R.id.commitBtn);
		waitToast("验证码错误");
		type(point, R.id.verificationCodeEditText, code);
		click(point, R.id.commitBtn); // a card member's phone: log in instead
		waitAlert();
		press(DialogInterface.BUTTON_POSITIVE);
		MemberLoginActivity login = StandIn.next(point);
		// The login screen opens with the web account of the card member who owns that phone.
		assertEquals("zhangsan", text(login, R.id.member_webaccountEditText));
	}

	@Test
	public void aMembersShakeDrawsOverHttpsAndATapOpensTheCard() throws Exception {
		Sensor accelerometer = accelerometer();
		HomeActivity home = login();
		click(home, R.id.oneBtn);
		LuckydrawShakeActivity shake = StandIn.next(home);
		shake(accelerometer);
		StandIn.waitUntil(() -> shake.findViewById(R.id.layout_merchants).getVisibility() == View.VISIBLE);
		click(shake, R.id.merchantTex);
		assertTrue(StandIn.next(shake) instanceof CardMemberActivity);
		// Opening the card also finishes the shake screen.
		assertTrue(shake.isFinishing());
	}

	@Test
	public void recommendFriendsPickedFromContacts() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		MemberRecommendFriendActivity friends = open(card(login()), R.id.member_recommend_friend_layout);
		pickContact(friends, friends.findViewById(R.id.cantactsBtn), 3);
		// Contact 2 has two numbers, so the screen asks which one to use; item 1 picks the second,
		// 139 0000 0062.
		pickContact(friends, friends.findViewById(R.id.cantactsBtn), 2); // two numbers: one is chosen
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The numbers keep the order in which they were picked, with spaces and dashes removed,
		// and are joined by "; ".
		assertEquals("13900000061; 13900000062", text(friends, R.id.numberEdt));
		click(friends, R.id.commitBtn);
		waitToast("推荐短信已发送给好友");
		assertTrue(StandIn.server().lastSms("13900000061").contains("邀请"));
		assertTrue(StandIn.server().lastSms("13900000062").contains("邀请"));
	}

	@Test
	public void recommendRefusesEmptyOrLettersAndTellsOfAFriendAlreadyMember() throws Exception {
		MemberRecommendFriendActivity friends = open(card(login()), R.id.member_recommend_friend_layout);
		click(friends, R.id.commitBtn);
		assertEquals("请输入好友手机号", ShadowToast.getTextOfLatestToast());
		type(friends, R.id.numberEdt, "1390000abcd");
		click(friends, R.id.commitBtn);
		assertEquals("手机号码格式错误，请重新输入", ShadowToast.getTextOfLatestToast());
		type(friends, R.id.numberEdt, "13800000003");
		click(friends, R.id.commitBtn);
		waitToast("该好友已是会员");
	}

	@Test
	public void homePagesAddPointsRecommendAndDraw() throws Exception {
		Sensor accelerometer = accelerometer();
		HomeActivity home = login();
		// page finds each fragment by its function code in the home screen's front setting, not by
		// a fixed pager position.
		View add = page(home, "1019", MemberAddByTicketFragment.getInstance());
		type(add, R.id.ticketEdt, "990000000002");
		click(add, R.id.commitBtn);
		// The result screen is started from the home screen, because the fragment hosting the page
		// lives there.
		MemberAddByTicketResultActivity result = waitNext(home);
		assertRowsShown(result, R.id.successListView, "990000000002", "100");

		View friends = page(home, "1018", MemberRecommendFriendFragment.getInstance());
		type(friends, R.id.numberEdt, "13900000064");
		click(friends, R.id.commitBtn);
		waitToast("推荐短信已发送给好友");
		assertTrue(StandIn.server().lastSms("13900000064").contains("邀请"));

		View shake = page(home, "1015", LuckydrawShakeFragment.getInstance());
		shake(accelerometer);
		StandIn.waitUntil(() -> shake.findViewById(R.id.layout_merchants).getVisibility() == View.VISIBLE);
		click(shake, R.id.merchantTex);
		assertTrue(StandIn.next(home) instanceof CardMemberActivity);
	}

	@Test
	public void myCheckinsShowBadgesAndPageThroughTheList() throws Exception {
		MemberCheckinActivity mine = open(card(login()), R.id.member_checkin_layout);
		AdapterView<?> badges = (AdapterView<?>) mine.findViewById(R.id.mybadgeGridView);
		ListView list = (ListView) mine.findViewById(R.id.checkinRecordListView);
		StandIn.waitUntil(() -> badges.getAdapter() != null && list.getAdapter() != null);
		// The ListView wraps its adapter in a HeaderViewListAdapter for the footer, so the rows
		// are counted on the wrapped adapter; the first page holds 10.
		assertEquals(10, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// The last position of the outer adapter is the footer view, and its content view is what
		// loads more.
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick(); // the next page
		StandIn.waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 10);
		// The footer is hidden once the next page has loaded.
		assertEquals(View.GONE, more.getVisibility());

		// The grid's children exist only after the looper has run its layout work.
		shadowOf(Looper.getMainLooper()).idle();
		badges.performItemClick(badges.getChildAt(0), 0, 0);
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(CheckinDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("C01", detail.getStringExtra("event_id")); // the badge B01 of the check-in event C01
	}

	// ---------------------------------------------------------------- steps a user takes

	/** The login screen as a user fills it (the seeded web account); it leads back to the home screen. */
	private HomeActivity login() throws Exception {
		// login starts from a new home launch each time, and back hands back that same home
		// instance.
		HomeActivity home = StandIn.launch();
		click(home, R.id.adBtn);
		MemberLoginActivity login = StandIn.next(home);
		// loginBtn is tapped before the account fields are filled in.
		click(login, R.id.loginBtn);
		type(login, R.id.member_webaccountEditText, "zhangsan");
		type(login, R.id.member_pwdEditText, "happy123");
		click(login, R.id.commitBtn);
		// The login screen finishes once the login reply has arrived, and only then has it asked
		// for the home screen.
		StandIn.waitUntil(() -> login.isFinishing());
		return back(home, login);
	}

	/** The login screen's phone tab: an SMS code makes the phone a premember, and "next time" leads home. */
	private HomeActivity loginByPhone(String phone) throws Exception {
		HomeActivity home = StandIn.launch();
		click(home, R.id.adBtn);
		MemberLoginActivity login = StandIn.next(home);
		type(login, R.id.phoneNumberEditText, phone);
		type(login, R.id.verificationCodeEditText, smsCode(login, phone));
		click(login, R.id.nextStepBtn);
		waitAlert();
		// The negative button of the alert is the "next time" choice, which leads back home
		// without the member details.
		press(DialogInterface.BUTTON_NEGATIVE);
		return back(home, login);
	}

	/** HomeActivity is singleTask: the home screen the screen starts is the one already open, brought back. */
	private HomeActivity back(HomeActivity home, Activity from) {
		// Only the class of the next started screen is checked; the home activity already open is
		// the one returned.
		assertEquals(HomeActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		return home;
	}

	private String smsCode(Activity screen, String phone) throws Exception {
		// The toast marks the moment the SMS has been sent, so reading lastSms any earlier could
		// return a code from an earlier request or none at all.
		click(screen, R.id.getVerificationCodeBtn);
		waitToast("验证码已发送");
		return StandIn.server().lastSms(phone);
	}

	/** The member card screen from the home screen's card button, once the member info is shown. */
	private CardMemberActivity card(HomeActivity home) throws Exception {
		click(home, R.id.cardButton);
		CardMemberActivity card = StandIn.next(home);
		// Child views in memberLayout show that the member info reply has been applied to the
		// card.
		StandIn.waitUntil(() -> ((android.view.ViewGroup) card.findViewById(R.id.memberLayout)).getChildCount() > 0);
		return card;
	}

	/**
	 * open expects the tap to start a screen at once; waitNext is used where a reply has to come
	 * in first.
	 */
	private <T extends Activity> T open(Activity from, int row) throws Exception {
		click(from, row);
		return StandIn.next(from);
	}

	/** Answers the password screen that a "100" reply opened, and hands its result back as the host does. */
	private void confirmPassword(Activity from, String password) throws Exception {
		// The password screen opens only after the screen's reply comes in, so it is awaited
		// rather than taken at once.
		ConfirmPasswordActivity confirm = waitNext(from);
		type(confirm, R.id.member_pwdEdt, password);
		click(confirm, R.id.commitBtn);
		StandIn.waitUntil(() -> confirm.isFinishing());
		// The result is delivered only after the password screen finishes, so its result code is
		// already set.
		shadowOf(from).receiveResult(confirm.getIntent(), shadowOf(confirm).getResultCode(), null);
	}

	/** Picks contact id in the device's contacts app, the answer to the screen's ACTION_PICK. */
	private void pickContact(Activity host, View button, int id) {
		// The tap must start an ACTION_PICK, and the test answers it with a contacts URI whose
		// last segment is the id; Contacts.query reads the id back from that segment.
		button.performClick();
		Intent pick = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/" + id)));
	}

	/** Swipes the home pager to the front setting's page of that function code. */
	private View page(HomeActivity home, String code, android.support.v4.app.Fragment fragment) throws Exception {
		// Pager item 0 is not one of the front-setting pages, so the pager index is one past the
		// list position. A code found at list position 2 gives index 3. A code that is not in the
		// list ends in an IndexOutOfBoundsException from get.
		int index = 1;
		while (!HomeActivity.bean.getFrontScreen().get(index - 1).getFunctionCode().equals(code))
			index++;
		((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(index);
		// The fragment is the one the pager shows, so its view exists only once that page has been
		// created and resumed.
		StandIn.waitUntil(() -> fragment.getView() != null && fragment.isResumed());
		return fragment.getView();
	}

	private Sensor accelerometer() {
		// ShadowSensor builds an accelerometer that the shadow SensorManager can report to the
		// listeners registered with it.
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager()).addSensor(sensor);
		return sensor;
	}

	private void shake(Sensor sensor) {
		// A single reading along the three axes is sent to every registered listener, and idle
		// then runs the work the listener posts to the main thread.
		shadowOf(sensorManager()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { 18f, 4f, 9.8f }).build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Taps a day of the month the calendar dialog shows (its cells follow the month's 1st). */
	private void tapDay(Dialog calendar, int day) {
		// Idling lets the grid rebuild after a change of month before its adapter is read.
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> grid = (AdapterView<?>) calendar.findViewById(R.id.calendar_grid);
		// The grid can open with cells from the month before, so the scan looks for the first item
		// equal to 1, the 1st of the shown month. If the 1st sits at position 3, day 31 maps to
		// position 33.
		int p = 0;
		while ((Integer) grid.getAdapter().getItem(p) != 1)
			p++;
		p += day - 1;
		grid.performItemClick(cell(grid, p), p, p);
	}

	private View cell(AdapterView<?> grid, int p) {
		// Child indexes count from the first visible position. A cell that is not laid out gets a
		// fresh view from the adapter.
		View shown = grid.getChildAt(p - grid.getFirstVisiblePosition());
		return shown != null ? shown : grid.getAdapter().getView(p, null, grid);
	}

	// ---------------------------------------------------------------- checks

	/**
	 * Every row shown lies in [from, to], and every seeded row of the member in that range is shown (for the month
	 * buttons from three days in, as the screen counts a month back by the day of the month).
	 */
	private void assertRows(String from, String to, boolean exact) throws Exception {
		List<String> shown = new ArrayList<String>();
		for (TransItem t : MemberPointTransactionActivity.transItems) {
			// The dates are yyyy-MM-dd with zero padding, so comparing the strings gives the same
			// order as comparing the dates.
			assertTrue(t.getTransDate(), t.getTransDate().compareTo(from) >= 0 && t.getTransDate().compareTo(to) <= 0);
			shown.add(t.getTransDate());
		}
		// Calendar.add keeps the day of the month within range when stepping months, so one month
		// back from the 31st lands on the 30th of a 30-day month. The screen's own count may
		// differ from monthsAgo by a few days, and starting the check three days later covers
		// that.
		String margin = exact ? from : shift(from, 3);
		// The seed path is relative to the working directory, and only the first member's
		// transactions are read.
		try (FileReader seed = new FileReader("stubs/server/seed.json")) {
			for (JsonElement t : JsonParser.parseReader(seed).getAsJsonObject().getAsJsonArray("members").get(0).getAsJsonObject()
					.getAsJsonArray("transactions")) {
				String d = t.getAsJsonObject().get("trans_date").getAsString();
				if (d.compareTo(margin) >= 0 && d.compareTo(to) <= 0)
					assertTrue(d + " in " + shown, shown.contains(d));
			}
		}
	}

	/** The list shows one row per pair of values given (coupon number, then points or message), those values in order. */
	private static void assertRowsShown(Activity a, int list, String... values) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) a.findViewById(list);
		// A list with one row per pair holds half as many rows as there are values.
		assertEquals(values.length / 2, rows.getAdapter().getCount());
		List<String> texts = StandIn.texts(rows);
		// retainAll keeps the matching texts in list order, including any repeats, and drops
		// labels and other texts, so the compare that follows checks order and content together.
		texts.retainAll(java.util.Arrays.asList(values));
		assertEquals(java.util.Arrays.asList(values), texts);
	}

	private static String today() {
		// A null date makes shift start from the current time.
		return shift(null, 0);
	}

	private static String monthsAgo(int months) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -months);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static String shift(String date, int days) {
		Calendar c = Calendar.getInstance();
		try {
			if (date != null)
				c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (java.text.ParseException e) {
			// A date that cannot be parsed is rethrown as an IllegalArgumentException that carries
			// the string.
			throw new IllegalArgumentException(date);
		}
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static void waitToast(String text) throws Exception {
		// Only the latest toast is compared, so a toast shown later and replacing this one would
		// keep the wait going.
		StandIn.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static AlertDialog waitAlert() throws Exception {
		// Both checks are needed because the latest alert is null before any dialog has been
		// created, and it may be an earlier dialog that has already been closed.
		StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the dialog shown last (its click reaches the app through the main looper). */
	private static void press(int button) {
		// The first shown call to getLatestAlertDialog would throw a NullPointerException if no
		// dialog had been shown yet.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T waitNext(Activity from) throws Exception {
		// The wait ends at the first started screen, which StandIn.next then takes.
		StandIn.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return StandIn.next(from);
	}

	/** Runs the main looper a while, long enough for a request to come back if one was sent. */
	private static void settle() throws Exception {
		// The deadline is fixed by wall clock before the wait, so the condition becomes true 1500
		// ms later whatever the looper runs in between.
		long end = System.currentTimeMillis() + 1500;
		StandIn.waitUntil(() -> System.currentTimeMillis() > end);
	}

	private static void click(Activity a, int id) {
		// Looking views up from the decor view finds them in the whole window, not only in the
		// content layout.
		click(a.getWindow().getDecorView(), id);
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	/**
	 * setText replaces what the field held, so typing into a field again overwrites the earlier
	 * value.
	 */
	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		// Throws a ClassCastException if the id belongs to a view that is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The device's contacts (id → numbers as typed in), served as the platform's contacts provider serves them. */
	public static class Contacts extends ContentProvider {
		/**
		 * The array index is the contact id, and id 0 has no numbers. Contact 1 has one number,
		 * contact 2 has two, and contact 3 has one; each is written with its own spacing.
		 */
		private static final String[][] NUMBERS = { {}, { "138-0000 0003" }, { "13800000004", "139 0000 0062" }, { "139-0000-0061" } };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A contacts URI gets back one row with that id and the phone flag set; any other URI
			// is treated as a phone lookup.
			if (uri.getPathSegments().get(0).equals("contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "has_phone_number" });
				c.addRow(new Object[] { uri.getLastPathSegment(), 1 });
				return c;
			}
			// When the selection has no arguments, the id is the last word of the selection.
			// "contact_id = 2" gives "2" and two rows; an id past the end of NUMBERS throws
			// ArrayIndexOutOfBoundsException.
			String id = args != null ? args[0] : selection.substring(selection.lastIndexOf(' ') + 1); // "contact_id = N"
			MatrixCursor c = new MatrixCursor(new String[] { "contact_id", "data1" });
			for (String number : NUMBERS[Integer.parseInt(id)])
				c.addRow(new Object[] { id, number });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The tests only query this provider, so the other operations return null or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
