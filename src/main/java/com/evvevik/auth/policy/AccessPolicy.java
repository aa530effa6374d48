package com.evvevik.auth.policy;

/**
 * AccessPolicy represents an abstract access policy whose
 * verification depends on its mode.
 * 
 */
public abstract class AccessPolicy {

	/**
	 * Creates an active policy verified according to the given mode.
	 */
	protected AccessPolicy(final byte mode) {
		status = (byte)2;
		this.mode = mode;
		key = null;
		code = -1;
	}

	/**
	 * Returns <code>true</code> if this AccessPolicy is in available state.
	 */
	private final boolean isActive() {
		return status == 2;
	}

	public final byte getStatus() {
		return status;
	}

	public final byte getMode() {
		return mode;
	}
	
	/**
	 * Returns <code>true</code> if the supplied parameters satisfy
	 * the verification of the current mode.
	 */
	public final boolean validate(final String key, final int code) throws IllegalArgumentException {
		boolean isValid = false;
		switch (mode) {
		case (byte) 0x02:
		case (byte) 0x06:
			isValid = this.code == code && isActive();
			break;
		case (byte) 0x03:
			isValid = isActive();
			break;
		case (byte) 0x04:
			isValid = true;
			break;
		case (byte) 0x05:
			if (key == null)
				throw new IllegalArgumentException();
			isValid = this.key.equals(key) && isActive();
			break;
		default:
			throw new IllegalArgumentException();
		}
		return isValid;
	}

	private final byte status;
	private final byte mode;

	private final String key; // Key compared in mode 5
	private final int code; // Code compared in modes 2 and 6
}
