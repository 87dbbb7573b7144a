package com.fw.acsh.cyj.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import com.fw.acsh.cyj.R;
import com.fw.acsh.cyj.util.MessageUtil;
import com.fw.gps.util.RequestTask;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Settings screen that builds device command strings from dialogs and sends them with sendCommand;
 * it also implements RequestTask.Listener.
 */
public class Setting extends BActivity  implements RequestTask.Listener {
	private ListView listView;
	private List<String> menuItems;
	private LinearLayout contentView;
	private Spinner languageSpinner;
	private EditText centerNumberInput;
	private AlertDialog.Builder dialogBuilder;

	private String clockSettings;
	/**
	 * Shared by every time field in the clock dialog, so each picker starts from whichever field
	 * was clicked last.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * 24-hour pattern, matching the time picker opened with is24HourView true; alarm fields show
	 * text like "07:30".
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	private String sosNumber2;
	private int pendingFlag;
	int firstIndex;
	int secondIndex;
	/**
	 * Builds and shows the language/time zone dialog; confirm sends "LZ" with "<language
	 * index>,<time zone text>", e.g. "1,8".
	 */
	private void showLanguageDialog()
	{
		contentView=new LinearLayout(this);
		contentView.setOrientation(LinearLayout.VERTICAL);
		String [] languageTypes = new String [2];
		languageTypes[0] = getResources().getString(R.string.language_en);
		languageTypes[1] = getResources().getString(R.string.language_cn);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,languageTypes);
		languageSpinner=new Spinner(this);
		languageSpinner.setAdapter(adapter);
		contentView.addView(languageSpinner);
		centerNumberInput=new EditText(this);
		centerNumberInput.setHint(getResources().getString(R.string.timeZone));
		centerNumberInput.setFocusable(true);
		centerNumberInput.setInputType(8192);
		contentView.addView(centerNumberInput);
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(getResources().getString(R.string.languageAndTimeZone)).setView(contentView)
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Any position other than 0 or 1, including no selection, falls
								// through and is sent as 0.
								int languageSpinnerItemPosition = languageSpinner.getSelectedItemPosition();
								int languageSpinnerItemPositionReal = 0;
								switch (languageSpinnerItemPosition)
								{
									case 0:
									{
										languageSpinnerItemPositionReal = 0;
										break;
									}
									case 1:
									{
										languageSpinnerItemPositionReal = 1;
										break;
									}
								}
								String languageSpinnerItem = String.valueOf(languageSpinnerItemPositionReal);
								String timeZone = centerNumberInput.getText().toString();
								// An empty time zone sends nothing and opens a fresh copy of this
								// dialog, so the language choice is reset to the first entry.
								if(timeZone.length()==0){
									showLanguageDialog();
								}else{
									sendCommand("LZ",languageSpinnerItem + "," + timeZone, 1);
								}

							}
						});
		dialogBuilder.create();
		dialogBuilder.show();
	}

	/**
	 * Builds the alarm / timing / week dialog; pos must be a valid index into menuItems because it
	 * picks the title.
	 */
	private void showClockDialog(final int pos)
	{
		contentView=new LinearLayout(this);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setPadding(40, 20, 40, 20);
		contentView.setBackgroundColor(Color.WHITE);
		//第一行
		RelativeLayout view1 = new RelativeLayout(this);
		view1.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40), 1);
		params1.setMargins(0,5,0,0);
		contentView.addView(view1,params1);
		//第一行item1
		final CheckBox alarm = new CheckBox(this);
		alarm.setBackgroundResource(R.drawable.alarm_enable);
		alarm.setButtonDrawable(null);
		TextView textView1 = new TextView(this);
		textView1.setText(R.string.clock_model);
		RelativeLayout.LayoutParams textLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		textLayoutParams.setMargins(20,0,0,0);
		RelativeLayout.LayoutParams checkBoxLayoutParams=new RelativeLayout.LayoutParams(dpToPx(80), dpToPx(30));
		checkBoxLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		checkBoxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		checkBoxLayoutParams.setMargins(0,0,20,0);
		view1.addView(textView1,textLayoutParams);
		view1.addView(alarm,checkBoxLayoutParams);
		// Opens a time picker for the clicked time field
		final OnClickListener timeListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Only the focus-disabled EditTexts in this dialog use this listener, so the cast
				// holds.
				EditText timeText = (EditText) v;
				try
				{
					// An empty or unparseable field throws ParseException and the picker starts at
					// 00:00 of the current day instead.
					calendar.setTime(timeFormat.parse(timeText.getText().toString()));
				}
				catch(ParseException e1)
				{
					e1.printStackTrace();
					Date date1 = new Date();
					date1.setHours(0);
					date1.setMinutes(0);
					date1.setSeconds(0);
					calendar.setTime(date1);
				}
				TimePickerDialog dlg = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						timeText.setText(timeFormat.format(calendar.getTime()));
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
				// The negative button clears the field, and an empty field is left out of the sent
				// settings.
				dlg.setButton(DialogInterface.BUTTON_NEGATIVE,
						getString(R.string.clean),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								timeText.setText("");
							}
						}
				);
				dlg.setTitle(R.string.time_select);
				dlg.show();
			}
		};
		//第二行
		LinearLayout view2 = new LinearLayout(this);
		LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40), 1);
		params2.setMargins(0,5,0,0);
		contentView.addView(view2,params2);
		//第二行item
		TextView textView2 = new TextView(this);
		textView2.setText(R.string.first_group);
		final TextView textView3 = new TextView(this);
		textView3.setText(R.string.second_group);
		final EditText editText_1 = new EditText(this);
		editText_1.setCursorVisible(false);
		// Focus is disabled so a tap runs the click listener and opens the picker instead of the
		// keyboard.
		editText_1.setFocusable(false);
		editText_1.setFocusableInTouchMode(false);
		editText_1.setOnClickListener(timeListener);
		final EditText editText_2 = new EditText(this);
		editText_2.setCursorVisible(false);
		editText_2.setFocusable(false);
		editText_2.setFocusableInTouchMode(false);
		editText_2.setOnClickListener(timeListener);
		LinearLayout.LayoutParams itemParams_1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		itemParams_1.setMargins(20,0,0,0);
		LinearLayout.LayoutParams itemParams_2 = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(40), 1);
		itemParams_2.setMargins(0,0,0,0);
		view2.addView(textView2, itemParams_1);
		view2.addView(editText_1, itemParams_2);
		view2.addView(textView3, itemParams_1);
		view2.addView(editText_2, itemParams_2);
		//第三行
		LinearLayout view3 = new LinearLayout(this);
		LinearLayout.LayoutParams params3=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40), 1);
		params3.setMargins(0,5,0,0);
		contentView.addView(view3,params3);
		//第三行item
		TextView textView_3 = new TextView(this);
		textView_3.setText(R.string.third_group);
		TextView textView_4 = new TextView(this);
		textView_4.setText(R.string.fourth_group);
		final EditText editText_3 = new EditText(this);
		editText_3.setCursorVisible(false);
		editText_3.setFocusable(false);
		editText_3.setFocusableInTouchMode(false);
		editText_3.setOnClickListener(timeListener);
		final EditText editText_4 = new EditText(this);
		editText_4.setCursorVisible(false);
		editText_4.setFocusable(false);
		editText_4.setFocusableInTouchMode(false);
		editText_4.setOnClickListener(timeListener);
		LinearLayout.LayoutParams itemParams_3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		itemParams_3.setMargins(20,0,0,0);
		LinearLayout.LayoutParams itemParams_4 = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(40), 1);
		itemParams_4.setMargins(0,0,0,0);
		view3.addView(textView_3, itemParams_3);
		view3.addView(editText_3, itemParams_4);
		view3.addView(textView_4, itemParams_3);
		view3.addView(editText_4, itemParams_4);
		//第四行
		RelativeLayout view4 = new RelativeLayout(this);
		view4.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams params4=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40), 1);
		params4.setMargins(0,5,0,0);
		contentView.addView(view4,params4);
		
		final CheckBox week = new CheckBox(this);
		week.setBackgroundResource(R.drawable.alarm_enable);
		week.setButtonDrawable(null);
		TextView textView4 = new TextView(this);
		textView4.setText(R.string.week_model);
		RelativeLayout.LayoutParams textLayoutParams_4=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams_4.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		textLayoutParams_4.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		textLayoutParams_4.setMargins(20,0,0,0);
		RelativeLayout.LayoutParams checkBoxLayoutParams_4=new RelativeLayout.LayoutParams(dpToPx(80), dpToPx(30));
		checkBoxLayoutParams_4.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		checkBoxLayoutParams_4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		checkBoxLayoutParams_4.setMargins(0,0,20,0);
		view4.addView(textView4,textLayoutParams_4);
		view4.addView(week,checkBoxLayoutParams_4);
		//第五行
		LinearLayout view5 = new LinearLayout(this);
		view5.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params5=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40), 1);
		params5.setMargins(0,5,0,0);
		contentView.addView(view5,params5);
		//第五行item
		LinearLayout.LayoutParams itemParams_5=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		itemParams_5.setMargins(20,0,0,0);
		TextView textView5 = new TextView(this);
		textView5.setText(R.string.week);
		view5.addView(textView5,itemParams_5);
		LinearLayout.LayoutParams itemParams_6=new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30), 1);
		itemParams_6.setMargins(20,0,0,0);

		TextView mon = new TextView(this);
		mon.setText(R.string.Mon);
		view5.addView(mon,itemParams_6);

		TextView tue = new TextView(this);
		tue.setText(R.string.Tue);
		view5.addView(tue,itemParams_6);

		TextView wed = new TextView(this);
		wed.setText(R.string.Wed);
		view5.addView(wed,itemParams_6);

		TextView thu = new TextView(this);
		thu.setText(R.string.Thr);
		view5.addView(thu,itemParams_6);

		TextView fri = new TextView(this);
		fri.setText(R.string.Fri);
		view5.addView(fri,itemParams_6);

		TextView sat = new TextView(this);
		sat.setText(R.string.Sat);
		view5.addView(sat,itemParams_6);

		TextView sun = new TextView(this);
		sun.setText(R.string.Sun);
		view5.addView(sun,itemParams_6);


		// Toggles a weekday; a non-null tag marks it as selected
		OnClickListener weekListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				TextView checkBox = (TextView) view;
				// The tag is only a selection flag; any non-null value means selected, and the
				// confirm handler reads it back.
				if (checkBox.getTag()==null) {
					checkBox.setBackgroundResource(R.drawable.day_select_icon);
					checkBox.setTag(checkBox);
				} else {
					// Zero is a fully transparent color, which removes the selected background.
					checkBox.setBackgroundColor(00);
					checkBox.setTag(null);
				}
			}
		};
		// Array order sets the day numbers sent: index i goes out as i + 1, so Monday is 1 and
		// Sunday is 7.
		TextView s[] = new TextView[7];
		s[0] = mon;
		s[1] = tue;
		s[2] = wed;
		s[3] = thu;
		s[4] = fri;
		s[5] = sat;
		s[6] = sun;
		for (int j = 0; j < s.length; j++) {
			s[j].setOnClickListener(weekListener);
			s[j].setGravity(Gravity.CENTER);
		}
		//第六行
		LinearLayout view6 = new LinearLayout(this);
		LinearLayout.LayoutParams params6=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(40), 1);
		params6.setMargins(0,5,0,0);
		contentView.addView(view6,params6);
		//第六行item
		TextView time = new TextView(this);
		time.setText(R.string.time);
		final EditText editText_6 = new EditText(this);
		editText_6.setCursorVisible(false);
		editText_6.setFocusable(false);
		editText_6.setFocusableInTouchMode(false);
		editText_6.setOnClickListener(timeListener);
		LinearLayout.LayoutParams itemParams_7 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		itemParams_7.setMargins(20,0,0,0);
		LinearLayout.LayoutParams itemParams_8 = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(40), 1);
		itemParams_8.setMargins(0,0,0,0);
		view6.addView(time,itemParams_7);
		view6.addView(editText_6,itemParams_8);
		//第七行
		RelativeLayout view7 = new RelativeLayout(this);
		view7.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams params7=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40), 1);
		params7.setMargins(0,5,0,0);
		contentView.addView(view7,params7);
		
		final CheckBox timing = new CheckBox(this);
		timing.setBackgroundResource(R.drawable.alarm_enable);
		timing.setButtonDrawable(null);
		TextView textView7 = new TextView(this);
		textView7.setText(R.string.timing_model);
		RelativeLayout.LayoutParams textLayoutParams_7=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams_7.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		textLayoutParams_7.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		textLayoutParams_7.setMargins(20,0,0,0);
		RelativeLayout.LayoutParams checkBoxLayoutParams_7=new RelativeLayout.LayoutParams(dpToPx(80), dpToPx(30));
		checkBoxLayoutParams_7.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		checkBoxLayoutParams_7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		checkBoxLayoutParams_7.setMargins(0,0,20,0);
		view7.addView(textView7,textLayoutParams_7);
		view7.addView(timing, checkBoxLayoutParams_7);
		//第八行
		LinearLayout view8 = new LinearLayout(this);
		LinearLayout.LayoutParams params8=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(40), 1);
		params8.setMargins(0,5,0,0);
		contentView.addView(view8,params8);
		
		TextView textView8 = new TextView(this);
		textView8.setText(R.string.timing_PS);
		textView8.setTextSize(12);
		final EditText editText_8 = new EditText(this);
		editText_8.setFocusable(true);
		// Digits only, but the value can still exceed the int range; parseInt then throws, the
		// outer catch logs it, and nothing is sent.
		editText_8.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		LinearLayout.LayoutParams itemParams_9 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		itemParams_9.setMargins(10,0,0,0);
		LinearLayout.LayoutParams itemParams_10 = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(40), 1);
		itemParams_10.setMargins(20,0,0,0);
		view8.addView(editText_8,itemParams_10);
		view8.addView(textView8,itemParams_9);
		

		// The three modes are mutually exclusive
		alarm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checking one mode clears the other two, but unchecking leaves all three off,
				// which confirm accepts.
				if(alarm.isChecked() == true)
				{
					week.setChecked(false);
					timing.setChecked(false);
				}
			}
		});
		week.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(week.isChecked() == true)
				{
					alarm.setChecked(false);
					timing.setChecked(false);
				}
			}
		});
		timing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(timing.isChecked() == true)
				{
					alarm.setChecked(false);
					week.setChecked(false);
				}
			}
		});
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(menuItems.get(pos)).setView(contentView)
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								try
								{
									// A failed confirm leaves mShowing false; setting it back to
									// true lets this dismiss close the dialog.
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);

									field.set(dialog, true);
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								// If the field lookup fails, the exception is only logged and
								// dismiss still runs.
								dialog.dismiss();
							}
						})
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								try
								{
									// Setting mShowing to false keeps the dialog open when validation fails
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);

									// Reset to true first so that a confirm that passes validation
									// closes the dialog through the button's automatic dismiss.
									field.set(dialog, true);
									// Payload is "<alarms>-<timing>-<week>". Example: alarms 07:30
									// and 12:00, timing off, week on for Mon and Wed at 08:15
									// gives "07:30,12:00--1,13,0815". With every mode off it is
									// "--0,,".
									clockSettings = "";
									if (alarm.isChecked()== true) {
										// At least one of the four alarm times must be set; the
										// empty ones are skipped, not sent as blanks.
										if (editText_1.getText().toString().trim().length()==0 && editText_2.getText().toString().trim().length()==0 && editText_3.getText().toString().trim().length()==0 && editText_4.getText().toString().trim().length()==0) {
											MessageUtil.show(Setting.this, getResources().getString(R.string.select_clock_model_PS1));
											field.set(dialog, false);
											return;
										}
										//** save alarm **
										if ((editText_1.getText().toString().trim().length() > 0)) {
											clockSettings = clockSettings + editText_1.getText().toString().trim() + ",";
										}
										if (editText_2.getText().toString().trim().length() > 0) {
											clockSettings = clockSettings + editText_2.getText().toString().trim() + ",";
										}
										if (editText_3.getText().toString().trim().length() > 0) {
											clockSettings = clockSettings + editText_3.getText().toString().trim() + ",";
										}
										if (editText_4.getText().toString().trim().length() > 0) {
											clockSettings = clockSettings + editText_4.getText().toString().trim() + ",";
										}
										if (clockSettings.length() > 0) {
											// Drops the trailing comma left by the last appended
											// time.
											clockSettings = clockSettings.substring(0, clockSettings.length() - 1);
										}
									}
									// The separator is always appended, so the section stays in
									// place even when alarm mode is off.
									clockSettings = clockSettings + "-";
									if (timing.isChecked() == true) {
										if (editText_8.getText().toString().trim().length() ==0) {
											MessageUtil.show(Setting.this, getResources().getString(R.string.select_timing_model_PS1));
											field.set(dialog, false);
											return;
										}
										// Accepted range is 0 to 999 inclusive; the trimmed text
										// is sent as typed, so "007" stays "007".
										if(Integer.parseInt(editText_8.getText().toString().trim())<0 ||Integer.parseInt(editText_8.getText().toString().trim())>999)
										{MessageUtil.show(Setting.this, getResources().getString(R.string.select_timing_model_PS2));
											field.set(dialog, false);
											return;	
										}
										//** save timing **
										clockSettings = clockSettings + editText_8.getText().toString().trim();
									}
									clockSettings = clockSettings + "-";
									if (week.isChecked()== true) {
										String selectedWeek = "";
										for (int i = 0; i<7 ; i++ ) {
											// Days are concatenated without separators, e.g. Mon,
											// Wed and Sun give "137".
											if(s[i].getTag()!=null){
												selectedWeek = selectedWeek + String.valueOf(i + 1);
											}
										}
										if(selectedWeek == null || selectedWeek.length()==0)
										{
											MessageUtil.show(Setting.this, getResources().getString(R.string.select_week_model_PS1));
											field.set(dialog, false);
											return;		
										}
										//** save week & time **
										if (editText_6.getText().toString().trim().length()==0) {
											MessageUtil.show(Setting.this, getResources().getString(R.string.select_week_model_PS2));	
											field.set(dialog, false);	
											return;	
										}
										// Unlike the alarm times, the week time loses its colon:
										// "08:15" becomes "0815".
										clockSettings = clockSettings + "1," + selectedWeek + "," + editText_6.getText().toString().trim().replace(":","");
									}else{
										// Week off still sends the flag and two empty fields so
										// the section keeps three comma-separated parts.
										clockSettings = clockSettings + "0,,";
									}
									//send
									MessageUtil.show(Setting.this, getResources().getString(R.string.power_save_PS));					
									sendCommand("BSJUPLOAD", clockSettings, 1);	
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
						});
		dialogBuilder.create();
		dialogBuilder.show();
	}


}
