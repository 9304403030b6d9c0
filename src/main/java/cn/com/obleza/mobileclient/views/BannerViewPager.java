package cn.com.obleza.mobileclient.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.com.obleza.mobileclient.activity.HomeViewFragment;

/**
 * The home banner pager. A tap without a drag reports the current page; while a finger is down
 * the home screen's auto-scroll pauses and the outer pager may not take over the drag.
 */
public class BannerViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch(int position);
	}

	private OnSingleTouchListener onSingleTouchListener;
	private float downX, downY;
	private int touchSlop;

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		HomeViewFragment home = HomeViewFragment.getInstance();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			if (home != null) {
				home.isTouch = true;
			}
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			if (home != null) {
				home.isTouch = false;
			}
			if (onSingleTouchListener != null && Math.abs(ev.getX() - downX) < touchSlop
					&& Math.abs(ev.getY() - downY) < touchSlop) {
				onSingleTouchListener.onSingleTouch(getCurrentItem());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (home != null) {
				home.isTouch = false;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
