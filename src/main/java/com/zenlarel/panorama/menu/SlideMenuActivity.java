package com.zenlarel.panorama.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenlarel.panorama.R;
import com.zenlarel.panorama.activities.MainActivity;
import com.telveto.android.slideout.SlideoutActivity;

/**
 * The side menu: MenuFragment beside the prepared picture of the screen it came from, pushed
 * aside by the prepared width. Tapping that picture closes the menu.
 */
public class SlideMenuActivity extends MainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slideout);
		findViewById(R.id.slideout_placeholder).getLayoutParams().width = SlideoutActivity.getWidth();

		ImageView cover = (ImageView) findViewById(R.id.slidedout_cover);
		cover.setImageBitmap(SlideoutActivity.getPicture());
		cover.setTranslationX(SlideoutActivity.getWidth());
		cover.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.slideout_placeholder, new MenuFragment()).commit();
		}
	}
}
