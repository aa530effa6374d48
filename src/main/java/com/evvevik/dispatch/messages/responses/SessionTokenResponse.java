/*
 * Parses a response with code 3010, keeping tag 0 as the session id and tag 13 as the token;
 * neither has a getter.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

@SuppressWarnings("unused")
public final class SessionTokenResponse  extends TypedPipeMessage {
	
	private String sessionId = null;
	private String token = null;

	public SessionTokenResponse(String s) {
		super(s, (short) 3010);
		
		if (fields == null)
			return;
		
		int len = fields.length;
		
		if (len > 1){
			
			for(int i = 1; i < len; i=i+2) {
				
				if (i+1 < len){
					
					// A non-numeric tag skips that pair.
					switch (tagAt(i)) {
					case 0:
						try {
							sessionId = fields[i+1]; 
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 13:  
						try {
							// Unlike the other responses, the tag-13 value is stored whole, "@"
							// included.
							token = fields[i+1];
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				}
			} // for
		} // if (len > 1)
	
	}

}
