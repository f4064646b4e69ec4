/*
 * Pulls data from the news server over HTTP and caches it in private app files. synchronize first
 * downloads the category tree as JSON and saves it under CATEGORY_PERSISTENCE. It then walks every
 * category in every saved section, attaches page 1 of its RSS feed, posts its id to the image
 * endpoint, and finally saves the sections. All calls are blocking network I/O.
 */
package com.zenlarel.panorama.persistence;

import android.content.Context;

import com.zenlarel.panorama.activities.rssparser.Channel;
import com.zenlarel.panorama.activities.rssparser.Items;
import com.zenlarel.panorama.activities.rssparser.ParserDefaultHandler;
import com.zenlarel.panorama.model.Category;
import com.zenlarel.panorama.model.Section;
import com.zenlarel.panorama.model.Sections;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

public class Connector {
	/**
	 * Base URL with a trailing slash; each endpoint path is appended to it.
	 */
	public static String SERVER = "http://news-server.example/";

	public static void synchronize() throws IOException, JSONException{
		getCategories();
		getChannels();
	}
	/**
	 * Sends a JSON array holding just the category id as the POST body, so id 12 gives [12], then
	 * reads the whole response into a string, each line followed by a newline.
	 */
	public static void getImageUrls(Category category) throws IOException, JSONException {
			String urlString = SERVER+"wp-content/themes/mapeo/getImages.php";
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(category.getId());
			// Create the POST object and add the parameters
			HttpPost httpPost = new HttpPost(urlString);
			StringEntity entity = new StringEntity(jsonArray.toString(),"UTF-8");
			entity.setContentType("application/json; charset=utf-8");
			httpPost.setEntity(entity);
			HttpClient client =  new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(httpPost);
			HttpEntity responseEntity = response.getEntity();
			
			InputStream is = responseEntity.getContent();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			
			String line = null;
			while ((line = reader.readLine()) != null)
			{
			 sb.append(line + "\n");
			}
			String result = sb.toString();
			
			
			if(is != null)
		        {
		        is.close();
		       
		        }
		} finally {
			// Closes the connection too, also when the read fails
			client.getConnectionManager().shutdown();
		}
	}
	
	public static String CATEGORY_PERSISTENCE = "CATEGORY_PERSISTENCE";
	
	/**
	 * Fetch and parse errors propagate before anything is written, so the previous tree file is
	 * left as it was.
	 */
	private static void getCategories() throws IOException, JSONException{
		String url = SERVER+"wp-content/themes/mapeo/getTree.php";
		String result= httpGet(url);
		JSONArray json =  new JSONArray(result);
		ArrayList<Category> categories = Parser.parseCategories(json);
		saveObject(categories,CATEGORY_PERSISTENCE);
	}
	
	/**
	 * An exception for any category stops the loop, so later categories keep their old channels
	 * and the final save is skipped.
	 */
	private static void getChannels() throws IOException, JSONException{
		Sections sections = Sections.getInstance();
		for (Iterator<Section> iterSection = sections.iterator(); iterSection.hasNext();) {
			HashMap<Integer, Category> categories = iterSection.next(); 
			for (Iterator<Integer> iter = categories.keySet().iterator(); iter.hasNext();) {
				Integer i = iter.next();
				Category cat = categories.get(i);
				Channel channel = getChannel(cat,1);
				cat.setChannel(channel);
				getImageUrls(cat);
			
			}
		}
		Sections.saveInstance();
	}
	
	
	public static Channel getChannel(Category category, int page) throws IOException 
		{
		// E.g. slug "sport" and page 2 give SERVER + "category/sport/feed?paged=2".
		String urlString = SERVER+"category/" + category.getSlug()+"/feed";
		urlString = urlString + "?paged=" + page;
		URL url = new URL(urlString);

		// Open the connection to the category feed
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		Channel channel;
		int responseCode = connection.getResponseCode();

		// Any non-200 status gives a channel holding a new Items object, for which
		// Category.hasInfo reports true.
		if (responseCode != 200) {
			channel = new Channel(); // Return an empty channel, so error doesn't crash app
			Items items = new Items();
			channel.setItems(items);
		} else {
			// Get the XML response
			try (InputStream stream = connection.getInputStream()) {
				ParserDefaultHandler parser = new ParserDefaultHandler(category);
				channel =parser.parse(stream);
			}
		}
		connection.disconnect();
		return channel;
	}
	
	/**
	 * Returns the body with its line breaks dropped; try-with-resources closes the reader.
	 */
	private static String httpGet(String url) throws IOException{
		URL urlObject = new URL(url);
		URLConnection conn = urlObject.openConnection();
		try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = rd.readLine()) != null)
			{ sb.append(line);
			}
			
			return sb.toString();
		}
	}
	/**
	 * Overwrites the file at location; unlike Sections.saveInstance, failures are printed and then
	 * rethrown to the caller.
	 */
	private static void saveObject(Serializable obj,String location) throws IOException {
		try (FileOutputStream fos = App.getContext().openFileOutput(location, Context.MODE_PRIVATE)) {
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(obj);
			os.flush();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

}
