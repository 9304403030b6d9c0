/*
 * Supplies a 42-cell month grid, six rows of seven days. The constructor builds the day numbers
 * once with getDaysList, which also sets total, the count of leading plus in-month cells. getView
 * paints in-month cells black and all others grey, and highlights one cell when the grid's year
 * and month match the chosen ones.
 */
package cn.com.obleza.mobileclient.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.activity.MemberPointTransactionActivity;

import java.util.Calendar;

public class CalendarGridAdapter extends BaseAdapter {


	MemberPointTransactionActivity activity;
	LayoutInflater inflater;
	private int[] daysList;

	/**
	 * getDaysList sets this during construction. The field initialiser runs before the constructor
	 * body, so that value is kept.
	 */
	int total = 0;

	private int sub_year_in = -1;
	private int sub_mouth_in = -1;
	/**
	 * -1 means no cell is selected, which also makes time_in_selected false.
	 */
	private int gridPosition = -1;
	private int cur_year = -1;
	private int cur_mouth = -1;
	private int cur_day = -1;
	private int year;
	private int mouth;
	TextView text;
	private boolean time_in_selected = false;

	public CalendarGridAdapter(Activity activity, int year, int mouth,
			int sub_year_in, int sub_mouth_in, int p) {
		
		Calendar calendar = Calendar.getInstance();
		this.cur_year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to give 1 to 12, the form that year and
		// month take throughout this class.
		this.cur_mouth = calendar.get(Calendar.MONTH) + 1;
		this.cur_day = calendar.get(Calendar.DAY_OF_MONTH);

		this.year = year;
		this.mouth = mouth;
		this.daysList = getDaysList(year, mouth);

		this.sub_year_in = sub_year_in;
		this.sub_mouth_in = sub_mouth_in;
		this.gridPosition = p;
		// The activity passed in must be a MemberPointTransactionActivity, or this cast throws
		// ClassCastException.
		this.activity = (MemberPointTransactionActivity) activity;
		this.inflater = activity.getLayoutInflater();
		
		if( gridPosition != -1 )
		{
			time_in_selected = true;
		}
		else
		{
			time_in_selected = false;
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater
					.inflate(R.layout.calendargriditem, parent, false);
			text = (TextView) view.findViewById(R.id.calendar_item_txt);
			view.setTag(text); 
		} else {
			text = (TextView) view.getTag();
		}
		// In-month cells pass both tests. Leading cells hold at least 23 while position + 1 is at
		// most 6, and trailing cells sit at or after total, so both kinds turn grey. Example:
		// leading 28, 29 and 30 at positions 0 to 2 are grey, and day 1 at position 3 is black.
		if (total > position && (daysList[position] <= (position + 1))) {
				text.setTextColor(Color.BLACK);
				text.setClickable(false);
				//用tag来保存当前text是否为可以点击状态。
				text.setTag(Integer.valueOf(1));
		} else {
				text.setTextColor(Color.LTGRAY);
				text.setClickable(false);
				text.setTag(Integer.valueOf(0));
		}
		if( sub_year_in == year && sub_mouth_in == mouth  && gridPosition == position)
		{
			text.setBackgroundResource(R.drawable.btn_calendar_selected);
		}
		else
		{
			// Recycled views can still carry the selected background, so it is cleared explicitly.
			text.setBackgroundResource(0);
		}
		text.setText(daysList[position] + "");

		return view;
	}

	@Override
	public int getCount() {
		return daysList.length;
	}

	@Override
	public Object getItem(int position) {
		return daysList[position];
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	private int getMounthDays(int pyear, int pmounth) {
		int ydays = 0;

		switch (pmounth) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			ydays = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			ydays = 30;
			break;
		case 2:
			// Gregorian leap rule: 2000 gives 29 days and 1900 gives 28. Months outside 1 to 12
			// give 0.
			if ((pyear % 4 == 0 && pyear % 100 != 0) || pyear % 400 == 0)
				ydays = 29;
			else
				ydays = 28;
			break;
		}
		return ydays;
	}

	private int[] getDaysList(int pyear, int pmounth) {
		int days = 0;
		int week = 0;
		int[] daysList = new int[42];
		int preMounthdays = 0, nextMounthdays = 0;
		days = getMounthDays(pyear, pmounth);

		Calendar calendar = Calendar.getInstance(); // 获得一个日历的实例
		calendar.set(pyear, pmounth - 1, 1);
		week = calendar.get(Calendar.DAY_OF_WEEK);

		if (pmounth > 2)
			preMounthdays = getMounthDays(pyear, pmounth - 1);
		else
			preMounthdays = getMounthDays(pyear - 1, 12);

		if (pmounth < 12)
			nextMounthdays = getMounthDays(pyear, pmounth + 1);
		else
			nextMounthdays = getMounthDays(pyear + 1, 1);

		int index = 0;
		// DAY_OF_WEEK is 1 for Sunday, so week - 1 days of the previous month come before day 1.
		// Example: a month starting on Wednesday (4) after a 30-day month gets 28, 29 and 30, then
		// 1 to 31 up to index 34 (total 34), then 1 to 8.
		for (int i = (week); i > 1; i--) {
			daysList[index] = preMounthdays - i + 2;
			index++;
		}
		for (int i = 0; i < days; i++) {
			daysList[index] = i + 1;
			index++;
		}
		total = index;
		for (int i = 0, t = 42 - index; i < t; i++) {
			daysList[index] = i + 1;
			index++;
		}
		return daysList;
	}
}
