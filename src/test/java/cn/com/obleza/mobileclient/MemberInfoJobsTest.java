package cn.com.obleza.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.activity.CardMemberActivity;
import cn.com.obleza.mobileclient.activity.ConfirmPasswordActivity;
import cn.com.obleza.mobileclient.activity.GetBarcodeActivity;
import cn.com.obleza.mobileclient.activity.HomeActivity;
import cn.com.obleza.mobileclient.activity.MemberInfoActivity;
import cn.com.obleza.mobileclient.activity.MemberLoginActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Member info, from the launcher through the card hub. The seeded member zhangsan holds two cards,
 * type "1" (number 6200000001) and type "2" (number 6210000001); a fresh login must confirm its password once.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberInfoJobsTest {
	private static final String CARD1 = "6200000001", CARD2 = "6210000001";

	@Test
	public void tappedCardShowsItsBarcodeAfterThePassword() throws Exception {
		MemberInfoActivity info = memberInfo();
		assertEquals(0, checked(info, R.id.memberinfoGridView));
		GetBarcodeActivity barcode = tapAndConfirm(info, 1);
		assertEquals(1, barcode.getIntent().getIntExtra("card_index", -1));
		String shown = showsCard(barcode, CARD2);
		assertEquals(1, checked(barcode, R.id.getBarcodeGridView));
		assertEquals(shown, barcodeDrawn(barcode)); // a 1-D barcode of the number shown
	}

	@Test
	public void barcodeScreenSwitchesCardsAndRenewsTheChosenOne() throws Exception {
		MemberInfoActivity info = memberInfo();
		GetBarcodeActivity barcode = tapAndConfirm(info, 0);
		showsCard(barcode, CARD1);
		tap(barcode, R.id.getBarcodeGridView, 1);
		showsCard(barcode, CARD2);
		assertEquals(1, checked(barcode, R.id.getBarcodeGridView));

		// 15 minutes on: the screen's countdown (a java.util.Timer, on its own thread and the wall clock, out of reach
		// of Robolectric's clock) posts TIMEOUT to the screen's handler; here the test posts it
		Field timer = GetBarcodeActivity.class.getDeclaredField("timer");
		timer.setAccessible(true);
		assertNotNull(timer.get(barcode)); // the countdown is running
		set(barcode, R.id.cardTypeTex, "");
		Field handler = GetBarcodeActivity.class.getDeclaredField("handler");
		handler.setAccessible(true);
		((Handler) handler.get(barcode)).sendEmptyMessage(0);
		AlertDialog expired = dialog("您的手机版卡号已失效，点击确认重新生成");
		expired.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		StandIn.waitUntil(() -> text(barcode, R.id.cardTypeTex).length() > 0);
		assertEquals("2", StandIn.server().lastForm("memberCard/getBarcode").get("card_type")); // the card type, not the barcode
		showsCard(barcode, CARD2);
		assertEquals(barcodeDrawn(barcode), text(barcode, R.id.cardTypeTex));

		// the password confirmed once, a tapped card opens its barcode screen straight away
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens asked for earlier are behind us
		}
		tap(info, R.id.memberinfoGridView, 1);
		StandIn.waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(GetBarcodeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("card_index", -1));
		assertEquals("2", StandIn.server().lastForm("memberCard/getBarcode").get("card_type"));
	}

	// ------------------------------------------------------------------ steps

	/** From the launcher: log in as zhangsan, then the card hub's member-info row. */
	private static MemberInfoActivity memberInfo() throws Exception {
		HomeActivity home = StandIn.launch();
		home.findViewById(R.id.cardButton).performClick();
		open(CardMemberActivity.class);
		MemberLoginActivity login = open(MemberLoginActivity.class);
		login.findViewById(R.id.loginBtn).performClick();
		set(login, R.id.member_webaccountEditText, "zhangsan");
		set(login, R.id.member_pwdEditText, "happy123");
		login.findViewById(R.id.commitBtn).performClick();
		asked(HomeActivity.class); // the launched home stands for it
		home.findViewById(R.id.cardButton).performClick();
		CardMemberActivity card = open(CardMemberActivity.class);
		StandIn.waitUntil(() -> card.findViewById(R.id.member_memberinfo_layout) != null);
		card.findViewById(R.id.member_memberinfo_layout).performClick();
		MemberInfoActivity info = open(MemberInfoActivity.class);
		GridView grid = (GridView) info.findViewById(R.id.memberinfoGridView);
		StandIn.waitUntil(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		return info;
	}

	/** Taps a card on the member info grid: its type is asked, the password screen comes first; then the barcode. */
	private static GetBarcodeActivity tapAndConfirm(MemberInfoActivity info, int position) throws Exception {
		tap(info, R.id.memberinfoGridView, position);
		Intent toConfirm = asked(ConfirmPasswordActivity.class);
		assertEquals(String.valueOf(position + 1), StandIn.server().lastForm("memberCard/getBarcode").get("card_type"));
		ConfirmPasswordActivity confirm = StandIn.start(ConfirmPasswordActivity.class, toConfirm);
		set(confirm, R.id.member_pwdEdt, "happy123");
		confirm.findViewById(R.id.commitBtn).performClick();
		StandIn.waitUntil(() -> confirm.isFinishing());
		shadowOf(info).receiveResult(toConfirm, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
		return open(GetBarcodeActivity.class);
	}

	private static void tap(Activity screen, int grid, int position) {
		GridView g = (GridView) screen.findViewById(grid);
		g.performItemClick(g.getChildAt(position), position, g.getItemIdAtPosition(position));
	}

	/** The position of the cell that shows the checked marker (the grid is drawn once the looper runs). */
	private static int checked(Activity screen, int grid) {
		shadowOf(Looper.getMainLooper()).idle();
		GridView g = (GridView) screen.findViewById(grid);
		int at = -1;
		for (int i = 0; i < g.getChildCount(); i++) {
			ImageView box = (ImageView) g.getChildAt(i).findViewById(R.id.checkBoxImg);
			if (shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.xuanzhong_selected) {
				assertEquals(-1, at);
				at = i;
			}
		}
		return at;
	}

	/** Waits for the barcode of this card number (the number and 4 digits), and returns it. */
	private static String showsCard(Activity barcode, String number) throws Exception {
		StandIn.waitUntil(() -> text(barcode, R.id.cardTypeTex).matches(number + "\\d{4}"));
		return text(barcode, R.id.cardTypeTex);
	}

	/** Reads back the Code 128 barcode drawn on the screen. */
	private static String barcodeDrawn(Activity barcode) throws Exception {
		Bitmap b = ((BitmapDrawable) ((ImageView) barcode.findViewById(R.id.oneBarcodeImg)).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
		return new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	/** Starts, as the host does, the screen of this type asked for last (by any screen), once it is asked for. */
	private static <T extends Activity> T open(Class<T> type) throws Exception {
		return StandIn.start(type, asked(type));
	}

	/** The next intent that asked for a screen of this type (Robolectric keeps one list for the whole app). */
	private static Intent asked(Class<?> type) throws Exception {
		Intent[] hit = new Intent[1];
		StandIn.waitUntil(() -> {
			for (Intent i; hit[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				hit[0] = i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()) ? i : null;
			}
			return hit[0] != null;
		});
		return hit[0];
	}

	private static AlertDialog dialog(String message) throws Exception {
		StandIn.waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void set(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
