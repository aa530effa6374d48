/*
 * Fetches one chart image over HTTP and hands the decoded bitmap to ChartImageDispatcher. The
 * constructor builds the full request URL in a StringBuffer taken from StringBufferPool. The URL
 * holds a server timestamp, a key hashed from that timestamp placed between two fixed strings, and
 * then each parameter as a name=value pair. run() sends a GET with a freshly built client and
 * decodes a 200 response into a Bitmap to dispatch. It always shuts the client down and returns
 * the buffer to the pool, so each task is meant to run once.
 */
package com.evvevik.imagechart.fetch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import com.evvevik.imagechart.config.ChartConfig;
import com.evvevik.imagechart.dispatch.ChartImageDispatcher;
import com.evvevik.util.hash.HashUtils;
import com.evvevik.util.helper.CommonUtils;
import com.evvevik.util.pool.StringBufferPool;

public final class ChartImageTask implements Runnable
{	
	private StringBuffer urlBuffer = null;
	
	public ChartImageTask(HashMap<String, String> parameterHashMap)
	{
		// the pooled buffer is kept for the URL and handed back at the end of run()
		this.urlBuffer = StringBufferPool.getInstance().acquire(this);
		
		this.urlBuffer.setLength(0);
		
		String timestamp		= CommonUtils.getServerTime();
		
		this.urlBuffer.append("SALT_PREFIX");
		this.urlBuffer.append(timestamp);
		this.urlBuffer.append("SALT_SUFFIX");
		// The key is hashed from the same timestamp that is sent as t, so the two values in the
		// URL correspond.
		String compositeKey 	= HashUtils.hash(this.urlBuffer.toString());
		
		this.urlBuffer.setLength(0);
		this.urlBuffer.append(ChartConfig.url);
		this.urlBuffer.append("?");
		this.urlBuffer.append("t");
		this.urlBuffer.append("=");
		this.urlBuffer.append(timestamp);
		this.urlBuffer.append("&");
		this.urlBuffer.append("key");
		this.urlBuffer.append("=");
		this.urlBuffer.append(compositeKey);
		
		// Values are appended verbatim in HashMap iteration order, and "&" goes only between
		// pairs. For example, {ctype=x, vol=1} gives "...&ctype=x&vol=1", or the same pairs in the
		// other order.
		if (parameterHashMap.size() > 0)
		{
			this.urlBuffer.append("&");
			
			Iterator<String> iMap = parameterHashMap.keySet().iterator();
			while(iMap.hasNext())
		    {
				String parameter = iMap.next();
				this.urlBuffer.append(parameter);
				this.urlBuffer.append("=");
				this.urlBuffer.append(parameterHashMap.get(parameter));
				
				if  (iMap.hasNext())
				{
					this.urlBuffer.append("&");
				}
		    }

		}	
	}

	/**
	 * Builds a client with HTTP/1.1, a UTF-8 content charset, 60-second connect and read timeouts,
	 * and plain http on port 80 as the only scheme. If any step throws, it falls back to a default
	 * client without these settings.
	 */
	private static HttpClient createHttpClient() 
	{
		HttpClient httpClient = null;
		
		try
		{
			BasicHttpParams httpParameters = new BasicHttpParams();
			
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8);
			
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 60000);
			
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			
			ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
			
			httpClient = new DefaultHttpClient(manager, httpParameters);
		}
		catch(Exception e)
		{
			httpClient = new DefaultHttpClient();
		}
		
		return httpClient;
	}
	
	@Override
	public final void run()
	{
		HttpClient httpClient = null;
		
		try 
		{	
			httpClient = createHttpClient();
			
			HttpGet httpGet = new HttpGet(this.urlBuffer.toString());
			
			HttpResponse response = httpClient.execute(httpGet);
			
			if(response.getStatusLine().getStatusCode() == 200)
			{
				// The image is decoded at full size: it is fully decoded, not just measured, with
				// no subsampling.
				BitmapFactory.Options options	= new BitmapFactory.Options();
				options.inJustDecodeBounds 		= false;
				options.inSampleSize 			= 1;
				
				Bitmap bitmap	= BitmapFactory
						.decodeStream(response.getEntity().getContent(),
								null, options);
				
				if (bitmap != null)
				{
					// A null result means the stream could not be decoded, and then no listener is
					// called.
					ChartImageDispatcher.getInstance().dispatchBitmap(bitmap);
				}
			}
			else
			{
				String message = 
						this.getClass().getSimpleName() + 
						": " + 
						"HTTP Status Code: " + 
						response.getStatusLine().getStatusCode();
			}
		} 
		catch (ClientProtocolException protocolException) 
		{
			// Failures are only printed; no bitmap is dispatched and listeners get no notice.
			protocolException.printStackTrace();
        } 
		catch (IOException ioException) 
		{
        	ioException.printStackTrace();
		}
		
		finally
		{
			// Shutting down the connection manager closes the client's connections after both
			// success and failure, because each run builds its own client.
			if (httpClient != null)
			{
				httpClient.getConnectionManager().shutdown();
			}
			
			// The buffer goes back to the pool on every exit path, including after exceptions.
			StringBufferPool.getInstance().release(this, this.urlBuffer);
		}
	}
	
}
