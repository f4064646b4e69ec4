/*
 * Builds the single country tile from slot 0 of the current section. When the country has info,
 * the tile shows the title and description of an item from its channel on the country's color.
 * When the country lacks info, the whole view turns light gray, and in both cases a tap opens it
 * through IntermediateClickListener. With no country, the tile turns dark gray and a tap opens the
 * country picker. Like CategoryFragment, it keeps the activity in a static field shared by all
 * instances.
 */
package com.zenlarel.panorama.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlarel.panorama.R;
import com.zenlarel.panorama.activities.HomeActivity;
import com.zenlarel.panorama.activities.rssparser.Item;
import com.zenlarel.panorama.model.Category;
import com.zenlarel.panorama.model.Section;
import com.zenlarel.panorama.model.Sections;
import com.zenlarel.panorama.utils.TypefaceManager;
import com.zenlarel.panorama.widget.ImageViewRoundedCorner;

public class CountryFragment extends Fragment {
	private static HomeActivity activity;
	LinearLayout addLayout;
	TextView title;
	TextView description;
	
	public static CountryFragment newInstance(HomeActivity act) {
		CountryFragment pageFragment = new CountryFragment();
		Bundle bundle = new Bundle();
		// The arguments stay empty, as this tile always reads slot 0 and needs no page.
		pageFragment.setArguments(bundle);
		
		activity = act;
		
		return pageFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		
		// A fragment that the system restores is made without newInstance: it takes the activity
		// that it is shown in.
		activity = (HomeActivity) getActivity();
		View view = inflater.inflate(R.layout.cell_country, container, false);
		
		Section section = Sections.getInstance().getCurrentSection();
		Category country = section.get(0);
		
		title = (TextView) view.findViewById(R.id.title);
		description= (TextView) view.findViewById(R.id.description);
		addLayout= (LinearLayout) view.findViewById(R.id.addLayout);
		
		TextView lbl= (TextView) view.findViewById(R.id.country);
		Typeface bold = TypefaceManager.getAsset("fonts/PT_Sans-Narrow-Web-Bold.ttf");
		ImageViewRoundedCorner background= (ImageViewRoundedCorner) view.findViewById(R.id.background);

		lbl.setTypeface(bold);
		if(country != null) {
			title.setText(country.getName());
			
			if(country.hasInfo()) {
				Item item = country.getChannel().getItems().getNextItem();
		
				title = (TextView) view.findViewById(R.id.title);
				description= (TextView) view.findViewById(R.id.description);
				addLayout= (LinearLayout) view.findViewById(R.id.addLayout);
				
				String color = country.getColor(false);
				
				background.setBackgroundColor(Color.parseColor(color));
				// The item title replaces the country name set above.
				title.setText(item.getTitle());
				description.setText(item.getDescription());				
				title.setTypeface(bold);
				addLayout.setVisibility(View.GONE);
			} else {
				// This tints the root view, not the background image used in the other branches.
				view.setBackgroundColor(Color.parseColor("#a4a4a4"));
			}
			
			addLayout.setVisibility(View.GONE);
			// Position 0 makes IntermediateClickListener send isCountry as true.
			view.setOnClickListener(new IntermediateClickListener(0, activity));
		}
		else {
			// Position 0 makes the picker list countries.
			view.setOnClickListener(new SelectCategoryClickListener(0, activity));
			
			background.setBackgroundColor(Color.parseColor("#444444"));
		}
		
		
		return view;
	}
}
