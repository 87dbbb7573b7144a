/*
 * Each test starts one activity under Robolectric from an Intent, reads the text of its
 * R.id.textView_Title view and clicks R.id.btn_left to check that the activity finishes. The Web
 * test also reads the URL its WebView last loaded from Robolectric's shadow and compares it with
 * the url extra. The other test runs the same checks in a loop over pairs of screen class and
 * title string.
 */
package com.fw.acsh.cyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fw.acsh.cyj.activity.AlarmSet;
import com.fw.acsh.cyj.activity.DeviceHistory;
import com.fw.acsh.cyj.activity.DeviceInfo;
import com.fw.acsh.cyj.activity.DeviceMessage;
import com.fw.acsh.cyj.activity.DeviceTracking;
import com.fw.acsh.cyj.activity.DeviceZone;
import com.fw.acsh.cyj.activity.Navigation;
import com.fw.acsh.cyj.activity.OfflineMap;
import com.fw.acsh.cyj.activity.Password;
import com.fw.acsh.cyj.activity.Report;
import com.fw.acsh.cyj.activity.SettingRecord;
import com.fw.acsh.cyj.activity.UserInfo;
import com.fw.acsh.cyj.activity.Web;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Web and the plain screens, as an Intent starts them: they need no server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Points the Intent at type within the test application, so callers pass only extras. setup()
	 * takes the activity through create, start and resume before get() returns it.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/**
	 * Every screen checked here needs a TextView with id textView_Title; if a layout has none,
	 * getText throws a NullPointerException.
	 */
	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.textView_Title)).getText().toString();
	}

	@Test
	public void webShowsThePageAtUrlUnderTheTitleAndItsBackButtonFinishes() {
		Web web = open(Web.class, new Intent()
				.putExtra("url", "http://127.0.0.1/service")
				.putExtra("title", "Customer service"));
		assertEquals("Customer service", title(web));
		// Robolectric's WebView shadow records the last loadUrl call, so this passes only if the
		// page was loaded from the url extra unchanged.
		assertEquals("http://127.0.0.1/service", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		web.findViewById(R.id.btn_left).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void eachPlainScreenShowsItsTitleAndFinishesOnBack() {
		// Each row holds an Activity class at index 0 and the string resource id of its title at
		// index 1; the casts in the loop rely on that order.
		Object[][] screens = {
				{DeviceMessage.class, R.string.DeviceMessage}, {DeviceTracking.class, R.string.Tracking},
				{DeviceHistory.class, R.string.History}, {DeviceZone.class, R.string.Electronic},
				{Report.class, R.string.device_report}, {UserInfo.class, R.string.UserInfo},
				{Navigation.class, R.string.Navigation}, {OfflineMap.class, R.string.offlinemap},
				{AlarmSet.class, R.string.AlarmSetting}, {SettingRecord.class, R.string.record_list},
				{DeviceInfo.class, R.string.deviceinfo}, {Password.class, R.string.change_password}};
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Activity activity = open((Class<Activity>) screen[0], new Intent());
			String name = ((Class<?>) screen[0]).getSimpleName();
			// All screens run in one test, so the class's simple name is the failure message that
			// tells which screen broke.
			assertEquals(name, activity.getString((Integer) screen[1]), title(activity));
			activity.findViewById(R.id.btn_left).performClick();
			assertTrue(name, activity.isFinishing());
		}
	}
}
