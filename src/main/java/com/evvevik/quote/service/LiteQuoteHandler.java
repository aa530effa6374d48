package com.evvevik.quote.service;

import com.evvevik.quote.data.QuoteItem;
import com.evvevik.quote.data.ResultItem;
import com.evvevik.request3.RequestContext;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a GetLiteQuote answer into a ResultItem:
 * R with RES, ST, MSG, T, CD and one Q (attributes c = code, n = number) per code whose child
 * elements are the asked fields, named by field code.
 */
final class LiteQuoteHandler extends RequestContext {
	private ResultItem item = null;
	private QuoteItem record = null;
	private StringBuilder text = new StringBuilder();

	@Override
	public final void startDocument() throws SAXException {
		item = new ResultItem();
		result = item;
	}

	@Override
	public final void startElement(String nsURI, String localName, String qName, Attributes attribs) throws SAXException {
		text.setLength(0);
		if ("Q".equals(localName)) {
			record = new QuoteItem(attribs.getValue("c"), attribs.getValue("n"));
			item.addRecord(record);
		}
	}

	@Override
	public final void characters(char[] buf, int offset, int len) {
		text.append(buf, offset, len);
	}

	@Override
	public final void endElement(String nsURI, String localName, String qName) throws SAXException {
		String value = text.toString().trim();
		text.setLength(0);
		if ("Q".equals(localName)) {
			record = null;
		} else if (record != null) {
			record.putField(localName, value);
		} else if ("RES".equals(localName)) {
			resCode = Integer.parseInt(value);
			item.setStatusCode(resCode);
		} else if ("ST".equals(localName)) {
			item.setStatus(Integer.parseInt(value));
		} else if ("MSG".equals(localName)) {
			item.setMessage(value);
		} else if ("T".equals(localName)) {
			item.setTimeStamp(value);
		} else if ("CD".equals(localName)) {
			item.setChartData(value);
		}
	}
}
