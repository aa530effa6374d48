package com.evvevik.versioncheck.model.response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.evvevik.versioncheck.xml.handler.ServerTimeHandler;

/**
 * VersionResponse object. This class represents
 * data parsed from the JSON returned by the version check server.
 *
 */
public final class VersionResponse {
	
	/**
	 * SimpleDateFormat is not thread-safe, so each response has its own. Dates are 14 digits from
	 * year down to second, in the device's default time zone.
	 */
	private final SimpleDateFormat dateFormat =
		new SimpleDateFormat("yyyyMMddHHmmss");
	
	private int brokerClientId = -1;
	private String appName = null;
	private String version = null;
	private boolean forceUpdate = false;
	private boolean released = false;

	// Link of download package
	private String appLink = null;
	
	// File size of the app package
	private long fileSize = -1;
	
	// Optional remarks per language
	private String remarksTC = null;
	private String remarksSC = null;
	private String remarksEN = null;
	private String remarksJP = null;

	// App release date
	private String releaseDate = null;
	
	// Force update calculated fields
	private String forceUpdateDate = null;
	private String forceUpdateYear = null;
	private String forceUpdateDay = null;
	private String forceUpdateMonth = null;
	private long daysUntilForceUpdate = -1;
	
	// Is the version object valid
	private boolean reserved = false;
	private boolean valid = false;
	
	/**
	 * A body of exactly "0" gives an invalid response without parsing. A missing JSON key throws
	 * JSONException and leaves valid false, keeping the fields set before it. A bad date throws
	 * ParseException out of the constructor.
	 */
	public VersionResponse(String rawVersionResponseXml) throws ParseException {
		
		if ("0".equals(rawVersionResponseXml)) {
			valid = false;
		} else {

			try {
				
				JSONObject data = new JSONObject(rawVersionResponseXml);

		    	try {
		    		// A non-numeric BrokerClientID keeps -1 instead of failing the whole parse.
		    		brokerClientId = Integer.valueOf(data.getString("BrokerClientID"));
		    	} catch (Exception e) {
		    	}
		    	
		    	appName = data.getString("AppName");
		    	version = data.getString("Version");
		    	// Only the exact string "1" counts as a forced update.
		    	forceUpdate = "1".equals(data.getString("ForceUpdateFlag"));
		    	
		    	appLink = data.getString("AppLink");
		    	
		    	try {
		    		// A non-numeric FileSize keeps -1.
		    		fileSize = Long.valueOf(data.getString("FileSize"));
		    	} catch (Exception e) {
		    	}
		    	
		    	releaseDate = data.getString("ReleaseDate");
		    	
		    	forceUpdateDate = data.getString("ForceUpdateDate");
		    	
		    	remarksEN = data.getString("RemarksEN");
		    	remarksJP = data.getString("RemarksJP");
		    	remarksSC = data.getString("RemarksSC");
		    	remarksTC = data.getString("RemarksTC");
		    	
		    	// Start calculate update information
		    	String nowDateStr = fetchServerTime();
		    	// Server time in epoch milliseconds, or the device clock when the fetch fails. A
		    	// non-numeric value throws NumberFormatException out of the constructor.
		    	long nowDateMillis = Long.valueOf(nowDateStr).longValue();
		    	
		    	if (forceUpdate) {
		    		
		    		// Parse force update date to millisecond
		    		Date forceUpdateDateObj = dateFormat.parse(forceUpdateDate);
		    		Calendar fd = Calendar.getInstance();
		    		fd.setTime(forceUpdateDateObj);
		    		Long forceUpdateDateMillis = 
		    			Long.valueOf(forceUpdateDateObj.getTime());
		    		
		    		// Whole days, truncated toward zero: 36 hours ahead gives 1, and 36 hours past
		    		// gives -1.
		    		daysUntilForceUpdate = 
		    			(forceUpdateDateMillis.longValue() - nowDateMillis) / 86400000L;
		    		
		    		forceUpdateDay = String.format("%02d", fd.get(Calendar.DAY_OF_MONTH));
		    		forceUpdateYear = String.format("%04d", fd.get(Calendar.YEAR));
		    		// Calendar.MONTH is zero-based, so January becomes "01" only after adding 1.
		    		forceUpdateMonth = String.format("%02d", fd.get(Calendar.MONTH) + 1);
		    		
		    	}
		    	
		    	// Determine whether the version has been released
		    	if (releaseDate != null && releaseDate.length() > 0) {
			    	Date releaseDateObj = dateFormat.parse(releaseDate);
			    	long releaseDateMillis = Long.valueOf(releaseDateObj.getTime()).longValue();
			    	// Division truncates toward zero, so a release date less than a day past also
			    	// gives 0. Released is true only once the release date is at least one full
			    	// day before now.
			    	released = 
			    		(((releaseDateMillis - nowDateMillis) / 86400000L) >= 0 ? false : true);
		    	}
		    	
		    	// Finally we can conclude whether everything is valid
		    	valid = true;

			} catch (JSONException jsone) {
				valid = false;
				jsone.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Getting the system server time and if connection failed,
	 * using the system time which is obtained locally.
	 * 
	 * @return milliseconds since January 1, 1970, 00:00:00 GMT
	 */
	private static String fetchServerTime() {
		// Any exception from the fetch falls back to the device clock in milliseconds.
		String url = "http://xml.vendor.example/Xml/StaticInfo/GetTime.ashx";
		String result = "";
		
		try {
			result = (String) new ServerTimeHandler().fetch(url);
		} catch (Exception e) {
			// If connection failed, using the system time which is obtained from the system.
			result = String.valueOf(Calendar.getInstance().getTimeInMillis());
		}
		
		return result;
	}
	
	/**
	 * Getting the server version.
	 * @return version as String
	 */
	public final String getVersion(){
		return version;
	}
	
	/**
	 * To check whether it is force update.
	 * If 'true' will force to download latest version of application
	 * @return either true or false
	 */
	public final boolean isForceUpdate() {
		return forceUpdate;
	}
	
	/**
	 * Getting the AppLink.
	 * @return applink as String
	 */
	public final String getAppLink() {
		return appLink;
	}
	
	/**
	 * Getting the Force update date.
	 * @return force update date as String
	 */
	public final String getForceUpdateDate() {
		return forceUpdateDate;
	}
	
	/**
	 * To check whether the response was parsed successfully.
	 * @return true if it was parsed, false for not
	 */
	public final boolean isValid() {
		// False for a body of "0" or a missing JSON key.
		return valid;
	}
	
}
