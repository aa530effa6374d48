package com.evvevik.versioncheck.task;

import com.evvevik.versioncheck.config.VersionCheckConfig;
import com.evvevik.versioncheck.config.holder.ConfigSingleton;
import com.evvevik.versioncheck.manager.ListenerRegistry;
import com.evvevik.versioncheck.model.request.VersionRequestUrl;
import com.evvevik.versioncheck.model.response.VersionResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Connects to the version check url over HTTP, parses the response into a
 * {@link VersionResponse} and notifies the registered listeners.
 *
 */
public final class VersionCheckTask implements Runnable {

	private String url = null;
	
	/**
	 * Constructor
	 * 
	 * @param requestUrl - The version check request url
	 */
	public VersionCheckTask(VersionRequestUrl requestUrl) {
		// The url is fixed when the task is created, not when it runs.
		url = requestUrl.toString();
	}
	
	/**
	 * Get the input stream from the address and then get the version check result and map to VersionResponse object.
	 */
	@Override
	public final void run() {
		HttpClient client = null;
		try {
			
			// Set basic HTTP settings
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
			HttpProtocolParams.setUserAgent(httpParams, "MH_ANDROID");
			// Timeouts come from the config on every run and are in milliseconds.
			HttpConnectionParams.setConnectionTimeout(httpParams,
					((VersionCheckConfig)ConfigSingleton.getInstance().getPolicy()).connectTimeout);
			HttpConnectionParams.setSoTimeout(httpParams,
					((VersionCheckConfig)ConfigSingleton.getInstance().getPolicy()).readTimeout);
			
			// Each task gets its own client, so nothing is shared between checks.
			client = new DefaultHttpClient(httpParams);
			
	        HttpGet httpget = new HttpGet(url);
            HttpResponse response = client.execute(httpget);

            String data = null;
            // Only statuses 200 to 207 reach the parser, and any other status notifies no
            // listener.
            if (response.getStatusLine().getStatusCode() >= 200
            &&  response.getStatusLine().getStatusCode() <= 207)
            {
                data = readStream(response.getEntity().getContent());
                // Now we parse the response into a version check response object
                VersionResponse vresp = new VersionResponse(data);
                // An exception from one listener is caught below and skips the listeners after it.
                ListenerRegistry.getInstance().notifyListeners(vresp);
            } else {
            	data = "HTTP ERROR: " + response.getStatusLine().getStatusCode();
            }    
            
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (IllegalStateException ise) {
			ise.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}
	
    private static String readStream(InputStream is) {  
        StringBuilder sb = new StringBuilder();
        // First, we need a buffer and a size to be able to buffer the data
        char[] block = new char[1024];
        try {            
            // Decodes UTF-8 in 1024-char blocks. Read errors are swallowed and return what was
            // read so far, possibly empty. An empty body still reaches listeners as a response
            // that is not valid.
            Reader in = new InputStreamReader(is, "UTF-8");   
            try { 
                for (;;) {  
                     int result = in.read(block, 0, block.length);
                     if (result < 0) {   
                         break;      
                     } else  {     
                         sb.append(block, 0, result);
                     }     
                }          
            } finally { in.close(); }
        } catch (UnsupportedEncodingException e) { 

        } catch (IOException e) { 

        }

        return sb.toString();   

    }
	
}
