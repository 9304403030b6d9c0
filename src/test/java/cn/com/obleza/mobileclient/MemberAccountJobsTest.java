/*
 * Runs the member account and card flows end to end under Robolectric: each test starts from
 * StandIn.launch, taps real views, and moves between screens by reading the intents the app
 * started from the shadow application and starting them itself with StandIn.start. Results are
 * checked through the latest toast, the latest alert dialog, the broadcasts the shadow application
 * recorded and the values kept by MemberSharePreference. The open helper pairs asked, which drains
 * started intents until one names the wanted screen, with StandIn.start, so steps must consume
 * intents in the order the screens ask for them: an intent skipped on the way to a match is gone.
 * Anything that waits on a server reply or a timer is polled through StandIn.waitUntil rather than
 * asserted at once.
 */
package cn.com.obleza.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obleza.mobileclient.activity.CardMemberActivity;
import cn.com.obleza.mobileclient.activity.ConfirmPasswordActivity;
import cn.com.obleza.mobileclient.activity.ConstitutionActivity;
import cn.com.obleza.mobileclient.activity.GetBarcodeActivity;
import cn.com.obleza.mobileclient.activity.HomeActivity;
import cn.com.obleza.mobileclient.activity.MemberAddByTicketActivity;
import cn.com.obleza.mobileclient.activity.MemberChangePasswordActivity;
import cn.com.obleza.mobileclient.activity.MemberCheckinActivity;
import cn.com.obleza.mobileclient.activity.MemberFavoriteTabActivity;
import cn.com.obleza.mobileclient.activity.MemberInfoActivity;
import cn.com.obleza.mobileclient.activity.MemberLoginActivity;
import cn.com.obleza.mobileclient.activity.MemberPointTransactionActivity;
import cn.com.obleza.mobileclient.activity.MemberRecommendFriendActivity;
import cn.com.obleza.mobileclient.activity.MemberRegisterSubmitInfoActivity;
import cn.com.obleza.mobileclient.activity.MemberRegisterSubmitInfoIdActivity;
import cn.com.obleza.mobileclient.activity.MemberRegisterSubmitInfoRecommendActivity;
import cn.com.obleza.mobileclient.activity.MemberRegisterSubmitInfoUserNamePasswordActivity;
import cn.com.obleza.mobileclient.activity.MemberRetrievePasswordActivity;
import cn.com.obleza.mobileclient.activity.MemberTranferActivity;
import cn.com.obleza.mobileclient.activity.SetActivity;
import cn.com.obleza.mobileclient.broadcast.SendBroad;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Member account and card: login and logout, registration by phone and its forms, the password screens,
 * the user agreement, the card hub and the settings reached from it. Every job starts at the launcher and taps
 * through the screens against the stand-in (members 138000000xx of stubs/server/seed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class MemberAccountJobsTest {
	/**
	 * The home activity of the current test; loginScreen sets it on every launch, and each test
	 * reaches loginScreen first, directly or through cardHubAs or improveNow, so home() never
	 * returns one left from an earlier test.
	 */
	private static HomeActivity launched;

	// ------------------------------------------------------------------ 1. login and logout

	@Test
	public void loginStoresTokensBroadcastsAndGoesHome() throws Exception {
		MemberLoginActivity login = loginScreen();
		typeLogin(login, "zhangsan", "happy123");
		// Waiting for the intent to HomeActivity proves the login went home before the stored
		// state is read.
		home();
		assertTrue(login.isFinishing());
		// Across these tests the status reads "2" after a login or a created account, "1" after a
		// verified phone or a submitted form, and "0" after a refusal or a logout.
		assertEquals("2", MemberSharePreference.getMemberStatus(login));
		assertEquals("zhangsan", MemberSharePreference.getMemberWebAccount(login));
		assertEquals(32, MemberSharePreference.getAccessToken(login).length());
		assertEquals(32, MemberSharePreference.getAccessTokenSecret(login).length());
		assertTrue(broadcast(SendBroad.LOGIN));
		assertEquals("登录成功", toast());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		MemberLoginActivity login = loginScreen();
		// The empty-field refusals come back at once, so toast() is read directly; the wrong
		// password needs a server answer, so it goes through seeToast.
		typeLogin(login, "", "happy123");
		assertEquals("请输入卡友用户名", toast());
		typeLogin(login, "zhangsan", ""); // an empty password is refused before it is hashed
		assertEquals("请输入卡友密码", toast());
		typeLogin(login, "zhangsan", "happy124");
		seeToast("用户名或密码错误");
		// No screen was started by the refused login, so no member state may have been stored
		// either.
		assertTrue(askedNothing());
		assertEquals("0", MemberSharePreference.getMemberStatus(login));
		assertEquals("", MemberSharePreference.getAccessToken(login));
	}

	@Test
	public void logoutFromCardHubClearsTheMemberAndOpensLogin() throws Exception {
		CardMemberActivity card = cardHubAs("weishisan", "happy077");
		card.findViewById(R.id.logoutBtn).performClick();
		// The positive button confirms the logout; only after it does the hub ask for the login
		// screen.
		button(dialog("确定退出登录？"), AlertDialog.BUTTON_POSITIVE);
		MemberLoginActivity login = open(MemberLoginActivity.class);
		assertEquals("注销成功", toast());
		assertTrue(broadcast(SendBroad.LOGOUT));
		assertTrue(card.isFinishing());
		assertEquals("0", MemberSharePreference.getMemberStatus(login));
		assertEquals("", MemberSharePreference.getAccessToken(login));
	}

	// ------------------------------------------------------------------ 2. register by phone

	@Test
	public void registerByPhoneCountsDownVerifiesTheCodeAndOffersTheForm() throws Exception {
		MemberLoginActivity login = loginScreen();
		// A guest's login screen opens on the register tab.
		assertEquals(View.VISIBLE, login.findViewById(R.id.register_layout).getVisibility());
		StandIn.waitUntil(() -> "注册后即可享受卡友积分与专属优惠。".equals(text(login, R.id.hintTex)));
		String phone = "13900000701";
		set(login, R.id.phoneNumberEditText, phone);
		login.findViewById(R.id.getVerificationCodeBtn).performClick();
		seeToast("验证码已发送");
		TextView codeBtn = (TextView) login.findViewById(R.id.getVerificationCodeBtn);
		// The code button counts down from 59 while it refuses clicks; waiting for 58 as well
		// shows the timer keeps ticking.
		StandIn.waitUntil(() -> codeBtn.getText().toString().equals("59"));
		assertFalse(codeBtn.isClickable());
		StandIn.waitUntil(() -> codeBtn.getText().toString().equals("58"));
		set(login, R.id.verificationCodeEditText, StandIn.server().lastSms(phone));
		login.findViewById(R.id.nextStepBtn).performClick();
		button(dialog("手机验证成功，完善资料即可成为卡友"), AlertDialog.BUTTON_POSITIVE);
		// Verifying a phone alone already gives status "1", the phone and a 32-character token
		// before any form is filled.
		assertEquals("1", MemberSharePreference.getMemberStatus(login));
		assertEquals(phone, MemberSharePreference.getMemberPhone(login));
		assertEquals(32, MemberSharePreference.getAccessToken(login).length());
		assertTrue(broadcast(SendBroad.APP));
		MemberRegisterSubmitInfoActivity form = open(MemberRegisterSubmitInfoActivity.class);
		// The phone travels as an extra and is prefilled as the user name of the form.
		assertEquals(phone, form.getIntent().getStringExtra("member_phone"));
		assertEquals(phone, text(form, R.id.submitInfoUsernameEdt));
	}

	@Test
	public void verifyMobiAnswersLeadToTheirScreens() throws Exception {
		MemberLoginActivity login = loginScreen();
		set(login, R.id.phoneNumberEditText, "1380000007");
		login.findViewById(R.id.getVerificationCodeBtn).performClick();
		assertEquals("请输入正确号码", toast());
		set(login, R.id.verificationCodeEditText, "");
		// With a short phone and an empty code the phone is reported first; with a good phone the
		// empty code is.
		login.findViewById(R.id.nextStepBtn).performClick();
		assertEquals("手机号不正确", toast());
		set(login, R.id.phoneNumberEditText, "13800000071");
		login.findViewById(R.id.nextStepBtn).performClick();
		assertEquals("请输入验证码", toast());

		sendCode(login, "13800000071");
		set(login, R.id.verificationCodeEditText, "000000".equals(code("13800000071")) ? "111111" : "000000");
		login.findViewById(R.id.nextStepBtn).performClick();
		seeToast("验证码错误");

		verifyPhone(login, "13800000001"); // a card member with a web account: back to login with the name
		seeToast("已经是卡友，直接登录");
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_layout).getVisibility());
		assertEquals("zhangsan", text(login, R.id.member_webaccountEditText));

		verifyPhone(login, "13800000071"); // a card member with neither ID nor account: user name and password
		assertEquals("13800000071", asked(MemberRegisterSubmitInfoUserNamePasswordActivity.class).getStringExtra("member_phone"));

		verifyPhone(login, "13800000072"); // a card member with an ID: the ID check, without a token for submitInfo
		assertEquals("13800000072", asked(MemberRegisterSubmitInfoIdActivity.class).getStringExtra("member_phone"));
		// The ID route carries no token, unlike the new-phone route above.
		assertFalse(MemberSharePreference.getHasToken(login));

		verifyPhone(login, "13800000076"); // an application under review holds the phone
		seeToast("手机号已经被使用");
		assertTrue(askedNothing());
	}

	// ------------------------------------------------------------------ 3. registration forms

	@Test
	public void fullFormFromThePrememberCardHubSubmitsTheApplication() throws Exception {
		MemberLoginActivity login = loginScreen();
		verifyPhone(login, "13900000702");
		// The negative button skips the form and returns home, leaving a verified but unfinished
		// member.
		button(dialog("手机验证成功，完善资料即可成为卡友"), AlertDialog.BUTTON_NEGATIVE); // "next time": home
		HomeActivity home = home();
		CardMemberActivity card = cardHub(home);
		// Both texts belong to the hub shown before the form is submitted; waiting for both means
		// the hub has loaded.
		StandIn.waitUntil(() -> "完善资料，成为正式会员".equals(text(card, R.id.submitInfoBtn))
				&& "完善资料并提交申请，即可成为正式卡友。".equals(text(card, R.id.hintTex)));
		// Exactly one coupon row shows, so the hub drew a single premember block.
		assertEquals(1, count(StandIn.texts(card.getWindow().getDecorView()), "我的优惠券")); // one premember block
		card.findViewById(R.id.submitInfoBtn).performClick();
		MemberRegisterSubmitInfoActivity form = open(MemberRegisterSubmitInfoActivity.class);

		fillForm(form, "李四", "110101199202020702", "lisi0702", "pass702", "pass703");
		form.findViewById(R.id.registerSuccessBtn).performClick();
		assertEquals("两次密码不一样", toast());
		fillForm(form, "李四", "110101199202020702", "lisi0702", "pass702", "pass702");
		form.findViewById(R.id.registerSuccessBtn).performClick();
		// The dialog text goes on with an application code, so only its prefix is matched.
		AlertDialog done = dialogStartingWith("资料已提交，申请编号 AP");
		assertEquals("1", MemberSharePreference.getMemberStatus(form));
		assertTrue(MemberSharePreference.getApplyCode(form).startsWith("AP"));
		button(done, AlertDialog.BUTTON_POSITIVE);
		CardMemberActivity pending = cardHub(home());
		// Waiting until the stored apply code reads "xxx" gives the reopened hub time to load
		// before its texts are collected.
		StandIn.waitUntil(() -> "xxx".equals(MemberSharePreference.getApplyCode(pending)));
		List<String> shown = StandIn.texts(pending.getWindow().getDecorView());
		assertFalse(shown.toString(), shown.contains("完善资料，成为正式会员")); // status 3: no submit block
		assertEquals(1, count(shown, "我的优惠券"));
	}

	@Test
	public void fullFormChecksItsFields() throws Exception {
		MemberRegisterSubmitInfoActivity form = improveNow("13900000703");
		// Each row holds name, ID number, user name, password (typed in both password fields) and
		// the expected toast; each row breaks one rule with the other fields valid, so exactly one
		// message is expected.
		String[][] cases = { { "", "110101199202020703", "lisi0703", "pass703", "请输入姓名" },
				{ "李", "110101199202020703", "lisi0703", "pass703", "姓名必须为4-20个字符" },
				{ "李四", "", "lisi0703", "pass703", "请输入卡友证件号码" },
				{ "李四", "11010119920202070", "lisi0703", "pass703", "请输入正确的身份证号码" },
				{ "李四", "110101199202020703", "li", "pass703", "用户名必须使用4位以上字符，由英文、数字或 \"_\"，\"@\"，\".\" 組成，支持电子邮箱做用户名。" },
				{ "李四", "110101199202020703", "lisi0703", "", "请输入卡友密码" } };
		for (String[] c : cases) {
			fillForm(form, c[0], c[1], c[2], c[3], c[3]);
			// Every case submits through submitRecommendBtn, and each refusal must come before any
			// screen is asked for.
			form.findViewById(R.id.submitRecommendBtn).performClick();
			assertEquals(c[4], toast());
		}
		assertTrue(askedNothing());
	}

	@Test
	public void fullFormWithAReferrerSubmitsTheApplication() throws Exception {
		MemberRegisterSubmitInfoActivity form = improveNow("13900000704");
		fillForm(form, "王小五", "110101199303030704", "wang0704", "pass704", "pass704");
		form.findViewById(R.id.submitRecommendBtn).performClick();
		MemberRegisterSubmitInfoRecommendActivity referrer = open(MemberRegisterSubmitInfoRecommendActivity.class);
		assertEquals("wang0704", referrer.getIntent().getStringExtra("member_webaccount"));
		// The user name passes on as typed, while the password arrives as a 32-character value
		// rather than "pass704".
		assertEquals(32, referrer.getIntent().getStringExtra("member_pwd").length()); // hashed
		StandIn.waitUntil(() -> "填写推荐人手机号，双方均可获得奖励积分。".equals(text(referrer, R.id.hintTex)));
		set(referrer, R.id.recommendEdt, "2380000000");
		referrer.findViewById(R.id.registerSuccessBtn).performClick();
		assertEquals("手机号不正确", toast());
		set(referrer, R.id.recommendEdt, "13900000799");
		referrer.findViewById(R.id.registerSuccessBtn).performClick();
		seeToast("推荐人手机号不是卡友");
		set(referrer, R.id.recommendEdt, "13800000001");
		referrer.findViewById(R.id.registerSuccessBtn).performClick();
		button(dialogStartingWith("资料已提交，申请编号 AP"), AlertDialog.BUTTON_POSITIVE);
		home();
		assertEquals("1", MemberSharePreference.getMemberStatus(referrer));
	}

	@Test
	public void userNameAndPasswordCreateTheAccount() throws Exception {
		MemberLoginActivity login = loginScreen();
		verifyPhone(login, "13800000073");
		MemberRegisterSubmitInfoUserNamePasswordActivity names = open(MemberRegisterSubmitInfoUserNamePasswordActivity.class);
		// The verified phone is prefilled as the user name and is then replaced.
		assertEquals("13800000073", text(names, R.id.member_webaccountEditText));
		createAccount(names, "wujiu073", "pass073", "pass074");
		assertEquals("两次密码输入不一致", toast());
		// A name held by another member is refused by the server.
		createAccount(names, "zhangsan", "pass073", "pass073");
		seeToast("用户名已被使用");
		createAccount(names, "wujiu073", "pass073", "pass073");
		home();
		assertTrue(StandIn.server().cameOverHttps("member/createAccount")); // the password, not in plain text
		assertEquals("2", MemberSharePreference.getMemberStatus(names));
		assertEquals(32, MemberSharePreference.getAccessToken(names).length());
		assertTrue(broadcast(SendBroad.LOGIN));
	}

	@Test
	public void idCheckAnswersLeadToTheirScreens() throws Exception {
		MemberLoginActivity login = loginScreen();
		verifyPhone(login, "13800000072");
		// The same intent starts a fresh ID screen for each case below, since checkId finishes the
		// one it used.
		Intent toId = asked(MemberRegisterSubmitInfoIdActivity.class);
		MemberRegisterSubmitInfoIdActivity id = StandIn.start(MemberRegisterSubmitInfoIdActivity.class, toId);
		id.findViewById(R.id.commitBtn).performClick();
		assertEquals("请输入证件类型", toast());
		Intent toLogin = checkId(id, "310101199001011234", MemberLoginActivity.class); // the ID of a member with an account
		assertEquals("zhangsan", toLogin.getStringExtra("member_name"));
		assertEquals("zhangsan", text(StandIn.start(MemberLoginActivity.class, toLogin), R.id.member_webaccountEditText));

		id = StandIn.start(MemberRegisterSubmitInfoIdActivity.class, toId);
		// An ID the server does not know leads to the full form, prefilled with the type picked
		// and the number typed.
		Intent toForm = checkId(id, "110101200001010000", MemberRegisterSubmitInfoActivity.class); // an unknown ID
		MemberRegisterSubmitInfoActivity form = StandIn.start(MemberRegisterSubmitInfoActivity.class, toForm);
		assertEquals("身份证", text(form, R.id.submitInfoIdTypeEdt));
		assertEquals("110101200001010000", text(form, R.id.submitInfoIdEdt));

		id = StandIn.start(MemberRegisterSubmitInfoIdActivity.class, toId);
		Intent toNames = checkId(id, "310101198807070072", MemberRegisterSubmitInfoUserNamePasswordActivity.class); // its own ID
		assertEquals("13800000072", toNames.getStringExtra("member_phone"));
		// Picking the first row of the type list, shown as the ID card, is sent on as "1".
		assertEquals("1", toNames.getStringExtra("member_id_type"));
		assertEquals("310101198807070072", toNames.getStringExtra("member_id_no"));
		assertTrue(StandIn.server().cameOverHttps("member/verifyID")); // the ID number, not in plain text
	}

	/** The ID card and a number on the ID check: a number of the wrong length first, then this one. */
	private static Intent checkId(Activity id, String number, Class<?> next) throws Exception {
		// The ID type is picked first, since the missing type is refused before the number is
		// looked at.
		pickIdType(id, R.id.member_id_typeEditText);
		set(id, R.id.member_id_noEditText, number.substring(1));
		id.findViewById(R.id.commitBtn).performClick();
		assertEquals("请输入正确的身份证号码", toast());
		set(id, R.id.member_id_noEditText, number);
		id.findViewById(R.id.commitBtn).performClick();
		Intent asked = asked(next);
		// The ID screen finishes as it hands on, so each case needs a new one.
		assertTrue(id.isFinishing());
		return asked;
	}

	// ------------------------------------------------------------------ 4. passwords and the user agreement

	@Test
	public void retrievePasswordTextsANewOne() throws Exception {
		MemberLoginActivity login = loginScreen();
		login.findViewById(R.id.retrievePasswordTex).performClick();
		MemberRetrievePasswordActivity retrieve = open(MemberRetrievePasswordActivity.class);
		set(retrieve, R.id.member_phoneEdt, "13800000075");
		retrieve.findViewById(R.id.commitBtn).performClick();
		// The phone alone is not enough: the missing ID type is refused on the screen.
		assertEquals("请输入证件类型", toast());
		pickIdType(retrieve, R.id.member_id_typeEdt);
		set(retrieve, R.id.member_id_noEdt, "310101199205050076");
		retrieve.findViewById(R.id.commitBtn).performClick();
		// A wrong ID number leaves the screen open for another try.
		button(dialog("证件信息不符"), AlertDialog.BUTTON_POSITIVE);
		assertFalse(retrieve.isFinishing());
		set(retrieve, R.id.member_id_noEdt, "310101199205050075");
		retrieve.findViewById(R.id.commitBtn).performClick();
		button(dialog("新密码已通过短信发送到您的手机"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(retrieve.isFinishing());
		// The login screen opened at the start is still there underneath, so it is reused without
		// reopening.
		typeLogin(login, "fengshiyi", StandIn.server().lastSms("13800000075")); // the texted password logs in
		home();
	}

	@Test
	public void changePasswordFromTheCardHub() throws Exception {
		CardMemberActivity card = cardHubAs("zhengshi", "happy074");
		card.findViewById(R.id.changePasswordBtn).performClick();
		MemberChangePasswordActivity change = open(MemberChangePasswordActivity.class);
		// Each changePassword call clears old toasts, so the local refusals can be read directly
		// with toast().
		changePassword(change, "", "new074", "new074");
		assertEquals("请输入原密码", toast());
		changePassword(change, "happy074", "new074", "new075");
		assertEquals("两次密码输入不一致", toast());
		changePassword(change, "happy075", "new074", "new074");
		seeToast("原密码错误");
		changePassword(change, "happy074", "new074", "new074");
		seeToast("密码修改成功");
		assertTrue(change.isFinishing());
		// The hub stays open behind the change screen, so its logout button is still in reach.
		card.findViewById(R.id.logoutBtn).performClick(); // the new password logs in
		button(dialog("确定退出登录？"), AlertDialog.BUTTON_POSITIVE);
		MemberLoginActivity login = open(MemberLoginActivity.class);
		typeLogin(login, "zhengshi", "new074");
		home();
	}

	@Test
	public void confirmPasswordAuthorisesAndReturnsToItsCaller() throws Exception {
		CardMemberActivity card = cardHubAs("weishisan", "happy077");
		// The row asks for ConfirmPasswordActivity instead of the barcode screen.
		card.findViewById(R.id.member_immediate_use_layout).performClick(); // the barcode asks for the password
		Intent asked = asked(ConfirmPasswordActivity.class);
		ConfirmPasswordActivity confirm = StandIn.start(ConfirmPasswordActivity.class, asked);
		confirm.findViewById(R.id.commitBtn).performClick();
		assertEquals("请输入密码", toast());
		set(confirm, R.id.member_pwdEdt, "happy078");
		confirm.findViewById(R.id.commitBtn).performClick();
		seeToast("验证失败");
		assertFalse(confirm.isFinishing());
		set(confirm, R.id.member_pwdEdt, "happy077");
		confirm.findViewById(R.id.commitBtn).performClick();
		seeToast("验证成功");
		assertTrue(confirm.isFinishing());
		// Robolectric does not deliver the result by itself, so the result and intent the confirm
		// screen set are handed to the hub here; only then does the hub ask for the barcode
		// screen.
		shadowOf(card).receiveResult(asked, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
		// The hub passes tag 1 to the barcode screen; 0 would mean the extra is missing.
		assertEquals(1, asked(GetBarcodeActivity.class).getIntExtra("tag", 0));
	}

	@Test
	public void userAgreementOpensFromTheRegisterTab() throws Exception {
		MemberLoginActivity login = loginScreen();
		login.findViewById(R.id.rulesTex).performClick();
		ConstitutionActivity rules = open(ConstitutionActivity.class);
		// The title and the agreement text both come from string resources, read through the login
		// screen.
		assertEquals(login.getString(R.string.constitution_title), text(rules, R.id.titleTex));
		assertTrue(StandIn.texts(rules.getWindow().getDecorView()).contains(login.getString(R.string.constitution)));
		rules.findViewById(R.id.leftBtn).performClick();
		assertTrue(rules.isFinishing());
	}

	// ------------------------------------------------------------------ 5. card hub and settings

	@Test
	public void cardHubShowsTheMemberAndARowForEachScreen() throws Exception {
		CardMemberActivity card = cardHubAs("weishisan", "happy077");
		// The expiry label names the current year, so the expected text is built from it at run
		// time.
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		assertEquals("卫十三", text(card, R.id.memberNameTex));
		assertEquals("您拥有的点数:880点", text(card, R.id.memberRealPointTex));
		assertEquals(year + ".12.31到期的点数为：66点", text(card, R.id.memberCuryearFallinPointTex));
		assertEquals("电话：13800000077", text(card, R.id.memberPhoneTex));
		Object[][] rows = { { R.id.member_memberinfo_layout, MemberInfoActivity.class },
				{ R.id.member_memberpoint_transaction_layout, MemberPointTransactionActivity.class },
				{ R.id.member_tranfer_layout, MemberTranferActivity.class },
				{ R.id.member_add_by_ticket_layout, MemberAddByTicketActivity.class },
				{ R.id.member_recommend_friend_layout, MemberRecommendFriendActivity.class },
				{ R.id.member_checkin_layout, MemberCheckinActivity.class },
				{ R.id.member_favorite_layout, MemberFavoriteTabActivity.class },
				{ R.id.changePasswordBtn, MemberChangePasswordActivity.class } };
		// Each row is tapped and its screen must be asked for before the next row; intents for
		// other screens are drained on the way.
		for (Object[] row : rows) {
			card.findViewById((Integer) row[0]).performClick();
			asked((Class<?>) row[1]);
		}
	}

	@Test
	public void settingsOpenFromTheCardHub() throws Exception {
		CardMemberActivity card = cardHubAs("weishisan", "happy077");
		// rightBtn2 on the member hub opens the settings.
		card.findViewById(R.id.rightBtn2).performClick();
		SetActivity set = open(SetActivity.class);
		set.findViewById(R.id.setUpdateLayout).performClick();
		seeToast("无新版本");
		set.findViewById(R.id.setAttentionLayout).performClick(); // the weibo page the stand-in names
		// asked(null) picks the first started intent without a component, the implicit one that
		// carries the page address as its data.
		assertEquals(StandIn.server().httpUrl() + "web/weibo.html", asked(null).getDataString());
	}

	// ------------------------------------------------------------------ steps

	/** From the launcher: the card button of the home screen; a guest's card hub hands on to the login screen. */
	private static MemberLoginActivity loginScreen() throws Exception {
		// A fresh launch for each test; its home activity is kept for home().
		launched = StandIn.launch();
		// From a guest, the hub asks for the login screen, so both are opened in turn.
		clickCard(launched);
		open(CardMemberActivity.class);
		return open(MemberLoginActivity.class);
	}

	private static Activity clickCard(Activity home) {
		home.findViewById(R.id.cardButton).performClick();
		return home;
	}

	private static CardMemberActivity cardHub(Activity home) throws Exception {
		clickCard(home);
		CardMemberActivity card = open(CardMemberActivity.class);
		// A premember hub shows premember_my_ticket_layout and a member hub shows logoutBtn;
		// either one means the hub has drawn its content.
		StandIn.waitUntil(() -> card.findViewById(R.id.premember_my_ticket_layout) != null
				|| card.findViewById(R.id.logoutBtn) != null);
		return card;
	}

	private static CardMemberActivity cardHubAs(String account, String password) throws Exception {
		MemberLoginActivity login = loginScreen();
		typeLogin(login, account, password);
		// After the login the app asks for home, and the hub is opened again from there as the
		// logged-in member.
		return cardHub(home());
	}

	private static void typeLogin(MemberLoginActivity login, String account, String password) {
		// loginBtn is tapped before the fields are typed, as a user would pick the login tab from
		// the register tab.
		login.findViewById(R.id.loginBtn).performClick();
		set(login, R.id.member_webaccountEditText, account);
		set(login, R.id.member_pwdEditText, password);
		login.findViewById(R.id.commitBtn).performClick();
	}

	private static void sendCode(MemberLoginActivity login, String phone) throws Exception {
		set(login, R.id.phoneNumberEditText, phone);
		// Clearing toasts first keeps seeToast from matching the same text left by an earlier
		// request in the same test.
		ShadowToast.reset();
		login.findViewById(R.id.getVerificationCodeBtn).performClick();
		seeToast("验证码已发送");
	}

	private static String code(String phone) throws Exception {
		return StandIn.server().lastSms(phone);
	}

	/** The register tab: the phone, its SMS code and the code the stand-in sent. */
	private static void verifyPhone(MemberLoginActivity login, String phone) throws Exception {
		sendCode(login, phone);
		set(login, R.id.verificationCodeEditText, code(phone));
		// Cleared again so the answer to the next step, not the sent-code toast, is what the
		// caller reads.
		ShadowToast.reset();
		login.findViewById(R.id.nextStepBtn).performClick();
	}

	/** A new phone verified, then "improve now": the full form. */
	private static MemberRegisterSubmitInfoActivity improveNow(String phone) throws Exception {
		MemberLoginActivity login = loginScreen();
		verifyPhone(login, phone);
		// The positive button is the "improve now" choice that opens the full form.
		button(dialog("手机验证成功，完善资料即可成为卡友"), AlertDialog.BUTTON_POSITIVE);
		return open(MemberRegisterSubmitInfoActivity.class);
	}

	private static void fillForm(Activity form, String name, String idNo, String account, String pwd, String again) {
		// The type is picked only while empty: it stays set between calls, and forms reached from
		// the ID check come with it filled.
		if (((TextView) form.findViewById(R.id.submitInfoIdTypeEdt)).getText().length() == 0) {
			pickIdType(form, R.id.submitInfoIdTypeEdt);
		}
		set(form, R.id.submitInfoNameEdt, name);
		set(form, R.id.submitInfoIdEdt, idNo);
		set(form, R.id.submitInfoUsernameEdt, account);
		set(form, R.id.submitInfoPasswordEdt, pwd);
		set(form, R.id.submitInfoConfirmPasswordEdt, again);
	}

	/** Opens the ID type list and picks its first row, the ID card. */
	private static void pickIdType(Activity screen, int field) {
		screen.findViewById(field).performClick();
		// The type field opens a list dialog, the latest one shown, whose first row is clicked.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("身份证", text(screen, field));
	}

	private static void createAccount(Activity names, String account, String pwd, String again) {
		set(names, R.id.member_webaccountEditText, account);
		set(names, R.id.member_pwdEditText, pwd);
		set(names, R.id.re_member_pwdEditText, again);
		// Clearing toasts lets the caller read a local refusal directly or wait on the server's
		// answer without matching an older toast.
		ShadowToast.reset();
		names.findViewById(R.id.commitBtn).performClick();
	}

	private static void changePassword(Activity change, String old, String pwd, String again) {
		set(change, R.id.oldEditText, old);
		set(change, R.id.newEditText, pwd);
		set(change, R.id.confirmEditText, again);
		ShadowToast.reset();
		change.findViewById(R.id.commitBtn).performClick();
	}

	/** Starts, as the host does, the screen of this type asked for last (by any screen), once it is asked for. */
	private static <T extends Activity> T open(Class<T> type) throws Exception {
		// The intent the app started is used as is, so extras reach the new screen as the app set
		// them.
		return StandIn.start(type, asked(type));
	}

	/**
	 * Home, asked for again: the launched one stands for it (the app keeps the home pages in static fields, so a
	 * second home screen would share them with the first).
	 */
	private static HomeActivity home() throws Exception {
		// Only the request is checked; a second HomeActivity is never started.
		asked(HomeActivity.class);
		return launched;
	}

	/** The last intent that asked for a screen of this type (null: one without a component), once asked for. */
	private static Intent asked(Class<?> type) throws Exception {
		// A one-element array, since the lambda cannot assign a local variable.
		Intent[] hit = new Intent[1];
		StandIn.waitUntil(() -> {
			// Pulls started intents one by one until one matches or none are left; the ones that
			// do not match are dropped, and waitUntil retries until a match appears.
			for (Intent i; hit[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				hit[0] = (type == null ? i.getComponent() == null
						: i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) ? i : null;
			}
			return hit[0] != null;
		});
		return hit[0];
	}

	private static boolean askedNothing() {
		// Reading the queue also takes one intent off it if there is one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null;
	}

	private static AlertDialog dialog(String message) throws Exception {
		StandIn.waitUntil(() -> latestMessage().equals(message));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static AlertDialog dialogStartingWith(String message) throws Exception {
		StandIn.waitUntil(() -> latestMessage().startsWith(message));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String latestMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Gives "" when there is no dialog, it is hidden or it has no message, so the waits
		// compare against a string and a dismissed dialog no longer matches.
		return d == null || !d.isShowing() || shadowOf(d).getMessage() == null ? "" : shadowOf(d).getMessage().toString();
	}

	private static void button(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
	}

	private static void seeToast(String text) throws Exception {
		// When waitUntil gives up with an AssertionError, the toast is compared once more so the
		// failure shows the expected and the actual text.
		try {
			StandIn.waitUntil(() -> text.equals(toast()));
		} catch (AssertionError timedOut) {
			assertEquals(text, toast());
		}
	}

	/** The text of the latest toast, plain or with an icon. */
	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		// Toasts with their own view have no plain text, so the texts found in that view are
		// joined; e.g. an icon toast gives only its label.
		return t.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join("", StandIn.texts(t.getView()));
	}

	private static boolean broadcast(String action) {
		// Any matching broadcast since the test began counts, not only the latest.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	private static int count(List<String> texts, String text) {
		int n = 0;
		for (String t : texts) {
			// Only exact matches count, so a longer text that contains it is not counted.
			n += t.equals(text) ? 1 : 0;
		}
		return n;
	}

	private static void set(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		// The view must be a TextView, as every id read here is.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
