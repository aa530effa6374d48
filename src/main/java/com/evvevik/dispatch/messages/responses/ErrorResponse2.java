/*
 * Parses an error response with code 3102 from the tag/value pairs of the inherited fields array
 * into a message, a numeric code and a key. lookupErrorCode turns the key into a short through
 * MessageNames.nameToCode, and toString prints the code and the message.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.codes.MessageNames;
import com.evvevik.dispatch.messages.TypedPipeMessage;

@SuppressWarnings("unused")
public final class ErrorResponse2 extends TypedPipeMessage {

	private String errorMessage = null;
	private int errorCode = 0;
	private String errorKey = null;
	
	public ErrorResponse2(String s) {
		super(s, (short) 3102);
		
		if (fields == null)
			return;
		
		int len = fields.length;
		
		if (len > 1){
			for(int i = 1; i < len; i=i+2) {
				
				if (i+1 < len){				
					try {
						switch (Integer.valueOf(fields[i])) {
						
						//ERROR_MESSAGE
						case 25:{
							errorMessage = fields[i+1];
						} break;
						
						//ERROR_CODE
						case 39:{
							// A non-numeric code throws here; the catch logs it and errorCode
							// keeps its prior value, which is 0 if no earlier pair set it.
							errorCode = Integer.valueOf(fields[i + 1]);
						} break;
					
						case 9: {
							errorKey = fields[i + 1];
						} break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			} // for
		} // if (len > 1)
	}

	public final String getErrorMessage() {
		return errorMessage;
	}

	public final int getErrorCode() {
		return errorCode;
	}
	
	/**
	 * Any exception raised by the lookup is swallowed, and -1 is returned instead.
	 */
	public final short lookupErrorCode(){
		short uisCode = -1;
		try {
			uisCode = MessageNames.nameToCode.get(errorKey);
		} catch (Exception ex){
			;
		}
		return uisCode;
	}

	@Override
	public final String toString(){
		return (new StringBuilder())
				.append("[SSM_ERROR_RESPONSE]: ERROR_CODE=")
				.append(errorCode)
				.append(" ERROR_MSG=")
				.append(errorMessage)
				.toString();
	}
	
} // ErrorResponse2
