/*
 * Holds the version check settings, read through ConfigSingleton: connect and read timeouts of
 * 60000 milliseconds each, and the service URL.
 */
package com.evvevik.versioncheck.config;

import com.evvevik.auth.policy.AccessPolicy;

public final class VersionCheckConfig extends AccessPolicy {

	public final int connectTimeout = 60000;
	public final int readTimeout = 60000;
	public final String versionCheckUrl = "https://shield.vendor.example/XmlServices/Mobile/VersionCheck".intern();
	
	public VersionCheckConfig() {
		super((byte) 4);
	}
	
}
