package com.evvevik.auth.error;

/**
 * The <code>LibraryNotLoadedException</code> class is a subclass
 * of <code>Exception</code>. This exception is thrown when no policy
 * has been bound yet.
 * 
 */
public final class LibraryNotLoadedException extends Exception {
	public LibraryNotLoadedException() {
		super("The related library is not loaded.");
	}

}
