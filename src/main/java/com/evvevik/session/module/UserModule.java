package com.evvevik.session.module;

/**
 * One module the user may use, by its MT_* code.
 */
public final class UserModule {

	private final String code;

	public UserModule(String code) {
		this.code = code;
	}

	public final String getCode() {
		return code;
	}
}
