/*
 * Handles a tap on an empty tile by showing a dialog of choices for its slot: countries for slot
 * 0, otherwise the categories from loadCategoriesWithoutCountry. The chosen category is stored at
 * that slot of the current section, the dialog closes, and a ChannelThread is started with the
 * activity. ListAdapter draws each choice as a black one-line row holding the category name.
 */
package com.zenlarel.panorama.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlarel.panorama.R;
import com.zenlarel.panorama.activities.HomeActivity;
import com.zenlarel.panorama.model.Category;
import com.zenlarel.panorama.model.Sections;

import java.util.ArrayList;
import java.util.List;

public class SelectCategoryClickListener implements android.view.View.OnClickListener {

    private HomeActivity activity;
    int categoryPosition;

    SelectCategoryClickListener( int pos, HomeActivity act) {
        this.categoryPosition = pos;
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
		// Assigned exactly once on either branch, so it stays effectively final and the dialog
		// callback can read it.
		ArrayList<Category> categories;
		
		if(categoryPosition == 0) {
			categories = Sections.loadCountries();
		}
		else {
			categories = Sections.toList(Sections.loadCategoriesWithoutCountry());
		}
		
		// The zero resource ids are never inflated, since ListAdapter overrides getView and builds
		// its own rows.
		ListAdapter adapter = new ListAdapter(0, 0, categories);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    
	    builder.setTitle(R.string.pickCategory);
	    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	        	// item is the tapped row index. It matches categories because the adapter shows that
	        	// same list in order.
	        	Category category = categories.get(item);
	            Sections sections = Sections.getInstance();
	            sections.addCategoryAtCurrentSection(categoryPosition, category);
	            dialog.dismiss();

	            // The category is stored before the thread starts, so the thread sees the updated
	            // section.
	            ChannelThread channelThread = new ChannelThread(activity);
    	        channelThread.start();
	        }
	    });

    	AlertDialog dialog = builder.create();
    	dialog.show();
    }

    private class ListAdapter extends ArrayAdapter<Category> {
		/**
		 * Reassigned on every getView call, so between calls it keeps only the holder of the last
		 * row drawn.
		 */
		ViewHolder holder;
    	private List<Category> categories;
        
        public ListAdapter(int resource, int textViewResourceId, List<Category> objects) {
            super(activity, resource, textViewResourceId, objects);
            
            this.categories = objects;
        }
    
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            if(convertView == null) {
            	// A new row is inflated only when none is recycled; the holder put in its tag lets
            	// a recycled row skip findViewById.
            	convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);

            	holder = new ViewHolder();
            	holder.title = (TextView) convertView.findViewById(android.R.id.text1);
            	
            	holder.title.setTextColor(Color.BLACK);
            	
            	convertView.setTag(holder);
            } else {
        		holder = (ViewHolder) convertView.getTag();
        	}
            
            // position indexes the same list given to the superclass, so rows match the dialog's
            // item indices.
            holder.title.setText(categories.get(position).getName());
            
            return convertView;
        }
        
        class ViewHolder {
    		TextView title;
    	}
	}
}
