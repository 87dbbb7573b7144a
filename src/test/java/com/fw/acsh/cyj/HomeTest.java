/*
 * Checks Home after login against the TrackingServer: the title and alarm bar built from the
 * device status, repeated status requests, the menus of an account login and of a device login,
 * the shortcut row, logout, back-to-exit and the Alert foreground service. menu, labels and names
 * turn the menu table into label lists that compare with string ids, where 0 stands for a blank
 * cell. confirm presses the latest AlertDialog's positive button and idles the main looper so the
 * click's effects land before the asserts.
 */
package com.fw.acsh.cyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fw.acsh.cyj.activity.AlarmSet;
import com.fw.acsh.cyj.activity.Audio;
import com.fw.acsh.cyj.activity.DeviceHistory;
import com.fw.acsh.cyj.activity.DeviceMessage;
import com.fw.acsh.cyj.activity.DeviceTracking;
import com.fw.acsh.cyj.activity.DeviceZone;
import com.fw.acsh.cyj.activity.Home;
import com.fw.acsh.cyj.activity.Login;
import com.fw.acsh.cyj.activity.Navigation;
import com.fw.acsh.cyj.activity.OfflineMap;
import com.fw.acsh.cyj.activity.Report;
import com.fw.acsh.cyj.activity.Setting;
import com.fw.acsh.cyj.activity.UserInfo;
import com.fw.acsh.cyj.activity.Web;
import com.fw.acsh.cyj.service.Alert;
import com.fw.gps.util.AppData;
import com.fw.gps.util.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

	@Test
	public void titleShowsStationaryMinutesAndTheAlarmBarOpensDeviceMessage() {
		Home home = home("demo", "123456", false);
		// The title is name, state word and minutes, joined by spaces; home() already waited for a
		// space, so the full status is in.
		assertEquals("Car260 " + home.getString(R.string.stationary) + " 12min", title(home));
		View bar = home.findViewById(R.id.linearlayout_alarm);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("2024-05-01 08:30:00 SOS alarm", text(home.findViewById(R.id.textView_alarm)));
		bar.performClick();
		// next fails unless the bar's click started DeviceMessage.
		next(home, DeviceMessage.class);
	}

	@Test
	public void statusIsAskedAgainWhileShownAndAnEmptyAlarmHidesTheBar() throws InterruptedException {
		Home home = home("demo", "123456", false);
		assertEquals(View.VISIBLE, home.findViewById(R.id.linearlayout_alarm).getVisibility());
		// Switching the device in AppData makes the next status request ask for device 102.
		AppData.getInstance(home).setDeviceId(102);
		AppData.getInstance(home).setDeviceName("Bike106");
		// The sleep lets the app's repeat come due in real time; waitFor then runs the looper
		// until the answer is shown.
		Thread.sleep(9000);
		waitFor(() -> title(home).startsWith("Bike106 "));
		// Bike106's empty alarm hides the bar that demo's alarm had shown.
		assertEquals(View.GONE, home.findViewById(R.id.linearlayout_alarm).getVisibility());
	}

	@Test
	public void deviceLoginShowsItsStatusNoAlarmAShortMenuAndCustomerServiceWithoutUrlDoesNothing() {
		Home home = home("801900000000102", "102102", true);
		assertEquals("Bike106 " + home.getString(R.string.movement) + " 5min", title(home));
		assertEquals(View.GONE, home.findViewById(R.id.linearlayout_alarm).getVisibility());
		List<View> menu = menu(home);
		// A device login gets five entries padded with three blanks to eight cells, two rows of
		// four.
		assertEquals(names(home, R.string.DeviceMessage, R.string.contact_customer_service,
				R.string.AlarmSetting, R.string.logout, R.string.long_audio, 0, 0, 0), labels(menu));
		// Waits until the latest dialog is closed, so the click below is made with no dialog in
		// front.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		Intent before = shadowOf(home).peekNextStartedActivity();
		menu.get(1).performClick();
		// peekNextStartedActivity does not consume, so the same result as before the click means
		// nothing new was started.
		assertSame(before, shadowOf(home).peekNextStartedActivity());
	}

	@Test
	public void unknownDeviceStateLogsOut() {
		Login login = login("demo", "123456", false);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// The device id is changed after login but before Home starts, so Home asks the server
		// about device 999.
		AppData.getInstance(login).setDeviceId(999);
		Home home = start(Home.class, next(login, Home.class));
		waitFor(home::isFinishing);
		next(home, Login.class);
		// Home finishes, opens Login and leaves the token empty.
		assertEquals("", AppData.getInstance(home).getToken());
	}

	@Test
	public void shortcutsOpenTrackingHistoryFenceAndCommandSettings() {
		Home home = home("demo", "123456", false);
		ViewGroup row = home.findViewById(R.id.tr_common_functions);
		assertEquals(names(home, R.string.Tracking, R.string.History, R.string.Electronic, R.string.Command),
				labels(children(row)));
		Class<?>[] opens = {DeviceTracking.class, DeviceHistory.class, DeviceZone.class, Setting.class};
		Intent it = null;
		for (int i = 0; i < opens.length; i++) {
			row.getChildAt(i).performClick();
			// next consumes each Intent, so every click must start its own screen; the last one,
			// Setting's, is kept.
			it = next(home, opens[i]);
		}
		assertFalse(start(Setting.class, it).isFinishing());
	}

	@Test
	public void accountMenuHasEveryEntryPaddedToRowsOfFourAndEachOpensItsScreen() {
		Home home = home("demo", "123456", false);
		List<View> menu = menu(home);
		// Nine entries plus three blanks make 12 cells, three rows of four.
		assertEquals(names(home, R.string.DeviceMessage, R.string.device_report, R.string.UserInfo,
				R.string.Navigation, R.string.offlinemap, R.string.contact_customer_service,
				R.string.AlarmSetting, R.string.logout, R.string.long_audio, 0, 0, 0), labels(menu));
		assertEquals(View.GONE, home.findViewById(R.id.viewGroup).getVisibility());

		// The service URL comes from the server after login; waiting for it lets the Web Intent
		// below carry the final value.
		waitFor(() -> AppData.getInstance(home).getServiceUrl().endsWith("/service/user-1"));
		Class<?>[] opens = {DeviceMessage.class, Report.class, UserInfo.class, Navigation.class,
				OfflineMap.class, Web.class, AlarmSet.class, null, Audio.class};
		for (int i = 0; i < opens.length; i++) {
			if (opens[i] != null) {
				menu.get(i).performClick();
				Intent it = next(home, opens[i]);
				if (opens[i] == Web.class) {
					assertEquals(AppData.getInstance(home).getServiceUrl(), it.getStringExtra("url"));
					assertEquals(home.getString(R.string.contact_customer_service), it.getStringExtra("title"));
				}
			}
		}
	}

	@Test
	public void logoutAfterConfirmClearsTheLoginStopsAlertAndOpensLogin() {
		Home home = home("demo", "123456", false);
		// An entry is added first, so the empty check below shows that logout cleared monitorList.
		Application.monitorList.add("monitor");
		// Index 7 of the account menu is logout.
		menu(home).get(7).performClick();
		confirm();
		assertEquals("", AppData.getInstance(home).getToken());
		assertTrue(Application.monitorList.isEmpty());
		assertAlertStopped();
		next(home, Login.class);
		assertTrue(home.isFinishing());
	}

	@Test
	public void backThenConfirmFinishesEveryScreenAndStopsAlert() {
		Home home = home("demo", "123456", false);
		home.findViewById(R.id.linearlayout_alarm).performClick();
		DeviceMessage message = start(DeviceMessage.class, next(home, DeviceMessage.class));
		// Keys other than back return false, so they are passed on.
		assertFalse("other keys go on", home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back only asks first; Home stays open until the dialog is confirmed.
		assertFalse(home.isFinishing());
		confirm();
		assertTrue(home.isFinishing());
		// DeviceMessage, opened on top of Home, finishes too.
		assertTrue(message.isFinishing());
		assertAlertStopped();
	}

	@Test
	public void alertServiceStartedFromHomeRunsInTheForeground() {
		Home home = home("demo", "123456", false);
		// Robolectric records the start without running Alert, so the test builds the service from
		// that Intent.
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(Alert.class.getName(), it.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and start id 1.
		ServiceController<Alert> controller = Robolectric.buildService(Alert.class, it).create().startCommand(0, 1);
		ShadowService service = shadowOf(controller.get());
		assertFalse(service.isForegroundStopped());
		Notification notification = service.getLastForegroundNotification();
		assertNotNull(notification);
		assertNotEquals(0, service.getLastForegroundNotificationId());
		// The notification's channel must be registered with the NotificationManager, which
		// Android 8 and later need for a notification to show.
		assertNotNull(home.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
		controller.destroy();
	}

	@Test
	public void homeAsksForThePermissionsItChecks() {
		Home home = home("demo", "123456", false);
		// The last permission request; containsAll lets Home ask for more than these five.
		List<String> asked = Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions);
		assertTrue(asked.toString(), asked.containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.VIBRATE)));
	}

	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails when no dialog is open, instead of clicking a closed one.
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the click posted on the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertAlertStopped() {
		// getNextStoppedService consumes the stop it returns, so each call checks one stop.
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertNotNull(it);
		assertEquals(Alert.class.getName(), it.getComponent().getClassName());
	}

	/** The menu cells of Home's first page, row by row; each row must hold four. */
	private static List<View> menu(Home home) {
		ViewGroup table = home.findViewById(R.id.home_tableLayout_left);
		List<View> cells = new ArrayList<>();
		for (View row : children(table)) {
			// A row with other than four cells fails the test.
			assertEquals(4, ((ViewGroup) row).getChildCount());
			cells.addAll(children((ViewGroup) row));
		}
		return cells;
	}

	private static List<View> children(ViewGroup group) {
		List<View> list = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			list.add(group.getChildAt(i));
		}
		return list;
	}

	/** A blank cell (INVISIBLE, still taking its width) reads as "". */
	private static List<String> labels(List<View> cells) {
		List<String> labels = new ArrayList<>();
		for (View cell : cells) {
			// INVISIBLE cells read as "" instead of their tv text; visible cells must hold a view
			// with id tv.
			labels.add(cell.getVisibility() == View.INVISIBLE ? "" : text(cell.findViewById(R.id.tv)));
		}
		return labels;
	}

	private static List<String> names(Home home, int... ids) {
		List<String> names = new ArrayList<>();
		for (int id : ids) {
			// 0 maps to "", matching how labels reads a blank cell.
			names.add(id == 0 ? "" : home.getString(id));
		}
		return names;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
