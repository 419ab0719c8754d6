/*
 * Sends broadcasts shaped like the push service's to the application and checks what the app does
 * with them. Registration ids are kept and reported to the web API at login, an empty id is not
 * kept, and a message posts a notification that opens Home. push builds each broadcast with the
 * app's package as its category, and registrationRequest reads the next service start Robolectric
 * recorded, which is where a REGISTER request shows. The last test calls
 * Service_Handler.makeServiceCall against a served file and against an unknown host.
 */
package com.pelnotec.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import utils.Service_Handler;
import webapi.WebApiServer;

/** Push registration and messages, as the push service sends them, and Service_Handler. */
public class PushTest extends AppTest {

	/** A broadcast as the push service sends it to the app. */
	private static void push(String action, String key, String value) {
		Intent intent = new Intent(action);
		intent.addCategory("com.pelnotec.cloud");
		intent.putExtra(key, value);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idleFor(1);
	}

	private static Intent registrationRequest() {
		// Null when no service start is left to read, which is how a skipped registration shows.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	@Test
	public void registrationIdIsStoredAndSentAtLogin() {
		Splash splash = launch(Splash.class, null);
		assertEquals("com.google.android.c2dm.intent.REGISTER", registrationRequest().getAction());
		push("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "reg-42");
		idleFor(9);
		Login login = (Login) next(splash);
		type(login, R.id.edit_email, "student1");
		type(login, R.id.edit_password, "pass123");
		click(login, R.id.login_btn);
		next(login);
		// Logging in sends the stored id, so the web API now holds reg-42 for student1.
		assertEquals("reg-42", WebApiServer.registrationKey("student1"));
		launch(Splash.class, null);
		// A second start, with an id already stored, asks for no new registration.
		assertNull(registrationRequest());
	}

	@Test
	public void anEmptyRegistrationIdIsNotStored() {
		push("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "");
		launch(Splash.class, null);
		// Because the empty id was not stored, the next start still asks to register.
		assertEquals("com.google.android.c2dm.intent.REGISTER", registrationRequest().getAction());
	}

	@Test
	public void aMessagePostsANotificationThatOpensHome() throws Exception {
		push("com.google.android.c2dm.intent.RECEIVE", "msg", "Exams start Monday");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Message : Exams start Monday", notification.tickerText.toString());
		// Firing the notification's PendingIntent records the activity start it carries, which is
		// read next.
		notification.contentIntent.send();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Home.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void makeServiceCallReturnsTheBodyOfTheUrl() {
		String body = new Service_Handler().makeServiceCall(
				"http://content.example/worksheet/All-worksheets/fractions.pdf", null);
		// The body is passed as the assertion message, so a failure prints what actually came
		// back.
		assertTrue(body, body.startsWith("%PDF") && body.contains("(fractions.pdf) Tj"));
		// A call that fails returns nothing, not an earlier call's body.
		assertNull(new Service_Handler().makeServiceCall("http://nohost.example/x", null));
	}
}
