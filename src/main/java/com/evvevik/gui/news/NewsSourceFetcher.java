/*
 * Downloads the news-source list for the current session as a Runnable and hands the outcome to
 * two handlers. fetchNewsSources builds a query from the session's broker and user ids and streams
 * the HTTP response through a SAX reader into NewsSourceXmlHandler. It then reads the resulting
 * ChoiceList. run posts a non-null list to successHandler, and posts any ErrorCodeException to
 * errorHandler.
 */
package com.evvevik.gui.news;

import android.os.Message;

import com.evvevik.account.session.AccountSession;
import com.evvevik.gui.error.ErrorCodeException;
import com.evvevik.gui.handler.DataHandler;
import com.evvevik.gui.handler.ObjectHandler;
import com.evvevik.gui.model.ChoiceList;
import com.evvevik.gui.parser.xml.NewsSourceXmlHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class NewsSourceFetcher implements Runnable {
	/**
	 * The b and u query parameters are appended straight after the trailing '?'.
	 */
	public static String newsSourceUrl = "https://xml.newsfeed.example/Xml/NamingService/GetNewsSourceByUser.ashx?";
	
	private ObjectHandler successHandler = null;
	private DataHandler errorHandler = null;
	
	public NewsSourceFetcher(ObjectHandler aSuccessHandler, DataHandler aErrorHandler) {
		successHandler = aSuccessHandler;
		errorHandler = aErrorHandler;
	}
	
	private static ChoiceList fetchNewsSources() throws ErrorCodeException {
		ChoiceList lNewsSources = null;
				
		try {
		
			// For example, with broker id 7 and user id 42 the request address becomes this base
			// followed by "b=7&u=42".
			URL lUrl = new URL(newsSourceUrl + 
				"b=" + AccountSession.getInstance().getBrokerId() + 
				"&u=" + AccountSession.getInstance().getUserId());
			
			SAXParserFactory lFactory = SAXParserFactory.newInstance();
			SAXParser lParser = lFactory.newSAXParser();
			XMLReader lReader = lParser.getXMLReader();
			try {
				lReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				lReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the parser does not support switching off external entities
			}
			
			NewsSourceXmlHandler lNewsSourceXmlHandler = new NewsSourceXmlHandler();
			lReader.setContentHandler(lNewsSourceXmlHandler);

			HttpURLConnection lConn = (HttpURLConnection)lUrl.openConnection();
			// Both timeouts are in milliseconds, so connecting and each read may wait up to five
			// minutes before an IOException is raised.
			lConn.setConnectTimeout(300000);
			lConn.setReadTimeout(300000);
			InputStream lStream = null;
			try {
				lStream = lConn.getInputStream();
				InputSource lInputSource = new InputSource(lStream);
			
				// Tells the parser to decode the byte stream as UTF-8.
				lInputSource.setEncoding("UTF-8");
			
				lReader.parse(lInputSource);
			} finally {
				if (lStream != null) {
					try {
						lStream.close();
					} catch (IOException e) {
						// nothing more to release
					}
				}
				lConn.disconnect();
			}
			
			lNewsSources = lNewsSourceXmlHandler.getNewsSources();
			
		} catch (MalformedURLException e) {
			// Every failure kind maps to the same ErrorCodeException code, so receivers cannot
			// tell a bad address from a network or parse failure by the code alone.
			throw new ErrorCodeException(10001);
		} catch (ParserConfigurationException e) {
			throw new ErrorCodeException(10001);
		} catch (SAXException e) {
			throw new ErrorCodeException(10001);
		} catch (IOException e) {
			throw new ErrorCodeException(10001);
		}
		
		return lNewsSources;
	}

	@Override
	public final void run() {
		// One pooled Message carries either outcome; it is obtained before the fetch so both
		// branches can fill obj.
		Message lMsg = Message.obtain();
		try {
			ChoiceList lNewsSources = fetchNewsSources();
			// A null list counts as neither success nor error, so no message is posted.
			if (lNewsSources != null) {
				lMsg.obj = (Object) lNewsSources;
				successHandler.sendMessage(lMsg);
			}
		} catch (ErrorCodeException e) {
			lMsg.obj = e;
			errorHandler.sendMessage(lMsg);
		}
		
	}
}
