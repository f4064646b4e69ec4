/*
 * Starts the splash screen against the NewsServer. With the server up, the splash must synchronize
 * the countries, fetch the feed of the country already in the current section, save, and open
 * home. With the server down, it must show the connection error in a dialog and open nothing. The
 * last test drops memory after the splash, to check what a later HomeActivity reads back.
 */
package com.zenlarel.panorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListAdapter;

import com.zenlarel.panorama.activities.HomeActivity;
import com.zenlarel.panorama.activities.SplashActivity;
import com.zenlarel.panorama.model.Category;
import com.zenlarel.panorama.model.Sections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashActivityTest extends PanoramaTestCase {

	private static Category argentina() {
		// A bare country with only a slug and a name and no feed, so any feed it has afterwards
		// was fetched by the splash.
		Category country = new Category();
		country.setSlug("argentina");
		country.setName("Argentina");
		return country;
	}

	@Test
	public void synchronizesThenOpensHome() throws Exception {
		Category country = argentina();
		Sections.getInstance().getCurrentSection().put(0, country);

		HomeActivity home = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);

		assertEquals(3, Sections.loadCountries().size());
		// The country object placed in the section gets its feed set in place; its first item is
		// 127.
		assertEquals("Fecha del torneo 127", country.getChannel().getItems().get(0).getTitle());
		assertEquals("Argentina", header(home));
	}

	@Test
	public void unreachableServerShowsTheErrorOverTheSplash() throws Exception {
		server.stop();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.couldNotConnectToServer), shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void savedStateIsReadBackAfterARestart() throws Exception {
		Sections.getInstance().getCurrentSection().put(0, argentina());
		next(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
		// Dropping memory and building HomeActivity afresh acts as a restart: the header and the
		// picker must come from what the splash saved.
		forgetSections();

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("Argentina", header(home));
		slot(home, 1).performClick();
		ListAdapter picker = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().getAdapter();
		// The picker of a category slot offers five categories, with Economía first.
		assertEquals(5, picker.getCount());
		assertEquals("Economía", ((Category) picker.getItem(0)).getName());
	}
}
