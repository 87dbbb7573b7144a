package com.fw.acsh.cyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fw.acsh.cyj.activity.Audio;
import com.fw.acsh.cyj.activity.DeviceInfo;
import com.fw.acsh.cyj.activity.Home;
import com.fw.acsh.cyj.activity.Password;
import com.fw.acsh.cyj.activity.Setting;
import com.fw.acsh.cyj.activity.SettingRecord;
import com.fw.gps.util.AppData;
import com.fw.gps.util.Application;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppTest {

	@Test
	public void supportFlagsComeBeforeTheModelsListAndEveryEntryHasItsIcon() {
		Setting s = command(home("demo", "123456", false));
		assertEquals(texts(s, R.string.oiloff, R.string.setfence, R.string.removefence, R.string.upload_interval,
				R.string.sos_number, R.string.long_audio, R.string.alarmVibration, R.string.deviceinfo,
				R.string.change_password), labels(s));
		ListView list = s.findViewById(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ImageView icon = list.getAdapter().getView(i, null, list).findViewById(R.id.iv1);
			// getCreatedFromResId is the drawable resource Robolectric recorded for the row's
			// icon; no entry may fall back to center_number_icon.
			assertNotEquals(labels(s).get(i), R.drawable.center_number_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void model106GetsItsSerialEntriesAndThePenetrateFlagAddsOnlyWhatIsMissing() {
		Setting s = command(home("801900000000102", "102102", true));
		// Comparing whole lists checks presence, order and count at once, so an entry that both
		// the model list and the penetrate flag supply must appear only once.
		assertEquals(texts(s, R.string.open_shock_alarm, R.string.close_shock_alarm, R.string.centernumber,
				R.string.sos_number, R.string.penetrate, R.string.intelligent_mode, R.string.normal_mode,
				R.string.power_saving_mode, R.string.VOX, R.string.instant_positioning, R.string.upload_interval,
				R.string.devicerestart, R.string.remote_shutdown, R.string.timer_switch, R.string.long_audio,
				R.string.deviceinfo, R.string.change_password), labels(s));
	}

	@Test
	public void dialogsShowTheSettingsTheDeviceHolds() {
		Setting s = command(home("801900000000102", "102102", true));
		// Each check opens a fresh dialog and reads a field that Setting filled from the settings
		// it loaded, not from anything typed in this test.
		assertEquals("13900000000", text(edits(open(s, R.string.centernumber)).get(0)));
		assertEquals("30", text(edits(open(s, R.string.upload_interval)).get(0)));
		assertEquals("13900000001", text(edits(open(s, R.string.sos_number)).get(0)));
		assertEquals("60", text(edits(open(s, R.string.intelligent_mode)).get(0)));
		assertEquals(1, views(open(s, R.string.remote_shutdown), Spinner.class).get(0).getSelectedItemPosition());
	}

	@Test
	public void aCommandPassesItsCheckThenIsSentPolledToldAndItsSettingReloaded() {
		Setting s = command(home("demo", "123456", false));
		AlertDialog upload = open(s, R.string.upload_interval);
		EditText interval = edits(upload).get(0);
		// An interval of 5 is rejected on the phone: the range toast shows, the dialog stays open
		// and no command reaches device 101, so lastCommand stays null.
		interval.setText("5");
		confirm(upload);
		assertEquals(s.getString(R.string.beyond_the_interval_range), toast());
		assertTrue("the dialog stays", upload.getWindow().getDecorView().isAttachedToWindow());
		assertNull(server.lastCommand(101));

		interval.setText("120");
		confirm(upload);
		settled();
		assertEquals("GMTIMER:120", server.lastCommand(101));
		assertEquals(s.getString(R.string.commandsendsuccess), toast());
		Dialog wait = null;
		// Scans every dialog shown so far for the one whose tipTextView shows the
		// wait-for-response text; when several match, the last one wins.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView tip = d.findViewById(R.id.tipTextView);
			wait = tip != null && s.getString(R.string.commandsendwaitresponse).equals(text(tip)) ? d : wait;
		}
		assertNotNull("the wait dialog showed", wait);
		assertFalse(wait.isShowing());

		AlertDialog sos = open(s, R.string.sos_number);
		edits(sos).get(2).setText("13800000003");
		confirm(sos);
		settled();
		// Reading the third field of a newly opened dialog proves the value came back through the
		// settings reload after the command.
		assertEquals("13800000003", text(edits(open(s, R.string.sos_number)).get(2)));
	}

	@Test
	public void anOfflineDeviceGivesItsErrorMessage() {
		Setting s = command(home("182000000000103", "103103", true));
		confirm(open(s, R.string.device_reboot));
		settled();
		assertEquals(s.getString(R.string.device_offline), toast());
	}

	@Test
	public void aSilentDeviceIsSentType10CommandsAndGivesNoAnswerAfterThreePolls() throws InterruptedException {
		Setting s = command(home("180000000000105", "105105", true));
		confirm(open(s, R.string.devicerestart));
		settled();
		assertEquals(s.getString(R.string.commandsending), toast());

		long start = System.nanoTime();
		long clock = SystemClock.uptimeMillis();
		confirm(open(s, R.string.work_pattern));
		// Each pass advances the main looper's clock by 500 ms and sleeps 20 ms of real time so
		// the request threads can run. It stops once the timeout toast shows, or after 100 passes,
		// which is 50 s of looper time.
		for (int i = 0; i < 100 && !s.getString(R.string.commandsendtimeout).equals(toast()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(20);
		}
		assertEquals(s.getString(R.string.commandsendtimeout), toast());
		// Three polls with two 5 s gaps need at least 10,000 ms of looper time, while the 5 s
		// real-time bound shows the waits were scheduled on the looper rather than blocking it.
		assertTrue("two 5 s waits between the polls", SystemClock.uptimeMillis() - clock >= 10_000);
		assertTrue("the screen never froze", System.nanoTime() - start < 5_000_000_000L);
	}

	@Test
	public void aCommandNotAnsweredIn30sTimesOutAndItsTimerEnds() throws InterruptedException {
		Setting s = command(home("180000000000105", "105105", true));
		// The threads alive before confirming let newTimer tell apart the one the command starts.
		Set<Thread> before = timers();
		confirm(open(s, R.string.work_pattern));
		Thread timer = newTimer(before);
		Thread.sleep(30_500); // the app's looper is held, so no answer is read in time
		assertEnds(timer);
		// Idling only after the sleep runs the timeout's posted work, which is what shows the
		// toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(s.getString(R.string.commandsendtimeout), toast());
	}

	@Test
	public void languageClockWakeUpAndTimerSwitchBuildTheirParameters() {
		Home home = home("801900000000102", "102102", true);
		AlertDialog timer = open(command(home), R.string.timer_switch);
		// Clicking the first field opens a TimePickerDialog. Setting 7 and 5 there gives "07:05",
		// so the hour and minute come back zero-padded.
		edits(timer).get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 5);
		confirm(picker);
		edits(timer).get(1).setText("22:30");
		sent(timer, "SPOF:07:05-22:30");

		// Changing the model before calling command(home) opens a new Setting, which builds its
		// list for that model.
		AppData.getInstance(home).setDeviceModel(159);
		AlertDialog language = open(command(home), R.string.languageAndTimeZone);
		views(language, Spinner.class).get(0).setSelection(1);
		edits(language).get(0).setText("8");
		sent(language, "LZ:1,8");

		AppData.getInstance(home).setDeviceModel(390);
		AlertDialog wakeUp = open(command(home), R.string.return_to_wake_up);
		edits(wakeUp).get(0).setText("08:00");
		edits(wakeUp).get(2).setText("20:30");
		sent(wakeUp, "808CLOCK:08:00,20:30-0");

		AppData.getInstance(home).setDeviceModel(140);
		Setting s = command(home);
		AlertDialog clock = open(s, R.string.back_wake_up_set);
		// Checking the first box with no times typed gives the PS1 toast, and the dialog stays
		// open.
		views(clock, CheckBox.class).get(0).performClick();
		confirm(clock);
		assertEquals(s.getString(R.string.select_clock_model_PS1), toast());
		assertTrue("the dialog stays", clock.getWindow().getDecorView().isAttachedToWindow());
		edits(clock).get(0).setText("07:30");
		edits(clock).get(2).setText("12:00");
		sent(clock, "BSJUPLOAD:07:30,12:00--0,,");
		clock = open(s, R.string.back_wake_up_set);
		views(clock, CheckBox.class).get(1).performClick();
		for (TextView day : views(clock, TextView.class)) {
			if (text(day).equals(s.getString(R.string.Mon)) || text(day).equals(s.getString(R.string.Wed))) {
				day.performClick();
			}
		}
		edits(clock).get(4).setText("08:15");
		// With the second box checked, Mon and Wed come out as "13" and 08:15 as "0815", so the
		// time loses its colon.
		sent(clock, "BSJUPLOAD:--1,13,0815");
	}

	@Test
	public void offlineActivationTextsTheTypedNumberAndMonitoringKeepsItsNumber() throws Exception {
		Home home = home("demo", "123456", false);
		// an account's Setting finds the model by the selected id in the login's device list
		AppData.getInstance(home).setDeviceId(Application.getDeviceList().getJSONObject(2).getInt("id"));
		Setting s = command(home);

		AlertDialog activation = open(s, R.string.offline_activation);
		edits(activation).get(0).setText("13612345678");
		confirm(activation);
		// Offline activation goes out as a text message and not through the server, so
		// ShadowSmsManager's last sent message is the only record of it.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13612345678", sms.getDestinationAddress());
		assertEquals("LMT,0#", sms.getText());
		assertEquals("13612345678", text(edits(open(s, R.string.offline_activation)).get(0)));

		AlertDialog monitor = open(s, R.string.voice_monitoring);
		edits(monitor).get(0).setText("13711112222");
		confirm(monitor);
		settled();
		assertEquals("13711112222", text(edits(open(s, R.string.voice_monitoring)).get(0)));
	}

	@Test
	public void settingOpensDeviceInfoPasswordRecordsAndLongAudio() {
		Setting s = command(home("demo", "123456", false));
		open(s, R.string.deviceinfo);
		// Each of these rows starts an activity instead of showing a dialog, so the AlertDialog
		// that open returns is ignored.
		next(s, DeviceInfo.class);
		open(s, R.string.change_password);
		next(s, Password.class);
		s.findViewById(R.id.button_list).performClick();
		next(s, SettingRecord.class);
		open(s, R.string.long_audio);
		next(s, Audio.class);
	}

	/** Home's Command shortcut, the 4th of its row, opens Setting; waits until its settings are in. */
	private Setting command(Home home) {
		((ViewGroup) home.findViewById(R.id.tr_common_functions)).getChildAt(3).performClick();
		// settled() waits out the loading dialog, so later label lookups see the full list.
		Setting setting = start(Setting.class, next(home, Setting.class));
		settled();
		return setting;
	}

	/** Every request shows a dialog while it runs: waits until the latest one is closed. */
	private static void settled() {
		// This relies on some dialog having been shown already; if none has, getLatestDialog gives
		// null.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static List<String> texts(Setting s, int... ids) {
		List<String> texts = new ArrayList<>();
		for (int id : ids) {
			texts.add(s.getString(id));
		}
		return texts;
	}

	/**
	 * getView with a null convertView inflates each row anew, so the labels come from the
	 * adapter's data and not from on-screen rows.
	 */
	private static List<String> labels(Setting s) {
		ListView list = s.findViewById(R.id.listView);
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			labels.add(text(list.getAdapter().getView(i, null, list).findViewById(R.id.textView_name)));
		}
		return labels;
	}

	/**
	 * Clicks the first row whose label equals the string, with that row's index as both position
	 * and id. Idling the main looper lets the click's posted work show the dialog before the
	 * latest AlertDialog is taken.
	 */
	private static AlertDialog open(Setting s, int label) {
		ListView list = s.findViewById(R.id.listView);
		int i = labels(s).indexOf(s.getString(label));
		assertTrue(s.getString(label), i >= 0);
		// A label missing from the list fails at the assertion above, with the label text as its
		// message, instead of clicking row -1.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void confirm(AlertDialog dialog) {
		// Idling afterwards runs the click handler's posted work. A dialog that rejects its input
		// stays attached, as the upload-interval and clock checks expect.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void sent(AlertDialog dialog, String command) {
		confirm(dialog);
		settled();
		// Looks up the last command for the device id AppData currently holds, so the device must
		// be selected before the dialog is opened.
		assertEquals(command, server.lastCommand(AppData.getInstance(dialog.getContext()).getDeviceId()));
	}

	private static List<EditText> edits(Dialog dialog) {
		return views(dialog, EditText.class);
	}

	/** The views of a type in the dialog's own content, in the order Setting added them. */
	private static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(dialog.findViewById(android.R.id.custom), type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		// The view is added before its children, a pre-order walk, so a container of the requested
		// type comes ahead of the views inside it.
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), type, found);
		}
	}

	private static String text(View view) {
		// Throws a ClassCastException for a view that is not a TextView.
		return ((TextView) view).getText().toString();
	}
}
