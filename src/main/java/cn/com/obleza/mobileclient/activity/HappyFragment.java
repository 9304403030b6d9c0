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
import cn.com.obleza.mobileclient.adapter.HappyAdapter;
import cn.com.obleza.mobileclient.bean.MerchantEventGetListBean;
import cn.com.obleza.mobileclient.bean.MerchantEventGetListBean.HappyItem;
import cn.com.obleza.mobileclient.http.HttpServer;
import cn.com.obleza.mobileclient.http.OnDataResult;
import cn.com.obleza.mobileclient.request.MerchantEventGetListReq;
import cn.com.obleza.mobileclient.tools.NetTools;
import cn.com.obleza.mobileclient.tools.Paging;
import cn.com.obleza.mobileclient.views.XListView;

import java.util.ArrayList;

/**
 * Paged list of merchant events (home page 1012). Tapping a row opens EventDetailTabActivity.
 */
public class HappyFragment extends Fragment implements OnDataResult, XListView.IXListViewListener {

	private static HappyFragment happyFrag = null;
	private View layout;
	private XListView happyListView = null;
	private MerchantEventGetListReq request;
	private HappyAdapter adapter;
	private Paging paging;
	private Integer totalPage;
	private ArrayList<HappyItem> beans = new ArrayList<HappyItem>();
	/**
	 * Set by onDestroyView, so a recreated view rebuilds paging from kept data instead of fetching.
	 */
	private boolean isDestory = false;

	public static HappyFragment getInstance() {
		if (happyFrag == null) {
			happyFrag = new HappyFragment();
		}
		return happyFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared instance can join a new host. It drops the last host's list, adapter and
		// request, which hold that activity, and loads the list anew.
		beans = new ArrayList<HappyItem>();
		adapter = null;
		request = null;
		totalPage = null;
		isDestory = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.happy, container, false);
		findViews();
		((TextView) layout.findViewById(R.id.titleTex)).setText(R.string.happy_title);
		reqHappy();
		return layout;
	}

	private void findViews() {
		happyListView = (XListView) layout.findViewById(R.id.happyListView);
		happyListView.setXListViewListener(this);
		happyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (beans != null && beans.size() > 0) {
					// Row 0 is the list header, so position 1 is beans.get(0).
					HappyItem item = beans.get(position - 1);
					Intent intent = new Intent(getActivity(), EventDetailTabActivity.class);
					intent.putExtra("tag", "活动");
					intent.putExtra("event_id", item.getEventId());
					intent.putExtra("merchantgroup_id", item.getMerchantgroupId());
					startActivity(intent);
				}
			}
		});
		// A new request for the current activity, keeping the page reached so far.
		int pageNo = request == null ? 1 : request.getPageNo();
		request = new MerchantEventGetListReq(getActivity(), this);
		request.setPageNo(pageNo);
	}

	private void reqHappy() {
		NetTools.showDialog(getActivity());
		if (isDestory && totalPage != null) {
			paging = new Paging(happyListView, adapter, getActivity());
			// pageNo already points at the next page, so the last page loaded is one less.
			paging.handle(request.getPageNo() - 1, 10, totalPage);
			isDestory = false;
		} else {
			request.setButtonSign("");
			request.setPageSign("1012");
			HttpServer httpServer = new HttpServer(request);
			httpServer.execute(new Void[] { null });
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isDestory = true;
	}

	@Override
	public void callBack(Object object) {
		if (object != null && object instanceof MerchantEventGetListBean) {
			MerchantEventGetListBean bean = (MerchantEventGetListBean) object;
			totalPage = Integer.valueOf(bean.getTotalCount());
			beans.addAll(bean.getHappyItem());
			if (adapter == null) {
				adapter = new HappyAdapter(getActivity(), beans, happyListView);
				paging = new Paging(happyListView, adapter, getActivity());
			} else {
				adapter.notifyDataSetChanged();
			}
			// Paging gets the page just loaded, then pageNo moves on to the next one.
			paging.handle(request.getPageNo(), 10, totalPage);
			request.setPageNo(request.getPageNo() + 1);
		}
	}

	@Override
	public void onRefresh() {
		request.setPageNo(1);
		beans = new ArrayList<HappyItem>();
		adapter = null;
		reqHappy();
	}

	@Override
	public void onLoadMore() {
		reqHappy();
	}
}
