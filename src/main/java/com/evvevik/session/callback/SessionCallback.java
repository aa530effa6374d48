/*
 * Lets a registered listener learn whether a session became ready or failed.
 */
package com.evvevik.session.callback;

public interface SessionCallback {
	public void onSessionReady();
	public void onSessionFailed();
	
}
