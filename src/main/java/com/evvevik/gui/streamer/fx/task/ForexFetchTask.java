package com.evvevik.gui.streamer.fx.task;

import android.os.Handler;
import android.os.Message;

import com.evvevik.gui.error.ErrorCodeException;
import com.evvevik.gui.streamer.fx.config.ForexUrls;
import com.evvevik.gui.streamer.fx.model.ForexRate;
import com.evvevik.gui.streamer.fx.model.ForexResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Meant for a worker thread. It downloads the rates against one currency (ForexUrls.FOREX_URL +
 * code) and posts a ForexResult to the request handler, or an ErrorCodeException 10001 to the
 * error handler. After cancel nothing is posted.
 *
 * The answer (the feed's GetForex, see stubs/README.md): &lt;R&gt;&lt;RES&gt;0&lt;/RES&gt;&lt;T&gt;time&lt;/T&gt; and
 * one &lt;F&gt; per currency holding &lt;C&gt; code, &lt;D&gt; name, &lt;B&gt; bid, &lt;A&gt; ask and
 * &lt;CH&gt; change.
 */
public final class ForexFetchTask implements Runnable {
	private final String currency;
	private final Handler request;
	private final Handler errorHandler;
	private volatile boolean cancelled = false;

	public ForexFetchTask(String currency, Handler request, Handler errorHandler) {
		this.currency = currency;
		this.request = request;
		this.errorHandler = errorHandler;
	}

	public final void cancel() {
		cancelled = true;
	}

	private ForexResult fetchRates() throws ErrorCodeException {
		try {
			XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// parser does not support these features
			}
			ForexXmlHandler xmlHandler = new ForexXmlHandler();
			reader.setContentHandler(xmlHandler);
			HttpURLConnection con = (HttpURLConnection) new URL(ForexUrls.FOREX_URL + currency).openConnection();
			try {
				con.setConnectTimeout(300000);
				con.setReadTimeout(300000);
				InputStream in = con.getInputStream();
				try {
					InputSource is = new InputSource(in);
					is.setEncoding("UTF-8");
					reader.parse(is);
					return xmlHandler.result;
				} finally {
					in.close();
				}
			} finally {
				con.disconnect();
			}
		} catch (IOException e) {
			throw new ErrorCodeException(10001);
		} catch (ParserConfigurationException e) {
			throw new ErrorCodeException(10001);
		} catch (SAXException e) {
			throw new ErrorCodeException(10001);
		}
	}

	@Override
	public final void run() {
		Message message = Message.obtain();
		try {
			ForexResult result = fetchRates();
			if (!cancelled) {
				message.obj = result;
				request.sendMessage(message);
			}
		} catch (ErrorCodeException e) {
			if (!cancelled) {
				message.obj = e;
				errorHandler.sendMessage(message);
			}
		}
	}

	/**
	 * The feed names each currency in one language (D); the page picks the name field by language
	 * index 0, 1, 3 and shows the code (C) for index 2.
	 */
	private static final class ForexXmlHandler extends DefaultHandler {
		final ForexResult result = new ForexResult();
		private ForexRate rate = null;
		private final StringBuilder text = new StringBuilder();

		@Override
		public final void startElement(String uri, String localName, String qName, Attributes attrs) {
			text.setLength(0);
			if ("F".equalsIgnoreCase(qName)) {
				rate = new ForexRate();
			}
		}

		@Override
		public final void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		@Override
		public final void endElement(String uri, String localName, String qName) {
			String value = text.toString().trim();
			text.setLength(0);
			if ("T".equalsIgnoreCase(qName)) {
				result.setLastUpdate(value);
			} else if ("F".equalsIgnoreCase(qName)) {
				if (rate != null) {
					result.getItems().add(rate);
				}
				rate = null;
			} else if (rate != null) {
				if ("D".equalsIgnoreCase(qName)) {
					rate.setFullName(value);
					rate.setSubName(value);
					rate.setCscName(value);
				} else if ("C".equalsIgnoreCase(qName)) {
					rate.setCurrencySymbol(value);
				} else if ("B".equalsIgnoreCase(qName)) {
					rate.setBid(value);
				} else if ("A".equalsIgnoreCase(qName)) {
					rate.setOffer(value);
				}
			}
		}
	}
}
