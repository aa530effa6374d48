package com.evvevik.versioncheck.config.holder;

import com.evvevik.auth.holder.PolicyHolder;

public final class ConfigSingleton extends PolicyHolder {

	private static ConfigSingleton instance = null;
	
	// Instantiate on creation so we don't need to worry
	// about thread synchronization
	static {
		instance = new ConfigSingleton();
	}

	/**
	 * Never null, because the static initializer creates the instance when the class loads.
	 */
	public static ConfigSingleton getInstance() {
		return instance;
	}
	
}
