/*
 * Shows the news of one category, passed in the launching intent, as a list whose rows hold one or
 * two items, and loads further pages as the user nears the end. The rows shown at start come from
 * the category's own channel. Later pages are fetched by a background thread from Connector using
 * the page counter, paired into rows the same way, and appended on the UI thread. The flag
 * isRefreshThreadRunning is set on the UI thread before each thread starts and cleared there
 * afterwards, so only one load runs at a time. A footer shows during a load and is removed for
 * good once a page comes back empty.
 */
package com.zenlarel.panorama.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlarel.panorama.R;
import com.zenlarel.panorama.activities.rssparser.Channel;
import com.zenlarel.panorama.activities.rssparser.Item;
import com.zenlarel.panorama.activities.rssparser.Items;
import com.zenlarel.panorama.model.Category;
import com.zenlarel.panorama.model.Sections;
import com.zenlarel.panorama.persistence.Connector;
import com.zenlarel.panorama.utils.TypefaceManager;
import com.zenlarel.panorama.widget.ImageViewRoundedCorner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntermediateActivity extends MainActivity   {
	/**
	 * Blocks a second load while one runs; it stays true once an empty page has removed the
	 * footer, which ends all further loads.
	 */
	private boolean isRefreshThreadRunning = false;
	/**
	 * Next page to request; loads begin at 2 because the starting rows come from the category's
	 * channel, and the value rises only after a non-empty page has been appended.
	 */
	private int page = 2;
	
	private Category category;
	/**
	 * Row list shared with the adapter; new rows are appended to it only on the UI thread.
	 */
	private ArrayList<CustomizedItem> customizedItems;
    private ListView listView;
    private View footer;
    private IntermediateAdapter adapter;
    private Channel channel;
    private boolean isCountry;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout shown initially
		setContentView(R.layout.intermediate_layout);
		super.loadTopBar();

		// Both extras must be present: a missing isCountry is null and throws when unboxed to
		// boolean.
		category = (Category) getIntent().getSerializableExtra("Category");
		isCountry = (Boolean) getIntent().getSerializableExtra("isCountry");
		
		initialize();
		// channel must be set before initializeListView, which builds the first rows from it;
		// initialize reads only category.
		channel = category.getChannel();
        

        initializeListView();
        setOnScrollListener();
	}
	
	public void setOnScrollListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
	        public void onScrollStateChanged(AbsListView view, int scrollState) {}
	 
	        public void onScroll(AbsListView view, int firstVisibleItem,
	        		int visibleItemCount, int totalItemCount) {
	            // A load starts when the last visible row is within five of the end;
	            // totalItemCount includes the footer. E.g. first 10, visible 5, total 20:
	            // 10+5+5=20 >= 20 and 40 >= 15, so a load starts; with total 30 it does not.
	            if (!isRefreshThreadRunning &&
	            	(firstVisibleItem + visibleItemCount + 5 + totalItemCount >= 15 && 	
		            firstVisibleItem + visibleItemCount + 5 >= totalItemCount)) {
	            	// The flag is set here, on the UI thread, before the thread starts, so the
	            	// next scroll callback already sees it.
	            	footer.setVisibility(View.VISIBLE);
	            	isRefreshThreadRunning = true;
	            	new RefreshNewsThread().start();           
	            }
	        }
	    });
	}

	private void initializeListView() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footer = layoutInflater.inflate(R.layout.footer_loading, null);
        
        Typeface bold = TypefaceManager.getAsset("fonts/PT_Sans-Narrow-Web-Bold.ttf");
		TextView textView = (TextView)footer.findViewById(R.id.textView);
		textView.setTypeface(bold);
		
		customizedItems = channelToCustomizedItem(channel);
        
        listView = (ListView)findViewById(R.id.listView);
        adapter = new IntermediateAdapter(this, 0, customizedItems);
        
        // The footer is added before setAdapter; on older Android versions adding a footer after
        // the adapter is set throws.
        listView.addFooterView(footer);
        listView.setAdapter(adapter);
	}

	/**
	 * Turns a channel's items into rows in order; an empty channel gives an empty list, which the
	 * refresh thread reads as the last page.
	 */
	private ArrayList<CustomizedItem> channelToCustomizedItem(Channel channel) {
		ArrayList<CustomizedItem> customizedItems = new ArrayList<CustomizedItem>();
		
		Items items = channel.getItems();
		Iterator<Item> iter = items.iterator();

		int counter = 0;
		while (iter.hasNext()) {
			Item item = iter.next();
			
			CustomizedItem customizedItem = new CustomizedItem();
			customizedItem.firstItem = item;

			// counter counts rows, not items, so rows alternate double and single: items A to E
			// give rows (A,B), (C), (D,E).
			boolean isEvenIndex = ((counter % 2) == 0);
			if (isEvenIndex) {
				if (iter.hasNext()) {
					customizedItem.secondItem = iter.next();
				}
			}
			customizedItems.add(customizedItem);
			counter++;
		}
		return customizedItems;
	}
	
	private void initialize() {
		Sections sections = Sections.getInstance();
		// Key 0 of the current section is the country; its name is appended to the title unless
		// this category is itself a country.
		Category country = sections.getCurrentSection().get(0);
		
		String topText = getResources().getString(R.string.newsFor) + " " + category.getName();
		if (country != null) {
			topText += " - " + country.getName();
		}
		// For a country the suffix is dropped, leaving only the category name.
		if (isCountry) {
			topText = getResources().getString(R.string.newsFor) + " " + category.getName();
		}
		
		
		Typeface bold = TypefaceManager.getAsset("fonts/PT_Sans-Narrow-Web-Bold.ttf");
		headerTV.setText(topText);
		headerTV.setTypeface(bold);
	}

	private class RefreshNewsThread extends Thread {
        public void run() {
            try {
			    // Runs off the UI thread; page is only read here, and only changed on the UI
			    // thread after rows are added.
			    Channel channel = Connector.getChannel(category, page);
			    final ArrayList<CustomizedItem> newCustomizedItems = channelToCustomizedItem(channel);
			    
			    if (newCustomizedItems.isEmpty()) {
			    	// No more pages: drop the footer and keep further refreshes blocked
			    	runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listView.removeFooterView(footer);
							footer = null;
							adapter.notifyDataSetChanged();
						}
					});
			    	return;
			    } else {

				    runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// page rises only once rows are added, so a failed connection retries
							// the same page on the next scroll.
							page++;
							customizedItems.addAll(newCustomizedItems);
							adapter.notifyDataSetChanged();
						}
					});
			    }
			} catch (IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Resources res = getResources();
						Toast.makeText(IntermediateActivity.this, res.getString(R.string.couldNotConnectToServer), Toast.LENGTH_SHORT).show();
					}
				});
			}

		    // Runs after both a successful load and a connection failure to hide the footer again
		    // and, once the new rows are in, allow the next load. The empty-page branch returns
		    // before this.
		    runOnUiThread(new Runnable() {
				@Override
				public void run() {
			        footer.setVisibility(View.GONE);
			        isRefreshThreadRunning = false;
				}
			});
        }
    }
	
	private class IntermediateAdapter extends ArrayAdapter<CustomizedItem> {

		public IntermediateAdapter(IntermediateActivity activity, int textViewResourceId, List<CustomizedItem> objects) {
			super(activity, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reads the activity's list directly; it is the same list handed to the super
			// constructor, so positions match.
			final CustomizedItem customizedItem = customizedItems.get(position);
			
			ViewHolder viewHolder;
			
			// A recycled view is reused only when its layout, single or double, fits the row.
			if (convertView == null || customizedItem.isDouble() != (((ViewHolder)convertView.getTag()).titleRight != null)) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				viewHolder = new ViewHolder();
				
				// Double rows inflate the two-cell layout and fill both sides of the holder;
				// single rows leave the right-hand fields null, which the reuse test above relies
				// on.
				if (customizedItem.isDouble()) {
					convertView = instanceDoubleViewHolder(viewHolder);
				} else {
					convertView = vi.inflate(R.layout.cell_intermediate_single, null);
					
					viewHolder.imageLeft = (ImageViewRoundedCorner)convertView.findViewById(R.id.background);
					viewHolder.titleLeft = (TextView)convertView.findViewById(R.id.title);
					viewHolder.descriptionLeft = (TextView)convertView.findViewById(R.id.description);
					viewHolder.categoryLeft = (TextView)convertView.findViewById(R.id.category);
				}
				convertView.setTag(viewHolder);
			}
			
            // Read from the tag in both paths, whether the view is fresh or recycled.
            viewHolder = (ViewHolder)convertView.getTag();
            setViews(customizedItem, viewHolder);
            
            return convertView;
		}

		/**
		 * Both halves include the same cell layout with the same ids, so each lookup is done
		 * inside its own FrameLayout to tell left from right.
		 */
		private View instanceDoubleViewHolder(ViewHolder viewHolder) {
			View convertView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cell_intermediate_double, null);
			
			FrameLayout frameLayoutLeft = (FrameLayout)convertView.findViewById(R.id.newLeftInclude);
			viewHolder.imageLeft = (ImageViewRoundedCorner)frameLayoutLeft.findViewById(R.id.background);
			viewHolder.titleLeft = (TextView)frameLayoutLeft.findViewById(R.id.title);
			viewHolder.descriptionLeft = (TextView)frameLayoutLeft.findViewById(R.id.description);
			viewHolder.categoryLeft = (TextView)frameLayoutLeft.findViewById(R.id.category);
			
			FrameLayout frameLayoutRight = (FrameLayout)convertView.findViewById(R.id.newRightInclude);
			viewHolder.imageRight = (ImageViewRoundedCorner)frameLayoutRight.findViewById(R.id.background);
			viewHolder.titleRight = (TextView)frameLayoutRight.findViewById(R.id.title);
			viewHolder.descriptionRight = (TextView)frameLayoutRight.findViewById(R.id.description);
			viewHolder.categoryRight = (TextView)frameLayoutRight.findViewById(R.id.category);
			return convertView;
		}
		
		/**
		 * Rebinds every field on each call, so nothing from a recycled row's old item remains; the
		 * category text is cleared to empty each time.
		 */
		private void setViews(CustomizedItem customizedItem, ViewHolder viewHolder) {

			boolean isDouble = customizedItem.isDouble();
			
			final Item item = customizedItem.firstItem;
			Typeface bold = TypefaceManager.getAsset("fonts/PT_Sans-Narrow-Web-Bold.ttf");
			Typeface arial =TypefaceManager.getAsset("fonts/Arial.ttf");
			String color = item.getColor();
			
			viewHolder.titleLeft.setText(item.getTitle());
			viewHolder.descriptionLeft.setText(item.getDescription());
			viewHolder.titleLeft.setTypeface(bold);
			viewHolder.categoryLeft.setText("");

			viewHolder.descriptionLeft.setTypeface(arial);
			viewHolder.categoryLeft.setTypeface(bold);
			
			// A new listener per bind replaces the old one, so a click opens the item the cell now
			// shows.
			viewHolder.imageLeft.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                Intent i = new Intent(IntermediateActivity.this, NewActivity.class);
    				i.putExtra("Item", item);
    				startActivity(i);
	            }
	        });
			
			// The parsed colour of this item is stored in the tag on every bind, so a recycled view
			// takes the colour of the item it shows. Color.parseColor throws on a string it cannot
			// parse.
			viewHolder.imageLeft.setTag(Color.parseColor(color));
			
			viewHolder.imageLeft.setBackgroundColor((Integer)viewHolder.imageLeft.getTag());
			
			ViewTreeObserver vtoLeft = viewHolder.imageLeft.getViewTreeObserver();
			// A listener is added on every bind; LineListener removes itself after its first run.
			vtoLeft.addOnGlobalLayoutListener(new LineListener(viewHolder.titleLeft, viewHolder.descriptionLeft, isDouble));
			
			if (isDouble) {

				// secondItem is non-null here, since isDouble tests exactly that.
				final Item item2 = customizedItem.secondItem;
				color = item2.getColor();

				viewHolder.titleRight.setText(item2.getTitle());
				viewHolder.descriptionRight.setText(item2.getDescription());
				viewHolder.categoryRight.setText("");
				
				viewHolder.titleRight.setTypeface(bold);
				viewHolder.descriptionRight.setTypeface(arial);
				viewHolder.categoryRight.setTypeface(bold);

				viewHolder.imageRight.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		                Intent i = new Intent(IntermediateActivity.this, NewActivity.class);
	    				i.putExtra("Item", item2);
	    				startActivity(i);
		            }
		        });
				
				viewHolder.imageRight.setTag(Color.parseColor(color));
				
				viewHolder.imageRight.setBackgroundColor((Integer)viewHolder.imageRight.getTag());
				
				ViewTreeObserver vtoRight = viewHolder.imageRight.getViewTreeObserver();
				vtoRight.addOnGlobalLayoutListener(new LineListener(viewHolder.titleRight, viewHolder.descriptionRight, isDouble));

			}
		}
	}

	/**
	 * Holds the views of a single or double cell of the intermediate list.
	 */
	class ViewHolder {
        public ImageViewRoundedCorner imageLeft;
        public TextView titleLeft;
        public TextView descriptionLeft;
        public TextView categoryLeft;
        
        public ImageViewRoundedCorner imageRight;
        public TextView titleRight;
        public TextView descriptionRight;
        public TextView categoryRight;
        
        public void recycleLeft() {
        	recycle(imageLeft);
        }
        
        public void recycleRight() {
        	recycle(imageRight);
        }
        
        private void recycle(View layout) {
        }
    }

	/**
	 * A list row: firstItem is always set, secondItem only for double rows.
	 */
	private class CustomizedItem {
		private Item firstItem;
		private Item secondItem;

		public boolean isDouble() {
			return secondItem != null;
		}
	}
	
	/**
	 * Each listener runs once, on the first global layout after its bind: the max lines that it
	 * sets would otherwise ask for another layout pass, and so on for ever.
	 */
	private class LineListener implements ViewTreeObserver.OnGlobalLayoutListener {
		TextView title;
		TextView description;
		boolean isDouble;
		
		public LineListener(TextView title, TextView description, boolean isDouble) {
			this.title = title;
			this.description = description;
			this.isDouble = isDouble;
		}
		
		@Override
		public void onGlobalLayout() {
			title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			int countTitle = title.getLineCount();
			
			 // Description lines shrink as the title grows, with one more line in the double cell:
			 // a title of up to 2 lines leaves 3 description lines in a double cell and 2 in a
			 // single one, a 3-line title leaves 1, and 4 or more leave none.
			 if (isDouble) {
				if (countTitle <= 2) {
					description.setMaxLines(3);
				}
				if (countTitle == 3) {
					description.setMaxLines(1);
				}
				if (countTitle >= 4) {
					description.setMaxLines(0);
				}
			} else {
				if (countTitle <= 2) {
					description.setMaxLines(2);
				}
				if (countTitle == 3) {
					description.setMaxLines(1);
				}
				if (countTitle >= 4) {
					description.setMaxLines(0);
				}
			} 
			// The title is capped at four lines only after its line count has been read for this
			// bind.
			title.setMaxLines(4);
		}
	}
}
