package com.zenlarel.panorama.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageUtilities {

	/**
	 * Downloads and decodes the picture at url; null when it is not a picture.
	 */
	public static Bitmap loadBitmapFromInternet(String url) throws IOException {
		InputStream stream = new URL(url).openStream();
		try {
			return BitmapFactory.decodeStream(stream);
		} finally {
			stream.close();
		}
	}
}
