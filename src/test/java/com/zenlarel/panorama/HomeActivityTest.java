package com.zenlarel.panorama;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlarel.panorama.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends PanoramaTestCase {

	@Test
	public void emptySectionShowsTheAddPlaceholders() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		assertEquals("", ((TextView) home.findViewById(R.id.headerTV)).getText().toString());
		assertEquals("Menú", ((Button) home.findViewById(R.id.backButton)).getText().toString());
		ViewPager country = (ViewPager) home.findViewById(R.id.countryViewPager);
		assertEquals(1, country.getAdapter().getCount());
		assertEquals(View.VISIBLE, country.findViewById(R.id.addLayout).getVisibility());
		ViewPager categories = (ViewPager) home.findViewById(R.id.categoryViewPager);
		assertEquals(2, categories.getAdapter().getCount());
		View page = categories.getChildAt(0);
		for (int slot : new int[] {R.id.category1Include, R.id.category2Include, R.id.category3Include}) {
			assertEquals(View.VISIBLE, page.findViewById(slot).findViewById(R.id.addLayout).getVisibility());
		}
	}
}
