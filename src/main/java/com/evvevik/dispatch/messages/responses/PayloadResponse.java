/*
 * Parses a response with code 3004 from the tag/value pairs of the inherited fields array. It
 * stores the request reference, the account and host split from tag 13, the status and the
 * payload; only the payload has a getter.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

@SuppressWarnings("unused")
public final class PayloadResponse extends TypedPipeMessage {

	private String requestRef = null;
	private String accountId = null;
	private String hostName = null;
	private String status = null;
	private String payload = null;
	
	public PayloadResponse(String s) {
		super(s, (short) 3004);
		
		if (fields == null)
			return;
		
		int len = fields.length;
		
		if (len > 1){
			for(int i = 1; i < len; i=i+2) {
				
				if (i+1 < len){				
					try {
						// A non-numeric tag throws here and the outer catch skips that pair; the
						// inner catches only see failures inside one case.
						switch (Integer.valueOf(fields[i])) {
						
						//requestRef
						case 0:{
							try {
								requestRef = fields[i+1];
							} catch (Exception ex){
								ex.printStackTrace();
							}
						} break;
						
						//ACCOUNT_ID
						case 13:{
							try {
								accountId = fields[i+1].split("@")[0];
								// For "acct@hostA" this gives "hostA"; without "@" it throws after
								// accountId is set.
								hostName = fields[i+1].split("@")[1];
							} catch (Exception ex){
								ex.printStackTrace();
							}
						} break;
						
						//STATUS
						case 22:{
							try {
								status = fields[i+1];
							} catch (Exception ex){
								ex.printStackTrace();
							}
						} break;
						
						//payload
						case 134:{
							try {
								payload = fields[i+1];
							} catch (Exception ex){
								ex.printStackTrace();
							}
						} break;
						
						}
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			} // for
		} // if (len > 1)
	}

	public final String getPayload() {
		return payload;
	}
	
	
	
} // PayloadResponse
