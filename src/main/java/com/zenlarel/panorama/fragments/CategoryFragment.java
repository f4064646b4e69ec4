/*
 * Fills one page of three category tiles from the current section of the Sections singleton, with
 * page n covering section slots 3n+1 through 3n+3. A tile whose slot holds a category shows its
 * name and takes the category's color when it has info; a tap on it opens the category through
 * IntermediateClickListener. A tile whose slot is empty turns dark gray, and a tap on it opens the
 * picker from SelectCategoryClickListener for that slot. The activity sits in a static field
 * shared by every instance and is handed to each listener.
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
import com.zenlarel.panorama.model.Category;
import com.zenlarel.panorama.model.Section;
import com.zenlarel.panorama.model.Sections;
import com.zenlarel.panorama.utils.TypefaceManager;
import com.zenlarel.panorama.widget.ImageViewRoundedCorner;

import java.util.ArrayList;
import java.util.Iterator;

public class CategoryFragment extends Fragment{
    private static HomeActivity activity;

    /**
     * The activity goes into a static field, which onCreateView sets again to the activity that
     * the fragment is shown in, as a fragment that the system restores is made without this call.
     */
    public static CategoryFragment newInstance(int page, HomeActivity act) {
        activity = act;
        CategoryFragment pageFragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        // The page is boxed to an Integer, which getInt in onCreateView reads back as an int.
        bundle.putSerializable("page", page);
        pageFragment.setArguments(bundle);

        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        activity = (HomeActivity) getActivity();
        Section section = Sections.getInstance().getCurrentSection();

        // Arguments come from newInstance; a fragment made with the bare constructor has none, and
        // this call would then throw.
        int page = getArguments().getInt("page");

        ArrayList<View> views = new ArrayList<View>();

        View view = inflater.inflate(R.layout.cell_category_layout, container, false);

        View categoryView1 = view.findViewById(R.id.category1Include);
        View categoryView2 = view.findViewById(R.id.category2Include);
        View categoryView3 = view.findViewById(R.id.category3Include);

        views.add(categoryView1);
        views.add(categoryView2);
        views.add(categoryView3);

        Iterator<View> iter = views.iterator();

        int i = 0;
        // Loaded once before the loop and shared by all three tiles.
        Typeface bold = TypefaceManager.getAsset("fonts/PT_Sans-Narrow-Web-Bold.ttf");
        while(iter.hasNext()) {
            // Slot 0 of a section holds the country, so categories start at index 1
            int sectionIndex = (page*3) + i + 1;
            // Worked example: on page 1 the tiles read slots 4, 5 and 6; a null result takes the
            // empty-tile branch below.
            Category category = section.get(sectionIndex);
            View currentView = iter.next();
            TextView title = (TextView) currentView.findViewById(R.id.title);
            LinearLayout addLayout = (LinearLayout) currentView.findViewById(R.id.addLayout);
            TextView lbl = (TextView) currentView.findViewById(R.id.country);
            ImageViewRoundedCorner backgroundImageView = (ImageViewRoundedCorner) currentView.findViewById(R.id.background);

            title.setTypeface(bold);
            lbl.setTypeface(bold);

            if(category != null) {
                title.setText(category.getName());

                if(category.hasInfo()) {
                    category.getChannel().getItems().getNextItem();
                    // The color string must be one that Color.parseColor accepts, or this throws
                    // IllegalArgumentException.
                    backgroundImageView.setBackgroundColor(Color.parseColor(category.getColor(false)));
                }

                addLayout.setVisibility(View.GONE);
                currentView.setOnClickListener(new IntermediateClickListener(sectionIndex, activity));

            } else {
                // sectionIndex is never 0 here, so the picker offers categories rather than
                // countries.
                currentView.setOnClickListener(new SelectCategoryClickListener(sectionIndex, activity));

                backgroundImageView.setBackgroundColor(Color.parseColor("#444444"));
            }
            i++;
        }

        return view;
    }

}
