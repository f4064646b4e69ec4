/*
 * Turns an RSS stream into a Channel and its Items using android.sax. parse registers listeners on
 * the element paths rss/channel and rss/channel/item: a Channel is created when <channel> opens, a
 * new Item tied to the constructor's category starts at each <item> and is appended when it
 * closes, and the text-end listeners in between fill that current Item. After the stream is read,
 * the collected list is attached to the channel and returned; a SAX or I/O error yields null.
 */
package com.zenlarel.panorama.activities.rssparser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.zenlarel.panorama.model.Category;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParserDefaultHandler extends DefaultHandler {
	private Channel channel;
	private Item item;
	/**
	 * Created once in the constructor, so every item parsed by this handler goes into the same
	 * list.
	 */
	private Items items;
  private Category category;

	public ParserDefaultHandler(Category category) {
		this.items = new Items();
		this.category = category;
	}

	public Channel parse(InputStream inputStream) {
		RootElement root = new RootElement("rss");
		Element chanElem = root.getChild("channel");
		Element chanTitle = chanElem.getChild("title");
		Element chanLink = chanElem.getChild("link");
		Element chanDesc = chanElem.getChild("description");
		Element chanPubDate = chanElem.getChild("lastBuildDate");
		Element chanDocs = chanElem.getChild("docs");
		Element chanLang = chanElem.getChild("language");
		Element itemElem = chanElem.getChild("item");
		Element itemPubDate = itemElem.getChild("pubDate");
		Element itemTitle = itemElem.getChild("title");
		Element itemDesc = itemElem.getChild("description");
		Element itemCategory = itemElem.getChild("category");
		// Full post HTML comes from the content-module "encoded" element, and it is what fills the
		// item description.
		Element itemMediaContent = itemElem.getChild("http://purl.org/rss/1.0/modules/content/", "encoded");
		// The guid text is used as the item's link, which is where the "?p=" post id is taken
		// from.
		final Element itemLink = itemElem.getChild("guid");

		chanElem.setStartElementListener(new StartElementListener() {
			public void start(Attributes attributes) {
				channel = new Channel();
			}
		});

		chanTitle.setEndTextElementListener(new EndTextElementListener() {
			public void end(String title) {
				channel.setTitle(title);
			}
		});
		
		itemElem.setStartElementListener(new StartElementListener(){
			public void start(Attributes attributes) {
				// The item is created at element start so that the child listeners that follow
				// always write into the item currently being read.
				item = new Item(category);
			}
		});
		
		itemElem.setEndElementListener(new EndElementListener(){
			public void end() {
				items.add(item);
			}
		});

		itemTitle.setEndTextElementListener(new EndTextElementListener() {
			public void end(String title) {
				item.setTitle(title);
			}
		});
		
		itemPubDate.setEndTextElementListener(new EndTextElementListener() {
			public void end(String pubDate) {
				item.setPubDate(pubDate);
			}
		});

		itemLink.setEndTextElementListener(new EndTextElementListener() {
			public void end(String link) {
				item.setLink(link);
			}
		});
		
		itemCategory.setEndTextElementListener(new EndTextElementListener(){
			public void end(String category) {
				item.addCategory(category);
			}
		});
		
		itemMediaContent.setEndTextElementListener(new EndTextElementListener(){
			public void end(String html) {
				item.setDescription(html);
			}
		});

		try {
			// Reads the stream as UTF-8 whatever encoding the feed declares; all listeners above
			// fire during this call.
			Xml.parse(inputStream, Xml.Encoding.UTF_8, root.getContentHandler());
			channel.setItems(items);
			return channel;
		} catch (SAXException | IOException e) {
			return null;
		}
	}

}
