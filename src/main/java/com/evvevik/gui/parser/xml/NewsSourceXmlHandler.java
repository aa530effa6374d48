package com.evvevik.gui.parser.xml;

import com.evvevik.gui.model.Channel;
import com.evvevik.gui.model.ChoiceList;
import com.evvevik.gui.model.NewsItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a GetNewsSourceByUser answer: R holding one S (attribute id) per news source, with its
 * labels L1-L4 and one G (attribute id, labels L1-L4) per group. Each source becomes a Channel:
 * name = id, url/summary/category/description = L1/L2/L3/L4, items = its groups as NewsItems.
 */
public final class NewsSourceXmlHandler extends DefaultHandler {
	private ChoiceList newsSources = null;
	private Channel channel = null;
	private ArrayList<NewsItem> groups = null;
	private String groupId = null;
	private String[] labels = new String[4];
	private StringBuilder text = new StringBuilder();

	public final ChoiceList getNewsSources() {
		return newsSources;
	}

	@Override
	public final void startDocument() throws SAXException {
		newsSources = new ChoiceList();
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text.setLength(0);
		if ("S".equals(qName)) {
			channel = new Channel();
			channel.setName(attributes.getValue("id"));
			groups = new ArrayList<NewsItem>();
			channel.setItems(groups);
			newsSources.getItems().add(channel);
		} else if ("G".equals(qName)) {
			groupId = attributes.getValue("id");
			labels = new String[4];
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		String value = text.toString().trim();
		text.setLength(0);
		if ("G".equals(qName)) {
			groups.add(new NewsItem(groupId, labels[0], labels[1], labels[2], labels[3]));
			groupId = null;
		} else if ("S".equals(qName)) {
			channel = null;
		} else if (qName.length() == 2 && qName.charAt(0) == 'L' && qName.charAt(1) >= '1' && qName.charAt(1) <= '4') {
			int index = qName.charAt(1) - '1';
			if (groupId != null) {
				labels[index] = value;
			} else if (channel != null) {
				if (index == 0) {
					channel.setUrl(value);
				} else if (index == 1) {
					channel.setSummary(value);
				} else if (index == 2) {
					channel.setCategory(value);
				} else {
					channel.setDescription(value);
				}
			}
		}
	}
}
