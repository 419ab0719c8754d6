/*
 * Drives the Flashcards screen under Robolectric. openCards signs in and reaches the screen
 * through Home's tile. The tests then page its list by firing the list's own scroll listener,
 * narrow it through the filter dialogs, open one card's details and bind RecyclerViewAdapter on
 * its own. count reads the size of the ListView's adapter, and ids joins the first field of each
 * row in cards.stepdata, so list assertions check both how many rows are shown and which ones, in
 * order. filter needs a second dialog to appear after the first choice before it can pick a row
 * from it.
 */
package com.pelnotec.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import webapi.WebApiServer;

public class FlashCardsTest extends AppTest {

	/** Signs in as student1 and opens Flashcards from Home's tile; waits for its list. */
	private static FlashCards openCards() {
		Home home = signIn("student1", "pass123");
		click(home, R.id.frame_flashcards);
		FlashCards cards = (FlashCards) next(home);
		// The first page arrives only after the request returns, so returning sooner would make
		// every count assertion read zero.
		idleUntil(() -> count(cards) > 0);
		return cards;
	}

	private static int count(FlashCards cards) {
		ListView list = cards.findViewById(R.id.my_list_view);
		// A missing adapter counts as zero instead of throwing; badReplyShowsNoDataFromServer
		// asserts that same null directly.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Filter button, then Category or Sub-category, then the named row of the list that comes. */
	private static void filter(FlashCards cards, int choice, String name) {
		click(cards, R.id.filer_button);
		// The filter menu is the latest dialog right after the click. It is kept so the wait below
		// can tell the next dialog apart from it.
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(choice).performClick();
		// Waits for a different dialog that is showing and has its own list, since the names to
		// pick from come only after the Category or Sub-category choice.
		idleUntil(() -> ShadowDialog.getLatestDialog() != menu && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.my_list_view) != null);
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.my_list_view);
		// Robolectric does not lay out list children on its own; populateItems creates them so
		// getChildAt can see the offered names.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i)).getText().toString().equals(name)) {
				// Position and id are both i, the row index, so the screen's item listener gets
				// the same index whichever one it reads.
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		// Reached only when no row's text equals name exactly; a partial or differently cased
		// match is not accepted.
		throw new AssertionError(name + " not offered");
	}

	private static String ids(FlashCards cards) {
		StringBuilder ids = new StringBuilder();
		// Column 0 of each row is the card id, so rows 12 to 18 give "12 13 14 15 16 17 18"; trim
		// drops the trailing space.
		for (ArrayList<String> row : cards.stepdata) ids.append(row.get(0)).append(' ');
		return ids.toString().trim();
	}

	private static boolean loaded(ImageView image) {
		// A null drawable or any drawable that is not a bitmap counts as not loaded yet.
		return image.getDrawable() instanceof BitmapDrawable;
	}

	@Test
	public void listShowsTwentyThenTwentyMoreAtItsEnd() {
		FlashCards cards = openCards();
		ListView list = cards.findViewById(R.id.my_list_view);
		assertEquals(20, count(cards));
		assertEquals(View.VISIBLE, cards.findViewById(R.id.filer_button).getVisibility());
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// First visible 0 plus 3 visible is far from the end of 20 items, so no further page is
		// requested.
		scroll.onScroll(list, 0, 3, 20);
		assertEquals(20, count(cards));
		// 17 + 3 = 20 reaches the end of the list and asks for the next page; only 2 more cards
		// exist, giving 22.
		scroll.onScroll(list, 17, 3, 20);
		assertEquals(22, count(cards));
		// every card is shown: reaching the end again adds nothing
		scroll.onScroll(list, 19, 3, 22);
		assertEquals(22, count(cards));
		// The last three ids show that the new rows were appended after the first page and did not
		// replace it.
		assertTrue(ids(cards).endsWith(" 20 21 22"));
	}

	@Test
	public void badReplyShowsNoDataFromServer() {
		Home home = signIn("student1", "pass123");
		// The server stops after sign-in, so only the flashcards request fails.
		WebApiServer.stop();
		click(home, R.id.frame_flashcards);
		FlashCards cards = (FlashCards) next(home);
		waitForToast("No Data From Server");
		assertNull(((ListView) cards.findViewById(R.id.my_list_view)).getAdapter());
		// The filter button is hidden when nothing was loaded, so an empty screen offers no
		// filtering.
		assertEquals(View.GONE, cards.findViewById(R.id.filer_button).getVisibility());
	}

	@Test
	public void categoryFilterListsThatCategory() {
		FlashCards cards = openCards();
		filter(cards, R.id.cat_tv, "Fruits");
		idleUntil(() -> count(cards) == 7);
		// Fruits holds exactly the cards with ids 12 to 18, listed in id order.
		assertEquals("12 13 14 15 16 17 18", ids(cards));
	}

	@Test
	public void subCategoryFilterListsThatSubCategoryOfTheChosenCategory() {
		FlashCards cards = openCards();
		filter(cards, R.id.cat_tv, "Animals");
		idleUntil(() -> count(cards) == 11);
		// Sub-category applies within the Category already chosen: Wild narrows the 11 Animals
		// cards to 5.
		filter(cards, R.id.subcat_tv, "Wild");
		idleUntil(() -> count(cards) == 5);
		assertEquals("7 8 9 10 11", ids(cards));
	}

	@Test
	public void tappingACardShowsItsTitleAndImage() {
		FlashCards cards = openCards();
		ListView list = cards.findViewById(R.id.my_list_view);
		shadowOf(list).populateItems();
		// Row index 1 is the second card, whose id the next screen receives as the string "2".
		list.getChildAt(1).findViewById(R.id.card_view).performClick();
		Image_Details details = (Image_Details) next(cards);
		assertEquals("2", details.getIntent().getStringExtra("KEY_IMAGE_ID"));
		TextView title = details.findViewById(R.id.image_title);
		ImageView image = details.findViewById(R.id.image_iv);
		// Title and image fill in after the details screen opens, so both are waited for together.
		idleUntil(() -> title.getText().toString().equals("Horse") && loaded(image));
	}

	@Test
	public void recyclerViewAdapterBindsTitleAndImage() {
		String base = "http://content.example/flashcards/";
		ArrayList<ArrayList<String>> rows = new ArrayList<>(Arrays.asList(
				new ArrayList<>(Arrays.asList("1", "1", "Cow", base + "1.png")),
				new ArrayList<>(Arrays.asList("20", "2", "Square", base + "20.png"))));
		// The adapter inflates its rows with this context, so it carries the app theme that an
		// activity's context would.
		Context screen = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
		RecyclerViewAdapter adapter = new RecyclerViewAdapter(screen, rows);
		assertEquals(2, adapter.getItemCount());
		// The FrameLayout serves only as the parent for inflation; the holder is never attached to
		// a list.
		RecyclerViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(screen), 0);
		// Binding position 1 must show the second row, Square, not the first row.
		adapter.onBindViewHolder(holder, 1);
		assertEquals("Square", holder.textview.getText().toString());
		// The image arrives after binding returns, so it is waited for instead of asserted at
		// once.
		idleUntil(() -> loaded(holder.imageview));
	}
}
