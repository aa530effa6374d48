/*
 * Collects the text of the DateTime, TimeMillis and IP elements during a SAX parse of a
 * server-time response. startElement raises the flag for the matching tag, characters appends
 * trimmed text to the field whose flag is up, and endElement lowers that flag again. Only the
 * TimeMillis text is exposed, through getTimeMillis, and it is complete only after the parse
 * returns.
 */
package com.evvevik.tfa.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class ServerTimeHandler extends DefaultHandler {

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	private enum ElementTag {

		DATE_TIME("DateTime"), TIME_MILLIS("TimeMillis"), IP("IP"), TIME(
				"Time");

		// *****************************
		// Main methods
		// *****************************

		private ElementTag(String value) {
			this.value = value;
		}

		// *****************************
		// Properties
		// *****************************

		private String value = null;

		public final String getValue() {
			return this.value;
		}
	}

	// ===========================================================
	// Fields
	// ===========================================================

	private boolean inDateTime = false, inTimeMillis = false, inIp = false;

	/**
	 * These are set to "" in the constructor, so += never yields text starting with "null", and a
	 * missing element reads as "".
	 */
	private String timeMillis = null, dateTime = null, ip = null;

	// ===========================================================
	// Constructors
	// ===========================================================

	public ServerTimeHandler() {

		this.timeMillis = "";
		this.dateTime = "";
		this.ip = "";
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public final String getTimeMillis() {

		return this.timeMillis;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public final void characters(char[] ch, int start, int length) {

		// A parser may deliver one element's text in several chunks, and each chunk is trimmed
		// separately, so spaces at chunk edges vanish: chunks "12 " and "34" become "1234".
		final String s = new String(ch, start, length).trim();

		// If tags nest, only the first raised flag in the order DateTime, TimeMillis, IP receives
		// the text.
		if (this.inDateTime) {

			this.dateTime += s;

		} else if (this.inTimeMillis) {

			this.timeMillis += s;

		} else if (this.inIp) {

			this.ip += s;

		}
	}

	@Override
	public final void endDocument() throws SAXException {

	}

	@Override
	public final void endElement(String uri, String localName, String qName)
			throws SAXException {

		// Tags are matched on localName, or on qName when localName is empty, ignoring case.
		if (localName == null || localName.length() == 0) localName = qName;
		if (ElementTag.DATE_TIME.getValue().equalsIgnoreCase(localName)) {

			this.inDateTime = false;

		} else if (ElementTag.TIME_MILLIS.getValue().equalsIgnoreCase(localName)) {

			this.inTimeMillis = false;

		} else if (ElementTag.IP.getValue().equalsIgnoreCase(localName)) {

			this.inIp = false;

		}
	}

	/**
	 * Nothing is reset here, so a reused instance appends to the text of the previous document;
	 * use a new handler for each parse.
	 */
	@Override
	public final void startDocument() throws SAXException {

	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// A parser from SAXParserFactory.newInstance() is not namespace-aware by default and may
		// pass an empty localName, hence the fallback to qName.
		if (localName == null || localName.length() == 0) localName = qName;

		if (ElementTag.DATE_TIME.getValue().equalsIgnoreCase(localName)) {

			this.inDateTime = true;

		} else if (ElementTag.TIME_MILLIS.getValue().equalsIgnoreCase(localName)) {

			this.inTimeMillis = true;

		} else if (ElementTag.IP.getValue().equalsIgnoreCase(localName)) {

			this.inIp = true;

		}
	}
}
