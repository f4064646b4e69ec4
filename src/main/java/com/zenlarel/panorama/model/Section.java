/*
 * Map from integer key to Category, forming one section of categories.
 */
package com.zenlarel.panorama.model;

import java.util.HashMap;

public class Section extends HashMap<Integer, Category>{

	private static final long serialVersionUID = 1L;
	
}
