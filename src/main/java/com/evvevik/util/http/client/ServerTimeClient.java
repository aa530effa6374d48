package com.evvevik.util.http.client;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Asks a GetTime.ashx server for its time: <Time><DateTime/><TimeMillis/><IP/></Time>.
 */
public final class ServerTimeClient extends DefaultHandler {

	private String currentTag = null;
	private StringBuilder timeMillis = null;

	/**
	 * @return the server's time in milliseconds, as the text of TimeMillis (null when the answer
	 *         has none)
	 */
	public final Object request(String url) throws Exception {
		timeMillis = null;
		SAXParserFactory.newInstance().newSAXParser().parse(url, this);
		return timeMillis == null ? null : timeMillis.toString().trim();
	}

	/** External entities are never fetched. */
	@Override
	public final InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		currentTag = qName;
		if ("TimeMillis".equals(qName)) {
			timeMillis = new StringBuilder();
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		currentTag = null;
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		if ("TimeMillis".equals(currentTag)) {
			timeMillis.append(ch, start, length);
		}
	}
}
