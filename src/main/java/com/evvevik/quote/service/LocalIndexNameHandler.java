package com.evvevik.quote.service;

import com.evvevik.quote.data.ImageInfo;
import com.evvevik.request3.RequestContext;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a GetLocalIndexName answer into an ImageInfo: R with one I per index
 * (attributes id, c = code, f = flag; text = name).
 */
final class LocalIndexNameHandler extends RequestContext {
	private ImageInfo info = null;
	private int id = -1;
	private String code = null;
	private int flag = 0;
	private StringBuilder text = new StringBuilder();

	@Override
	public final void startDocument() throws SAXException {
		info = new ImageInfo();
		result = info;
	}

	@Override
	public final void startElement(String nsURI, String localName, String qName, Attributes attribs) throws SAXException {
		text.setLength(0);
		if ("I".equals(localName)) {
			id = Integer.parseInt(attribs.getValue("id"));
			code = attribs.getValue("c");
			flag = Integer.parseInt(attribs.getValue("f"));
		}
	}

	@Override
	public final void characters(char[] buf, int offset, int len) {
		text.append(buf, offset, len);
	}

	@Override
	public final void endElement(String nsURI, String localName, String qName) throws SAXException {
		if ("I".equals(localName)) {
			info.addEntry(new ImageInfo.IndexEntry(id, code, text.toString().trim(), flag));
		}
		text.setLength(0);
	}
}
