/*
 * Formats Calendar values as Chinese date text: day-of-week names, year, month and day strings
 * with 年, 月 and 日 suffixes, and HH:mm times. It also builds relative phrases such as seconds,
 * minutes or hours ago, 昨天 and 前天. getRelativeTime narrows from the raw time gap to calendar days,
 * then to a month-day or full date. compareDate orders two Calendars by date alone, ignoring time
 * of day.
 */
package com.cyveren.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarHelper{
	/**
	 * Indexed by DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
	 */
	final public static String[] WEEK_TEXT = new String[7];
	static{
		WEEK_TEXT[0] = "日";
		WEEK_TEXT[1] = "一";
		WEEK_TEXT[2] = "二";
		WEEK_TEXT[3] = "三";
		WEEK_TEXT[4] = "四";
		WEEK_TEXT[5] = "五";
		WEEK_TEXT[6] = "六";
	}
	
	public static String getDayOfWeek(Calendar calendar){
		return WEEK_TEXT[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
	
	public static String getYear(Calendar calendar){
		return calendar.get(Calendar.YEAR) + "年";
	}
	
	/**
	 * Calendar.MONTH counts from 0, so one is added: January prints as 1月.
	 */
	public static String getMonth(Calendar calendar){
		return (calendar.get(Calendar.MONTH)+1) + "月";
	}
	
	public static String getDay(Calendar calendar){
		return calendar.get(Calendar.DAY_OF_MONTH) + "日";
	}
	
	public static String getYearMonthDayString(Calendar calendar){
		return getYear(calendar) + getMonth(calendar) + getDay(calendar);
	}
	
	public static String getTime(Calendar calendar){
		String dateFormat = "HH:mm";
		Date date=calendar.getTime();
		SimpleDateFormat df=new SimpleDateFormat(dateFormat);
		return df.format(date);
	}
	
	/**
	 * If the text doesn't match format, the exception is logged and the current time is returned.
	 */
	public static Calendar getCalendar(String date, String format){
		Calendar c= Calendar.getInstance();
		try {
			SimpleDateFormat sdf=new SimpleDateFormat(format);
			Date d=sdf.parse(date);
			c.setTime(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c;
	}
	
	public static String getCalendarFormatString(Calendar calendar){
		String dateFormat = "yyyy-MM-dd";
		Date date=calendar.getTime();
		SimpleDateFormat df=new SimpleDateFormat(dateFormat);
		return df.format(date);
	}
	
	public static String getRelativeTime(String dateStr){
		String pattern = "yyyy-MM-dd HH:mm:ss";
		return getRelativeTime(getCalendar(dateStr, pattern));
	}
	
	/**
	 * Works in whole seconds on the absolute gap, so a time later than now is measured the same
	 * way as an earlier one.
	 */
	public static String getRelativeTime(Calendar calendar){
		long destTime = calendar.getTimeInMillis()/1000;
		Calendar nowCalendar = Calendar.getInstance();
		long now = nowCalendar.getTimeInMillis()/1000;
		long result =Math.abs(destTime - now);
		
		if (result<60) {
			return  result+"秒前";
		}
		
		// Example: a gap of 7500 seconds gives 125 minutes and then 2 hours, so the result is
		// "2小时前".
		int minute = (int) (result/60);
		if(minute<60){
			return minute+"分钟前";
		}
		
		int houre = minute/60;
		if(houre<3){
			return houre+"小时前";
		}
			
		// 今天其他时段显示小时
		//查看一下是否是昨天或者前天
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		// 不同年份
		if (year!=nowCalendar.get(Calendar.YEAR)) {
			return getDate(calendar);
		}
		
		// Both dates are in the same year here, so their days of the year give the days between.
		int dayDiff = Math.abs(calendar.get(Calendar.DAY_OF_YEAR)-nowCalendar.get(Calendar.DAY_OF_YEAR));
		
		if (dayDiff==0) {
			// Reached when the gap is 3 hours or more on the same day.
			return houre+"小时前";
		}else if (dayDiff==1) {
			// dayDiff counts calendar days, so a 4-hour gap that crosses midnight gives 昨天.
			return "昨天";
		}else if (dayDiff==2) {
			return "前天";
		}
		
		// 同年 非今天 ，不是前天， 不是昨天 
		if (year==nowCalendar.get(Calendar.YEAR)) {
			// Reached for same-year dates three or more days apart; for example, March 5 prints as
			// 3月5日.
			return String.format("%d月%d日",calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
		}
		
		// 非今年
		return getDate(calendar);
		
	}
	
	public static String getDate(Calendar calendar) {
		return String.format("%d年%d月%d日",calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
	}
	
	/************************************************************************/
	/** 比较两个时间，day 
	/************************************************************************/
	public static int compareDate(Calendar c1, Calendar c2) {
		
		// Returns 1, -1 or 0 by comparing year, then month, then day of month of c1 against c2.
		int year = c1.get(Calendar.YEAR);
		int month = c1.get(Calendar.MONTH);
		int day = c1.get(Calendar.DATE);
		
		
		int todayYear = c2.get(Calendar.YEAR);
		int todayMonth = c2.get(Calendar.MONTH);
		int todayDate = c2.get(Calendar.DATE);
		
		
		if(year > todayYear)
			return 1;
		else if(year < todayYear){
			return -1;
		}else if(month > todayMonth) {
			return 1;
		}else if(month < todayMonth) {
			return -1;
		}else if(day > todayDate) {
			return 1;
		}else if(day < todayDate) {
			return -1;
		}else {
			return 0;
		}
	}
	
	/**
	 * Compares against the current date, so any time earlier today still returns 0.
	 */
	public static int compareToday(Calendar calendar) {
		Calendar c2 = Calendar.getInstance();
		return compareDate(calendar, c2);
	}
}
