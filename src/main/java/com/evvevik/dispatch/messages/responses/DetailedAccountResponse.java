/*
 * Parses a response with code 3007: after TypedPipeMessage takes the raw string, the loop reads
 * the inherited fields array from index 1 in tag/value steps. It stores tags 0, 13, 22, 29, 118
 * and 1115, and each member is read through its getter.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

@SuppressWarnings("unused")
public final class DetailedAccountResponse extends TypedPipeMessage {
	
	private String requestRef = null;
	private String accountId = null;
	private String hostName = null;
	private String status = null;
	private String message = null;
	private String payload = null;
	private String extra = null;
	
	public DetailedAccountResponse(String s) {
		super(s, (short) 3007);

		if (fields == null)
			return;
		
		int len = fields.length;
		
		// Needs at least one tag and its value; with one element only index 0 exists and nothing
		// is read.
		if (len > 1){
			for(int i = 1; i < len; i=i+2) {
				
				if (i+1 < len){
					// A non-numeric tag skips that pair.
					switch (tagAt(i)) {
					
					case 0:{
						try {
							requestRef = fields[i+1];
						} catch (Exception ex){
							ex.printStackTrace();
						}
					} break;
					
					case 13:{
						try {
							accountId = fields[i+1].split("@")[0];
							// The value "acct@hostA" yields "hostA". A value without "@" throws
							// here, after accountId already holds the whole string.
							hostName = fields[i+1].split("@")[1];
						} catch (Exception ex){
							ex.printStackTrace();
						}
					} break;
					
					case 22:{
						try {
							status = fields[i+1];
						} catch (Exception ex){
							ex.printStackTrace();
						}
					} break;
					
					case 29:{
						try {
							message = fields[i+1];
						} catch (Exception ex){
							ex.printStackTrace();
						}
					} break;
					
					case 118:{
						try {
							payload = fields[i+1];
						} catch (Exception ex){
							ex.printStackTrace();
						}
					} break;

					// If a tag repeats, the later pair overwrites the earlier value, as in every
					// case here.
					case 1115:{
						try {
							extra = fields[i+1];
						} catch (Exception ex){
							ex.printStackTrace();
						}
					} break;
					} // switch (tagAt(i))
				} // if (i+1 < len)
			} // for
		} // if (len > 1)
	}

	public final String getRequestRef() {
		return requestRef;
	}
	
	
	public final String getAccountId() {
		return accountId;
	}
	
	public final String getHostName() {
		return hostName;
	}
	
	public final String getStatus() {
		return status;
	}
	
	public final String getMessage() {
		return message;
	}
	
	public final String getPayload() {
		return payload;
	}
	
	public final String getExtra() {
		return extra;
	}
}
