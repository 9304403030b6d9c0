/*
 * Builds the app's main paged screen and keeps the user's city up to date. onCreate shows a
 * loading dialog and asks the server for the settings of page "1010". callBack receives every
 * server reply and dispatches on its type. A front-setting reply appends the matching fragments to
 * the ViewPager and draws the dot indicator. Ten seconds later a timer thread downloads a welcome
 * image. While the activity is in the foreground with GPS on, a location fix is sent to a region
 * lookup, and the returned city is stored in preferences. A broadcast receiver handles login,
 * timeout, HTTP 500 and connectivity changes.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ImageView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.bean.RegionGetUserCityBean;
import cn.com.obleza.mobileclient.bean.VariableCheckUpdateBean;
import cn.com.obleza.mobileclient.bean.VariableGetFrontSettingBean;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.VariableGetFrontSettingReq;
import cn.com.obleza.mobileclient.share.SignActivity;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NavBar;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.tools.SystemInfo;
import cn.com.obleza.mobileclient.tools.Tools;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;

import com.amap.mapapi.location.LocationManagerProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnDataResult so the requests built here can pass this activity as the target of their
 * replies, which all arrive in callBack.
 */
public class HomeActivity extends FragmentActivity implements OnDataResult {

	private Context context = this;
	private Dialog mDialog;
	private FragmentViewsAdapter fragmentAdapter=null;
	private HomeViewFragment homeFragment=null;
	private ImageView pagerPoint=null;
	private HashMap<String, Fragment> map=null;
	private DisplayMetrics displayMetrics=null;
	/**
	 * Holds the latest front-setting reply. It is static and public, so it outlives this instance
	 * and can be read through the class. The download timer task reads it too.
	 */
	public static VariableGetFrontSettingBean bean ;
	LocationManagerProxy locationManager;
	public static ViewPager mPager = null; //页卡内容
	/**
	 * Static list of pager fragments, shared with the static FragmentViewsAdapter. After
	 * initWidget, index 0 is always homeFragment, and initPager appends the server-chosen pages
	 * after it.
	 */
	private static ArrayList<Fragment> fragList = new ArrayList<Fragment>();// Fragment集合
	/**
	 * Watches the location-providers setting, registered in onCreate and unregistered in
	 * onDestroy. It starts location when GPS becomes enabled and stops it when GPS is disabled.
	 * The Handler built at field init delivers onChange on the main thread.
	 */
	private final ContentObserver mGpsMonitor = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (SignActivity.isGPSOpen(HomeActivity.this)) { 
				startLocation();// GPS开启，重新定位，开启
			} else {
				stopLocation();// GPS关闭，停止定位
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		HappyGoApplication.getInstance().addActivity(this);
		findViews();
		initWidget();
		NavBar.setNavBar(1, this);
		// displayMetrics must be set before the front-setting reply arrives, because initPager
		// calls drawPot, which reads its density.
		displayMetrics= new SystemInfo().getDisplayMetrics(this);
		mDialog = DialogFactory.creatRequestDialog(this);
		mDialog.show();
		reqVariableGetFrontSetting();
		//检查更新,如果条件满足直接执行检查更新
		if(MemberSharePreference.getCheckUpdate(this).equals("1"))
			SetActivity.reqVariableCheckUpdate(this, this);
		
		initReceiver();
		this.getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor("location_providers_allowed"),
				false, mGpsMonitor);
	}
	/**
	 * Prefers "gps" when it is among the enabled providers and otherwise uses "lbs". Updates are
	 * requested every 10000 ms or every 1 m of movement. locationListener stops them after the
	 * first fix.
	 */
	private void startLocation() {
		locationManager = LocationManagerProxy.getInstance(this);
		String location_type = "lbs";
		// 有GPS时优先使用GPS定位
		for(String p: locationManager.getProviders(true)){
			if("gps".equals(p)){
				location_type = "gps";
			}
		}
		// 注册监听函数
		locationManager.requestLocationUpdates(location_type, 10000, 1,  
				locationListener);  
	}
	/**
	 * Safe to call repeatedly, because locationManager is nulled after release and the null check
	 * then skips the body.
	 */
	private void stopLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager.destory();
			locationManager = null;
		}
	}
	/**
	 * Location restarts only if GPS is open, and onPause always stops it. As a result, location
	 * updates run only while the activity is in the foreground.
	 */
	protected void onResume() {
		super.onResume();
		if (SignActivity.isGPSOpen(this)) { 
			startLocation();// GPS开启，重新定位
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		stopLocation();// 停止定位
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initReceiver, which onCreate calls. The GPS observer is
		// likewise unregistered here.
		unregisterReceiver(memberStatusReceiver);
		getContentResolver().unregisterContentObserver(mGpsMonitor);
	}
	//Fragment初始化
	private void initWidget() {
		
		homeFragment= new HomeViewFragment();
		// fragList is static and survives a re-created activity. Clearing it keeps pages from a
		// previous instance out of this pager.
		fragList.clear();
		fragList.add(homeFragment);
		// Keys are the function codes the server returns in getFrontScreen. "1010" is also the
		// page sign sent in the request and maps to the home fragment.
		map= new HashMap<String, Fragment>();
		map.put("1010", homeFragment);
		map.put("1011", PopularFragment.getInstance());
		map.put("1012", HappyFragment.getInstance());
		map.put("1013", ExperienceFragment.getInstance());
		map.put("1014", NewAndHotFragment.getInstance());
		map.put("1015", LuckydrawShakeFragment.getInstance());
		map.put("1016", MerchantFragment.getInstance());
		map.put("1017", CheckinEventFragment.getInstance());
		map.put("1018", MemberRecommendFriendFragment.getInstance());
		map.put("1019", MemberAddByTicketFragment.getInstance());
		// The adapter reads fragList directly, so the pager shows only the home page until
		// initPager appends more.
		fragmentAdapter=new FragmentViewsAdapter(getSupportFragmentManager());
		
		mPager.setAdapter(fragmentAdapter);
	}
	private void findViews() {
		
		mPager = (ViewPager) findViewById(R.id.viewPager);
		pagerPoint=(ImageView) findViewById(R.id.pagerPoint);
	}
	private void reqVariableGetFrontSetting() {
	NetTools.showDialog(context, mDialog);
		//获取前台显示接口
		VariableGetFrontSettingReq variableGetFrontSettingReq = new VariableGetFrontSettingReq(this, this);
		variableGetFrontSettingReq.setButtonSign("");
		// Requests the settings for page "1010" with an empty button sign.
		variableGetFrontSettingReq.setPageSign("1010");
		HttpServer httpServer = new HttpServer(variableGetFrontSettingReq);
		// The request was built with this activity as its result target, so the parsed bean
		// returns through callBack.
		httpServer.execute(new Void[]{null});
	}
		
	private void initReceiver() {
		// 注册广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.obleza.mobileclient.login"); // 登录
		filter.addAction("cn.com.obleza.mobileclient.logout");// 登出
		filter.addAction("cn.com.obleza.mobileclient.app");
		filter.addAction("cn.com.obleza.mobileclient.app_applycode");
		filter.addAction("cn.com.obleza.mobileclient.timeout");// 超时
		filter.addAction("cn.com.obleza.mobileclient.http500");// http 500

		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");// 网络状态发生变化
		registerReceiver(memberStatusReceiver, filter);

	}

	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// After login the pager jumps back to page 0, which is the home fragment.
			if (action.equals("cn.com.obleza.mobileclient.login")) {
				mPager.setCurrentItem(0);
			}else if (action.equals("cn.com.obleza.mobileclient.change_region")) {
				// Shows a fresh loading dialog and reloads the front settings, replacing the
				// stored mDialog.
				mDialog = DialogFactory.creatRequestDialog(HomeActivity.this);
				mDialog.show();
				reqVariableGetFrontSetting();
			} else if (action.equals("cn.com.obleza.mobileclient.timeout")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			}
			else if (action.equals("cn.com.obleza.mobileclient.http500")) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			}
			else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {// 检查网络变化
				HappyGoLogs.sysout("网络状态改变");
				// Only a loss of network dismisses the dialog. Regaining the network does nothing
				// here.
				if (!NetTools.checkNetworkStatus(context)) {
					if ((mDialog != null) && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
			
		}

	};
	
	@Override
	public void callBack(Object object) {
		// A null reply is ignored, so any loading dialog stays up until onPause or a broadcast
		// dismisses it.
		if (object == null) {
			
		} else {
			if(object instanceof RegionGetUserCityBean){
				RegionGetUserCityBean regionGetUserCityBean=(RegionGetUserCityBean) object;
				// Only the first returned city is used. Its code and name are stored in
				// preferences, and location updates are then released as in stopLocation.
				if(regionGetUserCityBean.getRegionCities()!=null&&regionGetUserCityBean.getRegionCities().size()>0){
					String timeStamp = regionGetUserCityBean.getTimestamp();
					if (timeStamp != null) {
						MemberSharePreference.putServerTimeStamp(context,
								StringUtils.getTsDValue(timeStamp));

					}
					String GPSCode=regionGetUserCityBean.getRegionCities().get(0).getCityCode();
					String GPSName=regionGetUserCityBean.getRegionCities().get(0).getCityName();
					HappyGoLogs.sysout("GPSName", GPSName);
					HappyGoLogs.sysout("GPSCode", GPSCode);
					MemberSharePreference.putGPSCode(context, GPSCode);
					MemberSharePreference.putGPSName(context, GPSName);
					if (locationManager != null) {
						locationManager.removeUpdates(locationListener);
						locationManager.destory();
						locationManager = null;
					}
					
				}
			}else
			if(object instanceof VariableGetFrontSettingBean){
				bean = (VariableGetFrontSettingBean) object;
				if(bean!=null){
					
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					String timeStamp = bean.getTimestamp();
					if (timeStamp != null) {
						MemberSharePreference.putServerTimeStamp(context,
								StringUtils.getTsDValue(timeStamp));
					}
		
					// Pages are appended only when the reply lists front screens. Otherwise the
					// pager keeps just the home page.
					if(bean.getFrontScreen()!=null&&bean.getFrontScreen().size()>0){
						ArrayList<VariableGetFrontSettingBean.FrontScreen> screens=bean.getFrontScreen();
						initPager(screens);
					}
					// The home fragment's buttons and page are rebuilt only if it is visible at
					// that moment.
					if(homeFragment!=null&&homeFragment.isVisible()){
						System.out.println("initButtons---initPage--->");
						HappyGoLogs.info("VariableGetFrontSettingBean", "initButtons---initPage---");
						homeFragment.initButtons();
						homeFragment.initPage();
					}
					Timer downtimer = new Timer();
					// Runs once on the Timer's thread after 10000 ms and cancels the timer so its
					// thread ends. If external storage is mounted, it downloads the first
					// front-static image. The image is saved under AsyncImageLoader.filePath plus
					// getFileName(url), and that path is recorded in preferences.
					downtimer.schedule(new TimerTask() {
						public void run() {
							downtimer.cancel();
							boolean sdCardExist = Environment
									.getExternalStorageState().equals(
											Environment.MEDIA_MOUNTED);
							if (sdCardExist && bean.getFrontStatic() != null
									&& bean.getFrontStatic().size() > 0) {
								// 下载欢迎页图片
								String imgUrl = bean.getFrontStatic()
										.get(0).getImageUrl();
								String imaPath = imgUrl == null ? null : AsyncImageLoader.filePath
										+ AsyncImageLoader.getFileName(imgUrl);
								HappyGoLogs.sysout("欢迎页图片", "开始下载图片");
								if (imgUrl != null) {
									byte[] imgbyte = AsyncImageLoader
											.getDataFromUrl(imgUrl);
									if (imgbyte != null) {

										Bitmap bm = BitmapFactory
												.decodeByteArray(imgbyte, 0,
														imgbyte.length);
										File f = new File(imaPath);
										// Any existing file at that path is deleted first, so the
										// saved path holds the newly downloaded image.
										if (f.exists()) {
											f.delete();
										}
										AsyncImageLoader.saveImageToSD(bm,
												AsyncImageLoader.filePath,
												AsyncImageLoader
														.getFileName(imgUrl));
										MemberSharePreference
												.putImagePath(context, imaPath);
									}
								}
							}

						}
					}, 10000);
					
				}else
					reqVariableGetFrontSetting();
				
			}else if(object instanceof  VariableCheckUpdateBean){
				VariableCheckUpdateBean variableCheckUpdateBean = (VariableCheckUpdateBean) object;
				// The version check runs only when the status code is "1".
				if (variableCheckUpdateBean.getStatusCode().equals("1")) {
					SetActivity.checkVersion(this, variableCheckUpdateBean);
				}
			}
		}
	}
	private void drawPot(int size, int currentPosition){
		// Tools.drawPoint receives size+1 dots, so callers pass the page count minus one. The dot
		// size is 13 dp scaled by density. For example, 4 pages give drawPot(3, i), which draws 4
		// dots; at density 2.0 the size is 26 px.
		Bitmap bitmap=Tools.drawPoint(size+1, currentPosition, this, R.drawable.dian_gray, R.drawable.dian_yellow, (int) (13 * displayMetrics.density));
		pagerPoint.setImageBitmap(bitmap);
	}
	private void initPager(ArrayList<VariableGetFrontSettingBean.FrontScreen> screens){
		
		int size=screens.size();
		// Function codes with no entry in map are skipped, so only known pages are added, in the
		// order the server lists them.
		for(int i=0;i<screens.size();i++){
			String code=screens.get(i).getFunctionCode();
			Fragment f=map.get(code);
			if(f!=null)
				fragList.add(f);
		}
		// The adapter must be notified after fragList changes so the pager picks up the new page
		// count.
		fragmentAdapter.notifyDataSetChanged();
		//画点
		drawPot(fragList.size()-1,0);
		// Each initPager call replaces the listener, which redraws the dots with the selected page
		// highlighted.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Uses the same page count as initPager, so the dot count stays the same while
				// paging.
				drawPot(fragList.size()-1, arg0);
				HappyGoLogs.sysout("OnPageChangeListener arg0", arg0+"");
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	/**
	 * Being static, it holds no outer instance and reads the static fragList for both its count
	 * and its items.
	 */
	static class FragmentViewsAdapter extends FragmentPagerAdapter {
		public FragmentViewsAdapter(FragmentManager fm) {
			super(fm);
		}
		public int getCount() {
			return fragList.size();
		}
		public Fragment getItem(int position) {
			return fragList.get(position);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key by returning true and asks for confirmation instead of finishing
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(HomeActivity.this).setTitle("提示")
					.setMessage("是否退出？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Brings up the home screen first, then System.exit(0) ends the whole
							// process.
							Intent intent = new Intent(Intent.ACTION_MAIN);  
							intent.addCategory(Intent.CATEGORY_HOME);   
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
							startActivity(intent);
							System.exit(0);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancel closes only the dialog and leaves the app running.
							dialog.cancel();

						}
					}).show();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * On the first non-null fix, stores latitude and longitude as strings and requests the user's
	 * city for page "1010". It then stops location, so each start yields one fix. The city reply
	 * reaches callBack as a RegionGetUserCityBean.
	 */
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				String lat = location.getLatitude() + "";
				String lon = location.getLongitude() + "";
				HappyGoLogs.sysout("Gaode latitude" , lat);
				HappyGoLogs.sysout("Gaode longitude" , lon);
				MemberSharePreference.putLATITUDE(context, lat);
				MemberSharePreference.putLONGITUDE(context, lon);
				HttpPublicMethodsReq.reqRegionGetUserCity(HomeActivity.this, HomeActivity.this, lon, lat, "1010","");
				stopLocation();
			}
		}
		@Override
		public void onProviderDisabled(String provider) {}
		@Override
		public void onProviderEnabled(String provider) {}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
}
