package cn.com.obleza.mobileclient.activity;

import android.app.Activity;

/**
 * Base class of the app's screens. It adds nothing to Activity and does not register itself in
 * HappyGoApplication.activityList (only HomeActivity does), so it can also be built with new.
 */
public class HappyGoActivity extends Activity {
}
