/*
 * Supplies MonthWidget with the week start and with header and day cell views; getCalendar by
 * default returns a new Calendar set to now.
 */
package com.cyveren.lib.view.calendar;

import android.view.View;

import java.util.Calendar;

public abstract class CalendarAdapter {

	public abstract int getFirstDayOfWeek(); // 1=周日 2=周一 3=周二...

	public abstract View getWeekDayCellView(int weekDay);

	public abstract View getDayCellView(int idx, DayItem day,
			Calendar currentCalendar);

	public Calendar getCalendar() {
		return Calendar.getInstance();
	}

}
