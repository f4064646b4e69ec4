/*
 * Shows a remote image in an ImageView, reading a cached copy from external storage when present
 * and otherwise downloading it on a background thread and then caching it. Cache files live under
 * Panorama/ and are named by an HMAC-SHA256 hex digest of the URL, so a given URL maps to the same
 * file each time. The static handler, created on the caller's thread, carries download results
 * back to that thread.
 */
package com.zenlarel.panorama.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class ImageLoader {
	
	static Handler handler;
	
	public static void loadImage(final ImageView view,final String url) {
		// A Handler binds to the calling thread's Looper, so this must run on a looper thread such
		// as the UI thread; each call replaces the shared handler, which downloads still pending
		// then post to.
		handler = new Handler();
		Bitmap image = loadImageOnSD(url);
		if (image != null) {
			view.setImageBitmap(image);
		}else {
			loadFromInternet(view, url);
		}
	}
	

	private static void saveImageOnSD(Bitmap bitmap,String url) {
	    try {
	    	File folder = new File(Environment.getExternalStorageDirectory(), "Panorama/");
	        if (!folder.exists()) {
	            folder.mkdirs();
	        }
	        File imageFile = new File(folder,hash(url) + ".hidingfromgallery");

	        imageFile.delete();
	        imageFile.createNewFile();

	        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	        // PNG is lossless, so the quality value 100 is ignored.
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
	        try (FileOutputStream out = new FileOutputStream(imageFile)) {
	            out.write(bytes.toByteArray());
	            out.flush();
	        }
	 
	    } catch (Exception e) {
	    	
	    }
	}
	
	
	private static Bitmap loadImageOnSD(String url) {
		File file = new File(Environment.getExternalStorageDirectory(), "Panorama/"+hash(url) + ".hidingfromgallery");
		String fileString = file.getAbsolutePath();
		// decodeFile returns null for a missing or undecodable file, which loadImage treats as a
		// cache miss.
		Bitmap bitmap = BitmapFactory.decodeFile(fileString);
		return bitmap;
	}
	

	private static void loadFromInternet(final ImageView view ,final String url) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final Bitmap bitmap = ImageUtilities.loadBitmapFromInternet(url);
					// Views may only be touched on the UI thread
					handler.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
					saveImageOnSD(bitmap,url);
				} catch (Exception e) {}
				
			}
		});
		thread.start();
	}
	
	
	

	/*
	 * Hashes the url into a hex string used as the cached file name
	 */
	private static String hash(String url) {
		final char[] HEXES = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'A', 'B', 'C', 'D', 'E', 'F' };
		String output = "";
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			byte[] keyBytes = "MSIR33L264H1VVXSINHR".getBytes();
			SecretKey key = new SecretKeySpec(keyBytes, "HmacSHA256");
			mac.init(key);
			mac.update(url.getBytes());
			byte[] macBytes = mac.doFinal();
			StringBuilder hexString = new StringBuilder( macBytes.length * 2 );
			for( byte b : macBytes ) {
			    // Splits each byte into its high and low nibble; the masks also clear sign bits,
			    // so byte -1 gives 0xF0>>4 = 15 and 0x0F = 15, both 'F'. The 32-byte MAC yields 64
			    // characters.
			    hexString.append( HEXES[( b & 0xf0 ) >> 4] ).append( HEXES[b & 0x0f] );
			}
			output = hexString.toString();
			return output;
		} catch (Exception e) {

		}
		return output;
	}
	
}
