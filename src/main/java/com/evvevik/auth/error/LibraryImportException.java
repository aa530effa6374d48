package com.evvevik.auth.error;

/**
 * The <code>LibraryImportException</code> class is a subclass
 * of <code>Exception</code>. This exception is thrown when a policy
 * fails its verification on binding.
 * 
 */
public final class LibraryImportException extends Exception {
    public LibraryImportException(){
        super("The Library import is not correct !!");
    }
}
