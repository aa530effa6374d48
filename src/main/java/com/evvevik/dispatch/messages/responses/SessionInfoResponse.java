/*
 * Parses a session response with code 3008 from the tag/value pairs of the inherited fields array
 * into seven string members, each returned unchanged by its getter. Tag 13 is split into user id
 * and token, tag 22 is stored as host, and tags 78, 80 and 81 fill channel, region and client
 * version.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

@SuppressWarnings("unused")
public final class SessionInfoResponse extends TypedPipeMessage {

	private String sessionId = null;
	private String userId = null;
	private String token = null;
	private String host = null;
	private String channel = null;
	private String region = null;
	private String clientVersion = null;
	
	public SessionInfoResponse(String s) {
		super(s, (short) 3008);
		
		if (fields == null)
			return;
		
		int len = fields.length;
		
		// With one element or none, no pair can exist, so nothing is read and every member stays
		// null.
		if (len > 1) {			
			for(int i = 1; i < len; i=i+2) {
				
				// A trailing tag without a value is ignored.
				if (i+1 < len){									
					// A non-numeric tag skips that pair.
					switch (tagAt(i)) {
					case 0:
						try {
							sessionId = fields[i+1];
						} catch (Exception e){
							e.printStackTrace();
						}
						break;
						
					case 13:
						try {
							// Keeps only the part before "@": "alice@hk1" gives "alice". A value
							// without "@" is kept whole. The part after "@" is the token (the host).
							userId = fields[i+1].split("@")[0];
							// For "a@b@c" the token is "b" and "c" is dropped; with no "@" this
							// line throws and token keeps its prior value.
							token = fields[i+1].split("@")[1];
						} catch (Exception e){
							e.printStackTrace();
						}
						break;
						
					case 22:
						try {
							host = fields[i+1];
						} catch (Exception e){
							e.printStackTrace();
						}
						break;
						
					case 78:
						try {
							channel = fields[i+1];
						} catch (Exception e){
							e.printStackTrace();
						}
						break;
						
					case 80:
						try {
							region = fields[i+1];
						} catch (Exception e){
							e.printStackTrace();
						}
						break;
						
					case 81:
						try {
							clientVersion = fields[i+1];
						} catch (Exception e){
							e.printStackTrace();
						}
						break;
					
					default: 
						break;
					}
				}
			} // for
		} // if (len > 1)
	} // constructor

	public final String getSessionId() {
		return sessionId;
	}

	public final String getUserId() {
		return userId;
	}

	public final String getToken() {
		return token;
	}

	public final String getHost() {
		return host;
	}

	public final String getChannel() {
		return channel;
	}

	public final String getRegion() {
		return region;
	}

	public final String getClientVersion() {
		return clientVersion;
	}
	
	
}
