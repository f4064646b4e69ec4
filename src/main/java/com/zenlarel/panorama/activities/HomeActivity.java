/*
 * Builds the home screen from the current section of the Sections singleton. The entry under key 0
 * is treated as the country: it fills one pager and the header text. A second pager shows two
 * category pages. Both pagers use the activity's support fragment manager, and each adapter keeps
 * the activity so its fragments can be built from it.
 */
package com.zenlarel.panorama.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zenlarel.panorama.R;
import com.zenlarel.panorama.fragments.CategoryFragment;
import com.zenlarel.panorama.fragments.CountryFragment;
import com.zenlarel.panorama.model.Category;
import com.zenlarel.panorama.model.Sections;

import java.util.HashMap;

public class HomeActivity extends MainActivity {
	private HashMap<Integer, Category> categories;
	private ViewPager countryViewPager;
	private ViewPager categoryViewPager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout shown initially
		setContentView(R.layout.home);
		super.loadTopBar();

		// The section map is read once here and kept in categories, and initialize works from that
		// copy.
		Sections sections = Sections.getInstance();
		categories = sections.getCurrentSection();
		
		initialize();
	}

	
	private void initialize() {
		// Key 0 holds the country, and get returns null when it is absent, so both the country
		// adapter and the header check for null.
		Category country = categories.get(0);
		
		CountryPagerAdapter countryAdapter = new CountryPagerAdapter(getSupportFragmentManager(), country, this);
		countryViewPager = (ViewPager)findViewById(R.id.countryViewPager);
		countryViewPager.setAdapter(countryAdapter);

		CategoryPagerAdapter categoryAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);
		categoryViewPager = (ViewPager)findViewById(R.id.categoryViewPager);
		categoryViewPager.setAdapter(categoryAdapter);

		if (country != null) {
			headerTV.setText(country.getName());
		}
	}



	public static class CategoryPagerAdapter extends FragmentPagerAdapter {
		private HomeActivity activity;

		public CategoryPagerAdapter(FragmentManager fm, HomeActivity act) {
			super(fm);
			activity = act;
		}
		@Override
		public int getCount() {
			// The count is fixed at two pages, and the position, 0 or 1, is passed on to
			// CategoryFragment.newInstance.
			return 2;
		}
		@Override
		public Fragment getItem(int position) {
			return CategoryFragment.newInstance(position, activity);
		}
	}
	public static class CountryPagerAdapter extends FragmentPagerAdapter {
		HomeActivity activity;
		Category country;

		public CountryPagerAdapter(FragmentManager fm, Category country, HomeActivity act) {
			super(fm);
			activity = act;
			this.country = country;
		}
		@Override
		public int getCount() {
			// There is one page per item of the country's channel when it has info, else a single
			// page, so the pager is never empty; e.g. a channel of 6 items gives 6 pages, and a
			// null country gives 1.
			return (country != null && country.hasInfo()) ? country.getChannel().getItems().size() : 1;
		}
		@Override
		public Fragment getItem(int position) {
			// The position is not passed, so every page gets a fragment built from the activity
			// alone.
			return CountryFragment.newInstance(activity);
		}
	}
}
