package com.zenlarel.panorama.persistence;

import com.zenlarel.panorama.model.Category;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

	/**
	 * Reads the category tree: each object's id, name, slug, color and, recursively, its children
	 * (an empty list where there are none).
	 */
	public static ArrayList<Category> parseCategories(JSONArray json) throws JSONException {
		ArrayList<Category> categories = new ArrayList<Category>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject object = json.getJSONObject(i);
			Category category = new Category();
			category.setId(object.getString("id"));
			category.setName(object.getString("name"));
			category.setSlug(object.getString("slug"));
			category.setColor(object.optString("color", null));
			JSONArray children = object.optJSONArray("children");
			category.setSubCategories(parseCategories(children != null ? children : new JSONArray()));
			categories.add(category);
		}
		return categories;
	}
}
