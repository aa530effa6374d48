/*
 * Parses a logout response with code 3003, taking tag 0 as the session id and splitting tag 13 at
 * "@" into account and host; toString prints all three.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

@SuppressWarnings("unused")
public final class LogoutResponse extends TypedPipeMessage {
	
	private String sessionId = null;
	private String accountId = null;
	private String host = null;

	public LogoutResponse(String s) {
		super(s, (short) 3003);
		
		if (fields == null)
			return;
		
		int len = fields.length;
		
		if (len > 1){
			
			for(int i = 1; i < len; i=i+2) {
				
				if (i+1 < len){
					
					try {
						switch (Integer.valueOf(fields[i])) {
						case 0:
							sessionId = fields[i+1]; 
							break;
						case 13:  
							accountId = fields[i+1].split("@")[0];
							// With no "@" this throws after accountId holds the whole value; the
							// outer catch logs it and host stays unchanged.
							host = fields[i+1].split("@")[1];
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

	@Override
	public final String toString(){
		StringBuilder builder = new StringBuilder();
		
		// Members that were never set print as "null".
		builder.append("[SSM_LOGOUT_RESPONSE]: SESSION_ID=")
			.append(sessionId)
			.append(" ACCOUNT_ID=")
			.append(accountId)
			.append(" HOST=")
			.append(host);

		return builder.toString();
	}

}
