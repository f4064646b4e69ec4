/*
 * Keeps the user's list of sections as one lazily loaded shared instance, backed by a private app
 * file that most mutators rewrite at once. Each Section maps integer keys to categories, and
 * currentSection, serialized along with the list, picks the section that edits and lookups act on.
 * Static helpers also read the category tree that Connector saves, splitting out the entry whose
 * slug is "pais" and its children.
 */
package com.zenlarel.panorama.model;

import android.content.Context;

import com.zenlarel.panorama.persistence.App;
import com.zenlarel.panorama.persistence.Connector;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class Sections extends LinkedList<Section>{

	private static final long serialVersionUID = 1L;

	private static Sections instance;
	
	/**
	 * The first call reads the file; later calls return the same object.
	 */
	public static Sections getInstance() {
		if(instance == null) {
			instance = loadInstance();
		}
		return instance;
	}

	private static String ACTIVE_CATEGORIES = "ACTIVE_CATEGORIES_PERSISTENCE"; 

	/**
	 * Any failure, such as a missing file on first run or an unreadable stream, yields a fresh
	 * empty list instead of an error.
	 */
	private static Sections loadInstance(){
		Sections categs;
		try (FileInputStream fis = App.getContext().openFileInput(ACTIVE_CATEGORIES)) {
			ObjectInputStream is = new ObjectInputStream(fis);
			categs = (Sections) is.readObject();
			is.close();
		} catch (Exception e) {
			categs = new Sections();
		}
		return categs;
	}
	
	private Sections(){
	
	}
	
	/**
	 * Writes the static instance, not a receiver, and I/O errors are only printed.
	 */
	public static void saveInstance(){
		try (FileOutputStream fos = App.getContext().openFileOutput(ACTIVE_CATEGORIES, Context.MODE_PRIVATE)) {
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(instance);
			os.flush();
			os.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	private int currentSection;
	
	/**
	 * 
	 * Stores the category in the current section's map under the given key.
	 */
	public void addCategoryAtCurrentSection(int section, Category category){
		HashMap<Integer, Category> hash = getCurrentSection();
		hash.put(section, category);
		saveInstance();
	}
	
	public static ArrayList<Category> loadCategoriesWithoutCountry(){
		ArrayList<Category> categs = loadCategories();
		Category cat = new Category();
		cat.setSlug("pais");
		// remove and indexOf match through Category.equals, which compares slugs only, so this
		// probe finds the stored "pais" entry.
		categs.remove(cat);
		return categs;
	}
	
	public static ArrayList<Category> loadCountries(){
		ArrayList<Category> categs = loadCategories();
		Category cat = new Category();
		cat.setSlug("pais");
		int countryIndex = categs.indexOf(cat);
		return countryIndex!=-1?categs.get(countryIndex).getChilds():null;
	}
	
	
	
	private static ArrayList<Category> loadCategories (){
			ArrayList<Category> categs;
			try (FileInputStream fis = App.getContext().openFileInput(Connector.CATEGORY_PERSISTENCE)) {
				ObjectInputStream is = new ObjectInputStream(fis);
				categs = (ArrayList<Category>) is.readObject();
				is.close();
			} catch (Exception e) {
				categs = new ArrayList<Category>();
				}
			return categs;
	}
	
	public void removeCurrentSection(){
		remove(currentSection);
		// Moves the selection to the previous section, clamped at 0.
		currentSection--;
		if(currentSection<0){
			currentSection = 0;
		}
		saveInstance();
	}
	
	public Section getCurrentSection(){
		// switchToSection can make the index negative, e.g. 0 plus -1 gives -1, which is read here
		// as 0.
		if(currentSection<0){
			currentSection = 0;
		}
		if(size()==0){
			// Guarantees a section to return from an empty list; the overridden add saves it.
			add(new Section());
		}
		return get(currentSection);
	}

	public void setCurrentSection(int item) {
		this.currentSection = item;
		saveInstance();
	}

	public void switchToSection(int variation) {
		this.currentSection = currentSection + variation;
		saveInstance();
	}
	
	/**
	 * Flattens one level: the result holds the children of each given category in order, without
	 * the parents themselves.
	 */
	public static ArrayList<Category> toList(ArrayList<Category> categories) {
		ArrayList<Category> aux = new ArrayList<Category>();
		Iterator<Category> iter = categories.iterator();
		while(iter.hasNext()){
			Category cat = iter.next();
			ArrayList<Category> subArray = cat.getChilds();
			aux.addAll(subArray);
		}
		return aux;
	}

	public void removeSection(Section section) {
		int index = indexOf(section);
		if(index!=-1){
			remove(index);
			// Keeps the selection on the same section when an earlier one is removed: with current
			// 2, removing index 1 leaves 1, which is still that section.
			if(currentSection>=index){
				currentSection--;
			}
			if(currentSection<0){
				currentSection = 0;
			}
		}
		
	}

	@Override
	public boolean add(Section section) {
		boolean saved =super.add(section);
		if(saved){
			saveInstance();
		}
		return saved;
	}
}
