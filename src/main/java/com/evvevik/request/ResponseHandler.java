/*
 * Abstract base for reply objects that act on a reply through handle().
 */
package com.evvevik.request;

abstract public class ResponseHandler {

    protected ResponseHandler() {
        super();
    }
    
    abstract public void handle();

}
