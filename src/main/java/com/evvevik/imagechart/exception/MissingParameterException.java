/*
 * A checked exception whose message names the required parameter that was not supplied.
 */
package com.evvevik.imagechart.exception;

public final class MissingParameterException extends Exception {
	
	public MissingParameterException(String parameterName) {
		super("Necessary parameter is missed: " + parameterName);
	}
	
}
