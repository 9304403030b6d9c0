/*
 * Turns drags at the top of the list into refresh requests, and footer taps or a stop at the end
 * into load-more requests, and hands both to one listener. onTouchEvent records where the drag
 * began and sets the ready flag, updating the header hint as the finger moves. The idle-scroll
 * callback and the footer click both go through startLoadMore, which sets the loading flag. The
 * host must call stopRefresh and stopLoadMore when its work ends, as only they clear the loading
 * flag and a header that shows progress.
 */
package cn.com.obleza.mobileclient.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;

/**
 * A ListView with a pull-to-refresh header (row 0, so item positions start at 1) and a load-more
 * footer. Neither row delivers item clicks. Pulling down past PULL_DP at the top and releasing
 * calls onRefresh; a tap on the footer, or a scroll that stops at the end of the list, calls
 * onLoadMore while load-more is enabled (a tap also retries a load that got no answer).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DP = 60;

	private IXListViewListener listener;

	private View headerContent, headerArrow, headerProgress;
	private TextView headerHint, headerTime;
	private View footerContent, footerProgress;
	private TextView footerHint;

	/**
	 * -1 means no drag is being tracked; a MOVE that arrives with none recorded starts the drag at
	 * its own Y.
	 */
	private float downY = -1;
	private boolean ready = false;
	/**
	 * While true, the idle-scroll trigger will not fire again until stopLoadMore; the footer tap
	 * does not check it.
	 */
	private boolean loading = false;
	private boolean pullLoadEnable = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerContent.setVisibility(View.GONE);
		addHeaderView(header, null, false);

		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// The footer row stays in the list but its content is hidden until the host enables
		// load-more.
		setPullLoadEnable(false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		ready = false;
		headerContent.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// When disabled or without a listener, nothing changes: loading stays false and the footer
		// keeps its normal hint.
		if (!pullLoadEnable || listener == null) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.xlistview_header_hint_loading);
		listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0) {
				downY = ev.getY();
			}
			// The drag counts only while the header row (position 0) is the first visible row;
			// otherwise dy is 0, so ready is false and the header is not shown.
			float dy = getFirstVisiblePosition() == 0 ? ev.getY() - downY : 0;
			// The threshold is in pixels: at density 2.0 it is 120 px, so a 130 px drag is ready
			// and a 100 px drag is not.
			ready = dy > PULL_DP * getResources().getDisplayMetrics().density;
			if (dy > 0) {
				headerContent.setVisibility(View.VISIBLE);
				headerArrow.setVisibility(View.VISIBLE);
				headerProgress.setVisibility(View.GONE);
				headerHint.setText(ready ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (ready && listener != null) {
				// Cleared before onRefresh, so a later release without a new pull cannot fire a
				// second refresh.
				ready = false;
				headerArrow.setVisibility(View.GONE);
				headerProgress.setVisibility(View.VISIBLE);
				headerHint.setText(R.string.xlistview_header_hint_loading);
				listener.onRefresh();
			} else if (headerProgress.getVisibility() != View.VISIBLE) {
				stopRefresh();
			}
			break;
		}
		// Every event still reaches ListView, so the list keeps scrolling normally during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so with 10 items the count is 12 and the
		// check passes when position 11, the footer, is the last visible row.
		if (scrollState == SCROLL_STATE_IDLE && !loading && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
