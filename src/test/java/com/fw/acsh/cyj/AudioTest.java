/*
 * Drives the Audio screen in Robolectric after logging in with AppTest's helpers, and checks the
 * voice list, paging, recording commands, deletion, playback and a command timeout against the
 * TrackingServer. Tests reach Audio from Home's menu or from the Setting list, then read
 * MListView's items through voices and row, which skip the header views. post calls the server
 * over HTTP at the app's server_url, both to add data before a screen opens and to check what the
 * server holds afterwards. Replies come in on other threads, so tests wait with AppTest's waitFor
 * or step rather than asserting at once.
 */
package com.fw.acsh.cyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fw.acsh.cyj.activity.Audio;
import com.fw.acsh.cyj.activity.Home;
import com.fw.acsh.cyj.activity.Setting;
import com.fw.audio.MListView;
import com.fw.audio.VoiceItem;
import com.fw.gps.util.AppData;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioTest extends AppTest {

	@Test
	public void homeEntryListsVoicesNewestAtBottomAndPullingDownLoadsTheOlderPage() throws Exception {
		// The REC commands are posted before login, so the first page the screen loads already
		// holds them. The asserts below expect 30 items with ids 2 to 31 on that page, which
		// leaves id 1 for a pull.
		for (int i = 0; i < 28; i++) {
			post("SendCommandByAPP", "DeviceID=101&CommandType=REC"); // voices 4..31 of Car260
		}
		Audio audio = fromHome("demo", "123456", false);
		MListView list = audio.findViewById(R.id.listview);
		// getCount also counts header views, so this waits for loaded rows rather than an empty
		// count.
		waitFor(() -> list.getCount() > 1);
		assertEquals(30, voices(list).size());
		assertEquals("2", voices(list).get(0).getId());
		assertEquals("31", voices(list).get(29).getId());
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1); // the newest is shown

		// Pulling from the top asks for the older page. The second pull finds nothing older, so
		// the list stays at 31 and the no_result toast shows.
		pull(list);
		waitFor(() -> voices(list).size() == 31);
		assertEquals("1", voices(list).get(0).getId());
		pull(list);
		waitFor(() -> audio.getString(R.string.no_result).equals(toast()));
		assertEquals(31, voices(list).size());
	}

	@Test
	public void deviceWithoutVoicesShowsNoResultThenRecordsWithRecAndThePollAppendsTheVoice() throws Exception {
		Audio audio = fromHome("801900000000102", "102102", true); // Bike106, no long audio
		// A device with no voices reports the empty list with the no_result toast.
		waitFor(() -> audio.getString(R.string.no_result).equals(toast()));
		MListView list = audio.findViewById(R.id.listview);
		audio.findViewById(R.id.btn_command).performClick();
		String waiting = audio.getString(R.string.commandsendwaitresponse);
		waitFor(() -> { // REC waits for the device's answer
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return waiting.equals(shadowOf(dialog).getMessage().toString()) && !dialog.isShowing();
		});
		// The device's answer to REC closes the wait dialog but adds no voice by itself; the voice
		// only shows after the next poll.
		assertTrue(voices(list).isEmpty());
		Thread.sleep(4000); // the poll runs every 5 s of real time
		// waitFor runs up to 400 rounds of 10 ms idle plus 10 ms sleep, about 4 s more of real
		// time. Together with the 4000 ms sleep this spans one 5 s poll.
		waitFor(() -> voices(list).size() == 1);
		assertEquals("10", voices(list).get(0).getLength());
	}

	@Test
	public void aCommandNotAnsweredIn50sTimesOutAndItsTimerEnds() throws InterruptedException {
		Audio audio = fromHome("801900000000102", "102102", true);
		// Timer threads alive before the click, so the one the command starts can be told apart
		// below.
		Set<Thread> before = timers();
		audio.findViewById(R.id.btn_command).performClick();
		String waiting = audio.getString(R.string.commandsendwaitresponse);
		step(() -> { // the device answers at once: the steps end before that answer is read
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && waiting.equals(shadowOf(dialog).getMessage().toString()) && dialog.isShowing();
		});
		// The set difference leaves only threads started since the click; the first is taken as
		// the command's timer.
		Set<Thread> started = timers();
		started.removeAll(before);
		Thread timer = started.iterator().next();
		Thread.sleep(50_500); // the app's looper is held, so the answer is not read in time
		// assertEnds allows 50 rounds of GC and a 100 ms join, about 5 s, for the timer thread to
		// end after its 50 s wait.
		assertEnds(timer);
		// Idling runs what the timeout queued on the main looper, so the toast exists before it is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast(audio.getString(R.string.commandsendtimeout)));
	}

	@Test
	public void aReplyThatIsNoJsonLeavesAScreenWithoutRecordButtonsOpen() {
		Audio audio = fromHome("801900000000102", "102102", true); // Bike106 has no record buttons
		AppData.getInstance(audio).setRecordingStopped(true); // as after stopping a model 260's recording
		// onResult is called directly with a body that is not JSON, as if GetVoiceList had failed.
		// The screen must stay open instead of finishing.
		audio.onResult("GetVoiceList", 0, "Service Unavailable");
		assertFalse(audio.isFinishing());
	}

	@Test
	public void settingEntryOfALongAudioDeviceSendsSrecWithTheChosenLength() throws Exception {
		Home home = home("868000000000104", "104104", true); // Watch183, long audio
		tap(home.getWindow().getDecorView(), home.getString(R.string.Command));
		Setting setting = start(Setting.class, next(home, Setting.class));
		ListView menu = setting.findViewById(R.id.listView);
		// Each row is rendered through the adapter and searched for the long_audio label, so the
		// test needs no fixed position for that entry.
		for (int i = 0; i < menu.getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			if (find(row, setting.getString(R.string.long_audio)) != null) {
				menu.performItemClick(row, i, i);
				break;
			}
		}
		Audio audio = start(Audio.class, next(setting, Audio.class));
		audio.findViewById(R.id.btn_command).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setSelection(1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.showedToast(audio.getString(R.string.commandsending)));
		// The server's list for device 104 holds a voice of length 60, showing the command carried
		// the length chosen in the Spinner.
		assertTrue(post("GetVoiceList", "DeviceID=104&PageNo=1&PageCount=30").contains("\"Length\":\"60\""));
	}

	@Test
	public void model260StartAndStopButtonsFollowTheDevicesAnswer() {
		Audio audio = fromHome("demo", "123456", false);
		View start = audio.findViewById(R.id.bt_start_recording);
		View stop = audio.findViewById(R.id.bt_stop_recording);
		// For the model 260 account the generic command button is GONE and the start and stop
		// buttons take its place.
		assertEquals(View.GONE, audio.findViewById(R.id.btn_command).getVisibility());
		assertTrue(start.isShown() && start.isEnabled() && stop.isEnabled());
		start.performClick();
		confirm();
		// After start is confirmed, start is disabled and stop stays enabled; after stop, the
		// reverse.
		waitFor(() -> !start.isEnabled() && stop.isEnabled());
		waitFor(() -> audio.getString(R.string.commandsendsuccess).equals(toast()));
		stop.performClick();
		confirm();
		waitFor(() -> start.isEnabled() && !stop.isEnabled());
	}

	@Test
	public void longPressAndConfirmDeletesThatVoice() throws Exception {
		Audio audio = fromHome("demo", "123456", false);
		MListView list = audio.findViewById(R.id.listview);
		// The demo account shows three voices, oldest first; the middle one, id 2, is
		// long-pressed.
		waitFor(() -> voices(list).size() == 3);
		assertEquals("2", voices(list).get(1).getId());
		row(list, 1).performLongClick();
		confirm();
		waitFor(() -> voices(list).size() == 2);
		assertEquals("1", voices(list).get(0).getId());
		assertEquals("3", voices(list).get(1).getId());
		// The server confirms the deletion: two voices left, and entry 1 of its array is VoiceId
		// 1. The screen lists 1, 3 oldest first, so the server lists newest first.
		JSONArray left = new JSONObject(post("GetVoiceList", "DeviceID=101&PageNo=1&PageCount=30")).getJSONArray("arr");
		assertEquals(2, left.length());
		assertEquals(1, left.getJSONObject(1).getInt("VoiceId"));
	}

	@Test
	public void tapPlaysTheVoiceAndPausingStopsIt() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// The listener records each player's shadow in creation order, so players.get(0) belongs
		// to the first tap.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Audio audio = fromHome("demo", "123456", false);
		MListView list = audio.findViewById(R.id.listview);
		waitFor(() -> voices(list).size() == 3);
		for (VoiceItem voice : voices(list)) {
			// Each voice path gets media info, 200 ms long with no preparation delay, so the
			// shadow player can prepare and start it.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(200, 0));
		}
		row(list, 0).performClick();
		waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(DataSource.toDataSource(voices(list).get(0).getPath()), players.get(0).getDataSource());
		// Tapping another voice creates a second player and ends the first, so one voice plays at
		// a time.
		row(list, 2).performClick();
		waitFor(() -> players.size() == 2 && players.get(1).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		new Instrumentation().callActivityOnPause(audio); // the screen goes to the background
		// Pausing the screen also ends the player that was playing.
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}

	/** Logs in and opens Audio from the long-audio entry of Home's menu. */
	private Audio fromHome(String name, String password, boolean byDevice) {
		Home home = home(name, password, byDevice);
		// The long_audio label sits in the left table; tap climbs from it to the clickable cell.
		tap(home.findViewById(R.id.home_tableLayout_left), home.getString(R.string.long_audio));
		return start(Audio.class, next(home, Audio.class));
	}

	private static void confirm() {
		// Acts on the latest AlertDialog, so it must be called right after the click that opens
		// the dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Scrolls to the top, then drags the list down well past its header. */
	private static void pull(MListView list) {
		// Scrolls one list height at a time until the first position is on screen, so the drag
		// starts at the top of the list.
		while (list.getFirstVisiblePosition() > 0) {
			list.scrollListBy(-list.getHeight());
		}
		long t = SystemClock.uptimeMillis();
		// The three events share down time t; the finger goes from y 10 to y 400, a 390 pixel
		// drag, and lifts there.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	private static List<VoiceItem> voices(ListView list) {
		List<VoiceItem> voices = new ArrayList<>();
		// Positions below getHeaderViewsCount are header views, so index 0 of the result is the
		// first voice.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			voices.add((VoiceItem) list.getItemAtPosition(i));
		}
		return voices;
	}

	private static View row(ListView list, int voice) {
		// getChildAt counts only rows on screen. The voice index is shifted past the headers and
		// back by the first visible position: with one header and first visible 0, voice 1 is
		// child 2. A row off screen yields null.
		return list.getChildAt(list.getHeaderViewsCount() + voice - list.getFirstVisiblePosition());
	}

	/** Taps the view that shows the text, or its clickable parent. */
	private static void tap(View root, String text) {
		// find gives null when no view shows the text, and the loop then throws.
		View v = find(root, text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static View find(View v, String text) {
		// Depth first: the first match in child order wins, and null means no TextView under v
		// shows the text.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Calls the stand-in as the device's own side would. */
	private static String post(String method, String body) throws IOException {
		// The method name is appended to server_url as it stands, the same base the app uses.
		URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.server_url) + method);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Writing with output enabled makes HttpURLConnection send a POST with the body as given.
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		// Reading the response completes the call; an error status makes getInputStream throw
		// IOException.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
