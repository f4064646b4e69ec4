/*
 * Checks ImageLoader.loadImage against real decoded pixels. A first load reads the picture at its
 * URL and caches one file in the Panorama folder of external storage. A second load still works
 * after the source file is deleted, and shows the picture at once, so it comes from that cache. A
 * URL that gives no picture leaves the view without a drawable.
 */
package com.zenlarel.panorama.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.zenlarel.panorama.PanoramaTestCase;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Real bitmaps: Robolectric's native graphics, as the legacy ones decode any path to a blank picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest extends PanoramaTestCase {

	private static ImageView view() {
		return new ImageView(RuntimeEnvironment.getApplication());
	}

	private static Bitmap shown(ImageView view) {
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void downloadsThenLoadsFromTheCache() throws Exception {
		File picture = File.createTempFile("picture", ".png");
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A file URL, so the picture is read without any server.
		String url = picture.toURI().toString();

		ImageView first = view();
		ImageLoader.loadImage(first, url);
		waitFor(() -> shown(first) != null);
		assertEquals(Color.RED, shown(first).getPixel(1, 1));

		File cache = new File(Environment.getExternalStorageDirectory(), "Panorama");
		// The cache write may finish after the view is set, so it is waited for on its own.
		waitFor(() -> cache.list() != null && cache.list().length == 1);
		assertTrue(picture.delete());
		ImageView second = view();
		ImageLoader.loadImage(second, url);
		// Checked without waitFor: the cached load sets the view at once, at the 4-pixel width of
		// the saved picture.
		assertEquals(4, shown(second).getWidth());
		assertEquals(Color.RED, shown(second).getPixel(1, 1));
	}

	@Test
	public void aPictureThatCannotBeLoadedLeavesTheView() throws Exception {
		ImageView view = view();
		ImageLoader.loadImage(view, server.url() + "wp-content/uploads/none.jpg");
		// The sleep gives the failing load time to finish before the looper is idled once.
		Thread.sleep(500);
		waitFor(() -> true);
		assertNull(view.getDrawable());
	}
}
