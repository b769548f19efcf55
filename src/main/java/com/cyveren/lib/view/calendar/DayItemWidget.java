/*
 * Defines no fields or behavior beyond an empty no-argument constructor.
 */
package com.cyveren.lib.view.calendar;

public class DayItemWidget {

	public DayItemWidget() {

	}
}
