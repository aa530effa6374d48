/*
 * Parses a response with code 3005 by walking the inherited fields array as tag/value pairs from
 * index 1. It stores the text of tags 21, 25 and 22 and splits tag 13 at "@" into user and realm;
 * no getter returns these members.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

@SuppressWarnings("unused")
public final class AuthChallengeResponse extends TypedPipeMessage {
	
	private String user = null;
	private String realm = null;
	private String message = null;

	private String reason = null;
	private String detail = null;
	
	public AuthChallengeResponse(String s) {
		super(s, (short) 3005);
		
		if (fields == null)
			return;
		
		int len = fields.length;
		
		if (len > 1){
			
			for(int i = 1; i < len; i=i+2) {
				
				if (i+1 < len){
					
					try {
						// A non-numeric tag makes Integer.valueOf throw; the outer catch logs it
						// and the loop moves on to the next pair.
						switch (Integer.valueOf(fields[i])) {
						case 21: 
							message = fields[i+1];
							break;
						case 25:
							reason = fields[i+1]; 
							break;
						case 22:
							detail = fields[i+1]; 
							break;
						case 13:  
							try {
								user = fields[i+1].split("@")[0];
								realm = fields[i+1].split("@")[1];
							} catch (Exception ex){
								ex.printStackTrace();
							}
							break;
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			} // for
		} // if (len > 1)
	}
	
	
} // AuthChallengeResponse
