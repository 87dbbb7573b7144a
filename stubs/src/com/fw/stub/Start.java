package com.fw.stub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fw.acsh.cyj.AppTest;
import com.fw.acsh.cyj.R;
import com.fw.acsh.cyj.activity.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on this machine: Robolectric stands in for the Android device that hosts it.
 * It starts the tracking stand-in, opens the launcher screen Loading, logs in through Login and
 * prints what each screen shows. Run: mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTest {

	@Test
	public void run() {
		Home home = home(System.getProperty("login.name", "demo"),
				System.getProperty("login.password", "123456"), false);
		System.out.println("Loading: " + texts(loading.findViewById(android.R.id.content)));
		System.out.println("Home title: " + title(home));
		System.out.println("Home shortcuts: " + texts(home.findViewById(R.id.tr_common_functions)));
		TableLayout menu = (TableLayout) home.findViewById(R.id.home_tableLayout_left);
		System.out.println("Home menu: " + texts(menu));
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " | ";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
