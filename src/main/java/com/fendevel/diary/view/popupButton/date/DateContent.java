/*
 * Holds five public static WheelView fields, one per date or time wheel.
 */
package com.fendevel.diary.view.popupButton.date;

public class DateContent {
	public static WheelView wv_year;
	public static WheelView wv_month;
	public static WheelView wv_day;
	public static WheelView wv_hours;
	public static WheelView wv_mins;
}
