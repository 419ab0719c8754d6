/*
 * Covers the app from its first screen to Home: Splash's push registration and OTP setting,
 * sign-in with a password or an OTP, the profile stored after login, and every Home tile and
 * side-menu row. Assertions read the email_pref shared preferences through pref. They also read,
 * through started, the next activity an activity asked for without launching it, so one Home can
 * be clicked through many entries in turn. The key "false" holds "true" once a user signs in and
 * "false" after logout.
 */
package com.pelnotec.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiServer;

/** Splash, sign-in with a password or an OTP, Home's tiles and the side menu. */
public class StartTest extends AppTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("email_pref", Context.MODE_PRIVATE);
	}

	private static String pref(String key) {
		// Null for a key never written, which lets the tests tell a value that was never stored
		// from a stored "false".
		return prefs().getString(key, null);
	}

	/** The screen class the activity asked to start (without starting it). */
	private static String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The short class name is relative to the app package, as in ".Home". Each call takes one
		// recorded start off the queue, and null means none was left.
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	/** Lets the screens' last request finish, so that no loading dialog outlives the test. */
	@After
	public void settle() {
		// Passes at once when no dialog was ever shown.
		idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void splashRegistersForPushAndFetchesOtpStatusThenOpensLogin() {
		Splash splash = launch(Splash.class, null);
		Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// With no stored registration, Splash asks to register when it starts.
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		idleFor(9);
		assertTrue(next(splash) instanceof Login);
		// The OTP setting comes back separately and is stored as the string "false" under
		// otp_status.
		idleUntil(() -> "false".equals(pref("otp_status")));
	}

	@Test
	public void splashWithStoredRegistrationAndSignedInOpensHome() {
		// A stored registration id skips the REGISTER request, and "true" under the key "false"
		// marks the user as signed in.
		prefs().edit().putString("reg_id_str", "reg-1").putString("false", "true").commit();
		Splash splash = launch(Splash.class, null);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		idleFor(9);
		// started is used instead of next, so the Home it asked for is not built.
		assertEquals(".Home", started(splash));
		idleUntil(() -> "false".equals(pref("otp_status")));
	}

	@Test
	public void studentSignsInWithPasswordAndProfileIsStored() {
		Home home = signIn("student1", "pass123");
		assertEquals("true", pref("false"));
		assertEquals("student1", pref("user_name_id"));
		assertEquals("F001", pref("franchise_code"));
		assertEquals("Green Valley School", pref("franchise_name"));
		assertEquals("A1001", pref("admn_no"));
		assertEquals("Class 5", pref("course_str"));
		// The balance is stored as the text of a decimal number, hence "7500.0".
		assertEquals("7500.0", pref("balance_str"));
		assertEquals("Asha Rao", pref("name_str"));
		assertEquals("DashBoard", ((TextView) home.findViewById(R.id.head_text)).getText().toString());
	}

	@Test
	public void loginRejectsOtherRolesWrongPasswordsAndEmptyFields() {
		Login login = openLogin();
		type(login, R.id.edit_email, "teacher1");
		type(login, R.id.edit_password, "teach123");
		click(login, R.id.login_btn);
		waitForToast("teacher");
		type(login, R.id.edit_password, "wrong");
		click(login, R.id.login_btn);
		waitForToast("Please check your credentials");
		type(login, R.id.edit_password, "");
		click(login, R.id.login_btn);
		// Empty fields are rejected before any request is made, so the toast is already there and
		// needs no wait.
		assertEquals("Please enter your credentials", ShadowToast.getTextOfLatestToast());
		assertNull(started(login));
		// None of the rejected attempts marks the user as signed in.
		assertNull(pref("false"));
	}

	@Test
	public void holdingShowPasswordShowsIt() {
		Login login = openLogin();
		EditText password = login.findViewById(R.id.edit_password);
		ImageView eye = login.findViewById(R.id.show_password);
		// Pressing the eye switches the field to plain text; releasing it restores the password
		// variation.
		eye.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
		eye.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
	}

	@Test
	public void loginWithOtpWhenTheSchoolAsksForOne() throws Exception {
		Path data = Files.createTempFile("school", ".json");
		String original = System.getProperty("webapi.data", "stubs/data/school.json");
		String school = new String(Files.readAllBytes(Paths.get(original)), StandardCharsets.UTF_8);
		// Only the otpRequired flag changes, in a temporary copy of the data file, and the
		// property then points the server at that copy.
		Files.write(data, school.replace("\"otpRequired\":\"false\"", "\"otpRequired\":\"true\"").getBytes(StandardCharsets.UTF_8));
		System.setProperty("webapi.data", data.toString());
		try {
			// The reset comes after the property is set, so the server serves the modified copy.
			WebApiServer.reset();
			// a first start: the reply comes while the splash shows, then its delay runs out
			assertNull(pref("otp_status"));
			Splash splash = launch(Splash.class, null);
			idleUntil(() -> "true".equals(pref("otp_status")));
			idleFor(9);
			Login login = (Login) next(splash);
			assertTrue(login.findViewById(R.id.otp_layout).isShown());
			click(login, R.id.btn_otp);
			assertEquals("Please enter your username for otp", ShadowToast.getTextOfLatestToast());
			type(login, R.id.edit_email, "student1");
			type(login, R.id.edit_password, "pass123");
			click(login, R.id.btn_otp);
			TextView otpText = login.findViewById(R.id.otp_text);
			idleUntil(() -> otpText.getText().toString().equals("The otp has been sent to this number 9876543210"));
			// otpnum_send holds the code the screen generated; its seven digits are checked, and a
			// different seven-digit code is tried first.
			String otp = String.valueOf(login.otpnum_send);
			assertEquals(7, otp.length());
			// The wrong code is chosen so that it can never equal the real one.
			type(login, R.id.otp_edittext, otp.equals("1234567") ? "7654321" : "1234567");
			click(login, R.id.login_btn);
			assertEquals("Please enter correct OTP", ShadowToast.getTextOfLatestToast());
			type(login, R.id.otp_edittext, otp);
			click(login, R.id.login_btn);
			assertTrue(next(login) instanceof Home);
		} finally {
			// The property and the temporary file are restored even when an assertion fails, so
			// later tests read the normal data.
			System.setProperty("webapi.data", original);
			Files.delete(data);
		}
	}

	@Test
	public void homeShowsNameAndPictureAndEachTileOpensItsScreen() {
		Home home = signIn("student1", "pass123");
		TextView name = home.findViewById(R.id.username_text);
		ImageView picture = home.findViewById(R.id.profile_pic);
		idleUntil(() -> "Asha Rao".equals(name.getText().toString()));
		assertEquals("http://content.example/profile/student1.png", pref("profile_image"));
		// Until the picture arrives the view holds a GradientDrawable; any other drawable means
		// the image from profile_image was applied.
		idleUntil(() -> !(picture.getDrawable() instanceof GradientDrawable));
		int[] tiles = {R.id.message_frame, R.id.frame_flashcards, R.id.circular_frame, R.id.frame_myaccount,
				R.id.frame_inventory, R.id.frame_notification, R.id.worksheet_frame, R.id.frame_news, R.id.frame_video};
		String[] screens = {".Message", ".FlashCards", ".Circulars", ".Fees_Detail", ".Inventory", ".Notifications",
				".WorkSheet", ".News", ".Videos"};
		// Tiles and screens are parallel arrays; each started screen is read and taken off the
		// queue before the next click.
		for (int i = 0; i < tiles.length; i++) {
			click(home, tiles[i]);
			assertEquals(screens[i], started(home));
		}
	}

	@Test
	public void eachMenuRowOpensItsScreen() {
		Home home = signIn("student1", "pass123");
		int[] rows = {R.id.linear_home, R.id.linear_messages, R.id.linear_worksheet, R.id.linear_notification,
				R.id.linear_circular, R.id.linear_profile, R.id.linear_inventory, R.id.linear_flashcard,
				R.id.linear_video, R.id.linear_news, R.id.linear_password};
		String[] screens = {".Home", ".Message", ".WorkSheet", ".Notifications", ".Circulars", ".MyAccount",
				".Inventory", ".FlashCards", ".Videos", ".News", ".ChangePassword"};
		for (int i = 0; i < rows.length; i++) {
			click(home, rows[i]);
			assertEquals(screens[i], started(home));
		}
	}

	@Test
	public void settingButtonAndFlingsSlideTheMenuOpenAndClosed() {
		Home home = signIn("student1", "pass123");
		View panel = home.findViewById(R.id.slidingPanel);
		// The menu's fixed layout width is the left margin the sliding panel reaches when the menu
		// is open.
		int menuWidth = home.findViewById(R.id.menuPanel).getLayoutParams().width;
		click(home, R.id.setting_button);
		// Each slide is given time to finish before its margin is read.
		idleFor(1);
		assertTrue(home.isExpanded);
		assertEquals(menuWidth, ((FrameLayout.LayoutParams) panel.getLayoutParams()).leftMargin);
		click(home, R.id.setting_button);
		idleFor(1);
		assertFalse(home.isExpanded);
		assertEquals(0, ((FrameLayout.LayoutParams) panel.getLayoutParams()).leftMargin);
		// A fling to the right, from x 50 to 250, opens the menu; the reverse, from 250 to 50,
		// closes it.
		fling(panel, 50, 250);
		idleFor(1);
		assertTrue(home.isExpanded);
		assertEquals(menuWidth, ((FrameLayout.LayoutParams) panel.getLayoutParams()).leftMargin);
		fling(panel, 250, 50);
		idleFor(1);
		assertFalse(home.isExpanded);
		assertEquals(0, ((FrameLayout.LayoutParams) panel.getLayoutParams()).leftMargin);
	}

	/** A sideways fling handed to the panel's touch listener (its children take touches first). */
	private static void fling(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
		// All three events share downTime t and are 20 ms apart, so they read as one gesture; the
		// MOVE sits halfway, at x 150 for a fling from 50 to 250.
		listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		listener.onTouch(view, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		listener.onTouch(view, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void logoutStoresSignedOutAndReturnsToLogin() {
		Home home = signIn("student1", "pass123");
		click(home, R.id.linear_logout);
		// Logout writes "false" under the key "false", the opposite of what sign-in stores there.
		assertEquals("false", pref("false"));
		assertTrue(next(home) instanceof Login);
		// Home finishes itself instead of staying below Login.
		assertTrue(home.isFinishing());
	}
}
