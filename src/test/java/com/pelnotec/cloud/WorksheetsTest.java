/*
 * Robolectric tests of the worksheet screens against the data that WebApiServer serves. A test
 * signs in, taps Home's worksheet tile and waits until the WorkSheet screen shows the expected
 * number of rows. Rows are child views of a LinearLayout and are read as "title|date". Each test
 * then filters through the category dialog, searches through the AutoCompleteTextView, or taps a
 * row and checks the PDFHttp and PDFPswd extras in the intent that opens PDFPagerAct. Further
 * tests stop the server to check the error toasts, launch Worksheet_Detail to check the reply it
 * logs, and sign in under another franchise to see a different list.
 */
package com.pelnotec.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.radaee.reader.PDFPagerAct;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import webapi.WebApiServer;

public class WorksheetsTest extends AppTest {

	/** Home's worksheet tile, as the user signed in taps it; waits for the list to fill. */
	private static WorkSheet openWorksheets(String user, String password, int rows) {
		Home home = signIn(user, password);
		click(home, R.id.worksheet_frame);
		WorkSheet sheets = (WorkSheet) next(home);
		// Rows are added only after the server replies, so the caller passes the count to wait
		// for.
		idleUntil(() -> rows(sheets).size() == rows);
		return sheets;
	}

	/** The rows shown: "title|date" each. */
	private static List<String> rows(Activity sheets) {
		// The rows are plain children of a LinearLayout, so all of them are present whatever the
		// scroll position.
		LinearLayout list = sheets.findViewById(R.id.worksheet_linear_scroll);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.ws_name_tv)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.date_tv)).getText());
		}
		return rows;
	}

	private static View row(Activity sheets, int i) {
		return ((LinearLayout) sheets.findViewById(R.id.worksheet_linear_scroll)).getChildAt(i);
	}

	/** Taps the filter button and picks a category in the dialog that shows. */
	private static void filter(WorkSheet sheets, String category) {
		click(sheets, R.id.filer_button);
		// The latest dialog is null until a dialog has been shown, and its category list fills
		// only after the category request returns.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.my_list_view) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Categories", ((TextView) dialog.findViewById(R.id.cat_tv)).getText().toString());
		ListView cats = dialog.findViewById(R.id.my_list_view);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < cats.getCount(); i++) {
			names.add(cats.getItemAtPosition(i).toString());
		}
		assertEquals(List.of("Maths", "Science", "English"), names);
		int at = names.indexOf(category);
		// performItemClick needs a row view, so the adapter builds one for the position; the
		// position also serves as the id. The dialog closes once a category is picked.
		cats.performItemClick(cats.getAdapter().getView(at, null, cats), at, at);
		assertTrue(!dialog.isShowing());
	}

	/**
	 * Scrolls to show the search box, types the text, checks that the one suggestion offered
	 * is the title and picks it.
	 */
	private static AutoCompleteTextView search(WorkSheet sheets, String text, String title) {
		View scroll = sheets.findViewById(R.id.worksheet_scroll);
		// what the window does when a view in it has scrolled
		ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
		assertEquals(View.VISIBLE, sheets.findViewById(R.id.search_frame).getVisibility());

		AutoCompleteTextView search = sheets.findViewById(R.id.search_view);
		search.requestFocus();
		search.setText(text);
		// The check allows zero as well as one suggestion, so a title that matches nothing fails
		// on the assertion below instead of waiting forever.
		idleUntil(() -> search.getAdapter().getCount() <= 1);
		search.showDropDown(); // the filter opens it itself only in a window seen as visible
		assertEquals(1, search.getAdapter().getCount());
		assertEquals(title, search.getAdapter().getItem(0));
		idleUntil(search::isPopupShowing);
		// performCompletion puts the selected suggestion into the box, so a row must be selected
		// first, with the drop-down showing.
		search.setListSelection(0);
		idleUntil(() -> search.getListSelection() == 0);
		search.performCompletion();
		assertEquals(title, search.getText().toString());
		return search;
	}

	/** Taps a row and returns the PDF reader the app opens. */
	private static Intent open(WorkSheet sheets, int i) {
		row(sheets, i).performClick();
		// The next activity started is PDFPagerAct, and only its intent is checked.
		return ((PDFPagerAct) next(sheets)).getIntent();
	}

	@Test
	public void listShowsTheFranchisesWorksheetsAndThenTheFilter() {
		// student1's franchise has 5 worksheets, listed in server order. The search frame stays
		// hidden until the list has been scrolled.
		WorkSheet sheets = openWorksheets("student1", "pass123", 5);
		assertEquals(List.of("Fractions|01/06/2024", "Decimals|01/06/2024", "Plant parts|01/06/2024",
				"Nouns|01/06/2024", "Food chains|08/06/2024"), rows(sheets));
		assertEquals(View.VISIBLE, sheets.findViewById(R.id.filer_button).getVisibility());
		assertEquals(View.GONE, sheets.findViewById(R.id.search_frame).getVisibility());
	}

	@Test
	public void titleSearchShowsOnlyThePickedWorksheet() {
		WorkSheet sheets = openWorksheets("student1", "pass123", 5);
		AutoCompleteTextView search = search(sheets, "Pla", "Plant parts");
		assertEquals(List.of("Plant parts|01/06/2024"), rows(sheets));
		// After the search, the one row left is Plant parts, and opening it passes that
		// worksheet's password.
		assertEquals("leaf24", open(sheets, 0).getStringExtra("PDFPswd"));

		// The cross button empties the search box.
		click(sheets, R.id.corss_btn);
		assertEquals("", search.getText().toString());
	}

	@Test
	public void categoryFilterListsOnlyThatCategoryAndItsRowsOpen() {
		WorkSheet sheets = openWorksheets("student1", "pass123", 5);
		filter(sheets, "Maths");
		// The list is rebuilt when the reply arrives, so the test waits until a worksheet from
		// another category has gone.
		idleUntil(() -> !rows(sheets).contains("Nouns|01/06/2024"));
		assertEquals(List.of("Fractions|01/06/2024", "Decimals|01/06/2024"), rows(sheets));

		// Row 1 of the filtered list is Decimals. Its URL is the content base plus the worksheet
		// folder plus its file name.
		Intent pdf = open(sheets, 1);
		assertEquals("http://content.example/worksheet/All-worksheets/decimals.pdf",
				pdf.getStringExtra("PDFHttp"));
		assertEquals("dec24", pdf.getStringExtra("PDFPswd"));

		// a category lower in the full list: its titles alone are offered, "F" not "Fractions"
		filter(sheets, "Science");
		idleUntil(() -> rows(sheets).contains("Food chains|08/06/2024"));
		assertEquals(List.of("Plant parts|01/06/2024", "Food chains|08/06/2024"), rows(sheets));
		search(sheets, "F", "Food chains");
		assertEquals(List.of("Food chains|08/06/2024"), rows(sheets));
	}

	@Test
	public void tappingAWorksheetOpensItsPdfWithItsPassword() {
		WorkSheet sheets = openWorksheets("student1", "pass123", 5);
		Intent pdf = open(sheets, 2);
		assertEquals("http://content.example/worksheet/All-worksheets/plant-parts.pdf",
				pdf.getStringExtra("PDFHttp"));
		assertEquals("leaf24", pdf.getStringExtra("PDFPswd"));
	}

	@Test
	public void withTheServerDownTheFilterAndARowSayIt() {
		WorkSheet sheets = openWorksheets("student1", "pass123", 5);
		WebApiServer.stop();
		// With the server stopped, both the filter button and a row tap show the same toast. The
		// toast is reset after each tap so the second wait sees a fresh one.
		for (Runnable tap : new Runnable[] {() -> click(sheets, R.id.filer_button), () -> row(sheets, 0).performClick()}) {
			tap.run();
			waitForToast("No data from server please check your internet connection");
			ShadowToast.reset();
		}
		// Neither failed request changes the rows already listed.
		assertEquals(5, rows(sheets).size());
	}

	@Test
	public void worksheetDetailPostsItsIdAndReadsTheReply() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Worksheet_Detail.class);
		intent.putExtra("KEY_WORKSHEET_ID", "3");
		launch(Worksheet_Detail.class, intent);
		// The reply is logged under a tag that ends with a space. The check asserts that the reply
		// is worksheet 3's and does not include another worksheet's title.
		idleUntil(() -> ShadowLog.getLogsForTag("JSON from RES check ").size() > 0);
		String reply = ShadowLog.getLogsForTag("JSON from RES check ").get(0).msg;
		assertTrue(reply, reply.contains("\"Title\":\"Plant parts\"") && !reply.contains("Nouns"));
	}

	@Test
	public void otherFranchiseSeesItsOwnAndAnEmptyCategoryClearsTheList() {
		// student3's franchise has one worksheet. Filtering on a category that has none for that
		// franchise shows a toast and clears the list.
		WorkSheet sheets = openWorksheets("student3", "pass789", 1);
		assertEquals(List.of("Times tables|01/06/2024"), rows(sheets));
		filter(sheets, "Science");
		waitForToast("Please try again Later");
		assertEquals(List.of(), rows(sheets));
	}
}
