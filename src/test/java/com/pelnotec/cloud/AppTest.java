package com.pelnotec.cloud;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.BitmapAjaxCallback;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiServer;

/**
 * Base of the app's tests: the web API replacement runs with fresh data for each test, and the
 * app is driven from its launcher as a user would.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

	@AfterClass
	public static void stopWebApi() {
		WebApiServer.stop();
	}

	@Before
	public void resetWebApi() {
		WebApiServer.start(); // also after a test that took the network down
		WebApiServer.reset();
		ImageLoads.clear();
	}

	/**
	 * AQuery keeps the image loads in flight in a static queue, and a later load of the same picture
	 * waits for the one queued. A load whose reply a finished test never delivered would hold it.
	 */
	private static class ImageLoads extends BitmapAjaxCallback {
		static void clear() {
			clearTasks();
		}
	}

	/** Runs the main looper until the condition holds; the app's requests run on real threads. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs the main looper until the latest toast shows this text. */
	public static void waitForToast(String text) {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Lets the app's clock run on, as a user waits. */
	public static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the screen to start another one, and starts it as Android would. */
	public static Activity next(Activity from) {
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> screen =
					(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return launch(screen, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The launcher's way in: Splash, then Login after its delay. */
	public static Login openLogin() {
		Splash splash = launch(Splash.class, null);
		idleFor(9);
		return (Login) next(splash);
	}

	/** Signs in on the Login screen with a password and returns Home. */
	public static Home signIn(String username, String password) {
		Login login = openLogin();
		type(login, R.id.edit_email, username);
		type(login, R.id.edit_password, password);
		login.findViewById(R.id.login_btn).performClick();
		return (Home) next(login);
	}

	public static void type(Activity screen, int id, String text) {
		EditText field = screen.findViewById(id);
		assertNotNull(field);
		field.setText(text);
	}

	public static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	public static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertNotNull(view);
		view.performClick();
	}
}
