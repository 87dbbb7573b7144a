/*
 * Month-grid widget: a header row of short weekday names, then six rows of seven day cells.
 * fillCells recomputes all 42 cells from the shown year and month, the latest enabled day and the
 * background map, and every setter calls it after changing state. Each cell carries its date as an
 * unpadded "year/month/day" tag. Clicks on enabled cells report that tag to the click listener.
 * Dates are compared as yyyymmdd integers.
 */
package com.fw.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class KCalendar extends LinearLayout implements View.OnClickListener {

    public interface OnCalendarClickListener {
        void onCalendarClick(int year, int month, String date);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }

    private static final int COLOR_MONTH = 0xFF333333;
    private static final int COLOR_OTHER_MONTH = 0xFFAAAAAA;
    private static final int COLOR_DISABLED = 0xFFDDDDDD;

    /**
     * 42 cells make six weeks of seven days, enough for up to 7 leading days plus a 31-day month
     * (38 cells).
     */
    private final TextView[] cells = new TextView[42];
    /**
     * Keys must use the same unpadded "year/month/day" form as the cell tags, for example "Y/3/5"
     * and not "Y/03/05".
     */
    private final Map<String, Integer> backgrounds = new HashMap<>();

    private int calendarYear;
    /**
     * 1 to 12, unlike Calendar.MONTH, which runs from 0 to 11.
     */
    private int calendarMonth;
    /**
     * Integer.MAX_VALUE leaves every day enabled until setMaxDay is called.
     */
    private int maxDay = Integer.MAX_VALUE;

    private OnCalendarClickListener clickListener;
    private OnCalendarDateChangedListener dateChangedListener;

    public KCalendar(Context context) {
        this(context, null);
    }

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // getShortWeekdays is indexed by Calendar.SUNDAY through Calendar.SATURDAY (1 to 7), so
        // the loop below skips the empty slot at index 0.
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        LinearLayout header = newRow();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            TextView name = newCell();
            name.setText(weekdays[i]);
            name.setTextColor(COLOR_MONTH);
            header.addView(name);
        }
        addView(header);

        for (int week = 0; week < 6; week++) {
            LinearLayout row = newRow();
            for (int day = 0; day < 7; day++) {
                TextView cell = newCell();
                cell.setOnClickListener(this);
                cells[week * 7 + day] = cell;
                row.addView(cell);
            }
            addView(row);
        }

        Calendar today = Calendar.getInstance();
        calendarYear = today.get(Calendar.YEAR);
        calendarMonth = today.get(Calendar.MONTH) + 1;
        fillCells();
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView newCell() {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return cell;
    }

    private void fillCells() {
        Calendar day = Calendar.getInstance();
        // clear() zeroes the time fields, so only the date set next counts.
        day.clear();
        day.set(calendarYear, calendarMonth - 1, 1);
        // always show some days of the previous month in the first row
        int before = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        if (before == 0)
            before = 7;
        day.add(Calendar.DAY_OF_MONTH, -before);

        for (TextView cell : cells) {
            int year = day.get(Calendar.YEAR);
            int month = day.get(Calendar.MONTH) + 1;
            int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
            String date = year + "/" + month + "/" + dayOfMonth;
            // Cells dated after maxDay are disabled and greyed out.
            boolean enabled = dayNumber(year, month, dayOfMonth) <= maxDay;

            cell.setTag(date);
            cell.setText(String.valueOf(dayOfMonth));
            cell.setEnabled(enabled);
            if (!enabled)
                cell.setTextColor(COLOR_DISABLED);
            else if (month == calendarMonth)
                cell.setTextColor(COLOR_MONTH);
            else
                cell.setTextColor(COLOR_OTHER_MONTH);
            // A cell without an entry is reset to transparent, clearing any background left from
            // an earlier month.
            Integer background = backgrounds.get(date);
            if (background != null)
                cell.setBackgroundResource(background);
            else
                cell.setBackgroundColor(Color.TRANSPARENT);

            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Example: year Y, month 3, day 5 gives Y*10000+305. Because month and day stay below 100,
     * comparing the numbers orders the dates.
     */
    private static int dayNumber(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    @Override
    public void onClick(View v) {
        // Disabled cells, those after maxDay, report nothing.
        if (!v.isEnabled() || clickListener == null)
            return;
        String date = (String) v.getTag();
        String[] parts = date.split("/");
        // Year and month come from the clicked cell's own tag, so a leading or trailing cell
        // reports the neighbouring month, not the one shown.
        clickListener.onCalendarClick(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), date);
    }

    /**
     * Only the calendar date of the argument is used; its time of day is ignored.
     */
    public void setMaxDay(Date date) {
        Calendar max = Calendar.getInstance();
        max.setTime(date);
        maxDay = dayNumber(max.get(Calendar.YEAR), max.get(Calendar.MONTH) + 1, max.get(Calendar.DAY_OF_MONTH));
        fillCells();
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    /**
     * month is expected as 1 to 12 and is not checked. The grid is refilled before the change
     * listener runs, so the listener sees the new month.
     */
    public void showMonth(int year, int month) {
        calendarYear = year;
        calendarMonth = month;
        fillCells();
        if (dateChangedListener != null)
            dateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
    }

    /**
     * January steps back to December of the previous year.
     */
    public void lastMonth() {
        if (calendarMonth == 1)
            showMonth(calendarYear - 1, 12);
        else
            showMonth(calendarYear, calendarMonth - 1);
    }

    /**
     * December steps forward to January of the next year.
     */
    public void nextMonth() {
        if (calendarMonth == 12)
            showMonth(calendarYear + 1, 1);
        else
            showMonth(calendarYear, calendarMonth + 1);
    }

    public void goToday() {
        Calendar today = Calendar.getInstance();
        showMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
    }

    /**
     * Each call redraws the whole grid, and a repeated date replaces its earlier drawable.
     */
    public void setDateBackground(String date, int drawable) {
        backgrounds.put(date, drawable);
        fillCells();
    }

    public void clearDateBackgrounds() {
        backgrounds.clear();
        fillCells();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        clickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        dateChangedListener = listener;
    }
}
