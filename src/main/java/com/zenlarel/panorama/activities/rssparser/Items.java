/*
 * Item list that can be walked round and round: getNextItem hands out items in order and wraps
 * back to the first after the last.
 */
package com.zenlarel.panorama.activities.rssparser;

import java.util.ArrayList;

public class Items extends ArrayList<Item> {

  private static final long serialVersionUID = 1L;
  
  /**
   * Transient, so after deserialization the position starts again at 0.
   */
  private transient int index = 0;
  
  public Item getNextItem() {
    // Requires a non-empty list. With 3 items, calls 0,1,2,3 return items 0,1,2,0.
    int part = index % this.size();
    Item value = this.get(part);
    index++;
    return value;
  }

}
