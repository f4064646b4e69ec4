package com.zenlarel.panorama.fragments;

import android.widget.Toast;

import com.zenlarel.panorama.R;
import com.zenlarel.panorama.activities.HomeActivity;
import com.zenlarel.panorama.model.Category;
import com.zenlarel.panorama.model.Sections;
import com.zenlarel.panorama.persistence.Connector;

import java.io.IOException;

/**
 * Downloads page 1 of the feed of each category of the current section that has none yet, saves
 * the sections and relaunches the home screen so that it shows them.
 */
public class ChannelThread extends Thread {
	private HomeActivity activity;

	public ChannelThread(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			for (Category category : Sections.getInstance().getCurrentSection().values()) {
				if (category.getChannel() == null) {
					category.setChannel(Connector.getChannel(category, 1));
				}
			}
			Sections.saveInstance();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.relaunchActivity();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, R.string.couldNotConnectToServer, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
