/*
 * Runs the app once on the host and prints what each screen it reaches shows. start builds Splash
 * and prints it, then advances the main looper nine seconds. After that it builds and prints the
 * activity Splash asked to start, if there is one, and the server is stopped even when a step
 * throws. print walks the decor view depth-first and outputs the text of each shown TextView, or
 * its hint when the text is empty.
 */
package com.pelnotec.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import webapi.WebApiServer;

/**
 * The start command: the host's part only. Starts the web API replacement, starts the app from its
 * launcher activity, lets it run past the splash delay and prints the screen it reaches.
 */
@RunWith(AppTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		WebApiServer.start();
		try {
			Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
			print(screen);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				// The activity is built from the recorded intent, so it gets the extras Splash put
				// into it.
				screen = Robolectric.buildActivity(classOf(next), next).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
				print(screen);
			}
		} finally {
			WebApiServer.stop();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// The component's class name is loaded by reflection; a name that cannot be found
			// fails the run as an IllegalStateException.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A view that is not shown is skipped with all its children, so only what is on screen is
		// printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
