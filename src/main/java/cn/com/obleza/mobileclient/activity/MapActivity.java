/*
 * Shows one location on a Google Map with a marker, and lets the user open the same point through
 * a maps query. onCreate reads latitude, longitude and title from the intent and falls back to
 * fixed coordinates. If Play services are unavailable, it offers the web map; otherwise it sets up
 * the map and animates the camera. getUrl builds the address used both by that fallback dialog and
 * by the navigation button.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.http.HttpPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends FragmentActivity implements View.OnClickListener, OnDataResult{
    private GoogleMap mMap;
    private UiSettings mUiSettings;
    private LatLng latLng=null;
    private CameraPosition SYDNEY=null;
    private double latitude, longitude;
    private String mapTitle;
    /**
     * Public extra keys that callers use for the coordinates; the title is read from the literal
     * key map_title.
     */
    public static String MAP_LATITUDE = "latitude";
    public static String MAP_LONTITUDE = "longitude";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        HttpPublicMethodsReq.reqAddLog(this, this, "1035", "");

        // The defaults apply when an extra is missing, and the checks below also replace an
        // explicit 0, so a zero coordinate always becomes the default.
        latitude = getIntent().getDoubleExtra(MAP_LATITUDE, 31.233518);
        longitude = getIntent().getDoubleExtra(MAP_LONTITUDE, 121.515012);
        
        if(latitude == 0){
        	latitude = 31.233518;
        }
        if(longitude == 0){
        	longitude = 121.515012;
        }
        mapTitle = getIntent().getStringExtra("map_title");
        HappyGoLogs.sysout("latitude", "" + latitude);
        HappyGoLogs.sysout("longitude", "" + longitude);
        initHeadViews();
        //判断设备是否支持Google Play服务
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        HappyGoLogs.sysout("status", "status");
        // Without Play services the map is not set up in onCreate; confirming the dialog opens
        // getUrl in a viewer and closes this screen.
        if(status != ConnectionResult.SUCCESS){//如果不支持，则跳转到浏览器中展示
    		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示！").setMessage("您的手机不支持谷歌地图服务，点击确认跳转到浏览器").
    				setPositiveButton("确认", new DialogInterface.OnClickListener() {
    					
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri url = Uri.parse(getUrl());
							intent.setData(url);
							startActivity(intent);
							finish();
    					}
    				});
    		builder.create().show();
            
        }
        else{
        	setUpMapIfNeeded();
            animationMove();
        }
        
    }

    private void animationMove() {
        double lati = latitude;
        double lon = longitude;
        latLng = new LatLng(lati, lon);
        // Zoom 13.5 with a 25-degree tilt and no rotation, centred on the marker position.
        SYDNEY =
                new CameraPosition.Builder().target(latLng).zoom(13.5f).bearing(0).tilt(25)
                        .build(); 
        // Animates only when the map was obtained; no later call repeats the camera move.
        if (mMap != null) {
            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(SYDNEY));
        }
    }
    
    private void initHeadViews(){
    	ImageView leftBtn = (ImageView)findViewById(R.id.leftBtn);
    	ImageView rightBtn =  (ImageView)findViewById(R.id.rightBtn2);
    	TextView titleTex = (TextView)findViewById(R.id.titleTex);
    	leftBtn.setVisibility(View.VISIBLE);
    	rightBtn.setVisibility(View.VISIBLE);
    	titleTex.setText(R.string.store_map);
    	leftBtn.setBackgroundResource(R.drawable.btn_back);
    	rightBtn.setBackgroundResource(R.drawable.btn_daohang);
    	leftBtn.setOnClickListener(this);
    	rightBtn.setOnClickListener(this);
    	
    	
    	
    }

    

    @Override
    protected void onResume() {
        super.onResume();
        // Runs regardless of the Play-services check, and retries obtaining the map if earlier
        // attempts got null.
        setUpMapIfNeeded();
    }

    /**
     * The null guard makes setUpMap, and so the marker, run once per obtained map rather than on
     * every resume.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    private void setUpMap() {
        mUiSettings=mMap.getUiSettings();
        mUiSettings.setAllGesturesEnabled(true);
        mUiSettings.setMyLocationButtonEnabled(true);
        // Adds the device location layer and its button alongside the store marker titled with
        // mapTitle.
        mMap.setMyLocationEnabled(true);
        mMap.addMarker(new MarkerOptions().position(
                		new LatLng(latitude, longitude))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.img_dianpu)).title(mapTitle));
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			// 返回
			finish();
			break;
		case R.id.rightBtn2:
			// 导航
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri url = Uri.parse(getUrl());
			intent.setData(url);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * The log request result is not used.
	 */
	@Override
	public void callBack(Object object) {
	}
	
	/**
	 * Builds a maps query of the form q=lat,lon(title) at zoom 17. For example, 1.5, 2.5 and title
	 * Shop give q=1.5,2.5(Shop)&z=17, and a missing title is concatenated as the text null.
	 */
	private String getUrl() {
		return "https://maps.google.com/maps?q=" + latitude	+ "," + longitude	+ "(" + mapTitle + ")&z=17";
	}
	
	
	
}
