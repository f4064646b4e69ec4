/*
 * Serializable node of the category tree: a category with a slug, optional child categories and,
 * once fetched, a feed Channel. Equality and ordering rest only on the slug, so callers can find a
 * stored entry by probing with a bare Category that has just its slug set.
 */
package com.zenlarel.panorama.model;

import com.zenlarel.panorama.activities.rssparser.Channel;
import com.zenlarel.panorama.activities.rssparser.Items;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable, Comparable<Category>{

	private static final long serialVersionUID = 1L;

	private String name;
	private String slug;
	private Channel channel;
	private ArrayList<Category> childs;
	private int id;
	private String color;
	
	/**
	 * True only when a channel has been attached and that channel's items are non-null.
	 */
	public boolean hasInfo(){
		boolean result = true;
		if(channel==null){
			result = false;
		}else{
			Items items = channel.getItems();
			if(items==null){
				result = false;
			}
		}
		return result;
	}
	
	
	public String getName(){
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getSlug(){
		return slug;
	}
	
	public void setSlug(String slug){
		this.slug = slug;
	}
	
	
	public void setSubCategories(ArrayList<Category> subCategories){
		childs = subCategories;
	}
	
	public ArrayList<Category> getChilds(){
		return childs;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	
	/**
	 * Compares the other slug against this one, so sorting puts slugs in descending order, e.g.
	 * "b" before "a".
	 */
	public int compareTo(Category other){
		return other.getSlug().compareTo(getSlug());
	}
	
	@Override
	public boolean equals (Object obj){
		Category other = (Category) obj;
		return other.compareTo(this)==0;
	}


	/**
	 * Parses decimal text; non-numeric input throws NumberFormatException.
	 */
	public void setId(String string) {
		id = Integer.valueOf(string);
	}
	
	public int getId(){
		return id;
	}


	/**
	 * The argument is ignored; an unset color falls back to a fixed default that is then kept.
	 */
	public String getColor(boolean hasToChangeColor) {
		
		if(color==null){
			color = "#444444";
		}
		return color;
	}


	public void setColor(String color) {
		this.color = color;
	}
	
}
