/*
 * Hands out shared exception objects instead of building new ones each time. It keeps one
 * MissingParameterException per parameter name, cached in a map, and one IllegalArgumentException
 * created on first request. Repeated calls return the same object.
 */
package com.evvevik.imagechart.registry;

import com.evvevik.imagechart.exception.ImageChartException;
import com.evvevik.imagechart.exception.MissingParameterException;

import java.util.HashMap;

public final class ErrorRegistry {
	
	private static ErrorRegistry instance = null;
	
	private HashMap<String, MissingParameterException> exceptions = null;
	
	private ImageChartException baseException = null;
	
	private IllegalArgumentException illegalArgumentException = null;
	
	private ErrorRegistry() {
		exceptions = new HashMap<String, MissingParameterException>();
	}
	
	public static ErrorRegistry getInstance() {
		if (instance == null) {
			instance = new ErrorRegistry();
		}
		
		return instance;
	}
	
	/**
	 * The same name always returns the cached instance. The first call for a name creates its
	 * exception and stores it, and HashMap also accepts null as a name.
	 */
	public final synchronized MissingParameterException getMissingParameterException(String parameterName) {
		MissingParameterException msParamsException = exceptions.get(parameterName);
		
		if (msParamsException == null) {
			msParamsException = new MissingParameterException(parameterName);
			exceptions.put(parameterName, msParamsException);
		}
		
		return msParamsException;
	}
	
	public final synchronized IllegalArgumentException getIllegalArgumentException() {
		if (illegalArgumentException == null) {
			illegalArgumentException = new IllegalArgumentException();
		}
		
		return illegalArgumentException;
	}
	
}
