package com.evvevik.core;

import com.evvevik.auth.holder.PolicyHolder;

/**
 * Holds the DisclaimerSettings object.
 */
public final class SharedInstance extends PolicyHolder 
{
	// Singleton for global access.
	private static SharedInstance instance = new SharedInstance();

	/**
	 * The instance is created when the class loads, so every caller shares it.
	 */
	public static SharedInstance getInstance() 
	{
		return instance;
	}

}
