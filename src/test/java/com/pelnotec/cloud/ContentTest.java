/*
 * Drives the content screens reached from Home against the web API replacement, with fresh data
 * for each test. It covers the circular, news and notification lists and their detail screens, the
 * profile, the password change, and how these screens behave with the server stopped or no network
 * connected. Every test signs the same student in first and waits for Home to finish loading. The
 * toast helper waits for a toast and then clears it, so each check sees only the toast the last
 * action showed.
 */
package com.pelnotec.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiServer;

/** Circulars, news, notifications, the profile and the password change, started from Home. */
public class ContentTest extends AppTest {

	/** The text without the line breaks that Html.fromHtml leaves at the end. */
	private static String trimmed(View in, int id) {
		return text(in, id).trim();
	}

	/** Signs student1 in and waits until Home has loaded, so that its loading dialog is gone. */
	private static Home home() {
		Home home = signIn("student1", "pass123");
		// The name shown once Home's request has returned is the one the test data gives student1.
		idleUntil(() -> trimmed(home.getWindow().getDecorView(), R.id.username_text).equals("Asha Rao"));
		return home;
	}

	private static void toast(String expected) {
		// Waits for any toast, checks its text, then resets so that the next call cannot be
		// satisfied by this toast.
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	@Test
	public void circularsListOpensTheTappedCircular() {
		Home home = home();
		click(home, R.id.circular_frame);
		Activity list = next(home);
		ViewGroup rows = list.findViewById(R.id.circular_layout);
		// The list loads on its own thread; waiting for two rows means the whole reply, two
		// circulars in the fresh data, has been drawn.
		idleUntil(() -> rows.getChildCount() == 2);
		assertEquals("School reopens", trimmed(rows.getChildAt(0), R.id.circular_title));
		assertEquals("01/06/2024", trimmed(rows.getChildAt(0), R.id.circular_date));
		// Tapping the second row must open that circular and not the first, so the detail heading
		// is checked against the second entry.
		rows.getChildAt(1).performClick();
		View detail = next(list).getWindow().getDecorView();
		idleUntil(() -> trimmed(detail, R.id.circular_heading).equals("Parent teacher meeting"));
		assertEquals("The parent teacher meeting is on 22 June in the main hall.", trimmed(detail, R.id.circular_text));
		assertEquals("12/06/2024", trimmed(detail, R.id.date_text));
		assertEquals("damsfaculty", trimmed(detail, R.id.by_text));
	}

	@Test
	public void newsListOpensTheTappedPost() {
		Home home = home();
		click(home, R.id.frame_news);
		Activity list = next(home);
		ViewGroup rows = list.findViewById(R.id.news_layout);
		idleUntil(() -> rows.getChildCount() == 2);
		assertEquals("Science fair winners", trimmed(rows.getChildAt(0), R.id.news_title));
		assertEquals("03/06/2024", trimmed(rows.getChildAt(0), R.id.news_date));
		rows.getChildAt(1).performClick();
		View detail = next(list).getWindow().getDecorView();
		idleUntil(() -> trimmed(detail, R.id.news_heading).equals("New library wing"));
		assertEquals("The new library wing opens with 2,000 new books.", trimmed(detail, R.id.news_text));
		assertEquals("14/06/2024", trimmed(detail, R.id.news_date_text));
		assertEquals("damsadmin", trimmed(detail, R.id.news_by_text));
	}

	@Test
	public void notificationsListOpensTheTappedNotification() {
		Home home = home();
		click(home, R.id.frame_notification);
		Activity list = next(home);
		ViewGroup rows = list.findViewById(R.id.notifications_layout);
		idleUntil(() -> rows.getChildCount() == 2);
		assertEquals("Holiday on Friday", trimmed(rows.getChildAt(0), R.id.notifications_title));
		assertEquals("04/06/2024", trimmed(rows.getChildAt(0), R.id.notifications_date));
		// Unlike the other lists, this test taps the first row, so the detail shows the same title
		// and date the row did.
		rows.getChildAt(0).performClick();
		View detail = next(list).getWindow().getDecorView();
		idleUntil(() -> trimmed(detail, R.id.notifications_heading).equals("Holiday on Friday"));
		assertEquals("The school is closed on Friday for a local holiday.", trimmed(detail, R.id.notifications_text));
		assertEquals("04/06/2024", trimmed(detail, R.id.notifications_date_text));
	}

	@Test
	public void withTheServerDownCircularsAndNewsSayItAndStayOpen() {
		Home home = home();
		// The server stops after Home has loaded, so only the list screens' own requests fail; the
		// restart in resetWebApi brings it back for the next test.
		WebApiServer.stop();
		for (int way : new int[] {R.id.circular_frame, R.id.frame_news}) {
			click(home, way);
			Activity list = next(home);
			toast("No data from server please check your internet connection");
			// A failed load leaves the list screen open instead of closing it.
			assertFalse(list.isFinishing());
		}
	}

	@Test
	public void profileRowShowsTheStudentsDetailsAndPicture() {
		Home home = home();
		click(home, R.id.linear_profile);
		Activity account = next(home);
		View screen = account.getWindow().getDecorView();
		idleUntil(() -> trimmed(screen, R.id.username_text).equals("Asha Rao"));
		assertEquals("Class 5", trimmed(screen, R.id.user_course));
		assertEquals("12/05/2014", trimmed(screen, R.id.dob_tv));
		assertEquals("Ravi Rao", trimmed(screen, R.id.father_name_tv));
		// The address field holds three values on separate lines, joined by line breaks.
		assertEquals("12 Park Street, Bengaluru\n560001\nIndian", trimmed(screen, R.id.address_tv));
		assertEquals("A1001", trimmed(screen, R.id.admisn_tv));
		assertEquals("03/04/2020", trimmed(screen, R.id.admisn_date_tv));
		assertEquals("2020", trimmed(screen, R.id.batch_tv));
		assertEquals("2024-25", trimmed(screen, R.id.session_tv));
		assertEquals("9876543210", trimmed(screen, R.id.phone_tv));
		assertEquals("asha.rao@example.com", trimmed(screen, R.id.emailid_tv));
		assertEquals("Female", trimmed(screen, R.id.gender_tv));
		ImageView picture = account.findViewById(R.id.profile_iv_profile);
		// The picture loads separately through AQuery; once a bitmap is in, its width must be 120
		// pixels.
		idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
		assertEquals(120, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void changedPasswordSignsInAndTheOldOneNoLonger() {
		Home home = home();
		click(home, R.id.linear_password);
		Activity change = next(home);
		type(change, R.id.edit_oldpass, "pass123");
		type(change, R.id.edit_newpass, "newpass1");
		click(change, R.id.btn_update);
		toast("Your password has been changed");

		// Logging out from the menu on the change screen leads back to Login, where the old
		// password must now fail and the new one must reach Home.
		click(change, R.id.linear_logout);
		Login login = (Login) next(change);
		type(login, R.id.edit_email, "student1");
		type(login, R.id.edit_password, "pass123");
		click(login, R.id.login_btn);
		toast("Please check your credentials");
		type(login, R.id.edit_password, "newpass1");
		click(login, R.id.login_btn);
		View again = next(login).getWindow().getDecorView();
		idleUntil(() -> trimmed(again, R.id.username_text).equals("Asha Rao"));
	}

	@Test
	public void passwordChangeRefusesAWrongOldPasswordAndEmptyFields() {
		Home home = home();
		click(home, R.id.linear_password);
		Activity change = next(home);
		type(change, R.id.edit_oldpass, "wrong");
		type(change, R.id.edit_newpass, "newpass1");
		click(change, R.id.btn_update);
		toast("There is some error");

		// The last dialog shown is remembered so that a new loading dialog, which any request
		// would open, can be detected.
		Dialog last = ShadowDialog.getLatestDialog();
		type(change, R.id.edit_oldpass, "pass123");
		type(change, R.id.edit_newpass, "");
		click(change, R.id.btn_update);
		// The toast is read right after the click without waiting, so the empty-field check must
		// run inside the click; the unchanged last dialog shows that no request went out.
		assertEquals("Please fill the essential credentials", ShadowToast.getTextOfLatestToast());
		assertSame(last, ShadowDialog.getLatestDialog());
	}

	@Test
	public void withoutNetworkTheScreensAskForItAndSendNothing() {
		Home home = home();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			// Every known network is marked disconnected and none is active, so no connectivity
			// check can find a connection.
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}
		shadowOf(cm).setActiveNetworkInfo(null);
		// These four check isConnectedToInternet (any network connected); the detail screens and
		// the password change check nothing. A request would show a loading dialog at once.
		int[] ways = {R.id.circular_frame, R.id.frame_news, R.id.frame_notification, R.id.linear_profile};
		for (int way : ways) {
			Dialog last = ShadowDialog.getLatestDialog();
			click(home, way);
			next(home);
			// The toast is read as soon as the screen has been set up, so the refusal must happen
			// during setup, before any request.
			assertEquals("No data from server please check your internet connection",
					ShadowToast.getTextOfLatestToast());
			assertSame(last, ShadowDialog.getLatestDialog());
			// Cleared so that a screen showing no toast cannot pass on the previous screen's
			// toast.
			ShadowToast.reset();
		}
	}
}
