package com.evvevik.versioncheck.listener;

import com.evvevik.versioncheck.model.response.VersionResponse;

/**
 * This listener will be called when the server returns
 * the version check result to the client.
 *
 */
public interface VersionCheckListener {

	/**
	 * Callback method when result of version is returned.
	 * @param response - Version response object
	 */
	void onData(VersionResponse response);
	
}
