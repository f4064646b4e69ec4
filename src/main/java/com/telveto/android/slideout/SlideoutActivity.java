package com.telveto.android.slideout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Stands in for the slide-out library's class, beside its R.java: keeps a picture of a screen and
 * the width that the menu takes, for the menu screen that slides that picture aside.
 */
public class SlideoutActivity {
	private static Bitmap picture;
	private static int width;

	public static void prepare(Activity activity, int id, int width) {
		View view = activity.findViewById(id);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		SlideoutActivity.picture = bitmap;
		SlideoutActivity.width = width;
	}

	public static Bitmap getPicture() {
		return picture;
	}

	public static int getWidth() {
		return width;
	}
}
