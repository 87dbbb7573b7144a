/*
 * Tests CalendarView on its own, started by an Intent with an optional "limit" extra, with no
 * login or server. Day cells are found by their "year/month/day" tag and tapped, pages turn with
 * the month buttons, and the result code and "Date" extra are read back. All dates derive from
 * today, so each test holds whatever month it runs in.
 */
package com.fw.acsh.cyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fw.acsh.cyj.activity.CalendarView;
import com.fw.calendar.KCalendar;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CalendarView as an Intent starts it: it needs no server. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

	/**
	 * Read once per test instance; year and month come from it, month shifted to 1-based because
	 * Calendar.MONTH starts at 0.
	 */
	private final Calendar now = Calendar.getInstance();
	private final int year = now.get(Calendar.YEAR);
	private final int month = now.get(Calendar.MONTH) + 1;

	private static CalendarView open(int limit) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarView.class);
		// With 0 no extra is put at all, so the screen runs without a limit.
		if (limit != 0)
			intent.putExtra("limit", limit);
		return Robolectric.buildActivity(CalendarView.class, intent).setup().get();
	}

	private static String date(Calendar day) {
		// Same form as the cell tags and the returned Date, without zero padding: month 5, day 5
		// reads as ".../5/5", not "/05/05".
		return day.get(Calendar.YEAR) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH);
	}

	private static String page(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_calendar_month)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static void tapDay(Activity activity, String date) {
		// Days of the neighbouring months shown on the page carry their own dates as tags, so they
		// can be tapped the same way.
		activity.findViewById(R.id.calendar).findViewWithTag(date).performClick();
	}

	/** Turns the page with the month buttons to the day's month, then taps the day. */
	private static void turnToAndTap(Activity activity, Calendar day) {
		KCalendar calendar = activity.findViewById(R.id.calendar);
		// KCalendar's month is 1-based, hence the -1 against Calendar's 0-based month. Example:
		// page December of year Y, target January of Y+1 gives (Y+1)*12+0 - (Y*12+11) = 1, one
		// click on next.
		int turns = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH)
				- (calendar.getCalendarYear() * 12 + calendar.getCalendarMonth() - 1);
		for (int i = 0; i < Math.abs(turns); i++)
			click(activity, turns > 0 ? R.id.btn_next_month : R.id.btn_last_month);
		tapDay(activity, date(day));
	}

	private static void assertNoResult(Activity activity) {
		// RESULT_CANCELED is the default code, so together with a null intent this shows no result
		// was set.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent());
	}

	@Test
	public void aTappedDayOfThisMonthComesBackAsDate() {
		CalendarView calendar = open(0);
		// Day 5 exists in every month, so this holds whenever the test runs.
		tapDay(calendar, year + "/" + month + "/5");
		assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
		assertEquals(year + "/" + month + "/5", shadowOf(calendar).getResultIntent().getStringExtra("Date"));
		assertTrue(calendar.isFinishing());
	}

	@Test
	public void daysOfTheNeighbourMonthsTurnThePageAndReturnNothing() {
		CalendarView calendar = open(0);
		Calendar last = (Calendar) now.clone();
		last.set(Calendar.DAY_OF_MONTH, 1);
		// Day 1 minus one day is the last day of the previous month, shown on this month's page.
		last.add(Calendar.DAY_OF_MONTH, -1);
		tapDay(calendar, date(last));
		// Tapping a neighbour month's day turns the page to that month instead of returning it.
		assertEquals(last.get(Calendar.YEAR) + "/" + (last.get(Calendar.MONTH) + 1), page(calendar));
		// Day 1 of this month appears on the previous month's page, and tapping it turns back.
		tapDay(calendar, year + "/" + month + "/1");
		assertEquals(year + "/" + month, page(calendar));

		// across the year's end: December's last day on January's page, and back
		for (int m = month; m <= 12; m++)
			click(calendar, R.id.btn_next_month);
		// The loop clicks 13 - month times, e.g. 8 from month 5, which lands on January of next
		// year, where December 31 shows.
		tapDay(calendar, year + "/12/31");
		assertEquals(year + "/12", page(calendar));
		tapDay(calendar, (year + 1) + "/1/1");
		assertEquals((year + 1) + "/1", page(calendar));
		// None of the neighbour-month taps finished the screen.
		assertFalse(calendar.isFinishing());
		assertNoResult(calendar);
	}

	@Test
	public void monthButtonsAndTodayMoveThePageAcrossTheYearsEnd() {
		CalendarView calendar = open(0);
		for (int m = month; m <= 12; m++)
			click(calendar, R.id.btn_next_month);
		assertEquals((year + 1) + "/1", page(calendar));
		click(calendar, R.id.btn_last_month);
		assertEquals(year + "/12", page(calendar));
		// tv_calendar_now jumps straight back to today's month from any page.
		click(calendar, R.id.tv_calendar_now);
		assertEquals(year + "/" + month, page(calendar));
		// The loop clicks back month times, e.g. 5 from month 5, ending on December of last year.
		for (int m = month; m >= 1; m--)
			click(calendar, R.id.btn_last_month);
		assertEquals((year - 1) + "/12", page(calendar));
		click(calendar, R.id.tv_calendar_now);
		assertEquals(year + "/" + month, page(calendar));
	}

	@Test
	public void withALimitADayAfterTodayPlusLimitIsNotReturned() {
		CalendarView calendar = open(3);
		Calendar over = (Calendar) now.clone();
		// With limit 3, today plus 4 is the first day past the limit; tapping it leaves the screen
		// open.
		over.add(Calendar.DAY_OF_MONTH, 4);
		turnToAndTap(calendar, over);
		assertFalse(calendar.isFinishing());
		assertNoResult(calendar);

		Calendar max = (Calendar) now.clone();
		// Today plus 3 is the last day allowed and comes back as Date; turnToAndTap makes no
		// clicks if the page already shows it.
		max.add(Calendar.DAY_OF_MONTH, 3);
		turnToAndTap(calendar, max);
		assertEquals(date(max), shadowOf(calendar).getResultIntent().getStringExtra("Date"));
	}

	@Test
	public void backAndTheBackButtonCloseWithNoResult() {
		CalendarView calendar = open(0);
		// The back key finishes with no result.
		calendar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(calendar.isFinishing());
		assertNoResult(calendar);

		// A new screen is opened, since the first one already finished.
		calendar = open(0);
		click(calendar, R.id.btn_left);
		assertTrue(calendar.isFinishing());
		assertNoResult(calendar);
	}
}
