/*
 * Handles a tap on a filled tile by reading the category at the stored slot of the current section
 * at tap time. If that category has no channel yet, it starts a ChannelThread. Otherwise it opens
 * IntermediateActivity with the category and an isCountry flag that is true only for slot 0.
 */
package com.zenlarel.panorama.fragments;

import android.content.Intent;
import android.view.View;

import com.zenlarel.panorama.activities.HomeActivity;
import com.zenlarel.panorama.activities.IntermediateActivity;
import com.zenlarel.panorama.model.Category;
import com.zenlarel.panorama.model.Sections;

public class IntermediateClickListener implements android.view.View.OnClickListener {

    private HomeActivity activity;
    private int position;

    public IntermediateClickListener (int pos, HomeActivity act) {
        this.position = pos;
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        goToIntermediate(position);
    }

    private void goToIntermediate(int position) {
        Sections sections = Sections.getInstance();
        Category category = sections.getCurrentSection().get(position);

        if (category.getChannel() == null) {
            ChannelThread channelThread = new ChannelThread(activity);
            channelThread.start();
        } else {
            Intent i = new Intent(activity, IntermediateActivity.class);
            // Passing Category as an extra requires it to be Serializable or Parcelable.
            i.putExtra("Category", category);
            if(position == 0) {
                i.putExtra("isCountry", true);
            } else {
                i.putExtra("isCountry", false);
            }
            activity.startActivity(i);
        }
    }
}
