package com.fendevel.diary.view.popupButton.date;

import android.view.View;

import com.fendevel.diary.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Drives the year, month, day, hour and min wheels of e_datetime_popup. A date picker shows the
 * date wheels and a time-only picker the hour and minute ones; each publishes its shown wheels in
 * DateContent, so getDateTime2 joins the date of one with the time of the other.
 */
public class WheelMain {
	private static final int START_YEAR = 1900, END_YEAR = 2100;

	private final WheelView wvYear, wvMonth, wvDay, wvHours, wvMins;

	/**
	 * @param view     the inflated e_datetime_popup
	 * @param timeOnly true for hour and minute wheels only, false for date wheels
	 */
	public WheelMain(View view, boolean timeOnly) {
		wvYear = (WheelView) view.findViewById(R.id.year);
		wvMonth = (WheelView) view.findViewById(R.id.month);
		wvDay = (WheelView) view.findViewById(R.id.day);
		wvHours = (WheelView) view.findViewById(R.id.hour);
		wvMins = (WheelView) view.findViewById(R.id.min);
		wvYear.setRange(START_YEAR, END_YEAR);
		wvMonth.setRange(1, 12);
		wvMonth.setCyclic(true);
		wvDay.setCyclic(true);
		wvHours.setRange(0, 23);
		wvHours.setCyclic(true);
		wvMins.setRange(0, 59);
		wvMins.setCyclic(true);
		WheelView.OnWheelChangedListener daysListener = new WheelView.OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wvYear.setOnWheelChangedListener(daysListener);
		wvMonth.setOnWheelChangedListener(daysListener);
		initDateTimePicker(new Date());

		int dateVisibility = timeOnly ? View.GONE : View.VISIBLE;
		wvYear.setVisibility(dateVisibility);
		wvMonth.setVisibility(dateVisibility);
		wvDay.setVisibility(dateVisibility);
		wvHours.setVisibility(timeOnly ? View.VISIBLE : View.GONE);
		wvMins.setVisibility(timeOnly ? View.VISIBLE : View.GONE);
		if (timeOnly) {
			DateContent.wv_hours = wvHours;
			DateContent.wv_mins = wvMins;
		} else {
			DateContent.wv_year = wvYear;
			DateContent.wv_month = wvMonth;
			DateContent.wv_day = wvDay;
		}
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(wvYear.getCurrentItem(), wvMonth.getCurrentItem() - 1, 1);
		wvDay.setRange(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * @param month zero-based, as Calendar.MONTH
	 */
	public void initDateTimePicker(int year, int month, int day, int hours, int minute) {
		wvYear.setCurrentItem(year);
		wvMonth.setCurrentItem(month + 1);
		updateDays();
		wvDay.setCurrentItem(day);
		initDateTimePicker(hours, minute);
	}

	/**
	 * Sets the time wheels only.
	 */
	public void initDateTimePicker(int hours, int minute) {
		wvHours.setCurrentItem(hours);
		wvMins.setCurrentItem(minute);
	}

	public void initDateTimePicker(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		initDateTimePicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	/**
	 * Sets the time wheels only.
	 */
	public void initDateTimePicker2(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		initDateTimePicker(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	/**
	 * @return the value of this picker's own wheels
	 */
	public Date getDateTime() {
		return toDate(wvYear, wvMonth, wvDay, wvHours, wvMins);
	}

	/**
	 * @return the date of the date picker and the time of the time-only picker in DateContent,
	 *         each falling back to this picker's own wheels
	 */
	public Date getDateTime2() {
		return toDate(or(DateContent.wv_year, wvYear), or(DateContent.wv_month, wvMonth),
				or(DateContent.wv_day, wvDay), or(DateContent.wv_hours, wvHours), or(DateContent.wv_mins, wvMins));
	}

	private static WheelView or(WheelView shared, WheelView own) {
		return shared != null ? shared : own;
	}

	private static Date toDate(WheelView year, WheelView month, WheelView day, WheelView hours, WheelView mins) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year.getCurrentItem(), month.getCurrentItem() - 1, day.getCurrentItem(),
				hours.getCurrentItem(), mins.getCurrentItem());
		return c.getTime();
	}
}
