package com.zenlarel.panorama.utils;

import android.graphics.Typeface;

import com.zenlarel.panorama.persistence.App;

import java.util.HashMap;

/**
 * Makes each asset typeface once and hands the same one out after that.
 */
public class TypefaceManager {
	private static HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public static Typeface getAsset(String path) {
		Typeface typeface = typefaces.get(path);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(App.getContext().getAssets(), path);
			typefaces.put(path, typeface);
		}
		return typeface;
	}
}
