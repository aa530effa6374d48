/*
 * Checked exception carrying a private error code, which the no-argument constructor sets to -2.
 */
package com.evvevik.exception;

final public class RequestException extends Exception {

    private int errorCode = 0;

    public RequestException(){
        this.errorCode = -2;
    }
}
