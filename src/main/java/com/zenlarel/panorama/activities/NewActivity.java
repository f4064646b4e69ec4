/*
 * Shows one feed item passed in by an Intent: it reads the serialized Item stored under the "Item"
 * extra, writes its title, formatted date, joined categories and plain-text description into the
 * show_new layout, and sets fonts and the background colour. Fling handling from MainActivity is
 * attached to the main layout, so a left-to-right fling goes back; this class sets no
 * actionOnLeftSwipe, so a right-to-left fling is consumed with no effect.
 */
package com.zenlarel.panorama.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlarel.panorama.R;
import com.zenlarel.panorama.activities.rssparser.Item;
import com.zenlarel.panorama.utils.TypefaceManager;
import com.zenlarel.panorama.widget.ImageViewRoundedCorner;

public class NewActivity extends MainActivity {

  private FrameLayout frameLayout;
  
  @Override 
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before the findViewById calls below, which look only inside this layout.
    setContentView(R.layout.show_new);

    Item item = (Item) getIntent().getSerializableExtra("Item");
    
    ImageViewRoundedCorner background = (ImageViewRoundedCorner) findViewById(R.id.background);
    this.frameLayout = (FrameLayout) findViewById(R.id.main_layout);
    TextView title = (TextView) findViewById(R.id.title);
    TextView date = (TextView) findViewById(R.id.date);
    TextView categories = (TextView) findViewById(R.id.categories);
    TextView description = (TextView) findViewById(R.id.description);
    
    title.setText(item.getTitle());
    date.setText(item.getDateFormatted());
    categories.setText(item.getCategories());
    description.setText(item.getDescription());
    
    this.frameLayout.setOnTouchListener(gestureListener);
    
    Typeface boldFace = TypefaceManager.getAsset("fonts/PT_Sans-Narrow-Web-Bold.ttf");
    Typeface regularFace = TypefaceManager.getAsset("fonts/Arial.ttf");

    title.setTypeface(boldFace);
    description.setTypeface(regularFace);
    categories.setTypeface(boldFace);
    date.setTypeface(boldFace);
    
    // getColor yields the colour of the item's first matching category, or of its parent category;
    // Color.parseColor expects a string such as "#RRGGBB".
    background.setBackgroundColor(Color.parseColor(item.getColor()));
    
  }
}
