/*
 * Robolectric tests of the video screens, run against the data that WebApiServer serves. Most
 * tests sign in as student1, tap Home's video tile, wait for the Videos list to get its adapter,
 * and then drive the list, the search box, the filter dialogs and the player screens through
 * clicks and Robolectric shadows. The helpers share one pattern: they work on whichever dialog
 * ShadowDialog reports as latest, so each picker has to be opened before pick() is called. The
 * last two tests launch Video_Category_Page directly. One of them runs the
 * DownloadDataInBackground service that the page starts and checks the sub-category JSON the
 * service stores in the "email_pref" preferences.
 */
package com.pelnotec.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import utils.BeanClass;
import utils.DownloadDataInBackground;
import webapi.WebApiServer;

public class VideosTest extends AppTest {

	private static Videos openVideos() {
		Home home = signIn("student1", "pass123");
		click(home, R.id.frame_video);
		Videos videos = (Videos) next(home);
		// The list gets its adapter only once the server's reply has been handled, so rows cannot
		// be read before this point.
		idleUntil(() -> list(videos).getAdapter() != null);
		return videos;
	}

	private static ListView list(Videos videos) {
		return videos.findViewById(R.id.my_list_view);
	}

	/** The text of a view in the list's row at this position (the row must be on screen). */
	private static String text(ListView list, int position, int id) {
		// getChildAt counts only the rows laid out on screen, not adapter positions. For example,
		// position 21 with first visible position 15 gives child 6. A row that is off screen gives
		// null, and the cast below then fails.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Scrolls the list to the row; the window's next draw reports the scroll to the view tree. */
	private static void scrollTo(ListView list, int position) {
		list.setSelection(position);
		idleFor(1);
		// ViewTreeObserver.dispatchOnScrollChanged is hidden from apps, so it is called by
		// reflection. This makes the screen's scroll listeners run, which is what loads more rows
		// and shows the search frame.
		ReflectionHelpers.callInstanceMethod(list.getViewTreeObserver(), "dispatchOnScrollChanged");
	}

	/** Opens the filter dialog, picks its category or sub-category row and returns the picker's names. */
	private static List<String> openPicker(Videos videos, int row) {
		click(videos, R.id.filer_button);
		Dialog chooser = ShadowDialog.getLatestDialog();
		// The chooser is kept so the wait can tell the picker that opens next apart from it. The
		// picker also has to be showing and hold its list before it is read.
		chooser.findViewById(row).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() != chooser && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.my_list_view) != null);
		ListView names = ShadowDialog.getLatestDialog().findViewById(R.id.my_list_view);
		List<String> shown = new ArrayList<>();
		// The names are read from the adapter rather than from child views, so rows that are not
		// laid out are still included.
		for (int i = 0; i < names.getAdapter().getCount(); i++) shown.add(names.getAdapter().getItem(i).toString());
		return shown;
	}

	/** Taps a name in the picker that is open. */
	private static void pick(String name) {
		ListView names = ShadowDialog.getLatestDialog().findViewById(R.id.my_list_view);
		// The rows must be laid out before their text can be searched for the name to tap.
		shadowOf(names).populateItems();
		shadowOf(names).performItemClick(shadowOf(names).findIndexOfItemContainingText(name));
	}

	@Test
	public void listShowsTwentyCardsAndTwentyMoreAtTheEnd() {
		Videos videos = openVideos();
		ListView list = list(videos);
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("Counting to ten", text(list, 0, R.id.video_name_tv));
		assertEquals("Maths", text(list, 0, R.id.video_cat_tv));
		assertEquals("Numbers", text(list, 0, R.id.video_subcat_tv));
		ImageView thumbnail = list.getChildAt(0).findViewById(R.id.thumbnail_iv);
		// The thumbnail loads in the background, so the test waits until the image view holds a
		// bitmap.
		idleUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable);

		// Reaching row 19, the last of the first 20, makes the screen fetch more. The data adds 2
		// rows, giving 22, and the progress bar is hidden again once they arrive.
		scrollTo(list, 19);
		assertEquals(22, list.getAdapter().getCount());
		assertEquals(View.GONE, videos.findViewById(R.id.progress_bar).getVisibility());
		// Scrolling to the new last row, 21, fetches nothing more, so the count stays at 22.
		scrollTo(list, 21);
		assertEquals(22, list.getAdapter().getCount());
		assertEquals("The ant and the dove", text(list, 21, R.id.video_name_tv));
	}

	@Test
	public void searchAfterAScrollShowsOnlyThePickedVideo() {
		Videos videos = openVideos();
		View searchFrame = videos.findViewById(R.id.search_frame);
		assertEquals(View.GONE, searchFrame.getVisibility());
		// The search frame is hidden until the list has been scrolled.
		scrollTo(list(videos), 3);
		assertEquals(View.VISIBLE, searchFrame.getVisibility());

		AutoCompleteTextView search = videos.findViewById(R.id.search_view);
		((ShadowViewRootImpl) Shadow.extract(search.getViewRootImpl())).callWindowFocusChanged(true);
		search.requestFocus();
		search.setText("Tri");
		// "Tri" matches one title, so the suggestion filter settles on one entry.
		idleUntil(() -> search.getAdapter().getCount() == 1);
		// Robolectric's window is not shown, so the drop-down does not open by itself.
		search.showDropDown();
		// mPopup is the private ListPopupWindow of AutoCompleteTextView. It has a list view only
		// after showDropDown.
		ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(search, "mPopup")).getListView();
		shadowOf(suggestions).populateItems();
		assertEquals("Triangles", ((TextView) suggestions.getChildAt(0)).getText().toString());
		// Picking the suggestion replaces the whole list with that one video.
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		idleFor(1);
		shadowOf(list(videos)).populateItems();
		assertEquals(1, list(videos).getAdapter().getCount());
		assertEquals("Triangles", text(list(videos), 0, R.id.video_name_tv));
	}

	@Test
	public void categoryThenSubCategoryFilterLoadTheirVideos() {
		Videos videos = openVideos();
		ListView list = list(videos);
		openPicker(videos, R.id.cat_tv);
		pick("Science");
		// Science has 8 videos, and the list is replaced only after the server replies, so the
		// test waits on the count.
		idleUntil(() -> list.getAdapter().getCount() == 8);
		assertEquals("How seeds grow", text(list, 0, R.id.video_name_tv));

		// Once a category is chosen, the sub-category picker lists only that category's
		// sub-categories; Space then narrows the list to 4.
		assertEquals(List.of("Plants", "Space"), openPicker(videos, R.id.subcat_tv));
		pick("Space");
		idleUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("The solar system", text(list, 0, R.id.video_name_tv));
		assertEquals("Space", text(list, 0, R.id.video_subcat_tv));
	}

	@Test
	public void pickersShowEachNameOnceAndOnlyTheChosenCategorysSubCategories() {
		Videos videos = openVideos();
		openPicker(videos, R.id.cat_tv);
		pick("Maths");
		idleUntil(() -> list(videos).getAdapter().getCount() == 9);
		assertEquals(List.of("Numbers", "Geometry"), openPicker(videos, R.id.subcat_tv));
		// The sub-category picker is closed so that the next filter-button click reaches the
		// videos screen.
		ShadowDialog.getLatestDialog().dismiss();
		// Each category name appears once, in the server's order.
		assertEquals(List.of("Maths", "Science", "Stories"), openPicker(videos, R.id.cat_tv));
		pick("Stories");
		idleUntil(() -> list(videos).getAdapter().getCount() == 5);
		assertEquals(List.of("Fables"), openPicker(videos, R.id.subcat_tv));
	}

	@Test
	public void playOpensVimeoInThePlayerAndOthersOnTheVideoSite() {
		Videos videos = openVideos();
		ListView list = list(videos);
		// Row 0 is a Vimeo video. The player gets its mp4 link as KEY_VIDEO_URL, and the VideoView
		// plays that link.
		list.getChildAt(0).findViewById(R.id.main_video_layout).performClick();
		VideoPlayer player = (VideoPlayer) next(videos);
		assertEquals("http://content.example/videos/76979871.mp4", player.getIntent().getStringExtra("KEY_VIDEO_URL"));
		VideoView video = player.findViewById(R.id.video_view);
		assertEquals("http://content.example/videos/76979871.mp4", shadowOf(video).getVideoURIString());

		// Row 1 is not Vimeo, so the site screen gets the bare hash, and its WebView loads the
		// embed page built from that hash.
		list.getChildAt(1).findViewById(R.id.main_video_layout).performClick();
		Youtube_MainActivity site = (Youtube_MainActivity) next(videos);
		assertEquals("yt000000002", site.getIntent().getStringExtra("KEY_VIDEO_URL"));
		WebView page = site.findViewById(R.id.youtube_webview);
		assertEquals("https://www.youtube.com/embed/yt000000002", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void withTheServerDownVideosAndTheirFiltersSayItAndStayOpen() {
		Home home = signIn("student1", "pass123");
		click(home, R.id.frame_video);
		Videos videos = (Videos) next(home);
		idleUntil(() -> list(videos).getAdapter() != null);
		// The category picker is loaded while the server is still up, so only the fetch that
		// follows the pick fails.
		openPicker(videos, R.id.cat_tv);
		WebApiServer.stop();
		pick("Maths");
		waitForToast("No Data From Server");
		// The recorded toast is cleared, so the next waitForToast has to see a new one.
		ShadowToast.reset();
		idleFor(1);
		// The failed fetch leaves the list empty instead of keeping the rows it showed before.
		assertEquals(0, list(videos).getAdapter().getCount());

		click(home, R.id.frame_video);
		next(home);
		waitForToast("No Data From Server");
		// Services started earlier are cleared, so the check below sees only what the category
		// page starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		launch(Video_Category_Page.class, new Intent(RuntimeEnvironment.getApplication(), Video_Category_Page.class));
		long end = System.currentTimeMillis() + 1000;
		// The test waits one second of wall-clock time, because no service start is expected to
		// end the wait sooner.
		idleUntil(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void categoryPageStoresTheSubCategoriesItsServiceFetches() {
		launch(Video_Category_Page.class, new Intent(RuntimeEnvironment.getApplication(), Video_Category_Page.class));
		Intent[] started = new Intent[1];
		// The array lets the lambda hand back the started intent, since a lambda can only capture
		// effectively final locals.
		idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
		assertEquals(DownloadDataInBackground.class.getName(), started[0].getComponent().getClassName());
		List<String[]> categories = BeanClass.getCategories();
		String[] last = categories.get(categories.size() - 1);
		// BeanClass holds [name, id] pairs. The last pair is Stories with id 3, and the third from
		// last is Maths with id 1.
		assertEquals("Stories 3", last[0] + " " + last[1]);
		assertEquals("Maths 1", String.join(" ", categories.get(categories.size() - 3)));

		// Robolectric does not run started services by itself, so the service is created and given
		// the captured intent here.
		Robolectric.buildIntentService(DownloadDataInBackground.class, started[0]).create().startCommand(0, 1);
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("email_pref", Context.MODE_PRIVATE);
		// Keys are "video_subcat_list" plus the category id. Key 3 holds Stories' single
		// sub-category, and key 1 holds Maths' list, which includes Numbers.
		idleUntil(() -> stored.contains("video_subcat_list3"));
		assertEquals("[{\"name\":\"Fables\",\"id\":\"5\"}]", stored.getString("video_subcat_list3", null));
		assertTrue(stored.getString("video_subcat_list1", "").contains("\"Numbers\""));
	}
}
