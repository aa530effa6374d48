/*
 * Downloads the sector name list as XML over HTTP on whatever thread runs it, parses it with
 * SectorXmlHandler, and passes the outcome to one of two Android handlers. run calls fetchSectors.
 * A non-null SectorResult goes in a Message to the SectorHandler. Any failure arrives as an
 * ErrorCodeException and goes to the DataHandler callback instead. The request language is read
 * from ServerConfig.defaultLanguage once, when the fetcher is built.
 */
package com.evvevik.gui.streamer.sector.fetch;

import android.os.Message;

import com.evvevik.gui.error.ErrorCodeException;
import com.evvevik.gui.handler.DataHandler;
import com.evvevik.gui.settings.ServerConfig;
import com.evvevik.gui.streamer.sector.handler.SectorHandler;
import com.evvevik.gui.streamer.sector.model.SectorResult;
import com.evvevik.gui.streamer.sector.parser.sax.SectorXmlHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class SectorNameFetcher implements Runnable {
	private SectorHandler handler = null;
	private DataHandler callback = null;
    private String url = null;

	public SectorNameFetcher(SectorHandler handler, DataHandler callback) {
		// The URL is fixed at construction, so a later change to the default language only affects
		// fetchers created afterwards.
		this.url = "https://xml.quotes.example/Xml/NamingService/GetSectorName.ashx?lang=" + ServerConfig.defaultLanguage;
		this.handler = handler;
		this.callback = callback;
	}

	private SectorResult fetchSectors() throws ErrorCodeException {
		HttpURLConnection con = null;
		InputStream in = null;

		try {
			URL url = new URL(this.url);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// SectorXmlHandler reads localName, which only a namespace-aware parser fills in.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// external entities are not resolved
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// parser does not support these features
			}
			SectorXmlHandler myXMLHandler = new SectorXmlHandler();
			xr.setContentHandler(myXMLHandler);
			con = (HttpURLConnection) url.openConnection();
			// Both timeouts are in milliseconds: 300000 ms is five minutes for connecting and
			// again for each read.
			con.setConnectTimeout(300000);
			con.setReadTimeout(300000);
			in = con.getInputStream();
			InputSource is = new InputSource(in);
			// Tells the parser to decode the response bytes as UTF-8.
			is.setEncoding("UTF-8");
			xr.parse(is);
			return myXMLHandler.getResult();
		} catch (ClientProtocolException e) {
			throw new ErrorCodeException(10001);
		} catch (IOException e) {
			throw new ErrorCodeException(10001);
		} catch (ParserConfigurationException e) {
			throw new ErrorCodeException(10001);
		} catch (SAXException e) {
			throw new ErrorCodeException(10001);
		} finally {
			// Cleanup runs on success and on failure alike, and the stream is closed before the
			// connection is released.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore close failure
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}

	}

	@Override
	public final void run() {
		Message message = Message.obtain();
		try {
			SectorResult result = fetchSectors();
			// When the result is null, no message is sent to either handler.
			if (result != null) {
				message.obj = result;
				handler.sendMessage(message);
			}
		} catch (ErrorCodeException e) {
			message.obj = e;
			callback.sendMessage(message);
		}
	}
}
