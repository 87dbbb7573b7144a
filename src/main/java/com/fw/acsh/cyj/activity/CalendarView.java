/*
 * Date picker screen built on KCalendar. It can cap selectable dates at today plus a "limit"
 * number of days. Tapping a date of the shown month highlights it and returns it to the caller as
 * the "Date" extra with RESULT_OK. Tapping a day from the previous or next month flips the page
 * instead. The header text follows every month change.
 */
package com.fw.acsh.cyj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fw.acsh.cyj.R;
import com.fw.calendar.KCalendar;

import java.util.Calendar;
import java.util.Date;

public class CalendarView extends BActivity implements View.OnClickListener{

    private KCalendar calendar;
    private Activity activity;

    /**
     * Set when a date of the shown month is tapped, just before it is returned.
     */
    String selectedDate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar);
        activity = this;

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        // Number of days from today to the last selectable day; the default of 0 means no cap, and
        // a negative value puts the cap in the past.
        int limit = getIntent().getIntExtra("limit", 0);

        Calendar calendarTemp = Calendar.getInstance();
        calendarTemp.add(Calendar.DAY_OF_MONTH, limit);
        Date maxDate = calendarTemp.getTime();

        calendar = (KCalendar)findViewById(R.id.calendar);
        if (limit != 0)
            calendar.setMaxDay(maxDate);

        final TextView monthTextView = (TextView)findViewById(R.id.tv_calendar_month);
        // Initial header text is year/month/, and later changes write year/month.
        monthTextView.setText(calendar.getCalendarYear() + "/" + calendar.getCalendarMonth() + "/");

        if(selectedDate != null) {
            // The date string is read as year/month/... separated by slashes.
            int year = Integer.parseInt(selectedDate.split("/")[0]);
            int month = Integer.parseInt(selectedDate.split("/")[1]);
            monthTextView.setText(year + "/" + month);
            calendar.showMonth(year, month);
            calendar.setDateBackground(selectedDate, R.drawable.calendar_date_focused);
        }

        calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

            @Override
            public void onCalendarClick(int year, int month, String date) {
                // A month difference of 1, or -11 across a year boundary, means the tapped day is
                // in an adjacent month: shown 1, tapped 12 gives 1-12=-11, so the calendar moves
                // to the previous month.
                int month2 = Integer.parseInt(date.split("/")[1]);
                // a day of the previous or next month switches the page instead of selecting
                if (
                        (calendar.getCalendarMonth() - month2 == 1) ||
                                (calendar.getCalendarMonth() - month2 == -11)
                        ) {
                    calendar.lastMonth();
                } else if (

                        (month2 - calendar.getCalendarMonth() == 1) ||
                                (month2 - calendar.getCalendarMonth() == -11)
                        ) {
                    calendar.nextMonth();
                } else {
                    // Day in the shown month: clear the other highlights, mark this day, then
                    // return it and close.
                    calendar.clearDateBackgrounds();
                    calendar.setDateBackground(date, R.drawable.calendar_date_focused);
                    selectedDate = date;
                    Intent data = new Intent();
                    data.putExtra("Date", selectedDate);
                    setResult(RESULT_OK, data);
                    finish();
                }

            }
        });

        calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

            @Override
            public void onCalendarDateChanged(int year, int month) {
                // Keeps the header in step with paging by arrow buttons, adjacent-day taps or
                // goToday.
                monthTextView.setText(year + "/" + month);

            }
        });

        ImageButton btn_last_month = (ImageButton) findViewById(R.id.btn_last_month);
        btn_last_month.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calendar.lastMonth();
            }
        });

        ImageButton btn_next_month = (ImageButton) findViewById(R.id.btn_next_month);
        btn_next_month.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calendar.nextMonth();
            }
        });

        TextView btn_now = (TextView) findViewById(R.id.tv_calendar_now);
        btn_now.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                calendar.goToday();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Only the left button has an action here; it closes the screen without setting a
            // result.
            case R.id.btn_left:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also finishes without setting a result, so the caller receives RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()
                == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
