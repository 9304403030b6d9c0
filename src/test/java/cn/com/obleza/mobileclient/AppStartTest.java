package cn.com.obleza.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.obleza.mobileclient.activity.HomeActivity;
import cn.com.obleza.mobileclient.activity.HomeViewFragment;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, as the README runs it: from the launcher screen through the user guide to the home screen,
 * which shows the stand-in's front setting and banner. Prints the texts on screen and saves target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@After
	public void closeScreens() {
		StandIn.close();
	}

	@Test
	public void launcherReachesHomeWithFrontSettingAndBanner() throws Exception {
		HomeActivity home = StandIn.launch();

		// the front setting's screens follow the home page in the pager; the banner holds the city's ads
		ViewPager pages = (ViewPager) home.findViewById(R.id.viewPager);
		assertEquals(HomeActivity.bean.getFrontScreen().size() + 1, pages.getAdapter().getCount());
		assertTrue(HomeViewFragment.getInstance().getViewPaper().getAdapter().getCount() > 0);

		View screen = home.getWindow().getDecorView();
		System.out.println("Home screen texts: " + StandIn.texts(screen));
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
