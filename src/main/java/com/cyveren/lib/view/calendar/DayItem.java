/*
 * Holds one calendar cell's date, with the month 0-based as Calendar.MONTH gives it, and compares
 * dates with today.
 */
package com.cyveren.lib.view.calendar;

import java.util.Calendar;

public class DayItem {

	public int year;
	public int month;
	public int day;
	public int weekDay;
	/**
	 * Set to the current time on each comparison, so "today" advances past midnight.
	 */
	private static final Calendar TODAY = Calendar.getInstance();

	public DayItem(int year, int month, int day, int weekDay) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.weekDay = weekDay;
	}

	public static int compareToday(DayItem item) {
		return compareToday(item.year, item.month, item.day);
	}

	/**
	 * Compares year, then month, then day against the current date. It returns 1 if the date is
	 * later, -1 if earlier and 0 for today. The month must be 0-based, so the same year and month
	 * with a day one below today yields -1.
	 */
	public static int compareToday(final int year, final int month,
			final int day) {
		int compare = 1;

		TODAY.setTimeInMillis(System.currentTimeMillis());
		int todayYear = TODAY.get(Calendar.YEAR);
		int todayMonth = TODAY.get(Calendar.MONTH);
		int todayDate = TODAY.get(Calendar.DATE);

		if (year > todayYear) {
			compare = 1;
		} else if (year < todayYear) {
			compare = -1;
		} else {
			if (month > todayMonth) {
				compare = 1;
			} else if (month < todayMonth) {
				compare = -1;
			} else {

				if (day > todayDate) {
					compare = 1;
				} else if (day < todayDate) {
					compare = -1;
				} else {
					compare = 0;
				}
			}
		}
		return compare;
	}

	@Override
	public String toString() {
		// The month is stored 0-based, so month 0 and day 5 print as 1-5; year and weekDay are
		// left out.
		StringBuilder sb = new StringBuilder();

		sb.append(month + 1);
		sb.append("-");
		sb.append(day);

		return sb.toString();
	}

}
