package com.zenlarel.panorama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenlarel.panorama.activities.HomeActivity;
import com.zenlarel.panorama.model.Category;
import com.zenlarel.panorama.model.Section;
import com.zenlarel.panorama.model.Sections;
import com.zenlarel.panorama.persistence.Connector;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.NewsServer;

/** Each test: a fresh app, the stand-in news server on a free loopback port, Connector.SERVER on it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PanoramaTestCase {
	protected NewsServer server;

	@Before
	public void startServer() throws Exception {
		forgetSections();
		server = new NewsServer(0);
		Connector.SERVER = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Loads the tree, then fills a slot of the current section with the named category and page 1 of its feed. */
	protected static Category fill(int slot, String name) throws Exception {
		Connector.synchronize();
		for (Category category : slot == 0 ? Sections.loadCountries() : Sections.toList(Sections.loadCategoriesWithoutCountry())) {
			if (category.getName().equals(name)) {
				category.setChannel(Connector.getChannel(category, 1));
				Sections.getInstance().getCurrentSection().put(slot, category);
				return category;
			}
		}
		throw new AssertionError(name + " is not in the tree");
	}

	/** Two saved sections, Chile and Argentina, the second one current. */
	protected static void twoSections() throws Exception {
		fill(0, "Chile");
		Sections.getInstance().add(new Section());
		Sections.getInstance().setCurrentSection(1);
		fill(0, "Argentina");
	}

	/** The text of that view, without the blank lines that HTML leaves. */
	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString().trim();
	}

	/** The colour that the view's background picture is painted in. */
	protected static int colour(View parent) {
		return ((PaintDrawable) parent.findViewById(R.id.background).getBackground()).getPaint().getColor();
	}

	/** The top bar's header of that screen. */
	protected static String header(Activity screen) {
		return text(screen.getWindow().getDecorView(), R.id.headerTV);
	}

	/** Drops the sections held in memory, as a restart of the app does. */
	protected static void forgetSections() throws Exception {
		Field instance = Sections.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Lets background threads work and runs the main looper until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** The view of a slot of the home screen: 0 the country, 1..6 the categories. */
	protected static View slot(HomeActivity home, int slot) {
		if (slot == 0) {
			return (View) home.findViewById(R.id.countryViewPager).findViewById(R.id.background).getParent();
		}
		int[] ids = {R.id.category1Include, R.id.category2Include, R.id.category3Include};
		ViewGroup pages = (ViewGroup) home.findViewById(R.id.categoryViewPager);
		return pages.getChildAt((slot - 1) / 3).findViewById(ids[(slot - 1) % 3]);
	}

	/** Taps the view, then the row of the dialog that it opened that shows that name. */
	protected static void pick(View view, String name) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter rows = dialog.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (((Category) rows.getItem(i)).getName().equals(name)) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError(name + " is not offered");
	}

	/** Waits until the activity starts another, of that type, and builds it. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
