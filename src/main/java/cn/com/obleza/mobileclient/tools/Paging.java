package cn.com.obleza.mobileclient.tools;

import android.app.Activity;
import android.widget.BaseAdapter;

import cn.com.obleza.mobileclient.views.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Ties an adapter to an XListView and updates the list after each page arrives.
 */
public class Paging {

	private XListView list;

	public Paging(XListView list, BaseAdapter adapter, Activity act) {
		this.list = list;
		list.setAdapter(adapter);
	}

	/**
	 * pageNo is the page just loaded (callers advance it afterwards) and total the item count, so
	 * more can be loaded while pageNo * pageSize < total.
	 */
	public void handle(int pageNo, float pageSize, float total) {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		list.setPullLoadEnable(pageNo * pageSize < total);
	}
}
