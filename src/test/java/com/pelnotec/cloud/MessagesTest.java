/*
 * Exercises the Messages screen, a ViewPager holding Compose, Inbox and Sent fragments, through
 * the tabs and rows it builds. tab moves the pager and returns the view of the fragment of the
 * wanted class once that view exists. rows then waits until the page's main_layout holds the
 * expected number of rows, so assertions always run on a filled list. A sent message is checked
 * afterwards in the Sent tab, and for a recipient who cannot sign in, through the web API
 * directly. awaitReply and failed make sure the loading dialog has closed before the next step.
 */
package com.pelnotec.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.RestClient;
import utils.Urls_Jupsoft;
import webapi.WebApiServer;

/** The Messages screen from Home's message tile: Inbox, Sent, Compose, details and reply. */
public class MessagesTest extends AppTest {

	private static Message openMessages(Home home) {
		click(home, R.id.message_frame);
		Message messages = (Message) next(home);
		idleUntil(() -> true);
		return messages;
	}

	/** Selects a tab as a tap on it does and returns that tab's view once the page exists. */
	private static View tab(Message messages, int position, Class<? extends Fragment> kind) {
		((ViewPager) messages.findViewById(R.id.pager)).setCurrentItem(position);
		// A one-element array lets the lambda set the result, since it can only capture
		// effectively final locals.
		View[] page = new View[1];
		idleUntil(() -> {
			for (Fragment f : messages.getSupportFragmentManager().getFragments()) {
				// Matches by fragment class rather than by pager position, and only fragments
				// whose view has been created; if several match, the last one wins.
				if (kind.isInstance(f) && f.getView() != null) page[0] = f.getView();
			}
			return page[0] != null;
		});
		return page[0];
	}

	/** The rows of a list tab, once the web API has answered with count of them. */
	private static LinearLayout rows(View page, int count) {
		LinearLayout list = page.findViewById(R.id.main_layout);
		// An exact count is waited for, so a list with extra rows fails the wait just as one with
		// too few does.
		idleUntil(() -> list.getChildCount() == count);
		return list;
	}

	private static void awaitReply() {
		// A dialog that exists and is no longer showing marks the send as answered; while no
		// dialog has appeared yet, the wait goes on.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void inboxRowOpensTheMessage() {
		Message messages = openMessages(signIn("student1", "pass123"));
		LinearLayout list = rows(tab(messages, 1, Inbox.class), 2);
		View row = list.getChildAt(0);
		assertEquals("damsfaculty", text(row, R.id.sendby_name));
		// For the sender damsfaculty, the letter badge shows d.
		assertEquals("d", text(row, R.id.alphabet_text));
		assertEquals("Fee reminder", text(list.getChildAt(1), R.id.subject_text));

		row.performClick();
		Activity detail = next(messages);
		// The detail screen fills in after its own request, so the subject is waited for before
		// the other fields are read.
		idleUntil(() -> text(detail, R.id.detail_subject_text).equals("Science project"));
		assertEquals("From : damsfaculty", text(detail, R.id.sendby_name));
		assertEquals("05/06/2024", text(detail, R.id.detail_date_text));
		assertEquals("Bring your science project on Monday.", text(detail, R.id.message_detail));
	}

	@Test
	public void replyFromTheMessageStandsInSent() {
		Home home = signIn("student1", "pass123");
		Message messages = openMessages(home);
		rows(tab(messages, 1, Inbox.class), 2).getChildAt(1).performClick();
		Message_detail detail = (Message_detail) next(messages);
		idleUntil(() -> text(detail, R.id.detail_subject_text).equals("Fee reminder"));

		click(detail, R.id.fab);
		// The reply screen opens with the recipient and subject of the message being answered
		// already filled in.
		Activity compose = next(detail);
		assertEquals("damsadmin", text(compose, R.id.to_tv));
		assertEquals("Fee reminder", text(compose, R.id.subject_et));
		type(compose, R.id.message_detail, "Paid today.");
		click(compose, R.id.send_button);
		awaitReply();

		// openMessages starts a new Messages screen, so Sent loads afresh; it now holds the reply
		// at row 0 beside the one message sent before.
		View row = rows(tab(openMessages(home), 2, Sent.class), 2).getChildAt(0);
		assertEquals("damsadmin", text(row, R.id.sendby_name));
		assertEquals("Fee reminder", text(row, R.id.subject_text));
		assertEquals("Paid today.", text(row, R.id.message_txt));
	}

	@Test
	public void sentRowOpensTheSentMessage() {
		Message messages = openMessages(signIn("student1", "pass123"));
		View row = rows(tab(messages, 2, Sent.class), 1).getChildAt(0);
		assertEquals("damsadmin", text(row, R.id.sendby_name));

		row.performClick();
		Activity detail = next(messages);
		idleUntil(() -> text(detail, R.id.detail_subject_text).equals("Leave application"));
		assertEquals("damsadmin", text(detail, R.id.sendto_name));
		assertEquals("d", text(detail, R.id.alphabet_text));
		assertEquals("07/06/2024", text(detail, R.id.detail_date_text));
		assertEquals("I will be absent on 10 June.", text(detail, R.id.message_detail));
	}

	@Test
	public void composedMessageStandsInSentAndTheRecipientsInbox() throws Exception {
		Message messages = openMessages(signIn("student2", "pass456"));
		View compose = tab(messages, 0, Compose.class);
		((Spinner) compose.findViewById(R.id.spinner)).setSelection(2);
		idleUntil(() -> text(compose, R.id.to_tv).equals("damsstaff"));
		((TextView) compose.findViewById(R.id.subject_et)).setText("Lost book");
		((TextView) compose.findViewById(R.id.message_detail)).setText("I lost my maths book.");
		compose.findViewById(R.id.send_button).performClick();
		awaitReply();

		View row = rows(tab(messages, 2, Sent.class), 1).getChildAt(0);
		assertEquals("damsstaff", text(row, R.id.sendby_name));
		assertEquals("Lost book", text(row, R.id.subject_text));

		// damsstaff is no student and cannot sign in to the app: its Inbox as the web API gives it
		RestClient inbox = new RestClient(Urls_Jupsoft.inbox_url);
		inbox.AddParam("username", "damsstaff");
		inbox.AddParam("franchisecode", "F001");
		// Object 0 of the returned JSON array must be the message student2 has just sent.
		JSONObject received = new JSONArray(inbox.Execute(RestClient.RequestMethod.POST)).getJSONObject(0);
		assertEquals("student2", received.getString("SendBy"));
		assertEquals("I lost my maths book.", received.getString("Message"));
	}

	/** Waits for the toast that a failed request shows, with no loading dialog left open. */
	private static void failed(String toast) {
		waitForToast(toast);
		// getLatestDialog must not be null here, so the failed request must have shown a loading
		// dialog before it failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Clearing the toasts makes the next failed call wait for a new toast with the same text
		// instead of matching this one.
		ShadowToast.reset();
	}

	@Test
	public void withTheServerDownSendingAndSentSayItAndStopWaiting() {
		Message messages = openMessages(signIn("student1", "pass123"));
		rows(tab(messages, 0, Inbox.class), 2).getChildAt(0).performClick();
		Message_detail detail = (Message_detail) next(messages);
		idleUntil(() -> text(detail, R.id.detail_subject_text).equals("Science project"));
		// The server stops only after the message detail has loaded, so the failures below come
		// from the two sends and from loading Sent.
		WebApiServer.stop();
		click(detail, R.id.fab);
		Activity reply = next(detail);
		type(reply, R.id.message_detail, "Done.");
		click(reply, R.id.send_button);
		failed("There is some error");

		View compose = tab(messages, 0, Compose.class);
		((TextView) compose.findViewById(R.id.message_detail)).setText("Hello.");
		compose.findViewById(R.id.send_button).performClick();
		failed("There is some error");
		// Showing the Sent tab starts its load, whose failure has a toast with its own wording.
		tab(messages, 2, Sent.class);
		failed("No data from server please check your internet connection");
	}

	@Test
	public void emptyInboxAndSentShowTheirEmptyText() {
		Message messages = openMessages(signIn("student2", "pass456"));
		View inbox = tab(messages, 1, Inbox.class);
		// Both tabs show their empty_text because student2 has no messages in either list.
		idleUntil(() -> inbox.findViewById(R.id.empty_text).isShown());
		View sent = tab(messages, 2, Sent.class);
		idleUntil(() -> sent.findViewById(R.id.empty_text).isShown());
	}
}
