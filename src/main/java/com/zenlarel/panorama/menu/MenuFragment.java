/*
 * Side menu that lists every section held by Sections, with each row named after the country in
 * slot 0. The add button shows a country picker; the choice becomes slot 0 of a new section, which
 * is appended before the list is refreshed and SynchronizeTask runs. Tapping a row makes its
 * section current and relaunches the activity. A row's delete button removes the section, saves,
 * refreshes the list and sets sectionRemoved, so the next onPause relaunches the activity. The
 * sections field is shared by the adapter and its listeners.
 */
package com.zenlarel.panorama.menu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlarel.panorama.R;
import com.zenlarel.panorama.activities.MainActivity;
import com.zenlarel.panorama.model.Category;
import com.zenlarel.panorama.model.Section;
import com.zenlarel.panorama.model.Sections;
import com.zenlarel.panorama.persistence.Connector;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment {
	private Sections sections;
	private CategoryAdapter adapter;
	private MainActivity activity;
	
	/**
	 * Set by DeleteListener and never cleared here; once true, every later onPause relaunches the
	 * activity.
	 */
	private boolean sectionRemoved = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		sections = Sections.getInstance();
		activity = (MainActivity) getActivity();
		View view = inflater.inflate(R.layout.menu, container, false);
		
		TextView addButton = (TextView) view.findViewById(R.id.add);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		
		addButton.setOnClickListener(new AddListener());
		// Sections is passed as the adapter's backing list, so it must be a List of Section;
		// R.layout.menu is never inflated by the adapter, as getView is overridden.
		adapter = new CategoryAdapter(getActivity(), R.layout.menu, sections);
		listView.setAdapter(adapter);
		
		return view;
	}

    @Override
    public void onPause() {
        super.onPause();
        if(sectionRemoved) {
        	activity.relaunchActivity();
        }	
    }
	
	/**
	 * Runs Connector.synchronize off the UI thread behind a progress dialog. Any exception is
	 * printed and becomes false instead of propagating, and a false result is told in a toast.
	 */
	private class SynchronizeTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog dialog;
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean success;
			
			try {
				Connector.synchronize();
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
			
			return success;
		}
		
		@Override
		protected void onPreExecute() {
			String message = getResources().getString(R.string.loading);
			// Shown on the UI thread before doInBackground starts, and closed in onPostExecute.
			dialog = ProgressDialog.show(activity, "", message);
		}
		
		@Override
	    protected void onPostExecute(Boolean result) {
	        if(dialog != null) {
	        	dialog.cancel();
	        }
	        // doInBackground always returns a non-null Boolean, so unboxing result cannot fail.
	        if(!result) {
	        	Toast.makeText(activity, R.string.couldNotConnectToServer, Toast.LENGTH_SHORT).show();
	        }
	    }
	}
	

	private class AddListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Made on each tap but appended only when a country is picked; cancelling the dialog
			// drops it.
			final Section section = new Section();
			final Sections sections = Sections.getInstance();
			final ArrayList<Category> categories = Sections.loadCountries();
			final ListAdapter listAdapter = new ListAdapter(0, 0, categories);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		    
		    builder.setTitle(R.string.pickCategory);
		    builder.setAdapter(listAdapter, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int item) {
		        	Category category = categories.get(item); 
		        	// The new section gets only its country at slot 0; its other slots stay unset.
		        	section.put(0, category);
		        	sections.add(section);
		        	
		        	MenuFragment.this.adapter.notifyDataSetChanged();

		        	SynchronizeTask task = new SynchronizeTask();
		 		    // The argument is ignored by doInBackground.
		 		    task.execute("");
		        }
		    });

	    	AlertDialog dialog = builder.create();
	    	dialog.show();
		}
		
		
		/**
		 * Draws rows the same way as the picker adapter in SelectCategoryClickListener: one black
		 * one-line row per category, reused through a ViewHolder tag.
		 */
		private class ListAdapter extends ArrayAdapter<Category> {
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
	            	convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);

	            	holder = new ViewHolder();
	            	holder.title = (TextView) convertView.findViewById(android.R.id.text1);
	            	
	            	holder.title.setTextColor(Color.BLACK);
	            	
	            	convertView.setTag(holder);
	            } else {
	        		holder = (ViewHolder) convertView.getTag();
	        	}
	            
	            holder.title.setText(categories.get(position).getName());
	            
	            return convertView;
	        }
	        
	        class ViewHolder {
	    		TextView title;
	    	}
		}
	}
	       
    private class CategoryAdapter extends ArrayAdapter<Section> {
    	
        public CategoryAdapter(Context context, int textViewResourceId, Sections objects) {
            super(context, textViewResourceId, objects);
            MenuFragment.this.sections = objects;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads sections directly; it is the same list passed to the superclass, so position
            // lines up with the adapter's count.
            Section item = sections.get(position);
            View view = createView(position, convertView, item);
            
            return view;
        }

		private View createView(int position, View view, Section section) {
			
			Category category = section.get(0);
			// A section with no country shows an empty name rather than failing.
			String name = "";
			
			if(category != null) {
				name = category.getName();
			}
			
			if(view == null) {
	            view = LayoutInflater.from(getContext()).inflate(R.layout.cell_menu, null);
	            
	            ViewHolder viewHolder = new ViewHolder();
	            viewHolder.textView = (TextView) view.findViewById(R.id.country);
	            viewHolder.deleteButton = (ImageView) view.findViewById(R.id.delete);
                
	            view.setTag(viewHolder);
            }
            
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			viewHolder.textView.setText(name);
			// Both listeners are set on every bind, because a recycled row may now show a
			// different section; without this a tap would act on the section the row showed
			// before.
			viewHolder.deleteButton.setOnClickListener(new DeleteListener(section));
			view.setOnClickListener(new ClickListener(position));
			
			return view;
		}

		private class ClickListener implements View.OnClickListener {
			/**
			 * Holds the row's index in Sections, not a Section object, so it refers to whatever
			 * section sits at that index when tapped.
			 */
			private int section;
			
			public ClickListener(int section) {
				this.section = section;
			}

			@Override
			public void onClick(View v) {
				Sections sections = Sections.getInstance();
				
	            sections.setCurrentSection(section);
	            activity.relaunchActivity();
			}
		}

		
		
		private class DeleteListener implements View.OnClickListener {
			private Section section;
			
			public DeleteListener(Section sec) {
				this.section = sec;
			}

			@Override
			public void onClick(View v) {
				// Removed by object rather than by index, so the right section goes even if rows
				// have shifted.
				sections.removeSection(section);

				// Called after the removal, so it runs on the list without this section.
				Sections.saveInstance();
				adapter.notifyDataSetChanged();
				
				sectionRemoved = true;
			}
		}
    }
    
    /**
     * Row holder for CategoryAdapter, stored in each menu row's tag.
     */
    private class ViewHolder {
        public TextView textView;
        public ImageView deleteButton;
    }
}
