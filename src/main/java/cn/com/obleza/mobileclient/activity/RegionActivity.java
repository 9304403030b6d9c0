/*
 * Lets the user pick a city, either from a paged server list or from the city matched to the
 * device's location, and returns the choice to the caller. Region pages are fetched through
 * RegionGetInfoReq and arrive in callBack, which appends them to beans and advances the request's
 * page number. Pull-to-refresh resets the page number and the list, while load-more asks for the
 * next page. Location runs only while the activity is resumed and GPS is on, and a settings
 * observer keeps it in step. A single fix is sent to the server to look up the user's city, whose
 * name then labels the GPS row. Either choice is stored in MemberSharePreference and returned with
 * result code 0.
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
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.RegionAdapter;
import cn.com.obleza.mobileclient.bean.RegionGetInfoBean;
import cn.com.obleza.mobileclient.bean.RegionGetUserCityBean;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.RegionGetInfoReq;
import cn.com.obleza.mobileclient.share.SignActivity;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.views.XListView;

import com.amap.mapapi.location.LocationManagerProxy;

import java.util.ArrayList;

public class RegionActivity extends HappyGoActivity implements OnDataResult,XListView.IXListViewListener{
	private Context context = this;
	
	private XListView regionListView;
	private RegionAdapter regionAdapter;
	private ImageView leftBtn ;
	private TextView titleTex,regionGPSTex;
	private RegionGetInfoReq request ;
	private ArrayList<RegionGetInfoBean.Regions> beans;
	private Paging paging;
	private Dialog mDialog;
	/**
	 * True between onResume and onPause; the observer checks it so that switching GPS on while the
	 * screen is in the background does not start location updates.
	 */
	private boolean mResumed;
	
	/**
	 * Built with a null handler, so onChange can run off the main thread; the work is posted with
	 * runOnUiThread because it touches views.
	 */
	private final ContentObserver mGpsMonitor = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            runOnUiThread(new Runnable() {
                public void run() { 
                	// Fires whenever the allowed location providers change, so turning GPS on
                	// starts a fix while in the foreground and turning it off stops one.
                	if(SignActivity.isGPSOpen(RegionActivity.this)){
                		regionGPSTex.setText("定位中...");
                		if(mResumed){
                			startLocation();
                		}
                	}else{
                		regionGPSTex.setText(getString(R.string.gps_title));
                		stopLocation();
                	}
                }
            });
        }
    };
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.region);
		
		findViews();
		beans = new ArrayList<RegionGetInfoBean.Regions>();
		mDialog = DialogFactory.creatRequestDialog(this);
		// Shown before the first request; callBack, onPause and the timeout, HTTP 500 and
		// lost-network broadcasts dismiss it.
		mDialog.show();
		reqRegion();
		initReceiver();
		// Paired with the unregister call in onDestroy, so GPS switches are still seen while
		// paused, only without restarting location.
		getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor);
	}
	
	LocationManagerProxy locationManager;
    /**
     * Acts on the first non-null fix only: it saves the coordinates, asks the server for the
     * matching city and stops updates, so later fixes never trigger more lookups.
     */
    LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            if (location != null) {
            	// Coordinates are kept as strings because both the preferences and the city
            	// request take strings.
            	String latitude = new StringBuilder(String.valueOf(location.getLatitude())).toString();
    			String longitude = new StringBuilder(String.valueOf(location.getLongitude())).toString();
    			HappyGoLogs.sysout("Gaode latitude",latitude);
    			HappyGoLogs.sysout("Gaode longitude",longitude);
    			MemberSharePreference.putLATITUDE(context, latitude);
    			MemberSharePreference.putLONGITUDE(context, longitude);
    			// Passes longitude before latitude; the reply comes back to callBack as a
    			// RegionGetUserCityBean.
    			HttpPublicMethodsReq.reqRegionGetUserCity(RegionActivity.this, RegionActivity.this, longitude, latitude,"1020", "");
    			
    		     stopLocation();
            }
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    
    /**
     * Calling stopLocation first releases any earlier proxy and listener, so repeated resumes or
     * GPS toggles never leave two registrations active.
     */
    private void startLocation(){
    	stopLocation();
    	locationManager = LocationManagerProxy.getInstance(this);
        // Falls back to lbs unless gps is among the enabled providers; the loop picks gps wherever
        // it appears in the list.
        String provider = "lbs";
        // 优先使用GPS
        for (String p : locationManager.getProviders(true)) {
            if ("gps".equals(p)) {
                provider = "gps";
            }
        }
        //注册位置监听器
        locationManager.requestLocationUpdates(
                provider, 10000, 1, locationListener);
    }
    
    /**
     * Does nothing when no proxy is held; otherwise it unregisters, destroys the proxy and nulls
     * the field, which callBack reads as the sign that location is still running.
     */
    private void stopLocation(){
    	if(locationManager!=null){
    		locationManager.removeUpdates(locationListener);
    		locationManager.destory();
    		locationManager = null;
    	}
    }
    
	protected void onResume() {
		super.onResume();
		mResumed = true;
		// Location is restarted on every resume because onPause always stops it.
		if(SignActivity.isGPSOpen(this)){
			regionGPSTex.setText("定位中...");
			startLocation();
		}else{
			regionGPSTex.setText(getString(R.string.gps_title));
		}
	}

	protected void onPause() {
		super.onPause();
		mResumed = false;
		if(mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		// Stops updates whenever the screen leaves the foreground, so no fix or city lookup
		// happens while paused.
		stopLocation();
	}
	protected void onDestroy() {
		super.onDestroy();
		// The receiver and observer are registered once in onCreate, so they are released here
		// rather than in onPause.
		unregisterReceiver(memberStatusReceiver);
		getContentResolver().unregisterContentObserver(mGpsMonitor);
	}
	private void findViews(){
        leftBtn = (ImageView) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setBackgroundResource(R.drawable.btn_errow);
        leftBtn.setOnClickListener(listener);
        
        titleTex = (TextView) findViewById(R.id.titleTex);
        titleTex.setText(R.string.region_list_title);
        
        regionGPSTex = (TextView) findViewById(R.id.regionGPSTex);
        regionGPSTex.setOnClickListener(listener);
        
        regionListView = (XListView) findViewById(R.id.regionListView);
        regionListView.setOnItemClickListener(itemClickListener);
        regionListView.setXListViewListener(this);
        
        request = new RegionGetInfoReq(this,this);
    }
	
	/**
	 * Sends whatever page number request currently holds; callBack increments it after each page
	 * and onRefresh sets it back to 1.
	 */
	private void reqRegion(){
		NetTools.showDialog(context, mDialog);
		request.setButtonSign("");
		request.setPageSign("1020");
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute(new Void[]{null});
	}
	
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftBtn:
				finish();
				break;
			// Three outcomes: with GPS off only the label is reset; while still locating a wait
			// notice is shown; otherwise the last GPS city from preferences is chosen.
			case R.id.regionGPSTex:
				if(!SignActivity.isGPSOpen(RegionActivity.this)){
					regionGPSTex.setText(getString(R.string.gps_title));
					return ;
				}else if(regionGPSTex.getText().toString().trim().equals("定位中...")){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示")
							.setMessage("正在定位，请稍候...")
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
					builder.create();
					builder.show();
					return ;
				}
				// Reads the GPS city saved by callBack; if no lookup has finished, these are
				// whatever values the preferences already held.
				String cityName = MemberSharePreference.getGPSName(context);
				String cityCode = MemberSharePreference.getGPSCode(context);
				MemberSharePreference.putCityCode(context, cityCode);
				MemberSharePreference.putCityName(context, cityName);
				Intent outIntent = new Intent(context,HomeActivity.class);
				outIntent.putExtra("city_name", cityName);
				outIntent.putExtra("city_code", cityCode);
				// The city goes back to the caller as intent extras as well as being saved in
				// preferences.
				setResult(0, outIntent);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if(beans!=null && beans.size()>0){
				// List positions are offset by one from beans, so tapping list position 3 picks
				// beans index 2.
				String cityName = beans.get(arg2-1).getCityName();
				String cityCode = beans.get(arg2-1).getCityCode();
				// Rows with an empty name or code are ignored and the screen stays open.
				if(!cityName.equals("") && !cityCode.equals("")){
					MemberSharePreference.putCityCode(context, cityCode);
					MemberSharePreference.putCityName(context, cityName);
					Intent outIntent = new Intent(context,HomeActivity.class);
					outIntent.putExtra("city_name", cityName);
					outIntent.putExtra("city_code", cityCode);
					setResult(0, outIntent);
					finish();
				}
			}
		}
	};
	
	/**
	 * Each of these events can leave the loading dialog showing, so the receiver below dismisses
	 * it.
	 */
	private void initReceiver(){
		IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
    	intentFilter.addAction("cn.com.obleza.mobileclient.http500");
    	intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    	registerReceiver(memberStatusReceiver, intentFilter);
    }
	
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("cn.com.obleza.mobileclient.timeout")){
				if(mDialog!=null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				IconToast.showTimeOutToast(context);
			}else if(action.equals("cn.com.obleza.mobileclient.http500")){
				if(mDialog!=null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				DialogFactory.showHttp500Error(context);
			}else if(action.equals("android.net.conn.CONNECTIVITY_CHANGE")){
				HappyGoLogs.sysout("网络状态改变");
				// On a connectivity change the dialog is dismissed only when the network is gone;
				// gaining a connection changes nothing.
				if(!NetTools.checkNetworkStatus(context)){
					if(mDialog!=null && mDialog.isShowing()){
						mDialog.dismiss();
					}
				}
			}
		}
	};
	
	@Override
	public void callBack(Object obj) {
		if(obj!=null){
			if(obj instanceof RegionGetInfoBean){
				if(mDialog!=null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				RegionGetInfoBean bean = (RegionGetInfoBean)obj;
				if(bean != null){
					// Passed to Paging as the total, together with the current page number and a
					// page size of 10.
					Integer totalPage = Integer.valueOf(bean.getTotalCount());
					beans.addAll(bean.getRegions());
					if(beans!=null && beans.size()>0){
						// The adapter and Paging are built once per list; onRefresh nulls the
						// adapter so the next first page builds new ones over the new beans list.
						if(regionAdapter == null){
							regionAdapter = new RegionAdapter(this, beans);
							paging = new Paging(regionListView, regionAdapter,this);
						}else{
							regionAdapter.notifyDataSetChanged();
						}
						// Called with the page number before it is incremented, so the reply to
						// page 1 is handled as page 1 and the next load-more asks for page 2.
						paging.handle(request.getPageNo(), 10f, totalPage);
						request.setPageNo(request.getPageNo()+1);
					}
				}
			}else if(obj instanceof RegionGetUserCityBean){
				RegionGetUserCityBean bean = (RegionGetUserCityBean)obj;
				// Only the first matched city is used; an empty or missing list leaves the label
				// and location unchanged.
				if(bean.getRegionCities()!=null && bean.getRegionCities().size() >0){
					String cityCode = bean.getRegionCities().get(0).getCityCode();
					String cityName = bean.getRegionCities().get(0).getCityName();
					HappyGoLogs.sysout("GPSName",cityName);
					HappyGoLogs.sysout("GPSCode",cityCode);
					MemberSharePreference.putGPSCode(context, cityCode);
					MemberSharePreference.putGPSName(context, cityName);
					regionGPSTex.setVisibility(View.VISIBLE);
					regionGPSTex.setText(MemberSharePreference.getGPSName(context)+" GPS定位");
					if(locationManager!=null){
		    		     stopLocation();
					}
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Replaces beans with a new list instead of clearing it; the old adapter keeps the old
		// list until callBack builds a new adapter.
		request.setPageNo(1);
		beans = new ArrayList<RegionGetInfoBean.Regions>();
		regionAdapter = null;
		reqRegion();
	}

	@Override
	public void onLoadMore() {
		// Asks for the page number left by the last successful callBack, without resetting beans.
		reqRegion();
	}
}
