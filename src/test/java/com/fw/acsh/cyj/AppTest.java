package com.fw.acsh.cyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fw.acsh.cyj.activity.Home;
import com.fw.acsh.cyj.activity.Loading;
import com.fw.acsh.cyj.activity.Login;
import com.fw.stub.TrackingServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as a person does: from the launcher through Login, against the stand-in server.
 */
public abstract class AppTest {

	protected TrackingServer server;
	protected Loading loading;
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	/** The screens are worked by touch, as on a phone, so lists keep the position the app sets. */
	@Before
	public void startServer() throws Exception {
		new Instrumentation().setInTouchMode(true);
		server = TrackingServer.start(18088);
	}

	/** Pausing a screen ends its polling thread, so none sends into the next test. */
	@After
	public void stopServer() {
		for (ActivityController<?> controller : controllers) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		server.stop();
	}

	/** Runs the main looper until the condition holds; replies come in on other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/**
	 * Runs the main looper's due tasks one at a time until the condition holds, so that a reply
	 * that comes in after that stays unread.
	 */
	protected static void step(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The threads of the java.util.Timers alive now, named "Timer-n". */
	protected static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-")) {
				timers.add(thread);
			}
		}
		return timers;
	}

	/** Runs the main looper until a Timer thread that is not among {@code before} starts. */
	protected static Thread newTimer(Set<Thread> before) {
		Set<Thread> started = new HashSet<>();
		waitFor(() -> {
			started.addAll(timers());
			started.removeAll(before);
			return !started.isEmpty();
		});
		return started.iterator().next();
	}

	/** Waits for the thread to end; the thread of a dropped Timer ends once the Timer is collected. */
	protected static void assertEnds(Thread thread) throws InterruptedException {
		for (int i = 0; i < 50 && thread.isAlive(); i++) {
			System.gc();
			thread.join(100);
		}
		assertFalse(thread.getName() + " still runs", thread.isAlive());
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		controllers.add(controller);
		return controller.setup().get();
	}

	protected static Intent next(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Loading, then Login, filled and sent. */
	protected Login login(String name, String password, boolean byDevice) {
		loading = start(Loading.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Login login = start(Login.class, next(loading, Login.class));
		((EditText) login.findViewById(R.id.editText_name)).setText(name);
		((EditText) login.findViewById(R.id.editText_password)).setText(password);
		login.findViewById(byDevice ? R.id.radioButton_device : R.id.radioButton_account).performClick();
		login.findViewById(R.id.button_login).performClick();
		return login;
	}

	/** Logs in and opens Home, once the title shows the device status. */
	protected Home home(String name, String password, boolean byDevice) {
		final Login login = login(name, password, byDevice);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		final Home home = start(Home.class, next(login, Home.class));
		waitFor(() -> title(home).contains(" "));
		return home;
	}

	protected static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.textView_Title)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
