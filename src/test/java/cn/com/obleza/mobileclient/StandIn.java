package cn.com.obleza.mobileclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.com.obleza.mobileclient.activity.CardMemberActivity;
import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.activity.HomeActivity;
import cn.com.obleza.mobileclient.activity.HomeViewFragment;
import cn.com.obleza.mobileclient.activity.SetActivity;
import cn.com.obleza.mobileclient.activity.UserGuideActivity;
import cn.com.obleza.mobileclient.activity.WelcomActivity;

import stubserver.StubServer;

/**
 * Test support: the stand-in backend, started once on the ports that the app's manifest names, and the steps the
 * Android host takes between screens (running the main looper, starting the activity that a screen asked for).
 */
public final class StandIn {
	private static StubServer server;
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** Starts the stand-in once; -Dstub.http.port / -Dstub.https.port move it, and the app is pointed at it. */
	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(Integer.getInteger("stub.http.port", 18080),
					Integer.getInteger("stub.https.port", 18443));
		}
		HappyGoApplication.httpurl = server.httpUrl();
		HappyGoApplication.httpsurl = server.httpsUrl();
		return server;
	}

	/** The app from its launcher: the splash, the user guide (a first run), then the home screen with its front setting. */
	public static HomeActivity launch() throws Exception {
		server();
		// the screens of an earlier test close first: the app keeps its home pages in static fields
		close();
		WelcomActivity welcome = start(WelcomActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		UserGuideActivity guide = next(welcome);
		guide.findViewById(R.id.skipBtn).performClick();
		HomeActivity home = next(guide);
		waitUntil(() -> HomeActivity.bean != null
				&& HomeViewFragment.getInstance().getViewPaper().getAdapter() != null);
		return home;
	}

	/** Home, the card tab (a guest is sent on to the sign-in screen), its settings button. */
	public static SetActivity settings(HomeActivity home) throws Exception {
		home.findViewById(R.id.cardButton).performClick();
		Activity card = next(home);
		Activity signIn = card instanceof CardMemberActivity && ((CardMemberActivity) card).isFinishing() ? next(card) : card;
		signIn.findViewById(R.id.rightBtn2).performClick();
		return next(signIn);
	}

	/**
	 * Closes the screens started so far. A test's @After should call it: Robolectric forgets the registered receivers
	 * between tests, so screens closed in the next test stop half-way and leave the home pages bound to them.
	 */
	public static void close() {
		for (ActivityController<?> screen : started) {
			try {
				screen.pause().stop().destroy();
			} catch (RuntimeException alreadyGone) {
			}
		}
		started.clear();
	}

	/** Runs the main looper until the condition holds (requests answer on worker threads). */
	public static void waitUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Starts, as the host does, the activity that the given screen asked for last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		}
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Starts a screen as the host does, with the intent that asked for it. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent);
		started.add(screen);
		return screen.setup().get();
	}

	/** The texts of the shown TextViews (buttons included), in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
