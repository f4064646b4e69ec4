/*
 * One entry from an RSS feed. Setters take raw feed text and convert it: setLink pulls out a post
 * id, setDescription strips HTML to plain text, and setPubDate parses an RFC-822 style date.
 * Getters format for display; getColor picks the colour of the first of the item's categories that
 * matches a known category name, falling back to the category the feed belongs to.
 */
package com.zenlarel.panorama.activities.rssparser;

import android.text.Html;

import com.zenlarel.panorama.model.Category;
import com.zenlarel.panorama.model.Sections;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class Item implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String link;
	private String description;
	private ArrayList<String> categories;
	private Date pubDate;
	private Category parentCategory;
	private String id;
	
	public String android_home_post;
	public String android_home_category;
	public String android_category_landscape;
	public String android_category_small;
	public String android_category_big;
	public String android_post_full;
	
	private String color;
	
	/**
	 * The setters run with empty strings so that title, description and link are never null; id
	 * stays null until a link containing "?p=" arrives.
	 */
	public Item(Category category) {
		this.categories = new ArrayList<String>();
		this.setTitle("");
		this.setDescription("");
		this.setLink("");
		this.parentCategory = category;
	}

	public void setLink(String link) {
	  // The id is everything after "?p=": a link ending in "?p=42" gives id "42". A link without
	  // that marker keeps the earlier id.
	  int indexOfID = link.indexOf("?p=");
	  if(indexOfID >= 0){
	    this.id = link.substring(indexOfID + 3);
	  }
		this.link = link;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}
	
	public String getId() {
    return this.id;
  }

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		// Stores plain text: tags are dropped and HTML entities decoded, so the description can go
		// straight into a TextView.
		this.description = Html.fromHtml(description).toString();
	}

	public void addCategory(String category) {
		this.categories.add(category);
	}

	public String getColor() {
		ArrayList<Category> categories = Sections.loadCategoriesWithoutCountry();
		categories = Sections.toList(categories);
		// The item's own categories are tried in feed order, so when two of them match, the first
		// one decides the colour.
		for (String catString: this.categories) {
			for (Category category: categories) {
				if (category.getName().equals(catString)) {
					return category.getColor(true);
				}
			}
		}
		return this.parentCategory.getColor(true);
	}

	public void setPubDate(String pubDate){
		// Parsing uses Locale.ENGLISH so day and month names like "Mon, 05 Mar 2012 10:00:00
		// +0000" parse on any device language; on failure the previous value stays in place.
		SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		try {
			this.pubDate = df.parse(pubDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public String getDateFormatted() {
		// Day-month-year, with the month name in the device locale, upper-cased. An item without a
		// date, or with one that failed to parse, gives "".
		if (this.pubDate == null) {
			return "";
		}
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
		String result = df.format(this.pubDate);
		return result.toUpperCase(Locale.getDefault());
	}

	public CharSequence getCategories() {
		if (this.categories.size() != 0) {
		  Iterator<String> iter = this.categories.iterator();
		  String categoryFinal = "";
		  while (iter.hasNext()) {
		    String category = iter.next();
		    categoryFinal += category + ", ";
		  }
		  // Each name is followed by ", ", so the last two characters are cut: ["Sports", "Local"]
		  // becomes "Sports, Local".
		  return categoryFinal.substring(0, categoryFinal.length() - 2);
		}
		return "";
	}
	
}
