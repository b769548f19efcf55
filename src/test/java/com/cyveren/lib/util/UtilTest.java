/*
 * Covers the small helpers: CalendarHelper's date texts, relative times and day comparisons,
 * DataConvert's big-endian byte packing, ReflectionFactory filling public fields from JSON, and
 * Device's display metrics and network type. Relative-time cases are built from the current clock
 * so they hold on any day the tests run.
 */
package com.cyveren.lib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.cyveren.testing.Host;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	/**
	 * Seconds are set to 0, but milliseconds keep whatever the clock held.
	 */
	private static Calendar date(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(year, month, day, hour, minute, 0);
		return c;
	}

	@Test
	public void calendarTexts() {
		Calendar c = date(2024, Calendar.MARCH, 9, 7, 5);
		assertEquals("2024年3月9日", CalendarHelper.getYearMonthDayString(c));
		assertEquals("六", CalendarHelper.getDayOfWeek(c));
		assertEquals("07:05", CalendarHelper.getTime(c));
		assertEquals("2024-03-09", CalendarHelper.getCalendarFormatString(c));
		assertEquals("2024年3月9日", CalendarHelper.getDate(c));
	}

	@Test
	public void relativeTimes() {
		Calendar now = Calendar.getInstance();
		Calendar c = (Calendar) now.clone();
		c.add(Calendar.SECOND, -30);
		// 30 seconds back reads as seconds.
		assertEquals("30秒前", CalendarHelper.getRelativeTime(c));
		// The time is now 5 minutes 30 seconds back, and the half minute is dropped.
		c.add(Calendar.MINUTE, -5);
		assertEquals("5分钟前", CalendarHelper.getRelativeTime(c));
		c = (Calendar) now.clone();
		c.add(Calendar.MINUTE, -150);
		// 150 minutes is 2.5 hours, shown as 2.
		assertEquals("2小时前", CalendarHelper.getRelativeTime(c));

		// Days one and two apart within the month, whichever side of today they fall on.
		int day = now.get(Calendar.DAY_OF_MONTH);
		c = (Calendar) now.clone();
		c.set(Calendar.DAY_OF_MONTH, day > 2 ? day - 1 : day + 1);
		assertEquals("昨天", CalendarHelper.getRelativeTime(c));
		c.set(Calendar.DAY_OF_MONTH, day > 2 ? day - 2 : day + 2);
		assertEquals("前天", CalendarHelper.getRelativeTime(c));
		// Picks a month other than the current one: January, unless today is in January, in which
		// case February.
		int month = now.get(Calendar.MONTH) == 0 ? 1 : 0;
		// A day at least ten days from today, so the date cannot read as yesterday or the day
		// before.
		int farDay = day <= 15 ? 25 : 5;
		c = date(now.get(Calendar.YEAR), month, farDay, 8, 0);
		assertEquals((month + 1) + "月" + farDay + "日", CalendarHelper.getRelativeTime(c));
		c.add(Calendar.YEAR, -1);
		// A year back, the relative text falls back to the full date from getDate.
		assertEquals(CalendarHelper.getDate(c), CalendarHelper.getRelativeTime(c));
		// The same day of another month of this year is a date too.
		c = (Calendar) now.clone();
		c.add(Calendar.MONTH, now.get(Calendar.MONTH) == Calendar.JANUARY ? 1 : -1);
		assertEquals((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日", CalendarHelper.getRelativeTime(c));

		// Text times are read on the 24-hour clock: 12:30 is half past noon.
		Calendar noon = date(now.get(Calendar.YEAR), now.get(Calendar.MONTH), day, 12, 30);
		assertEquals(CalendarHelper.getRelativeTime(noon),
				CalendarHelper.getRelativeTime(CalendarHelper.getCalendarFormatString(noon) + " 12:30:00"));
	}

	@Test
	public void comparesByDay() {
		Calendar morning = date(2024, Calendar.MAY, 1, 8, 0);
		// Hours are ignored: 08:00 and 23:00 on the same day compare equal.
		assertEquals(0, CalendarHelper.compareDate(morning, date(2024, Calendar.MAY, 1, 23, 0)));
		assertEquals(1, CalendarHelper.compareDate(morning, date(2024, Calendar.APRIL, 30, 8, 0)));
		// A later date gives -1, and an earlier one gives 1.
		assertEquals(-1, CalendarHelper.compareDate(morning, date(2025, Calendar.JANUARY, 1, 8, 0)));
		// A fixed day in 2024 lies before today, giving -1.
		assertEquals(-1, CalendarHelper.compareToday(morning));
		assertEquals(0, CalendarHelper.compareToday(Calendar.getInstance()));
	}

	@Test
	public void bigEndianIntsAndShorts() {
		byte[] b = new byte[6];
		// 258 is 0x0102, written high byte first as 0, 0, 1, 2.
		DataConvert.writeInt(b, 0, 258);
		DataConvert.writeShort(b, 4, (short) -1);
		assertArrayEquals(new byte[] { 0, 0, 1, 2, -1, -1 }, b);
		assertEquals(258, DataConvert.byte2int(b, 0));
		// A short of -1 is stored as two 0xFF bytes and read back unsigned as 65535.
		assertEquals(65535, DataConvert.byte2short(b, 4));
		// Writing at offset 1 overlaps the old int, and -2 still round-trips.
		DataConvert.writeInt(b, 1, -2);
		assertEquals(-2, DataConvert.byte2int(b, 1));
	}

	/**
	 * One public field of each primitive and boxed type the reflection helpers are expected to
	 * fill.
	 */
	public static class Dish {
		public String name;
		public int count;
		public long id;
		public double weight;
		public boolean hot;
		public Integer boxed;
		public Boolean fresh;
		public Byte spice;
		public Float salt;
		public Long cooked;
	}

	@Test
	public void reflectionFillsPublicFieldsFromKeysOfTheSameName() throws Exception {
		JSONObject json = new JSONObject("{\"name\":\"红烧肉\",\"count\":3,\"id\":9,\"weight\":1.5,\"hot\":true,\"boxed\":4,"
				+ "\"fresh\":true,\"spice\":2,\"salt\":0.5,\"cooked\":1700000000123}");
		Dish filled = new Dish();
		ReflectionFactory.fillProperty(json, filled);
		// create builds a new instance and fillProperty fills an existing one; both must give the
		// same values.
		for (Dish dish : Arrays.asList((Dish) ReflectionFactory.create(json, Dish.class), filled)) {
			assertEquals("红烧肉", dish.name);
			assertEquals(3, dish.count);
			assertEquals(9, dish.id);
			assertEquals(1.5, dish.weight, 0);
			assertEquals(true, dish.hot);
			assertEquals(Integer.valueOf(4), dish.boxed);
			assertEquals(Boolean.TRUE, dish.fresh);
			assertEquals(Byte.valueOf((byte) 2), dish.spice);
			assertEquals(Float.valueOf(0.5f), dish.salt);
			assertEquals(Long.valueOf(1700000000123L), dish.cooked);
		}

		Dish partly = new Dish();
		partly.count = 7;
		// "many" cannot be read as an int, so count keeps 7 while name is still filled.
		ReflectionFactory.fillProperty(new JSONObject("{\"name\":\"汤\",\"count\":\"many\"}"), partly);
		assertEquals("汤", partly.name);
		assertEquals(7, partly.count);
	}

	@Test
	public void deviceMetricsAndNetworkTypes() {
		Application app = RuntimeEnvironment.getApplication();
		// A fresh process: another test's screen size is not kept.
		ReflectionHelpers.setStaticField(Device.class, "instance", null);
		Device device = Device.getInstance(app);
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, device.getDisplayMetrics().widthPixels);

		// With no active network, the type is null.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(device.getNetType(app));
		Host.wifi(app);
		assertEquals("WIFI", device.getNetType(app));
		// On mobile, the extra info "cmwap" is returned instead of the type name.
		Host.network(app, ConnectivityManager.TYPE_MOBILE, "MOBILE", "cmwap");
		assertEquals("cmwap", device.getNetType(app));
	}
}
