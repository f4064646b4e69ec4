/*
 * Opens an item's detail screen in two ways, by taps from home through the list, or straight from
 * an Intent that carries an Item extra. It then checks the title, date, categories, description
 * and colour that the screen shows. touch feeds a horizontal swipe into the window, to check that
 * the screen only closes once the gesture ends.
 */
package com.zenlarel.panorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zenlarel.panorama.activities.HomeActivity;
import com.zenlarel.panorama.activities.IntermediateActivity;
import com.zenlarel.panorama.activities.NewActivity;
import com.zenlarel.panorama.activities.rssparser.Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NewActivityTest extends PanoramaTestCase {

	/**
	 * Builds one event of a gesture that began at start, taking place at milliseconds after it, at
	 * height 200. All events of one swipe share the same start.
	 */
	private static void touch(View window, long start, int action, long at, float x) {
		window.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, x, 200, 0));
	}

	@Test
	public void showsTheTappedItemAndGoesBackOnAFling() throws Exception {
		fill(1, "Economía");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		slot(home, 1).performClick();
		IntermediateActivity list = next(home, IntermediateActivity.class);
		ListView listView = (ListView) list.findViewById(R.id.listView);
		// The tap goes to the left cell's background in row 0, which holds the newest item, 121.
		listView.getAdapter().getView(0, null, listView).findViewById(R.id.newLeftInclude).findViewById(R.id.background).performClick();

		NewActivity news = next(list, NewActivity.class);

		assertEquals("Mercados y precios 121", text(news.getWindow().getDecorView(), R.id.title));
		assertEquals("22-NOV-2026", text(news.getWindow().getDecorView(), R.id.date));
		assertEquals("Argentina, Economía", text(news.getWindow().getDecorView(), R.id.categories));
		assertEquals("Mercados y precios en Argentina: nota 121.", text(news.getWindow().getDecorView(), R.id.description));
		assertEquals(Color.parseColor("#8E24AA"), colour(news.getWindow().getDecorView()));

		View window = news.getWindow().getDecorView();
		long start = SystemClock.uptimeMillis();
		// The finger moves right from 20 through 120 and 220 to 300 pixels in 50 ms.
		touch(window, start, MotionEvent.ACTION_DOWN, 0, 20);
		touch(window, start, MotionEvent.ACTION_MOVE, 20, 120);
		touch(window, start, MotionEvent.ACTION_MOVE, 40, 220);
		// The moves alone do not close the screen; only ACTION_UP ends the fling and finishes it.
		assertFalse(news.isFinishing());
		touch(window, start, MotionEvent.ACTION_UP, 50, 300);
		assertTrue(news.isFinishing());
	}

	@Test
	public void anItemWithoutADateShowsNone() throws Exception {
		// The item gets only its category and a title, so its date is never set.
		Item item = new Item(fill(1, "Economía"));
		item.setTitle("Sin fecha");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewActivity.class).putExtra("Item", item);

		NewActivity news = Robolectric.buildActivity(NewActivity.class, intent).setup().get();

		assertEquals("Sin fecha", text(news.getWindow().getDecorView(), R.id.title));
		// A missing date leaves the date view empty instead of failing.
		assertEquals("", text(news.getWindow().getDecorView(), R.id.date));
	}
}
