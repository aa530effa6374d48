package com.evvevik.quote.service;

import com.evvevik.quote.data.SpreadTable;
import com.evvevik.request3.RequestContext;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a GetSpread answer into spread tables by spread type: R with one T per table
 * (attribute k = spread type) holding E rows (p = price up to, s = spread) in ascending price.
 */
final class SpreadTableHandler extends RequestContext {
	private HashMap<Byte, SpreadTable> tables = null;
	private SpreadTable table = null;

	@Override
	public final void startDocument() throws SAXException {
		tables = new HashMap<Byte, SpreadTable>();
		result = tables;
	}

	@Override
	public final void startElement(String nsURI, String localName, String qName, Attributes attribs) throws SAXException {
		if ("T".equals(localName)) {
			table = new SpreadTable();
			table.setSpreadType(Byte.parseByte(attribs.getValue("k")));
			tables.put(Byte.valueOf(table.getSpreadType()), table);
		} else if ("E".equals(localName) && table != null) {
			table.addEntry(Float.parseFloat(attribs.getValue("p")), Float.parseFloat(attribs.getValue("s")));
		}
	}
}
