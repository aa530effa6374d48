/*
 * Parses a response with code 3011, reading only tag 13 from the tag/value pairs of the inherited
 * fields array and splitting it at "@" into accountId and host; neither member has a getter.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

@SuppressWarnings("unused")
public final class HostAccountResponse extends TypedPipeMessage {

	private String accountId = null;
	private String host = null;
	
	public HostAccountResponse(String s) {
		super(s, (short) 3011);

		if (fields == null)
			return;

		int len = fields.length;

		if (len > 1) {
			for (int i = 1; i < len; i = i + 2) {
				if (i + 1 < len) {
					try {
						switch (Integer.valueOf(fields[i])) {
						case 13:  
							try {
								accountId = fields[i+1].split("@")[0];
								// Without "@" this throws, leaving host unset while accountId
								// holds the whole value.
								host = fields[i+1].split("@")[1];
							} catch (Exception ex){
								ex.printStackTrace();
							}
							break;
						}
					} catch (Exception ex){
						ex.printStackTrace();
					}
				} // if
			} // for
		} //  if (len > 1)
	}

}
