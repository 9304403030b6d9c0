/*
 * Shows a paged list of try-products for the member's city and opens ExperienceDetailTabActivity
 * for a tapped row. One shared instance comes from getInstance. Each view creation builds a new
 * request that keeps the old page number, then either fetches a page through HttpServer or, after
 * the view was torn down with data already loaded, re-applies paging to the cached adapter.
 * callBack appends each page to beans, creates the adapter and Paging on the first page, then
 * advances pageNo so it names the next page to fetch.
 */
package cn.com.obleza.mobileclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.adapter.ExperienceAdapter;
import cn.com.obleza.mobileclient.bean.HappyTryProductGetListBean;
import cn.com.obleza.mobileclient.bean.HappyTryProductGetListBean.TryProductItem;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.HappyTryProductGetListReq;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.views.XListView;

import java.util.ArrayList;

public class ExperienceFragment extends Fragment implements OnDataResult,
		View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Held across getInstance calls, so the same fragment and its fields outlive a single host
	 * screen.
	 */
	private static ExperienceFragment experFrag = null;
	private View layout;

	private XListView experListView = null;

	private HappyTryProductGetListReq request;

	private ExperienceAdapter adapter;

	private Paging paging;

	/**
	 * Filled from getTotalCount() in callBack and passed as the total to Paging.handle; null until
	 * the first page arrives.
	 */
	private Integer totalPage;

	/**
	 * Accumulates every page fetched since the last refresh or onCreate; row clicks index into it.
	 */
	private ArrayList<TryProductItem> beans = new ArrayList<TryProductItem>();

	private String cityCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared instance can join a new host. It drops the last host's list, adapter and
		// request, which hold that activity, and loads the list anew.
		beans = new ArrayList<TryProductItem>();
		adapter = null;
		request = null;
		totalPage = null;
		isDestory = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		layout = inflater.inflate(R.layout.experience, container, false);

		cityCode = MemberSharePreference.getCityCode(getActivity());

		findViews();
		initHeadViews();
		reqExperience();

		return layout;
	}

	private boolean isDestory = false;
	/**
	 * Page size sent with the request; the literal 10 in the Paging.handle calls matches it.
	 */
	private String count = "10";

	private void findViews() {

		experListView = (XListView) layout.findViewById(R.id.experListView);
		experListView.setXListViewListener(this);
		experListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Row positions are offset by one from beans, so position 1 opens
						// beans.get(0).
						if (beans != null && beans.size() > 0) {
							Intent intent = new Intent(getActivity(),
									ExperienceDetailTabActivity.class);
							intent.putExtra("happytryproduct_id", beans.get(
									position - 1).getHappytryProductId());

							startActivity(intent);
						}
					}
				});

		// A new request is built for each view, keeping the old pageNo, so the restore branch in
		// reqExperience can work out the last loaded page from it.
		HappyTryProductGetListReq oldRequest = request;
		request = new HappyTryProductGetListReq(getActivity(), this,
				cityCode, count);
		if (oldRequest != null) {
			request.setPageNo(oldRequest.getPageNo());
		}

	}

	private void initHeadViews() {
		TextView titleTex = (TextView) layout.findViewById(R.id.titleTex);
		titleTex.setText(R.string.try_list_title);
	}

	/**
	 * Requests the next page, or restores paging from cached data after the view was recreated.
	 */
	private void reqExperience() {

		// The progress dialog is shown in both branches below.
		NetTools.showDialog(getActivity());

		if (isDestory && totalPage != null) {
			paging = new Paging(experListView, adapter, getActivity());
			// pageNo already points at the next page, so the last page loaded is one less.
			paging.handle(request.getPageNo() - 1, 10, totalPage);
			isDestory = false;
		} else {
			request.setButtonSign("");
			request.setPageSign("1013");

			HttpServer httpServer = new HttpServer(request);
			httpServer.execute(new Void[] { null });
		}
	}

	public static ExperienceFragment getInstance() {
		if (experFrag == null) {
			experFrag = new ExperienceFragment();
		}
		return experFrag;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isDestory = true;
	}

	@Override
	public void callBack(Object object) {

		if (object != null && object instanceof HappyTryProductGetListBean) {

			HappyTryProductGetListBean bean = (HappyTryProductGetListBean) object;
			// Example: the first response arrives with pageNo 1, Paging.handle(1, 10, total) runs,
			// then pageNo becomes 2 for the next load.
			totalPage = Integer.valueOf(bean.getTotalCount());
			beans.addAll(bean.getTryProductItems());

			// A null adapter means this is the first page since onCreate or onRefresh, so a fresh
			// adapter and Paging are built over beans.
			if (adapter == null) {

				adapter = new ExperienceAdapter(getActivity(), beans,
						experListView);
				paging = new Paging(experListView, adapter, getActivity());
			} else {
				adapter.notifyDataSetChanged();
			}

			paging.handle(request.getPageNo(), 10, totalPage);
			request.setPageNo(request.getPageNo() + 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// beans is replaced rather than cleared and adapter set to null, so the next callBack
		// builds a new adapter around the new list.
		request.setPageNo(1);
		beans = new ArrayList<TryProductItem>();
		adapter = null;
		reqExperience();
	}

	@Override
	public void onLoadMore() {
		// Loads more only when the total exceeds one page of 10; a total of 8, for example, never
		// requests a second page.
		if (totalPage != null && totalPage > 10)
			reqExperience();
	}
}
