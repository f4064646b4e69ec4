package com.zenlarel.panorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenlarel.panorama.activities.HomeActivity;
import com.zenlarel.panorama.model.Section;
import com.zenlarel.panorama.model.Sections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The options menu: R.menu.menu on the home screen. */
public class MainActivityTest extends PanoramaTestCase {

	/** Two saved sections, Chile and Argentina, the second one current; home shows it. */
	static HomeActivity twoSections() throws Exception {
		fill(0, "Chile");
		Sections.getInstance().add(new Section());
		Sections.getInstance().setCurrentSection(1);
		fill(0, "Argentina");
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	static String header(HomeActivity home) {
		return ((TextView) home.findViewById(R.id.headerTV)).getText().toString();
	}

	@Test
	public void wipeDataRemovesTheCurrentSection() throws Exception {
		HomeActivity home = twoSections();
		assertEquals("Argentina", header(home));

		assertTrue(shadowOf(home).clickMenuItem(R.id.wipe_data));

		assertEquals("Chile", header(next(home, HomeActivity.class)));
		forgetSections();
		assertEquals(1, Sections.getInstance().size());
	}

	@Test
	public void switchSectionListsTheSectionsAndAddsOne() throws Exception {
		HomeActivity home = twoSections();

		assertTrue(shadowOf(home).clickMenuItem(R.id.switch_section));
		AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter rows = list.getListView().getAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("1", ((TextView) rows.getView(1, null, null).findViewById(android.R.id.text1)).getText().toString());
		list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != list);
		AlertDialog longer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, longer.getListView().getAdapter().getCount());
		shadowOf(longer).clickOnItem(0);

		assertEquals("Chile", header(next(home, HomeActivity.class)));
	}
}
