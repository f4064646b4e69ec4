/*
 * Exercises the options menu on two saved sections, Chile at index 0 and Argentina at index 1,
 * with Argentina current. Wiping data drops the current section and relaunches home on the section
 * that is left. Switching sections lists them in a dialog whose positive button adds one more.
 * forgetSections before the later checks makes them read what was saved.
 */
package com.zenlarel.panorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListAdapter;

import com.zenlarel.panorama.activities.HomeActivity;
import com.zenlarel.panorama.model.Category;
import com.zenlarel.panorama.model.Sections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The options menu: R.menu.menu on the home screen. */
public class MainActivityTest extends PanoramaTestCase {

	@Test
	public void wipeDataRemovesTheCurrentSection() throws Exception {
		twoSections();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("Argentina", header(home));

		assertTrue(shadowOf(home).clickMenuItem(R.id.wipe_data));

		// Argentina at index 1 is wiped, so Chile is the section left.
		assertEquals("Chile", header(next(home, HomeActivity.class)));
		forgetSections();
		assertEquals(1, Sections.getInstance().size());
	}

	@Test
	public void wipingTheFirstSectionLeavesTheNextOneCurrentAfterARestart() throws Exception {
		twoSections();
		// Here index 0, Chile, is wiped, so Argentina moves down to index 0.
		Sections.getInstance().setCurrentSection(0);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		assertTrue(shadowOf(home).clickMenuItem(R.id.wipe_data));

		assertEquals("Argentina", header(next(home, HomeActivity.class)));
		forgetSections();
		// After a restart, a category added to the current section must land in that shifted
		// section at index 0.
		Category category = Sections.toList(Sections.loadCategoriesWithoutCountry()).get(0);
		Sections.getInstance().addCategoryAtCurrentSection(4, category);
		assertEquals(category, Sections.getInstance().get(0).get(4));
	}

	@Test
	public void switchSectionListsTheSectionsAndAddsOne() throws Exception {
		twoSections();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		assertTrue(shadowOf(home).clickMenuItem(R.id.switch_section));
		AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter rows = list.getListView().getAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("1", text(rows.getView(1, null, null), android.R.id.text1));
		list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != list);
		AlertDialog longer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The positive button added a third section, so the dialog shown again lists three rows.
		assertEquals(3, longer.getListView().getAdapter().getCount());
		// Row 0 is Chile; picking it makes Chile current and relaunches home.
		shadowOf(longer).clickOnItem(0);

		assertEquals("Chile", header(next(home, HomeActivity.class)));
	}
}
