/*
 * Lays out one month as a grid of weeks. updateCalendar builds one DayItem per cell from a copy of
 * currentCalendar, and updateViews rebuilds the header row and the week rows from adapter views.
 * setAdapter draws the grid. nextMonth and preMonth move currentCalendar and redraw, so they rely
 * on the adapter having been set.
 */
package com.cyveren.lib.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class MonthWidget extends LinearLayout {

	private Calendar currentCalendar = Calendar.getInstance();
	private ArrayList<DayItem> days = new ArrayList<DayItem>();

	private LinearLayout weekTitleContainer;
	private LinearLayout dayCellsContainer;

	private static final int ROW = 6;
	private static final int COLUMN = 7;
	private CalendarAdapter adapter;

	public MonthWidget(Context context) {
		this(context, null);
	}

	public MonthWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		dayCellsContainer = new LinearLayout(context);
		dayCellsContainer.setOrientation(LinearLayout.VERTICAL);
		dayCellsContainer.setGravity(Gravity.CENTER_HORIZONTAL);

		weekTitleContainer = new LinearLayout(context);
	}

	private void updateCalendar(Calendar calendar) {
		days.clear();
		// A clone is moved, so currentCalendar keeps its date while the cells are generated.
		Calendar cal = (Calendar) calendar.clone();
		cal.setFirstDayOfWeek(adapter.getFirstDayOfWeek());

		cal.set(Calendar.DATE, 1);
		int first = cal.getFirstDayOfWeek();
		int day = cal.get(Calendar.DAY_OF_WEEK);
		// Backs up to the week start on or before the 1st. With Monday (2) as the first day and
		// the 1st on a Sunday (1), day is -1 and the start moves back 6 days. With Sunday first
		// and the 1st on a Wednesday (4), it moves back 3.
		day -= first;
		int date = 0;
		if (day > 0) {
			date = date - day;
		} else if (day < 0) {
			date = date - (day + COLUMN);
		}
		cal.add(Calendar.DATE, date);

		for (int i = 0; i < ROW; i++) {
			for (int j = 0; j < COLUMN; j++) {
				DayItem dayItem = new DayItem(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
						cal.get(Calendar.DAY_OF_WEEK));
				days.add(dayItem);
				cal.add(Calendar.DATE, 1);
			}

			// Stops after a full row once the next row would begin outside the month, so the grid
			// holds only the weeks the month touches, up to 6.
			if (cal.get(Calendar.MONTH) != calendar.get(Calendar.MONTH)) {
				break;
			}
		}

		updateViews();
	}

	private void updateViews() {
		// Both containers are added again below, so they are detached first; adding a view that
		// still has a parent throws.
		removeAllViews();
		weekTitleContainer.removeAllViews();
		dayCellsContainer.removeAllViews();

		int firstDay = adapter.getFirstDayOfWeek();
		for (int i = 0; i < COLUMN; i++) {
			// Wraps the weekday past 7: a first day of 2 gives headers 2 to 7, then 1.
			int temp = firstDay + i;
			if (temp > 7) {
				temp -= 7;
			}
			View convertView = adapter.getWeekDayCellView(temp);
			convertView.setLayoutParams(new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			weekTitleContainer.addView(convertView);
		}

		LinearLayout week = null;

		for (int i = 0, size = days.size(); i < size; i++) {

			if (i % COLUMN == 0) {
				week = new LinearLayout(getContext());
				week.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				dayCellsContainer.addView(week);
			}

			LinearLayout weekItem = new LinearLayout(getContext());
			weekItem.setLayoutParams(new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			week.addView(weekItem);

			weekItem.addView(adapter.getDayCellView(i, days.get(i),
					currentCalendar));
		}

		addView(weekTitleContainer);
		addView(dayCellsContainer);

	}

	public void setAdapter(CalendarAdapter adapter) {
		this.adapter = adapter;
		updateCalendar(currentCalendar);
	}

	public void nextMonth() {
		currentCalendar.add(Calendar.MONTH, 1);
		updateCalendar(currentCalendar);
	}

	public void preMonth() {
		currentCalendar.add(Calendar.MONTH, -1);
		updateCalendar(currentCalendar);
	}

	public Calendar getCurrentCalendar() {
		return currentCalendar;
	}

	public interface OnDayItemClickListener {
		public void onClick(DayItem item);
	}

}
