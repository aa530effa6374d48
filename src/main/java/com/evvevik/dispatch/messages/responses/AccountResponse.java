/*
 * Parses a response whose raw string goes to TypedPipeMessage with code 3002. parseFields then
 * reads the inherited fields array as tag/value pairs from index 1 on, skipping index 0, and each
 * known tag fills one member; members whose tag never appears stay null.
 */
package com.evvevik.dispatch.messages.responses;

import com.evvevik.dispatch.messages.TypedPipeMessage;

import java.util.ArrayList;

@SuppressWarnings("unused")
public final class AccountResponse extends TypedPipeMessage {
	
	private String requestRef = null;
	private String accountId = null;
	private String hostName = null;
	private String status = null;
	private String payload = null;
	/**
	 * Each tag-116 pair appends to this list, so a repeated tag adds its codes after the earlier
	 * ones.
	 */
	private ArrayList<Integer> codes = new ArrayList<Integer>();
	
	public AccountResponse(String s) {
		super(s, (short) 3002);
		parseFields();
	}
	
	
	/**
	 * A non-numeric tag skips that pair.
	 */
	private void parseFields(){
		if (fields == null) return;
		
		int len = fields.length;
		if (len > 1){
			for(int i = 1; i < len; i=i+2) {
				// A final tag with no value after it is ignored.
				if (i+1 < len){				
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
							// For "acct@hostA" this gives "acct" and "hostA". Without "@",
							// accountId takes the whole value and the next line throws, leaving
							// hostName unchanged.
							accountId = fields[i+1].split("@")[0];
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
					
					case 116:{
						try {
							// For "3,x,7" this adds 3, then the failure on "x" ends the loop, so 7
							// is never added.
							String[] con = fields[i+1].split(",");
							for (String c : con){
								codes.add(Integer.valueOf(c));
							}
						} catch (Exception ex){
							ex.printStackTrace();
						}
					} break;
					
					case 134:{
						try {
							payload = fields[i+1];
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
	
	
	public final String getPayload() {
		return payload;
	}
	
	
	public final ArrayList<Integer> getCodes() {
		return codes;
	}
}
