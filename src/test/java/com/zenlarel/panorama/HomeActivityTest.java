/*
 * Drives the home screen through Robolectric against the NewsServer that PanoramaTestCase starts.
 * Slots are filled either by fill before HomeActivity is built, or by pick dialogs on the built
 * screen. Each pick or feed fetch ends with the home screen starting a fresh HomeActivity, which
 * next waits for and builds. forgetSections drops what is held in memory, so later checks read
 * what was saved. Stopping the server after the screen is built lets the failure path be checked:
 * a toast, and no new screen.
 */
package com.zenlarel.panorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.zenlarel.panorama.activities.HomeActivity;
import com.zenlarel.panorama.model.Category;
import com.zenlarel.panorama.model.Sections;
import com.zenlarel.panorama.persistence.Connector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends PanoramaTestCase {

	/**
	 * VISIBLE while the slot is empty and GONE once it holds a category; the assertions below rely
	 * on that split.
	 */
	private static int added(View slot) {
		return slot.findViewById(R.id.addLayout).getVisibility();
	}

	@Test
	public void emptySectionShowsTheAddPlaceholders() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		assertEquals("", header(home));
		assertEquals("Menú", ((Button) home.findViewById(R.id.backButton)).getText().toString());
		assertEquals(1, ((ViewPager) home.findViewById(R.id.countryViewPager)).getAdapter().getCount());
		assertEquals(2, ((ViewPager) home.findViewById(R.id.categoryViewPager)).getAdapter().getCount());
		// Slot 0 is the country, and slots 1 to 6 sit three to a page of the category pager; slot
		// 6, for example, is page (6-1)/3 = 1, cell index (6-1)%3 = 2. That layout is why the
		// pager counts two pages.
		for (int slot = 0; slot <= 6; slot++) {
			assertEquals(View.VISIBLE, added(slot(home, slot)));
			assertEquals(Color.parseColor("#444444"), colour(slot(home, slot)));
		}
	}

	@Test
	public void filledSlotsShowTheirFeedsOnTheirColours() throws Exception {
		Category chile = fill(0, "Chile");
		fill(4, "Salud");

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		assertEquals("Chile", header(home));
		View country = slot(home, 0);
		assertEquals(View.GONE, added(country));
		// The country slot shows the title of one of the feed's items, so any item's title is
		// accepted, not a fixed one.
		assertTrue(chile.getChannel().getItems().stream().anyMatch(item -> item.getTitle().equals(text(country, R.id.title))));
		assertEquals(Color.parseColor("#E53935"), colour(country));
		assertEquals("Salud", text(slot(home, 4), R.id.title));
		assertEquals(View.GONE, added(slot(home, 4)));
		assertEquals(Color.parseColor("#C0CA33"), colour(slot(home, 4)));
		assertEquals(View.VISIBLE, added(slot(home, 5)));
	}

	@Test
	public void pickingFillsTheSlotAndDownloadsItsFeed() throws Exception {
		// fill is not used here, so the tree that the pick dialogs list is synchronized first.
		Connector.synchronize();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		pick(slot(home, 0), "Chile");
		// Each pick relaunches home, so the next pick must go to the new instance and not to the
		// old one.
		home = next(home, HomeActivity.class);
		pick(slot(home, 4), "Salud");
		home = next(home, HomeActivity.class);

		assertEquals("Chile", header(home));
		assertEquals(View.GONE, added(slot(home, 0)));
		assertEquals("Salud", text(slot(home, 4), R.id.title));
		// The category is read back after memory is dropped, so its channel and its 4 items must
		// have been saved with it.
		forgetSections();
		Category salud = Sections.getInstance().getCurrentSection().get(4);
		assertEquals(4, salud.getChannel().getItems().size());
	}

	@Test
	public void aHomeScreenThatTheSystemRestoresPicksIntoItself() throws Exception {
		Connector.synchronize();
		// recreate rebuilds the screen as the system does after a restore; the pick must still
		// land in that restored instance and finish it.
		HomeActivity restored = Robolectric.buildActivity(HomeActivity.class).setup().recreate().get();
		pick(slot(restored, 0), "Chile");
		HomeActivity home = next(restored, HomeActivity.class);
		assertTrue(restored.isFinishing());
		restored = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup().recreate().get();
		pick(slot(restored, 4), "Salud");

		assertEquals("Salud", text(slot(next(restored, HomeActivity.class), 4), R.id.title));
		assertTrue(restored.isFinishing());
	}

	@Test
	public void tappingAFilledSlotWithoutItsFeedFetchesIt() throws Exception {
		// The slot holds a category but no feed, so the tap has to download one.
		fill(0, "Chile").setChannel(null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		slot(home, 0).performClick();
		next(home, HomeActivity.class);

		assertTrue(Sections.getInstance().getCurrentSection().get(0).hasInfo());
	}

	@Test
	public void unreachableServerIsToldWhenAFeedIsFetched() throws Exception {
		fill(0, "Chile").setChannel(null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Stopped only after the screen is built, so that only the tap's fetch fails.
		server.stop();

		slot(home, 0).performClick();

		// The fetch runs off the main thread, and waitFor keeps idling the looper until its toast
		// has been posted.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(home.getString(R.string.couldNotConnectToServer), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
