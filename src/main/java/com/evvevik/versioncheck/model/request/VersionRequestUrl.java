package com.evvevik.versioncheck.model.request;

import com.evvevik.auth.error.LibraryNotLoadedException;
import com.evvevik.versioncheck.config.VersionCheckConfig;
import com.evvevik.versioncheck.config.holder.ConfigSingleton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds the version check request url.
 *
 */
public final class VersionRequestUrl {
	
	private HashMap<String, String> params = null;
	private String baseUrl = null;
	private String url = null;
	
	/**
	 * Constructor
	 * @param brokerClientId - Broker Client ID
	 * @param appName - App name
	 * @param version - App version (without build number)
	 * @param build - App build number
	 * @throws LibraryNotLoadedException : Version check library is not loaded
	 */
	public VersionRequestUrl(int brokerClientId, String appName, String version, int build) throws LibraryNotLoadedException {
		
		// Get base version check url
    	baseUrl = ((VersionCheckConfig)ConfigSingleton.getInstance().getPolicy()).versionCheckUrl;
    	
    	// Startup building version check url
    	// (url + "?" + pms1=xxx&pms2=xxx&...)
    	params = new HashMap<String, String>();

    	// Values are URL encoded when they are written into the url.
    	params.put("appName", appName);
    	params.put("b", String.valueOf(brokerClientId));
    	params.put("platform", "ANDROID");
    	
    	StringBuffer sb = new StringBuffer();
    	sb.append(version);
    	sb.append(".");
    	sb.append(build);
    	// For example, version "1.2" and build 5 give "1.2.5".
    	params.put("version", sb.toString());
	    
	    // Now we generate the final request
	    sb.setLength(0);
	    sb.append(baseUrl);
	    
	    // Always true here, since four parameters were just put.
	    if (params.size() > 0) {
	    	
	    	// Add in parameters
	    	sb.append("?");
	    	
		    // HashMap order is unspecified, so the parameter order in the url can differ from the
		    // order they were put in.
		    Iterator<String> iter = params.keySet().iterator();
		    while (iter.hasNext()) {
		    	
		    	// Print key
		    	String key = iter.next();
		    	sb.append(key);
		    	
		    	// Print "="
		    	sb.append("=");
		    	
		    	// Print value
		    	sb.append(encodeValue(String.valueOf(params.get(key))));
		    	
		    	// Print "&"
			    if (iter.hasNext()) {
			    	sb.append("&");
			    }
		        
		    }
		
	    }
	    
		url = sb.toString();
		
	}
	
	private static String encodeValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Get the final request url
	 * @return String - The version request url
	 */
	@Override
	public final String toString() {
		// The full url with its query string, built once in the constructor.
		return url;
	}
	
}
