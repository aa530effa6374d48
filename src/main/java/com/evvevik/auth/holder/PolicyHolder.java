/*
 * Holds one AccessPolicy per instance, which bind stores after the policy's own validate check
 * passes and getPolicy returns afterwards.
 */
package com.evvevik.auth.holder;

import com.evvevik.auth.policy.AccessPolicy;
import com.evvevik.auth.error.LibraryImportException;
import com.evvevik.auth.error.LibraryNotLoadedException;

/**
 * Handles policy loading.
 * 
 */
public abstract class PolicyHolder {

	protected PolicyHolder() {
		policy = null;
	}

	public final synchronized void bind(
			final AccessPolicy policy,
			final String key,
			final int code) throws LibraryImportException {
		// Once a policy is bound, later binds return without validating or replacing it, so the
		// first successful bind wins.
		if (this.policy != null)
			return;
		if (!policy.validate(key, code))
			throw new LibraryImportException();
		this.policy = policy;
	}

	public final AccessPolicy getPolicy() throws LibraryNotLoadedException {
		if (policy == null)
			throw new LibraryNotLoadedException();
		return policy;
	}

	protected AccessPolicy policy;
}
