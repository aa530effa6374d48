package com.evvevik.tfa.auth;

public enum AuthMethod {
	
	/** Email OTP **/
	EMAIL(1),
	
	/** SMS OTP **/
	SMS(2),
	
	/** Software token **/
	PASSCODE(3),
	
	/** Push authentication **/
	PUSH(4),
	
	/** Push authentication with software token input **/
	PUSH_VERIFY(5),
	
	/** Email OTP with selection **/
	EMAIL_VERIFY(6),
	
	/** SMS OTP with selection **/
	SMS_VERIFY(7);
	
	int code = -1;
	private AuthMethod(int code) {
		this.code = code;
	}
	
	/**
	 * Scans the constants one by one. An unknown code returns null, so callers must null-check the
	 * result before switching on it.
	 */
	public static AuthMethod fromCode(int code) {
		for(AuthMethod token : AuthMethod.values()) {
			if(token.code == code) return token;
		}
		return null;
	}
	
	public final int getCode() {
		return this.code;
	}
}
