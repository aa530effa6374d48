/*
 * Fetches an XML time document over HTTP and hands the TimeMillis text it contains to a
 * TimeCallback; as a Runnable it is meant to run off the calling thread. run opens the URL,
 * streams the response into a SAX reader driven by ServerTimeHandler, closes the stream and
 * connection, then passes the handler's collected text to onTime. I/O, parser-setup and SAX
 * failures all become ErrorCodeException(10001), which is caught in the same method, so the
 * callback then receives null instead of a time.
 */
package com.evvevik.tfa.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.evvevik.gui.error.ErrorCodeException;
import com.evvevik.tfa.listener.TimeCallback;
import com.evvevik.tfa.xml.ServerTimeHandler;

public final class TimeFetchTask implements Runnable {

	// ===========================================================
	// Fields
	// ===========================================================

	private TimeCallback callback = null;
	private String url = null;

	// ===========================================================
	// Constructors
	// ===========================================================

	public TimeFetchTask(String url, TimeCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	public final void run() {

		try {

			try {

				// A malformed address throws MalformedURLException, which is an IOException, so it
				// also ends in the null callback.
				URL url = new URL(this.url);
				XMLReader xr = SAXParserFactory.newInstance().newSAXParser()
						.getXMLReader();

				// keep external entities out of the parsed response
				try {
					xr.setFeature(
							"http://xml.org/sax/features/external-general-entities",
							false);
					xr.setFeature(
							"http://xml.org/sax/features/external-parameter-entities",
							false);
				} catch (SAXException e) {
					// parser does not support these features
				}

				ServerTimeHandler handler = new ServerTimeHandler();

				xr.setContentHandler(handler);

				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				// Both limits are 300000 ms, which is five minutes: one applies to connecting and
				// the other to each read.
				connection.setConnectTimeout(300000);
				connection.setReadTimeout(300000);
				InputStream in = null;
				try {
					in = connection.getInputStream();
					InputSource isource = new InputSource(in);

					isource.setEncoding("UTF-8");
					xr.parse(isource);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							// ignore close failure
						}
					}
					// This runs even when parsing throws, so the stream and connection are
					// released before the error is mapped.
					connection.disconnect();
				}

				// The value is "" when the response had no TimeMillis element, so callers must
				// treat "" and null as different outcomes.
				this.callback.onTime(handler.getTimeMillis());

			} catch (ClientProtocolException e) {
				// ClientProtocolException extends IOException, so this catch must come before the
				// IOException one or the code does not compile.
				throw new ErrorCodeException(10001);
			} catch (IOException e) {
				throw new ErrorCodeException(10001);
			} catch (ParserConfigurationException e) {
				throw new ErrorCodeException(10001);
			} catch (SAXException e) {
				throw new ErrorCodeException(10001);
			}

		} catch (ErrorCodeException e) {

			e.printStackTrace();

			this.callback.onTime(null);
		}
	}
}
