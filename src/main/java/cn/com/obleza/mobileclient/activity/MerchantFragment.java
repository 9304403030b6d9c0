/*
 * Shows a paged list of try spots for the member's stored city and position, topped by an image
 * and rule text taken from the latest response. onCreateView builds the request in findViews,
 * starts a load in reqMerchantList and registers a receiver for timeout and HTTP 500 broadcasts.
 * HttpServer hands the result to callBack, which appends items to beans, creates the adapter and
 * Paging on first use and advances the request's page number. Pull-to-refresh resets the page,
 * list and adapter before loading, while load-more asks for the page the request already points
 * to. After the view is destroyed and rebuilt, isDestory makes the next load redraw from kept
 * state instead of calling the server.
 */
package cn.com.obleza.mobileclient.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.MerchantAdapter;
import cn.com.obleza.mobileclient.bean.PageHappyTrySpotListBean;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.PageHappyTrySpotListReq;
import cn.com.obleza.mobileclient.tools.AsyncImageLoader;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.views.DialogFactory;
import cn.com.obleza.mobileclient.views.IconToast;
import cn.com.obleza.mobileclient.views.XListView;

import java.util.ArrayList;

/**
 * 试吃行列表
 */
public class MerchantFragment extends Fragment implements OnDataResult,
		View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Shared instance handed out by getInstance; because the same object is reused, beans, bean,
	 * totalPage and the request's page number outlive a destroyed view.
	 */
	private static MerchantFragment merchantFragment = null;
	private PageHappyTrySpotListReq getListReq;
	/**
	 * Latest response, kept so reqMerchantList can redraw the header through initWidget after a
	 * view rebuild without a new request.
	 */
	private PageHappyTrySpotListBean bean;
	private ImageView tryImageView;
	private TextView tryRule;
	private View layout;
	/**
	 * Items of every page loaded so far; the adapter holds this list, so onRefresh replaces it and
	 * clears the adapter, which makes callBack build a new one.
	 */
	private ArrayList<PageHappyTrySpotListBean.HappyTryItem> beans;
	private String cityCode;
	private String checkineventId;
	private String happytryproductId;
	private String positionRange;
	private String positionLongitude;
	private String positionLatitude;
	private String sortOrder;
	private String count;
	/**
	 * The response's total count, passed to Paging as the total; it stays null until the first
	 * response, which tells reqMerchantList whether there is state to reuse.
	 */
	private Integer totalPage;

	private MerchantAdapter adapter;
	private Paging paging;
	private XListView listView;
	/**
	 * Set by onDestroyView; findViews reads it to carry the page number over, and reqMerchantList
	 * clears it after redrawing from kept state.
	 */
	private boolean isDestory = false;

	public static MerchantFragment getInstance() {
		if (merchantFragment == null) {
			merchantFragment = new MerchantFragment();
		}
		return merchantFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs once per instance, not on each view rebuild, so these resets do not wipe the state
		// kept across onDestroyView.
		beans = new ArrayList<PageHappyTrySpotListBean.HappyTryItem>();
		adapter = null;
		totalPage = null;
		isDestory = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.merchant, container, false);
		findViews();
		// findViews must run first, because it sets listView and getListReq, which reqMerchantList
		// uses.
		reqMerchantList();
		initReceiver();
		return layout;
	}

	private void findViews() {
		listView = (XListView) layout.findViewById(R.id.eventTryList);
		tryRule = (TextView) layout.findViewById(R.id.tryRule);
		tryImageView = (ImageView) layout.findViewById(R.id.tryImageView);
		TextView titleTex = (TextView) layout.findViewById(R.id.titleTex);
		titleTex.setText(R.string.try_list_text);
		
		// 设置监听和加载条目
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (beans != null && beans.size() > 0) {
					Intent intent = new Intent();
					// Subtracts one from the clicked position to index beans, so list position 1
					// opens beans[0].
					intent.putExtra("happytry_id", beans.get(position - 1)
							.getHappytryspotId());
					intent.setClass(getActivity(), MerchantTabActivity.class);
					startActivity(intent);
				}
			}
		});

		// 初始化请求实体类
		cityCode = MemberSharePreference.getCityCode(getActivity());
		checkineventId = "";
		happytryproductId = "";
		positionRange = "";
		positionLongitude = MemberSharePreference.getLONGITUDE(getActivity());
		positionLatitude = MemberSharePreference.getLATITUDE(getActivity());
		sortOrder = "2";
		// Ten items per page, matching the page size passed to Paging.handle.
		count = "10";
		// A rebuilt view gets a new request, so the old request's page number is saved first; e.g.
		// after pages 1 and 2 have loaded it is 3, and the new request continues from 3.
		Integer pageNo = (isDestory && getListReq != null) ? getListReq.getPageNo() : null;
		getListReq = new PageHappyTrySpotListReq(getActivity(), this,
				cityCode, checkineventId, happytryproductId, positionRange,
				positionLongitude, positionLatitude, sortOrder, count);
		getListReq.setButtonSign("");
	    getListReq.setPageSign("1016");
		if (pageNo != null) {
			getListReq.setPageNo(pageNo);
		}
	}

	/**
	 * 请求试吃行列表
	 */
	private void reqMerchantList() {
		// 进度条
		NetTools.showDialog(getActivity());

		// Reuse path: the view was rebuilt and at least one response had arrived, so the kept
		// items are shown again without a request.
		if (isDestory && totalPage != null) {
			// A new Paging is needed because listView is a freshly inflated view.
			paging = new Paging(listView, adapter, getActivity());
			// pageNo already points at the next page, so the last page loaded is one less.
			paging.handle(getListReq.getPageNo() - 1, 10, totalPage);
			// The next load goes to the network.
			isDestory = false;
			if (beans != null) {
				initWidget(bean);
			}
		} else {
			// Network path; the result comes back through callBack.
			HttpServer httpServer = new HttpServer(getListReq);
			httpServer.execute(new Void[] { null });
		}
	}

	/**
	 * 注册接收器
	 */
	private void initReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.com.obleza.mobileclient.timeout");
		intentFilter.addAction("cn.com.obleza.mobileclient.http500");
		// Registered on the host activity; onDestroy unregisters it from the same activity.
		getActivity().registerReceiver(memberStatusReceiver, intentFilter);
	}

	@Override
	public void callBack(Object object) {
		if (object != null && object instanceof PageHappyTrySpotListBean) {
			bean = (PageHappyTrySpotListBean) object;

			totalPage = Integer.valueOf(bean.getTotalCount());
			initWidget(bean);

			// Appends rather than replaces, so load-more grows the list; onRefresh swaps in an
			// empty list beforehand.
			beans.addAll(bean.getTryItems());
			// When there are no items at all, the adapter and paging stay untouched and the page
			// number is not advanced, so the next load asks for the same page.
			if (beans != null && beans.size() > 0) {
				if (adapter == null) {
					adapter = new MerchantAdapter(getActivity(), beans);
					paging = new Paging(listView, adapter, getActivity());
				} else {
					adapter.notifyDataSetChanged();
				}
				// handle gets the page just loaded, and then pageNo moves on; e.g. the first
				// response calls handle(1, 10, total) and leaves pageNo at 2 for load-more.
				paging.handle(getListReq.getPageNo(), 10, totalPage);
				getListReq.setPageNo(getListReq.getPageNo() + 1);
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initWidget(PageHappyTrySpotListBean bean) {
		String imageUrl = bean.getHappytryImageUrl();
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		// A drawable returned right away is applied below; otherwise the callback sets the image
		// when loading finishes.
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, 0,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						tryImageView.setImageDrawable(imageDrawable);
					}
				});
		if (cachedImage != null) {
			tryImageView.setImageDrawable(cachedImage);
		}
		tryRule.setText(bean.getHappytryDescription());

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Marks the next onCreateView as a rebuild, so it reuses the kept data.
		isDestory = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(memberStatusReceiver);
	}

	@Override
	public void onClick(View v) {

	}

	private BroadcastReceiver memberStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			// Shows a timeout toast or an HTTP 500 dialog; any other action is ignored.
			if (intentAction.equals("cn.com.obleza.mobileclient.timeout")) {
				IconToast.showTimeOutToast(context);
			} else if (intentAction.equals("cn.com.obleza.mobileclient.http500")) {
				DialogFactory.showHttp500Error(context);
			}
		}
	};

	@Override
	public void onRefresh() {
		// Restarts from page 1 with an empty list and no adapter, so callBack rebuilds the adapter
		// over the new list.
		getListReq.setPageNo(1);
		beans = new ArrayList<PageHappyTrySpotListBean.HappyTryItem>();
		adapter = null;
		reqMerchantList();
	}

	@Override
	public void onLoadMore() {
		reqMerchantList();
	}

}
