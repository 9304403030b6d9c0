/*
 * Shows the home screen: an auto-scrolling ad banner with a page-dot indicator, two or four
 * configurable shortcut buttons, a city picker, a call button and an action button whose text and
 * behaviour depend on the stored member status. Ad data comes either from a static cache, from
 * banner JSON saved in preferences, or from a network request; every path ends in callBack, which
 * filters the items and hands them to setListener to build the pager. Member-info and barcode
 * requests also report back through callBack, and the memberInfoTag and tokenInvalid fields carry
 * the request's origin across that asynchronous gap. A broadcast receiver registered in onCreate
 * and unregistered in onDestroy refreshes the page on login or logout and closes the progress
 * dialog on network errors.
 */
package cn.com.obleza.mobileclient.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.HomePagerAdapter;
import cn.com.obleza.mobileclient.bean.AdsGetListBean;
import cn.com.obleza.mobileclient.bean.MemberCardGetBarcodeBean;
import cn.com.obleza.mobileclient.bean.MemberInfoGetMemberInfoBean;
import cn.com.obleza.mobileclient.bean.VariableGetFrontSettingBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.HttpsPublicMethodsReq;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.AdsGetListReq;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.BannerRecommendFriendAction;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.StringUtils;
import cn.com.obleza.mobileclient.tools.SystemInfo;
import cn.com.obleza.mobileclient.tools.Tools;
import cn.com.obleza.mobileclient.views.BannerViewPager;
import cn.com.obleza.mobileclient.views.DialogFactory;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnDataResult so HTTP requests built with this fragment report to callBack, and
 * BannerRecommendFriendAction, whose CallMemberInfoApi is also reached from the banner and the
 * shortcut buttons.
 */
public class HomeViewFragment extends Fragment implements View.OnClickListener, OnDataResult ,BannerRecommendFriendAction{
	public static String TAG = "HomeViewFragment";
	/**
	 * Request code passed when RegionActivity is started from either the city text or the region
	 * icon.
	 */
	public static final int GET_REGION_CODE = 0;//选择地区
    /**
     * Request code passed when ConfirmPasswordActivity is started after a barcode request returns
     * status "100".
     */
    public static final int LOGIN_CODE = 1;//确认密码

	private Timer timer;

	private ImageView oneBtn;

	private ImageView twoBtn;

	private ImageView threeBtn;

	private ImageView fourBtn;

	private TextView curCity;

	private ImageView rigionImg;
	
    private ImageView phoneImg;

	// 用于设置背景点的控件
	private ImageView pagerPoint;

	/**
	 * Number of banner items currently in the adapter; the timer and the page-dot drawing both
	 * read it, and while it is 0 the timer does nothing.
	 */
	private int size;

	private BannerViewPager viewPaper;

	private View layout;
	/**
	 * While true, the timer tick skips advancing the banner; nothing in this class changes it.
	 */
	public boolean isTouch = false;

	/**
	 * Index of the next page the timer will show; onPageSelected also overwrites it, so a manual
	 * swipe moves the timer's starting point too.
	 */
	private int curItem = 0;

	// 单例对象
	private static HomeViewFragment homeViewFrag = null;

	private DisplayMetrics displayMetrics;

	private TextView homeAdTex;

	private Button adBtn;

	/**
	 * Set once the view is destroyed; onCreateView checks it before applying the banner JSON saved
	 * in preferences.
	 */
	private boolean isDestory = false;

	private AsyncImageLoader loader;
	
	
	private Dialog mDialog;
	
	// 会员信息请求来源："0" 获取条码，"1" 推荐好友
	private String memberInfoTag = "0";
	
	/**
	 * Set to "0" just before a member-info request so that a token-invalid broadcast shows its
	 * dialog once; the receiver resets it to "" after showing it.
	 */
	private String tokenInvalid="";
	// 会员状态及请求错误的广播
	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Login and logout refresh the text, the buttons and the ad list; the two "app"
			// actions refresh only the text; the error actions only deal with dialogs.
			String action = intent.getAction();
			if (action.equals("cn.com.obleza.mobileclient.login")
					|| action.equals("cn.com.obleza.mobileclient.logout")) {
				initPage();
				initButtons();
				reqHappyList();
			}else if(action.equals("cn.com.obleza.mobileclient.app") || action.equals("cn.com.obleza.mobileclient.app_applycode")){
				initPage();
			}else if(action.equals("cn.com.obleza.mobileclient.http500")){
				DialogFactory.showHttp500Error(context);
			}else if(action.equals("cn.com.obleza.mobileclient.timeout")){
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
			}else if(action.equals("cn.com.obleza.mobileclient.tokeninvalid")){
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
				// Only a request started from this fragment arms the flag, so a token-invalid
				// broadcast caused elsewhere only closes the progress dialog.
				if(tokenInvalid.equals("0")){
					DialogFactory.showTokenInvalidDialog(context);
					tokenInvalid="";
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loader = new AsyncImageLoader();

		displayMetrics = new SystemInfo().getDisplayMetrics(getActivity());

		// The static reference is overwritten by each newly created instance, so getInstance
		// returns the most recently created fragment, or null before any is created.
		homeViewFrag = this;

		// The timer starts before the view exists, but its first tick comes only after 3000 ms; it
		// calls getActivity from that tick.
		startTheTime();
		
		// Registration happens here and the matching unregisterReceiver is in onDestroy, so the
		// receiver lives as long as the fragment.
		initReceiver();
	}

	/**
	 * Static, so the last ad result outlives this instance and lets a re-created view show the
	 * banner without a new request.
	 */
	private static AdsGetListBean listBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		layout = inflater.inflate(R.layout.home_view, container, false);

		findViews();
		
		// With a cached non-empty list the pager is built at once; otherwise a network request is
		// sent and its result arrives in callBack.
		if(listBean!=null&&listBean.getPopularItems()!=null&&listBean.getPopularItems().size()>0)
		{
			ArrayList<AdsGetListBean.PopularItem> items = listBean.getPopularItems();
			setListener(items);
		}else{
			reqHappyList();
		}
		
		initButtons();
		
		initPage();
		
		// Banner JSON saved in preferences is parsed and passed through callBack, which replaces
		// listBean and rebuilds the adapter; on a first start this may run alongside the network
		// request started above.
		if (!isDestory) {
			String json = MemberSharePreference.getBanner(getActivity());
			if (json != null && !json.equals("")) {
				
				HappyGoLogs.sysout("json", json);
				AdsGetListBean bean = StringUtils.getObjectFromJsonStr(json,
						AdsGetListBean.class);
				callBack(bean);
			}
		}
		return layout;
	}

	/**
	 * Shows the progress dialog, then asks for ad list "3" for page sign "1010" on a background
	 * HttpServer task; the fragment is passed as listener, so the list arrives in callBack.
	 */
	private void reqHappyList() {
		NetTools.showDialog(getActivity());
		AdsGetListReq request = new AdsGetListReq(getActivity(), this);
		request.setAdsID("3");
		request.setButtonSign("");
		request.setPageSign("1010");
		HttpServer httpServer = new HttpServer(request);
		httpServer.execute((Void) null);
	}

	private void setListener(final ArrayList<AdsGetListBean.PopularItem> items) {

		HomePagerAdapter adapter = new HomePagerAdapter(this, getActivity(),
				items);
		viewPaper.setAdapter(adapter);
		// Recorded before any touch or timer event can read it; the dots are drawn for page 0 only
		// when there is at least one item.
		size = items.size();
		if (size > 0) {
			drawPot(size, 0);
		}

		viewPaper.setOnSingleTouchListener(new BannerViewPager.OnSingleTouchListener() {

			@Override
			public void onSingleTouch(int mPosition) {

				Log.e("onSingleTouch mPosition== ", mPosition + "");

				int i=0;
				i = mPosition;

				// The position reported by the pager is checked against size, so an index outside
				// the list is ignored.
				if (i >= 0 && i < size) {
					
					String type = items.get(i).getAdsType();
					 
					if (type.equals("1")) {// 热门活动
						
						String id = items.get(i).getEventId();
						
						if (id != null) {
							Intent intent = new Intent(getActivity(),
									EventDetailTabActivity.class);
							intent.putExtra("event_id", id);
							intent.putExtra("tag", "热门活动");
							getActivity().startActivity(intent);
						}
						
					} else if (type.equals("2")) {// 特约商户
						String id = items.get(i).getMerchantgroupId();
												
						if (id != null) {
							Intent intent = new Intent(getActivity(),
									StoreDetailTabActivity.class);
							intent.putExtra("merchantgroup_id", id);
							intent.putExtra("tag", "teyueshang");
							getActivity().startActivity(intent);
						}
					} else if (type.equals("3")) {
						String url = items.get(i).getAdsTargetUrl();
						if (url != null) {
							HappyGoLogs.sysout("ads_target_url",
									"ads_target_url");
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(url));
								getActivity().startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (type.equals("4")) {
						String innerTarget = items.get(i).getAdsInnerTarget();
						if (innerTarget != null) {
							HappyGoLogs.sysout("ads_inner_target", innerTarget);
							// Inner targets "1015"/"1040" open the shake activity and
							// "1018"/"1063" go through CallMemberInfoApi, the same mapping
							// getButtonIntent uses for those codes; any other target does nothing.
							if (innerTarget.equals("1015")||innerTarget.equals("1040")) {
								Intent intent = new Intent(getActivity(),
										LuckydrawShakeActivity.class);
								getActivity().startActivity(intent);
							}else if(innerTarget.equals("1018")||innerTarget.equals("1063")){
								CallMemberInfoApi();
							}
						}
					} else if (type.equals("5")) {
						String checkin_event_id = items.get(i).getCheckineventId();
						if (checkin_event_id != null) {
							Intent intent = new Intent(getActivity(),
									CheckinDetailActivity.class);
							intent.putExtra("tag", "banner");
							intent.putExtra("event_id",checkin_event_id );
							getActivity().startActivity(intent);
						}
					} else if (type.equals("6")) {// 体验详情
						String id = items.get(i).getHappytryproductId();
												
						if (id != null) {
							Intent intent = new Intent(getActivity(),
									ExperienceDetailTabActivity.class);
							intent.putExtra("happytryproduct_id", id);
							getActivity().startActivity(intent);
						}
					}
				}
			}
		});

		// 监听图片滑动事件，改变背景圆点
		viewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// Keeping curItem equal to the shown page makes the next timer tick continue from
				// here instead of jumping back.
				curItem = arg0;
				drawPot(size, arg0);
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
	 * The last argument to Tools.drawPoint is 23 scaled by screen density, for example 46 pixels
	 * at density 2.0; white and normal dot drawables are passed for the selected and other
	 * positions.
	 */
	private void drawPot(int count, int curPosition) {
		// 主要设置选中圆点
		Bitmap bp = Tools.drawPoint(count, curPosition, getActivity(),
				R.drawable.dian_banner_w, R.drawable.dian_banner,
				(int) (23.0f * displayMetrics.density));
		pagerPoint.setImageBitmap(bp);
	}

	private void findViews() {
		// 支持多页移动的控件
		viewPaper = (BannerViewPager) layout.findViewById(R.id.homePager);

		// 用于设置背景的控件
		pagerPoint = (ImageView) layout.findViewById(R.id.pagerPoint);

		oneBtn = (ImageView) layout.findViewById(R.id.oneBtn);
		twoBtn = (ImageView) layout.findViewById(R.id.twoBtn);
		threeBtn = (ImageView) layout.findViewById(R.id.threeBtn);
		fourBtn = (ImageView) layout.findViewById(R.id.fourBtn);
		oneBtn.setOnClickListener(this);
		twoBtn.setOnClickListener(this);
		threeBtn.setOnClickListener(this);
		fourBtn.setOnClickListener(this);

		homeAdTex = (TextView) layout.findViewById(R.id.homeAdTex);

		adBtn = (Button) layout.findViewById(R.id.adBtn);
		adBtn.setOnClickListener(this);

		// 地区城市
		curCity = (TextView) layout.findViewById(R.id.curCity);
		curCity.setOnClickListener(this);
		// The saved city name is shown at once; onActivityResult replaces it after a region is
		// picked.
		curCity.setText(MemberSharePreference.getCityName(getActivity()));

		rigionImg = (ImageView) layout.findViewById(R.id.rigionImg);
		rigionImg.setOnClickListener(this);
		
		phoneImg=(ImageView) layout.findViewById(R.id.phoneImg);
		phoneImg.setOnClickListener(this);

	}

	/**
	 * Needs HomeActivity.bean, the front-setting result; without it the buttons keep their layout
	 * images. With exactly two buttons the last two views are hidden; any other count reads
	 * indices 0 to 3.
	 */
	public void initButtons() {
		if (HomeActivity.bean != null) {
			ArrayList<VariableGetFrontSettingBean.FrontButton> items = HomeActivity.bean.getFrontButton();
			if(items.size()==2)
			{
				if(threeBtn!=null)
				{
					threeBtn.setVisibility(View.GONE);
				}
				if(fourBtn!=null)
				{
					fourBtn.setVisibility(View.GONE);
				}
				// 第一个按钮：加载url，设置图片或者加载本地图片
				Drawable drawable = loader.loadDrawable(items.get(0)
						.getFunctionImageUrl(), 0,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {

								oneBtn.setImageDrawable(imageDrawable);
							}
						});
				// 如果文件在本地存在，那么本地加载
				if (drawable != null) {
					// A drawable returned directly is applied now; otherwise the image is set
					// later from the loader's callback for this URL.
					oneBtn.setImageDrawable(drawable);
				}

				drawable = loader.loadDrawable(
						items.get(1).getFunctionImageUrl(), 0,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {

								twoBtn.setImageDrawable(imageDrawable);
							}
						});
				if (drawable != null) {
					twoBtn.setImageDrawable(drawable);
				}
			}else{
				Drawable drawable = loader.loadDrawable(
						items.get(0).getFunctionImageUrl(), 0,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {

								oneBtn.setImageDrawable(imageDrawable);
							}
						});

				if (drawable != null) {
					oneBtn.setImageDrawable(drawable);
				}

				drawable = loader.loadDrawable(
						items.get(1).getFunctionImageUrl(), 0,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {

								twoBtn.setImageDrawable(imageDrawable);
							}
						});
				if (drawable != null) {
					twoBtn.setImageDrawable(drawable);
				}
	
				drawable = loader.loadDrawable(
						items.get(2).getFunctionImageUrl(), 0,
						new AsyncImageLoader.ImageCallback() {
	
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
	
								threeBtn.setImageDrawable(imageDrawable);
							}
						});
	
				if (drawable != null) {
					threeBtn.setImageDrawable(drawable);
				}
	
				drawable = loader.loadDrawable(
						items.get(3).getFunctionImageUrl(), 0,
						new AsyncImageLoader.ImageCallback() {
	
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
	
								fourBtn.setImageDrawable(imageDrawable);
							}
						});
				// 如果文件在本地存在，那么本地加载
				if (drawable != null) {
					fourBtn.setImageDrawable(drawable);
				}
			}
		}
	}

	public void initPage() {
		if (HomeActivity.bean != null) {
			// Status "1" and "2" get the logged-in texts; anything else, including "0", gets the
			// logged-out texts.
			if (MemberSharePreference.getMemberStatus(getActivity()).equals(
					"1")
					|| MemberSharePreference.getMemberStatus(getActivity())
							.equals("2")) {
				// The text depends on the button count; with a count other than 2 or 4 the ad text
				// is left unchanged.
				if (HomeActivity.bean.getFrontButton().size()== 2) {
					homeAdTex.setText(getString(R.string.home_ad_2btns_login));
				} else if (HomeActivity.bean.getFrontButton().size() == 4) {
					homeAdTex
							.setText(getString(R.string.home_ad_4btns_login));
				}
				adBtn.setText("使用购开心");
			} else {
				// 未登陆
				homeAdTex.setText(getString(R.string.home_ad_4btns_logout));
				adBtn.setText("注册送点");
			}
		}
	}

	public ViewPager getViewPaper() {
		return viewPaper;
	}

	/**
	 * Returns the static reference set in onCreate, not a new instance.
	 */
	public static HomeViewFragment getInstance() {
		return homeViewFrag;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.curCity:// 区域
		{
			Intent intent = new Intent(getActivity(), RegionActivity.class);
			startActivityForResult(intent, GET_REGION_CODE);
		}
			break;

		case R.id.rigionImg:// 区域 点击所触发的事件
		{
			Intent intent = new Intent(getActivity(), RegionActivity.class);
			startActivityForResult(intent, GET_REGION_CODE);
		}
			break;
		case R.id.phoneImg:
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("提示");
			builder.setMessage("4000123456")
					.setPositiveButton(
							"呼叫",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
	
									dialog.dismiss();
									
									Intent intent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:"+ "4000123456"));
								startActivity(intent);
								}
							})
					.setNegativeButton(
							"取消",
							new DialogInterface.OnClickListener() {
	
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
	
									dialog.dismiss();
								}
							});
	
			builder.create().show();
		}
		break;
		case R.id.oneBtn:
		{
			Intent intent= getButtonIntent(0);
			// getButtonIntent returns null for unknown codes and for codes handled by
			// CallMemberInfoApi, so nothing is started then.
			if(intent!=null)
			{
				startActivity(intent);
			}
		}
		break;
		case R.id.twoBtn:
		{
			Intent intent= getButtonIntent(1);
			if(intent!=null)
			{
				startActivity(intent);
			}
		}
			break;
		case R.id.threeBtn:
		{
			Intent intent= getButtonIntent(2);
			if(intent!=null)
			{
				startActivity(intent);
			}
		}
			break;
		case R.id.fourBtn:
		{
			Intent intent= getButtonIntent(3);
			if(intent!=null)
			{
				startActivity(intent);
			}
		}
			break;
		case R.id.adBtn:
		{
			// Marks the member-info request as coming from this button, so callBack continues with
			// a barcode request rather than opening the friend-recommend screen.
			memberInfoTag="0";
			// Status "2" goes straight to a member-info request; status "1" requests only when an
			// apply code exists, otherwise it prompts to register; any other status opens login.
			if (MemberSharePreference.getMemberStatus(getActivity()).equals("2")) {
				mDialog = DialogFactory.creatRequestDialog(getActivity());
				if(mDialog!=null&&!mDialog.isShowing()){
					mDialog.show();
				}
				tokenInvalid="0";
				HttpsPublicMethodsReq.reqMemberInfo(getActivity(), this, "1", "0",
						 "0",  "1","1010","");
			} else if (MemberSharePreference.getMemberStatus(getActivity()).equals("1")) {
				if(MemberSharePreference.getApplyCode(getActivity()).equals("")){
					// Always called with an empty apply code here, so it shows the register
					// prompt.
					showDialog(MemberSharePreference.getApplyCode(getActivity()));
				}else{
					mDialog = DialogFactory.creatRequestDialog(getActivity());
					if(mDialog!=null&&!mDialog.isShowing()){
						mDialog.show();
					}
					HttpsPublicMethodsReq.reqMemberInfo(getActivity(), this, "1",  "0",
							 "0",  "1","1010","");
					tokenInvalid="0";
				}
			} else {// 未登录
				Intent intent = new Intent(getActivity(),
					MemberLoginActivity.class);
				startActivity(intent);
			}
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The argument is an apply code: empty gives a register prompt whose OK opens registration,
	 * non-empty gives a pending-verification notice whose OK only closes it.
	 */
	private void showDialog(final String memberStatus){
		AlertDialog.Builder dialog = DialogFactory.creatBuilder(getActivity());
		dialog.setTitle("提示");
		if(!memberStatus.equals("")){
			dialog.setMessage("您的手机注册申请在验证中，请5分钟后再尝试。如有疑问请洽客服400-012-3456.");
		}else{
			dialog.setMessage("您还不是购开心卡友，立即注册完善资料，获取额外赠点！");
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		dialog.setPositiveButton(R.string.luckydraw_point_dialog_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(!memberStatus.equals("")){
					dialog.dismiss();
				}else{
					dialog.dismiss();
					Intent intent = new Intent(getActivity(), MemberRegisterSubmitInfoActivity.class);
					startActivity(intent);
				}
			}
		});
		dialog.create();
		dialog.show();
	}

	/**
	 * Maps the function code of the button at index to an Intent from HomeActivity.bean; it
	 * returns null when bean is null, when the code is unknown, or for codes "1018"/"1063".
	 */
	private Intent getButtonIntent(int index)
	{
		Intent intent=null;
		if (HomeActivity.bean != null) {
			ArrayList<VariableGetFrontSettingBean.FrontButton> items = HomeActivity.bean.getFrontButton();
			if(items.get(index).getFunctionCode().equals("1002"))
			{
				// Code "1002" depends on status: "0" means not logged in, so login opens instead
				// of the card screen.
				if (MemberSharePreference.getMemberStatus(getActivity()).equals(
						"0")) {
					intent = new Intent(getActivity(),
							MemberLoginActivity.class);
				} else {
					intent = new Intent(getActivity(),
							CardMemberActivity.class);
				}				
			}else if(items.get(index).getFunctionCode().equals("1011"))//热门频道
			{
				intent = new Intent(getActivity(),
						PopularActivity.class);
			}else if(items.get(index).getFunctionCode().equals("1012"))//开心频道
			{
				intent = new Intent(getActivity(), HappyFragmentActivity.class);
			}
			else if(items.get(index).getFunctionCode().equals("1013"))//体验频道
			{
				intent = new Intent(getActivity(), ExperienceFragmentActivity.class);
			}
			else if(items.get(index).getFunctionCode().equals("1014"))//最新最热
			{
				intent = new Intent(getActivity(), NewAndHotActivity.class);
			}
			else if(items.get(index).getFunctionCode().equals("1015")||items.get(index).getFunctionCode().equals("1040"))//摇一摇
			{
				intent = new Intent(getActivity(), LuckydrawShakeActivity.class);
			}
			else if(items.get(index).getFunctionCode().equals("1016")||items.get(index).getFunctionCode().equals("1028"))//离我最近
			{
				intent = new Intent(getActivity(), MerchantActivity.class);
			}
			else if(items.get(index).getFunctionCode().equals("1017")||items.get(index).getFunctionCode().equals("1044"))//签到
			{
				intent = new Intent(getActivity(), CheckinEventActivity.class);
			}
			else if(items.get(index).getFunctionCode().equals("1018")||items.get(index).getFunctionCode().equals("1063"))//集合粉丝
			{
				// No intent is built here; CallMemberInfoApi shows a dialog, sends a request or
				// opens the friend-recommend screen on its own.
				CallMemberInfoApi();
			}
			else if(items.get(index).getFunctionCode().equals("1019")||items.get(index).getFunctionCode().equals("1059"))//会员激活
			{
				intent = new Intent(getActivity(), MemberAddByTicketActivity.class);
			}
			else if(items.get(index).getFunctionCode().equals("1021"))//热门
			{
				intent = new Intent(getActivity(), PopularFragmentActivity.class);
			}
			else if(items.get(index).getFunctionCode().equals("1024"))//开心
			{
				intent = new Intent(getActivity(), HappyFragmentActivity.class);
			}
			else if(items.get(index).getFunctionCode().equals("1025"))//体验
			{
				intent = new Intent(getActivity(), ExperienceFragmentActivity.class);
			}
			else if(items.get(index).getFunctionCode().equals("1031"))//最新
			{
				intent = new Intent(getActivity(), NewAndHotActivity.class);
				// "1031" and "1032" open the same activity; only the "tag" extra tells it which
				// list to show.
				intent.putExtra("tag", "1031");
			}
			else if(items.get(index).getFunctionCode().equals("1032"))//最热
			{
				intent = new Intent(getActivity(), NewAndHotActivity.class);
				intent.putExtra("tag", "1032");
			}
		}
		return intent;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A result with data and result code 0 carries the chosen city; the ad list is requested
		// again for it.
		if (data != null) {
			switch (resultCode) {
			case 0:
				curCity.setText(data.getStringExtra("city_name"));
				// 地区切换后，请求广告信息
				reqHappyList();
				break;
			default:
				break;
			}
		}

		// Checked apart from the data switch, so result code 10 opens the barcode screen even
		// without data.
		if(resultCode==10)
		{
			goToGetBroadAct();
		}
	}
	
	
	// 初始化所有的广播
	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// 登录成功
		intentFilter.addAction("cn.com.obleza.mobileclient.login");
		// 登出成功
		intentFilter.addAction("cn.com.obleza.mobileclient.logout");
		
		intentFilter.addAction("cn.com.obleza.mobileclient.app");
		intentFilter.addAction("cn.com.obleza.mobileclient.app_applycode");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.tokeninvalid");
		
		// Every action added above is sent to memberStatusReceiver on the activity's context.
		getActivity().registerReceiver(memberStatusReceiver, intentFilter);
	}

	/**
	 * Ticks every 3000 ms on the UI thread. With size 3 the pages go 0, 1, 2, then curItem reaches
	 * 3, equal to size, and resets to 0; the first tick sets page 0, which is already shown, so
	 * the first visible move happens after 6 s.
	 */
	private void startTheTime() {
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (!isTouch) {
							if (size != 0) {
								// startItem的值需要定义在全局变量上
								/* 如果已经滑到了最后一页 */
								if (size == curItem) {
									// Wrapping here rather than after the increment lets curItem
									// briefly equal size between ticks.
									curItem = 0;
								}
								viewPaper.setCurrentItem(curItem);
								curItem++;
							}
						}
					}
				});
			}
		}, 3000, 3000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (timer != null) {
			timer.cancel();
		}
		// Pairs with initReceiver in onCreate; the timer is cancelled first so no tick follows.
		getActivity().unregisterReceiver(memberStatusReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The view can be destroyed and rebuilt while the fragment lives; the flag stays set after
		// that.
		isDestory = true;
	}

	@Override
	public void callBack(Object result) {
		// One entry point for three result types; a null result is ignored, so the progress dialog
		// stays open in that case.
		if (result != null) {
			if (result instanceof AdsGetListBean) {
				listBean = (AdsGetListBean) result;
				String timeStamp= listBean.getTimestamp();
				if(timeStamp!=null){
					// The server timestamp is turned by StringUtils.getTsDValue and the resulting
					// value saved for later use.
					MemberSharePreference.putServerTimeStamp(getActivity(), StringUtils.getTsDValue(timeStamp));
				}
				// 设置监听事件,加载数据列表.
				ArrayList<AdsGetListBean.PopularItem> items = listBean.getPopularItems();
				
				String memberStatus = MemberSharePreference.getMemberStatus(getActivity());
				// Removes check-in items (type "5") that do not match the member: without status
				// "2", items marked "1" go; with status "2", items marked "0" go. Example: [A(type
				// 5, "1"), B(type 1)] with status "1" removes A, i goes from 0 to -1, and B at
				// index 0 is checked next.
				for (int i = 0; i < items.size(); i++) {
					AdsGetListBean.PopularItem item=items.get(i);
					if(item.getAdsType()!=null&&item.getAdsType().equals("5")&&item.getCheckineventMember()!=null)
					{
						if(!memberStatus.equals("2")){
							if(item.getCheckineventMember().equals("1")){
								items.remove(i);
								i--;
							}
						}else{
							if(item.getCheckineventMember().equals("0")){
								items.remove(i);
								i--;
							}
						}
					}
				}
				
				// The filtered list replaces the adapter, and size is updated before the next
				// timer tick.
				setListener(items);
			}else if(result instanceof MemberInfoGetMemberInfoBean){
				// For a friend-recommend request the dialog is closed at once; for a barcode
				// request it stays open until the barcode result arrives.
				if(memberInfoTag.equals("1")&&mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
				MemberInfoGetMemberInfoBean infoBean = (MemberInfoGetMemberInfoBean)result;
				ArrayList<MemberInfoGetMemberInfoBean.MemberInfoItem> items = infoBean.getMemberInfoItems();
				if(items!=null&&items.size()>0){
					String status = items.get(0).getMemberStatus();
					// Server status "1" means fully registered, so the local status is raised to
					// "2" and the apply code cleared before continuing with the request's purpose.
					if(status.equals("1")){
						 MemberSharePreference.putMemberStatus(getActivity(), "2");
						 MemberSharePreference.putApplyCode(getActivity(), "");
						 if(memberInfoTag.equals("0")){
								if(items.get(0).getCardItems()!=null&&items.get(0).getCardItems().size()>0){
									String type = items.get(0).getCardItems().get(0).getCard_type();
									// Only the first card's type is used; with no cards the dialog
									// is closed and nothing else happens.
									HttpsPublicMethodsReq.reqMemberCardGetBarcode(getActivity(), this, type, "1010","2013");
								}else if(mDialog!=null&&mDialog.isShowing()){
									mDialog.dismiss();
								}
							}else if(memberInfoTag.equals("1")){
								Intent intent = new Intent(getActivity(),MemberRecommendFriendActivity.class);
								startActivity(intent);
								// Reset so a later result without a fresh tag is treated as a
								// barcode request.
								memberInfoTag="0";
							}
					}else if(status.equals("2")||status.equals("3")){
						if(mDialog!=null&&mDialog.isShowing()){
							mDialog.dismiss();
						}
						showDialog(MemberSharePreference.getApplyCode(getActivity()));
					}else if(mDialog!=null&&mDialog.isShowing()){
						mDialog.dismiss();
					}
				}else if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
			}else if(result instanceof MemberCardGetBarcodeBean){
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
				MemberCardGetBarcodeBean cBean = (MemberCardGetBarcodeBean)result;
				String code= cBean.getStatusCode();
				// Statuses "0" and "1" both open the barcode screen; "100" asks for the password,
				// and a result code 10 from that screen opens the barcode screen through
				// onActivityResult; other codes only close the dialog.
				if(code.equals("0")){
					goToGetBroadAct();
				}else if(code.equals("1")){
					goToGetBroadAct();
				}else if(code.equals("100")){
					Intent intent = new Intent(getActivity(),ConfirmPasswordActivity.class);
					startActivityForResult(intent, LOGIN_CODE);
				}
			}
		}
	}
	private void goToGetBroadAct(){
		Intent intent = new Intent(getActivity(), GetBarcodeActivity.class);
		intent.putExtra("tag", 1);
		startActivity(intent);
	}
	@Override
	public void CallMemberInfoApi() {
		HappyGoLogs.sysout("HomeViewFragment CallMemberInfoApi");
		String status= MemberSharePreference.getMemberStatus(getActivity());
		if(status!=null){
			if(status.equals("0")){
				new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("您还不是购开心卡友，立即注册手机版，获取额外增点.")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {

										dialog.dismiss();
										Intent intent = new Intent(
												getActivity(),
												MemberLoginActivity.class);
										startActivity(intent);
									}
								})
				.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {

										dialog.dismiss();
									}
								}).create().show();
			}else if(status.equals("1")){
				if(MemberSharePreference.getApplyCode(getActivity()).equals("")){
					new AlertDialog.Builder(getActivity())
					.setTitle("提示")
					.setMessage("您还不是购开心卡友，立即注册完善资料，获取额外增点. ")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(getActivity(), MemberRegisterSubmitInfoActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				}else{
					// memberInfoTag "1" makes callBack close this dialog and open the
					// friend-recommend screen when the server reports status "1".
					mDialog= DialogFactory.creatRequestDialog(getActivity());
					mDialog.show();
					memberInfoTag="1";
					HttpsPublicMethodsReq.reqMemberInfo(getActivity(), this, "1", "0", "0", "0", "1010", "");
					//清楚错误标识,避免处于同一界面后，错误提示没有弹出
					tokenInvalid="0";
				}
			}else if(status.equals("2")){//完成注册，可以直接进入集合粉丝页
				//集合粉丝
				Intent intent = new Intent(getActivity(), MemberRecommendFriendActivity.class);
				startActivity(intent);
			}
		}
	}
}
