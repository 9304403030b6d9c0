/*
 * Drives the app's push flow under Robolectric and checks what reaches the notification manager
 * and which screen a tap opens. A test launches the app through StandIn and sets the Wi-Fi MAC
 * that the push requests read. It then fires the single pending alarm to fetch a token; the alarm
 * listed after that is the plan, and sending the plan schedules one alarm per push, which are
 * fired to post the notifications. Each step idles the main looper, because broadcasts and alarms
 * are delivered there, and StandIn.waitUntil covers answers that arrive on worker threads.
 */
package cn.com.obleza.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import cn.com.obleza.mobileclient.activity.CheckinEventActivity;
import cn.com.obleza.mobileclient.activity.EventDetailTabActivity;
import cn.com.obleza.mobileclient.activity.ExperienceDetailTabActivity;
import cn.com.obleza.mobileclient.activity.HomeActivity;
import cn.com.obleza.mobileclient.activity.LuckydrawShakeActivity;
import cn.com.obleza.mobileclient.activity.MemberLoginActivity;
import cn.com.obleza.mobileclient.activity.MemberPointTransactionActivity;
import cn.com.obleza.mobileclient.activity.MemberRecommendFriendActivity;
import cn.com.obleza.mobileclient.activity.MerchantTabActivity;
import cn.com.obleza.mobileclient.activity.SetActivity;
import cn.com.obleza.mobileclient.activity.SetPushConfigActivity;
import cn.com.obleza.mobileclient.activity.StoreDetailTabActivity;
import cn.com.obleza.mobileclient.http.HttpHeads;
import cn.com.obleza.mobileclient.push.PushReceiver;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

/**
 * Push: the app's start schedules the push receiver; its alarms fetch a token and the plan from the
 * stand-in's push service, poll the pushes and show a notification for each; a tapped notification opens the
 * screen of its page sign.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow of this manager records every scheduled alarm, so the helpers read and send them
	 * directly instead of waiting for their trigger times.
	 */
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	/** Runs the receiver's alarms as the host would, on a device with the given MAC (the service's device key). */
	private List<Notification> poll(String mac) throws Exception {
		// The MAC has to be in place before the token step, because the token and poll requests
		// read it from the connection info.
		mac(mac);
		return pushes(token());
	}

	private void mac(String mac) {
		// ShadowWifiInfo builds a WifiInfo without its hidden constructor; once it is set as the
		// connection info, the app's WifiManager hands back this MAC.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress(mac);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
	}

	/** The app's start set one alarm, the token fetch: runs it, and gives the alarm of the plan that came with the token. */
	private PendingIntent token() throws Exception {
		// Exactly one alarm may be scheduled at this point; any other count fails the assertion
		// inside fire.
		fire(1);
		// Waits until the receiver's token is non-empty and equal to the one saved in preferences,
		// so both stores agree before the plan is used.
		StandIn.waitUntil(() -> !PushReceiver.getToken(app).isEmpty() && PushReceiver.getToken(app).equals(MemberSharePreference.getDeviceToken(app)));
		// The first listed alarm is returned as the plan; pushes() later tells it apart from the
		// push alarms by identity.
		return shadowOf(alarms).getScheduledAlarms().get(0).operation;
	}

	/** The plan's alarm polls the pushes, which come as one alarm each: runs them all. */
	private List<Notification> pushes(PendingIntent plan) throws Exception {
		plan.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Three means the plan plus one alarm per push, so this helper only suits a poll that
		// brings two pushes; any other count times out after twenty seconds.
		StandIn.waitUntil(() -> shadowOf(alarms).getScheduledAlarms().size() == 3);
		for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
			// Sending the plan again would start another poll, so it is skipped by reference.
			if (a.operation != plan) {
				a.operation.send();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// All notifications posted since the test began are returned, not only those from this
		// call.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private List<PendingIntent> fire(int expected) throws Exception {
		List<PendingIntent> sent = new ArrayList<PendingIntent>();
		for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
			a.operation.send();
			sent.add(a.operation);
		}
		// The count is checked after the sends, so a mismatch still leaves every alarm fired.
		assertEquals(expected, sent.size());
		shadowOf(Looper.getMainLooper()).idle();
		return sent;
	}

	/** Taps a notification; returns the screen request it made (the host's record of started activities). */
	private Intent tap(PendingIntent content) throws Exception {
		// Each call pops one recorded start; draining the queue first means the read below sees
		// only what this tap started.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		content.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the tap started no screen.
		return shadowOf(app).getNextStartedActivity();
	}

	private static Notification titled(List<Notification> shown, String title) {
		for (Notification n : shown) {
			// A notification without a title extra would throw here rather than be skipped.
			if (title.equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
				return n;
			}
		}
		throw new AssertionError("no notification " + title);
	}

	@Test
	public void startPollsThePushServiceAndShowsEachPush() throws Exception {
		StandIn.launch();
		// Each test uses a MAC of its own, so each polls as a separate device.
		List<Notification> shown = poll("02:00:00:00:12:01");

		// Two notifications, matching the three alarms that pushes() waits for.
		assertEquals(2, shown.size());
		Notification event = titled(shown, "新活动");
		assertEquals("招牌菜八折，快来看看", event.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("新活动：招牌菜八折", event.tickerText.toString());
		assertEquals("参加美食打卡赢徽章", titled(shown, "签到有礼").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void tappedNotificationsOpenTheScreensOfTheirOwnPushes() throws Exception {
		StandIn.launch();
		List<Notification> shown = poll("02:00:00:00:12:02");

		Intent event = tap(titled(shown, "新活动").contentIntent);
		assertEquals(EventDetailTabActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("E001", event.getStringExtra("event_id"));
		// The tap only yields an intent; the screen is started from it to check its title view.
		Activity screen = StandIn.start(EventDetailTabActivity.class, event);
		assertEquals("活动详情", ((TextView) screen.findViewById(R.id.titleTex)).getText().toString());

		Intent checkin = tap(titled(shown, "签到有礼").contentIntent);
		assertEquals(CheckinEventActivity.class.getName(), checkin.getComponent().getClassName());
		Activity list = StandIn.start(CheckinEventActivity.class, checkin);
		// The check-in list fills in asynchronously, so the test waits for its text instead of
		// asserting at once.
		StandIn.waitUntil(() -> StandIn.texts(list.getWindow().getDecorView()).contains("美食打卡"));
	}

	/** The news switch of the device that the app registered: off, its poll brings no push; on again, the pushes come. */
	@Test
	public void newsSwitchOfTheRegisteredDeviceHoldsThePushesBack() throws Exception {
		Field heads = HttpHeads.class.getDeclaredField("httpHeads"); // a new process: its requests carry this device's token
		// getDeclaredField finds the field whatever its access; setAccessible lets the static
		// write go through, with null as the target.
		heads.setAccessible(true);
		heads.set(null, null);
		// The MAC is set before launch so the settings screen registers this device.
		mac("02:00:00:00:12:05");
		SetActivity set = StandIn.settings(StandIn.launch());
		set.findViewById(R.id.setAlertLayout).performClick();
		SetPushConfigActivity config = StandIn.next(set);
		// The switch state is read back from preferences after the screen loads it; "1" is on.
		StandIn.waitUntil(() -> MemberSharePreference.getDeviceNewsPush(config).equals("1"));
		config.findViewById(R.id.newsConfigImg).performClick();
		StandIn.waitUntil(() -> MemberSharePreference.getDeviceNewsPush(config).equals("0"));

		PendingIntent plan = token();
		plan.send();
		// The poll is known to have gone out with the switch off once the server has recorded a
		// push form carrying this receiver's token.
		StandIn.waitUntil(() -> StandIn.server().lastForm("AndroidPushWebService/push") != null
				&& PushReceiver.getToken(app).equals(StandIn.server().lastForm("AndroidPushWebService/push").get("Token")));
		config.findViewById(R.id.newsConfigImg).performClick();
		StandIn.waitUntil(() -> MemberSharePreference.getDeviceNewsPush(config).equals("1"));
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size()); // the plan's alone: no push came
		// The same plan alarm polls again and now yields two notifications.
		assertEquals(2, pushes(plan).size());
	}

	/** A notification's tap, with another Cmd in its push: the page sign picks the screen, a Cmd without one opens none. */
	@Test
	public void pageSignsPickTheirScreens() throws Exception {
		// Only the server is started and the app's URLs are pointed at it; no launch happens here.
		StandIn.server();
		// The first notification's saved intent serves as a template; each case replaces only the
		// Cmd inside its Push bundle.
		Intent template = shadowOf(poll("02:00:00:00:12:03").get(0).contentIntent).getSavedIntent();
		// Each row holds the sign, the expected screen, the extra that must carry the id after the
		// second colon, and the expected tag; "push:1022:X9", for example, must open
		// EventDetailTabActivity with event_id "X9" and tag "1022".
		Object[][] signs = { { "1010", HomeActivity.class, null, null }, { "1022", EventDetailTabActivity.class, "event_id", "1022" },
				{ "1072", StoreDetailTabActivity.class, "merchantgroup_id", "teyueshang" },
				{ "1026", ExperienceDetailTabActivity.class, "happytryproduct_id", null }, { "1029", MerchantTabActivity.class, "happytry_id", null },
				{ "1054", MemberPointTransactionActivity.class, null, null }, { "1044", CheckinEventActivity.class, null, null },
				{ "1040", LuckydrawShakeActivity.class, null, null }, { "1063", MemberRecommendFriendActivity.class, null, null },
				{ "1067", SetActivity.class, null, null }, { "1002", MemberLoginActivity.class, null, "1002" },
				{ "1003", MemberLoginActivity.class, null, "1003" } };
		for (Object[] s : signs) {
			Intent screen = send(template, "push:" + s[0] + ":X9");
			assertEquals(((Class<?>) s[1]).getName(), screen.getComponent().getClassName());
			assertEquals("push", screen.getStringExtra("push"));
			if (s[2] != null) {
				assertEquals("X9", screen.getStringExtra((String) s[2]));
			}
			// A null in the last column asserts that no tag extra is set.
			assertEquals(s[3], screen.getStringExtra("tag"));
		}
		// A bare Cmd, a sign without an id, and a sign not in the table must each open no screen.
		assertNull(send(template, "push"));
		assertNull(send(template, "push:1010"));
		assertNull(send(template, "push:9999:X9"));
	}

	private Intent send(Intent template, String cmd) throws Exception {
		// Both the intent and its Push bundle are copied, so the template stays unchanged from one
		// case to the next.
		Intent it = new Intent(template);
		Bundle push = new Bundle(it.getBundleExtra("Push"));
		push.putString("Cmd", cmd);
		it.putExtra("Push", push);
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// The intent goes out as a broadcast, so the receiver's handling runs without a
		// PendingIntent.
		app.sendBroadcast(it);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/** The screens that read the push extra: a non-member goes home from the point history, and is offered login by the recommend screen. */
	@Test
	public void pushedScreensSendNonMembersOn() throws Exception {
		StandIn.server();
		Intent template = shadowOf(poll("02:00:00:00:12:04").get(0).contentIntent).getSavedIntent();

		// An empty id after the sign; with no member signed in, this screen closes itself and
		// sends the user home.
		MemberPointTransactionActivity points = StandIn.start(MemberPointTransactionActivity.class, send(template, "push:1054:"));
		assertTrue(points.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());

		MemberRecommendFriendActivity recommend = StandIn.start(MemberRecommendFriendActivity.class, send(template, "push:1063:"));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// Only the start of the message is checked, since the dialog text goes on past it.
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("您还不是购开心卡友，立即注册手机版"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's start request is queued on the main looper, so it is idled before the
		// started screen is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MemberLoginActivity.class.getName(), shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());
	}
}
