/*
 * Tests the side menu opened by the home screen's back button: the pushed-aside cover, the list of
 * sections, and taps that pick, delete and add sections. openTheMenu saves two sections, Chile and
 * Argentina. It builds home, then builds SlideMenuActivity from the Intent that home started,
 * keeping the controller so that a test can pause it. tap sends its touch through the window, so
 * the view actually under the finger receives it.
 */
package com.zenlarel.panorama.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zenlarel.panorama.PanoramaTestCase;
import com.zenlarel.panorama.R;
import com.zenlarel.panorama.activities.HomeActivity;
import com.zenlarel.panorama.model.Sections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The side menu, opened from the top bar's button of the home screen. */
public class MenuFragmentTest extends PanoramaTestCase {
	private HomeActivity home;
	/**
	 * Kept as a controller rather than the activity alone, so that a test can drive its lifecycle.
	 */
	private ActivityController<SlideMenuActivity> menu;
	private ListView sections;

	@Before
	public void openTheMenu() throws Exception {
		twoSections();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.backButton).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SlideMenuActivity.class.getName(), intent.getComponent().getClassName());
		menu = Robolectric.buildActivity(SlideMenuActivity.class, intent).setup();
		sections = (ListView) menu.get().findViewById(R.id.listView);
	}

	private View row(int position) {
		// A row built fresh from the adapter for that position, not the child that is laid out on
		// the screen.
		return sections.getAdapter().getView(position, null, sections);
	}

	@Test
	public void listsTheSectionsBesideThePushedAsideScreen() {
		int width = home.getResources().getDisplayMetrics().widthPixels;
		// The cover is shifted right by 67% of the screen width, truncated; a 480-pixel screen
		// would give 321.
		assertEquals((int) (width * 0.67f), menu.get().findViewById(R.id.slidedout_cover).getTranslationX(), 0);
		assertEquals(2, sections.getAdapter().getCount());
		assertEquals("Chile", text(row(0), R.id.country));
		assertEquals("Argentina", text(row(1), R.id.country));
	}

	@Test
	public void tappingASectionMakesItCurrent() throws Exception {
		// Row 0 is Chile; tapping it makes that section current and relaunches home.
		tap(sections.getChildAt(0));

		HomeActivity current = next(menu.get(), HomeActivity.class);
		assertEquals("Chile", header(current));
	}

	/** A finger's tap at the centre of the view's part on the screen, through the menu's window. */
	private void tap(View view) {
		Rect shown = new Rect();
		view.getGlobalVisibleRect(shown);
		float x = shown.exactCenterX();
		float y = shown.exactCenterY();
		View window = menu.get().getWindow().getDecorView();
		// DOWN, then UP 10 ms later at the same point, which the window takes as a tap and not as
		// a drag.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tappingTheCoverClosesTheMenu() {
		tap(menu.get().findViewById(R.id.slidedout_cover));

		assertTrue(menu.get().isFinishing());
	}

	@Test
	public void deletingRemovesTheSectionAndLeavingReloadsHome() throws Exception {
		// Deleting Chile's row keeps the menu open and leaves only Argentina, both in the list and
		// in what was saved.
		tap(sections.getChildAt(0).findViewById(R.id.delete));

		assertFalse(menu.get().isFinishing());
		assertEquals(1, sections.getAdapter().getCount());
		assertEquals("Argentina", text(row(0), R.id.country));
		forgetSections();
		assertEquals(1, Sections.getInstance().size());
		// Home is started only once the menu is paused.
		menu.pause();
		next(menu.get(), HomeActivity.class);
	}

	private void addUruguay() throws Exception {
		// The add button opens a dialog of countries; picking Uruguay appends a third section
		// shown as row 2.
		pick(menu.get().findViewById(R.id.add), "Uruguay");

		assertEquals("Uruguay", text(row(2), R.id.country));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.loading), shadowOf(progress).getMessage().toString());
		// Waiting for the progress dialog to close lets the background sync finish before the
		// checks run.
		waitFor(() -> !progress.isShowing());
	}

	@Test
	public void addingASectionSynchronizesBehindAProgressDialog() throws Exception {
		addUruguay();

		assertTrue(Sections.getInstance().get(2).get(0).hasInfo());
	}

	@Test
	public void addingWithTheServerDownStillClosesTheProgressDialog() throws Exception {
		server.stop();
		addUruguay();

		// The dialog closes even when the sync fails, and the new section is then left without its
		// data.
		assertFalse(Sections.getInstance().get(2).get(0).hasInfo());
	}
}
