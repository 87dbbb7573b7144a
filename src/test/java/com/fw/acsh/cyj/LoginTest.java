/*
 * Checks the start-up path: Loading's one-second delay before Login, Login's local refusal of
 * empty fields, the server's refusal of a wrong password, and an account login that reaches Home.
 * Uses AppTest's login and home helpers against the TrackingServer.
 */
package com.fw.acsh.cyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.fw.acsh.cyj.activity.Home;
import com.fw.acsh.cyj.activity.Loading;
import com.fw.acsh.cyj.activity.Login;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

	@Test
	public void loadingShowsItsLayoutThenOpensLoginAfterOneSecond() {
		Loading loading = start(Loading.class, null);
		assertEquals(1, ((ViewGroup) loading.findViewById(android.R.id.content)).getChildCount());
		// 900 ms is short of the delay; the next 100 ms makes 1 s, when Loading starts Login and
		// finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(loading).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		next(loading, Login.class);
		assertTrue(loading.isFinishing());
	}

	@Test
	public void emptyNameOrPasswordIsRefusedWithoutCallingTheServer() {
		// An empty password is refused at once with a toast, so no waiting is needed.
		Login login = login("demo", "", false);
		assertEquals(login.getString(R.string.name_or_password_empty), toast());
		// Idles one second so that any screen started late would show up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertNull("no wait dialog, so no call", ShadowDialog.getLatestDialog());
	}

	@Test
	public void wrongPasswordIsRefusedWithItsMessage() {
		Login login = login("demo", "bad", false);
		// The refusal comes in the server's reply on another thread, so the toast is awaited.
		waitFor(() -> login.getString(R.string.wrong_password).equals(toast()));
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void accountLoginOpensHomeWithTheFirstDeviceInTheTitle() {
		Home home = home("demo", "123456", false);
		// The title starts with the first device of the account.
		assertTrue(title(home), title(home).startsWith("Car260 "));
	}
}
