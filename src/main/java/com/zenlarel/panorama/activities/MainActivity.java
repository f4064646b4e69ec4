/*
 * Base activity that the screens below extend, giving them swipe handling, a top bar that opens a
 * slide-out menu, and an options menu for managing sections. onCreate builds a GestureDetector and
 * a touch listener that forwards to it, so a subclass must call super.onCreate before attaching
 * gestureListener to its views. A right-to-left fling runs whatever Runnable a subclass put in
 * actionOnLeftSwipe, and a left-to-right fling acts as Back. Section changes go through the shared
 * Sections singleton and are followed by relaunchActivity, which opens HomeActivity and finishes
 * this screen.
 */
package com.zenlarel.panorama.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlarel.panorama.R;
import com.zenlarel.panorama.menu.SlideMenuActivity;
import com.zenlarel.panorama.model.Section;
import com.zenlarel.panorama.model.Sections;
import com.zenlarel.panorama.persistence.App;
import com.telveto.android.slideout.SlideoutActivity;

public class MainActivity extends FragmentActivity {
  protected View.OnTouchListener gestureListener;
  protected TextView headerTV;
  protected Runnable actionOnLeftSwipe;
  /**
   * Fling limits in pixels (distance and off-axis drift) and pixels per second (velocity), all
   * checked in MyGestureDetector.onFling.
   */
  private static final int SWIPE_MIN_DISTANCE = 120;
  private static final int SWIPE_MAX_OFF_PATH = 250;
  private static final int SWIPE_THRESHOLD_VELOCITY = 200;
  /**
   * Built in onCreate, so it is null until super.onCreate has run.
   */
  protected GestureDetector gestureDetector;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    gestureDetector = new GestureDetector(this, new MyGestureDetector());
    gestureListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
          return gestureDetector.onTouchEvent(event);
      }
    };
    
  }
  
  /**
   * Must run after setContentView with a layout that contains R.id.top_bar, or the lookups fail;
   * it also sets headerTV so subclasses can write the screen title.
   */
  protected void loadTopBar(){
    FrameLayout frameLayout = (FrameLayout) findViewById(R.id.top_bar); 
    headerTV = (TextView) frameLayout.findViewById(R.id.headerTV);
    Button backButton = (Button) frameLayout.findViewById(R.id.backButton);
    backButton.setOnClickListener(new SideMenuListener());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean returnValue = true;
    switch (item.getItemId()) {
      case R.id.wipe_data:
        Sections sections = Sections.getInstance();
        // After the current section is removed the screen is rebuilt from HomeActivity, so no view
        // keeps showing the removed section.
        sections.removeCurrentSection();
        this.relaunchActivity();
        break;
      case R.id.switch_section:
        this.switchSection();
        break;
      default:
        // Items not handled here go to the framework, which decides whether they were consumed.
        returnValue = super.onOptionsItemSelected(item);
        break;
    }
    return returnValue;
  }
  
  /**
   * Safe to call from a worker thread, as SplashActivity does, because the dialog is built and
   * shown inside runOnUiThread.
   */
  void showDialog(final int title, final int desc) {
    this.runOnUiThread(new Runnable() {
      public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setNegativeButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }); 
        builder.setTitle(title);
        builder.setMessage(desc);
        AlertDialog dialog = builder.create();
        dialog.show();
      } 
    });
  }
  
  /**
   * Shows one dialog row per section. Picking a row makes that index current and relaunches;
   * "Agregar" appends a new empty Section, closes the dialog, then calls itself again so the list
   * reopens with the extra row.
   */
  private void switchSection() {
    // The resource ids are 0 because getView below inflates its own row layout instead of using
    // them.
    MenuAdapter adapter = new MenuAdapter(App.getContext(), 0, 0, Sections.getInstance());
    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
    builder.setTitle(R.string.pickCategory);
    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int item) {
        Sections sections = Sections.getInstance();
        sections.setCurrentSection(item);
        MainActivity.this.relaunchActivity();
      }
    });
    builder.setPositiveButton("Agregar", new DialogInterface.OnClickListener() {
      
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Section section = new Section();
        Sections sections = Sections.getInstance();
        sections.add(section);
        dialog.dismiss();
        switchSection();
      }
    });
    builder.setCancelable(true);
    AlertDialog dialog = builder.create();
    dialog.show();
  }
  
  /**
   * No-animation flag so rebuilding the screen after a section change does not look like a
   * navigation step.
   */
  public void relaunchActivity() {
    Intent i = new Intent(this, HomeActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivity(i);
    finish();
  }
  
  private void switchSection(int variation) {
    Sections sections = Sections.getInstance();
    sections.switchToSection(variation);
    Intent i = new Intent(this, HomeActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(i);
  }
  
  /**
   * List adapter for the section picker, backed directly by the Sections list.
   */
  private class MenuAdapter extends ArrayAdapter<Section> {
    ViewHolder holder;
    private Sections sections;
   
    public MenuAdapter(Context context, int resource, int textViewResourceId, Sections objects) {
      super(context, resource, textViewResourceId, objects);
      this.sections = objects;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Rows are recycled: a fresh row is inflated only when convertView is null, otherwise the
      // ViewHolder stored in its tag saves the findViewById lookup.
      LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (convertView == null) {
        convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
        holder = new ViewHolder();
        holder.title = (TextView) convertView.findViewById(android.R.id.text1);
        holder.title.setTextColor(Color.BLACK);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // The row text is the position, not a section name: the third row reads "2".
      holder.title.setText(String.valueOf(position));
      return convertView;
    }
    
    class ViewHolder {
      TextView title;
    }
  }
  
  /**
   * Opens the slide-out menu over R.id.main_layout, so the current layout must contain that id.
   */
  private class SideMenuListener implements View.OnClickListener {

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
      DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
      int screenWidth = displayMetrics.widthPixels;
      
      float percentageOfSlide = 0.67f;
      
      // The menu covers 67% of the screen width; on a 1080 px wide screen 1080 × 0.67 = 723.6,
      // truncated to 723 px.
      int slideWidth = (int) (screenWidth * percentageOfSlide);
      SlideoutActivity.prepare(MainActivity.this, R.id.main_layout, slideWidth);
      
      Intent intent = new Intent(MainActivity.this, SlideMenuActivity.class);
      startActivity(intent);
      // Zero animations here leave the slide itself as the only visible transition.
      overridePendingTransition(0, 0);
    }

  }
  
  class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

      // Logs the pointer counts of the two events that make up the fling.
      Log.e("1", String.valueOf(e1.getPointerCount()));
      Log.e("2", String.valueOf(e2.getPointerCount()));
      
      // Flings that drift more than 250 px vertically are ignored.
      float dY = Math.abs(e1.getY() - e2.getY());
      
      try {
        
        // Example: a fling from (400, 300) to (200, 600) drifts 300 px vertically, over the 250
        // limit, so it is ignored even though it moves far enough horizontally.
        if(dY > (SWIPE_MAX_OFF_PATH)){
          return false;
        }
        
        // right to left swipe
        if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
          if(actionOnLeftSwipe != null){
            actionOnLeftSwipe.run();
          }
          return true;
        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            onBackPressed();
            return true;
        } 
      } catch (Exception e) {
        e.printStackTrace();
      }
      return false;
    }
  }  
  
}
