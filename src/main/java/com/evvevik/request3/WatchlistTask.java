/*
 * Base for runnable watchlist calls: a subclass supplies run, can post its XmlRequest with sendGet
 * or sendUpdate and report through the protected listener. Both send methods open a connection to
 * a fixed endpoint and hand it to post, which writes the built XML, reads the answer and passes it
 * to the RequestContext for parsing. The endpoints are copied from WatchlistUrls when the task is
 * constructed, so later changes to those fields do not affect an existing task.
 */
package com.evvevik.request3;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class WatchlistTask implements Runnable
{
	protected WatchlistListener listener = null;
	private URL getUrl = null;
	private URL updateUrl = null;
	private XmlRequest request = null;
	private RequestContext context = null;
	
	private boolean useSecure = true;
	
	public WatchlistTask(XmlRequest request, RequestContext context, WatchlistListener listener)
	{
		this.listener = listener;
		
		// useSecure is forced true here, so the secure URL pair is the one chosen below.
		this.useSecure = true;
		this.request = request;
		this.context = context;
		
		try
		{
			if (this.useSecure)
			{
				this.getUrl = new URL(WatchlistUrls.getWatchlistUrlSecure);
				this.updateUrl = new URL(WatchlistUrls.updateWatchlistUrlSecure);
			}
			else
			{
				this.getUrl = new URL(WatchlistUrls.getWatchlistUrl);
				this.updateUrl = new URL(WatchlistUrls.updateWatchlistUrl);
			}
		}
		catch (MalformedURLException uex)
		{
			// URLs stay null if malformed
		}
	}
	
	protected final Object sendUpdate() throws IOException, SAXException
	{
		// Unlike sendGet, the update path turns caching off; both use POST with a request body.
		HttpURLConnection urlCon = (HttpURLConnection) this.updateUrl.openConnection();
		urlCon.setDoOutput(true);
		urlCon.setDoInput(true);
		urlCon.setDefaultUseCaches(false);
		urlCon.setUseCaches(false);
		
		urlCon.setRequestMethod("POST");
		
		return post(urlCon);
	}
	
	protected final Object sendGet() throws IOException, SAXException
	{
		HttpURLConnection urlCon = (HttpURLConnection) this.getUrl.openConnection();
		urlCon.setDoOutput(true);
		urlCon.setDoInput(true);
		
		urlCon.setRequestMethod("POST");
		
		return post(urlCon);
	}
	
	/**
	 * Writes the request as UTF-8, parses the answer, then closes the streams and the connection.
	 */
	private Object post(HttpURLConnection urlCon) throws IOException, SAXException
	{
		try
		{
			// The writer is flushed and closed before getInputStream is called, so the whole body
			// is written out before the response is read.
			OutputStreamWriter wr = new OutputStreamWriter(urlCon.getOutputStream(), "UTF-8");
			try
			{
				wr.write(this.request.buildRequest());
				wr.flush();
			}
			finally
			{
				wr.close();
			}
			
			InputStream in = urlCon.getInputStream();
			try
			{
				InputSource src = new InputSource(in);
				
				return this.context.parseResponse(src);
			}
			finally
			{
				in.close();
			}
		}
		finally
		{
			urlCon.disconnect();
		}
	}
	
}
