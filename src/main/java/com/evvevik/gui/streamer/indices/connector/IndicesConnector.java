package com.evvevik.gui.streamer.indices.connector;

import com.evvevik.account.session.AccountSession;
import com.evvevik.config.quote.QuoteUrls;
import com.evvevik.config.quote.instance.QuoteUrlsHolder;
import com.evvevik.gui.error.ErrorCodeException;
import com.evvevik.gui.streamer.indices.activity.StreamingIndicesPageActivity;
import com.evvevik.gui.streamer.indices.model.IndexDataBunch;
import com.evvevik.gui.streamer.indices.model.IndexInfo;
import com.evvevik.request3.RequestContext;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Fetches the world index answer (QuoteUrls.worldIndexUrl: R with RES, T and one I per index
 * holding C, EN, TC, SC, KR, L, CH and PC) and hands the IndexDataBunch to the page's
 * onIndexListReceived. A failed fetch, a bad answer or a non-zero RES throws ErrorCodeException
 * 10001.
 */
public final class IndicesConnector extends RequestContext {

	private final StreamingIndicesPageActivity activity;
	private IndexDataBunch bunch = null;
	private HashMap<String, String> index = null;
	private final StringBuilder text = new StringBuilder();

	public IndicesConnector(StreamingIndicesPageActivity activity) {
		this.activity = activity;
	}

	public final void load() throws ErrorCodeException {
		IndexDataBunch answer = null;
		try {
			String url = ((QuoteUrls) QuoteUrlsHolder.getInstance().getPolicy()).worldIndexUrl
					+ "?b=" + URLEncoder.encode(AccountSession.getInstance().getBrokerCode(), "UTF-8")
					+ "&u=" + URLEncoder.encode(String.valueOf(AccountSession.getInstance().getUserId()), "UTF-8")
					+ "&tgt=" + URLEncoder.encode(String.valueOf(AccountSession.getInstance().getTargetCode()), "UTF-8") + "&a=2";
			answer = (IndexDataBunch) fetch(url);
		} catch (Exception e) {
			throw new ErrorCodeException(10001);
		}
		if (answer == null || resCode != 0) {
			throw new ErrorCodeException(10001);
		}
		activity.onIndexListReceived(answer);
	}

	@Override
	public final void startDocument() throws SAXException {
		resCode = -1;
		bunch = new IndexDataBunch();
		result = bunch;
	}

	@Override
	public final void startElement(String nsURI, String localName, String qName, Attributes attribs) throws SAXException {
		text.setLength(0);
		if ("I".equals(localName)) {
			index = new HashMap<String, String>();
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
		if ("I".equals(localName)) {
			bunch.getIndices().add(new IndexInfo(index.get("EN"), index.get("TC"), index.get("SC"), index.get("KR"),
					index.get("L"), index.get("CH"), index.get("PC")));
			index = null;
		} else if (index != null) {
			index.put(localName, value);
		} else if ("RES".equals(localName)) {
			try {
				resCode = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				resCode = -1;
			}
		}
	}
}
