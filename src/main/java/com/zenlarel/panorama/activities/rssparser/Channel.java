package com.zenlarel.panorama.activities.rssparser;

import java.io.Serializable;

/**
 * One RSS channel: its title and items. Serializable, as it travels inside Category.
 */
public class Channel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private Items items;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setItems(Items items) {
		this.items = items;
	}

	public Items getItems() {
		return items;
	}
}
