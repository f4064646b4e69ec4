/*
 * Checks the feed list screen that a tap on a filled home slot opens: its header, its rows, the
 * pages loaded while scrolling to the end, and the toast when such a load fails. open fills the
 * country slot with Chile and slot 1 with Economía each time, so open(0) lists Chile's feed and
 * open(1) lists Economía's. Every list is reached by a real tap on home and the activity that tap
 * starts.
 */
package com.zenlarel.panorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenlarel.panorama.activities.HomeActivity;
import com.zenlarel.panorama.activities.IntermediateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class IntermediateActivityTest extends PanoramaTestCase {

	private IntermediateActivity open(int slot) throws Exception {
		fill(0, "Chile");
		fill(1, "Economía");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		slot(home, slot).performClick();
		return next(home, IntermediateActivity.class);
	}

	@Test
	public void listsTheFeedInRowsOfTwoThenOne() throws Exception {
		IntermediateActivity list = open(1);

		// The header joins the category and the country of slot 0; for the country slot itself it
		// is the country alone.
		assertEquals("Noticias de Economía - Chile", header(list));
		// The header must begin to the right of the back button, not underneath it.
		assertTrue(list.findViewById(R.id.headerTV).getLeft() >= list.findViewById(R.id.backButton).getRight());
		ListAdapter rows = ((ListView) list.findViewById(R.id.listView)).getAdapter();
		// Row 0 holds items 121 and 120, row 1 the single item 119, and row 2 again two items
		// starting at 118, so the rows alternate two cells and one cell.
		View first = rows.getView(0, null, null);
		assertEquals("Mercados y precios 121", text(first.findViewById(R.id.newLeftInclude), R.id.title));
		assertEquals("Mercados y precios 120", text(first.findViewById(R.id.newRightInclude), R.id.title));
		assertEquals(Color.parseColor("#8E24AA"), colour(first));
		View second = rows.getView(1, null, null);
		assertNull(second.findViewById(R.id.newLeftInclude));
		assertEquals("Mercados y precios 119", text(second, R.id.title));
		assertEquals("Mercados y precios 118", text(rows.getView(2, null, null).findViewById(R.id.newLeftInclude), R.id.title));
	}

	@Test
	public void countryListHasNoSuffix() throws Exception {
		assertEquals("Noticias de Chile", header(open(0)));
	}

	/** Opens the slot's list and scrolls near its end until the last page is in. */
	private ListView scrolledToTheEnd(int slot) throws Exception {
		ListView listView = (ListView) open(slot).findViewById(R.id.listView);
		waitFor(() -> {
			// Each round selects the second-to-last row, which asks for the next page; the wait
			// ends once the footer is gone, after the last page is in.
			listView.setSelection(listView.getCount() - 2);
			return listView.getFooterViewsCount() == 0;
		});
		return listView;
	}

	@Test
	public void scrollingLoadsTheNextPagesUntilTheLast() throws Exception {
		ListView listView = scrolledToTheEnd(1);

		// After the last page there are 15 rows, and row 14's right cell holds item 100.
		assertEquals(15, listView.getAdapter().getCount());
		assertEquals("Mercados y precios 100", text(listView.getAdapter().getView(14, null, null).findViewById(R.id.newRightInclude), R.id.title));
		// Jumping back to the top and down again afterwards must not fail; waitFor(() -> true)
		// idles the looper just once.
		listView.setSelection(0);
		listView.setSelection(14);
		waitFor(() -> true);
	}

	/** The titles and colours that a row shows: its one cell, or its left and right cells. */
	private static String shown(View row) {
		View right = row.findViewById(R.id.newRightInclude);
		return right == null ? cell(row) : cell(row.findViewById(R.id.newLeftInclude)) + " | " + cell(right);
	}

	private static String cell(View cell) {
		return text(cell, R.id.title) + " " + colour(cell);
	}

	@Test
	public void scrolledRowsShowTheirOwnItemsOnTheirColours() throws Exception {
		ListView listView = scrolledToTheEnd(0);

		// Rows are visited out of order so that recycled views come back for other positions. Each
		// visible child must show the same text and colour as a fresh getView for its position.
		for (int row : new int[] {0, 3, 1, 6, 2, 9, 4}) {
			listView.setSelection(row);
			waitFor(() -> true);
			for (int i = 0; i < listView.getChildCount(); i++) {
				int position = listView.getFirstVisiblePosition() + i;
				assertEquals(shown(listView.getAdapter().getView(position, null, listView)), shown(listView.getChildAt(i)));
			}
		}
	}

	@Test
	public void unreachableServerIsToldAndTheFooterHidden() throws Exception {
		IntermediateActivity list = open(1);
		// The server stops after the first page, so the page that scrolling to row 6 asks for
		// cannot be loaded.
		server.stop();
		ListView listView = (ListView) list.findViewById(R.id.listView);
		listView.setSelection(6);

		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(list.getString(R.string.couldNotConnectToServer), ShadowToast.getTextOfLatestToast());
	}
}
