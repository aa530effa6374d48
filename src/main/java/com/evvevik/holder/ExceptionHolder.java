/*
 * Process-wide store of RequestException instances keyed by error code, reached through a lazily
 * created singleton; getDefaultException is the method that fills it, under key -2.
 */
package com.evvevik.holder;

import com.evvevik.exception.RequestException;

import java.util.concurrent.ConcurrentHashMap;

final public class ExceptionHolder {

    private static ExceptionHolder instance;

    private ConcurrentHashMap<Integer, RequestException> exceptions = null;

    public ExceptionHolder() {
        exceptions = new ConcurrentHashMap<Integer, RequestException>();
    }

    public static synchronized ExceptionHolder getInstance() {
        if(instance == null) {
            instance = new ExceptionHolder();
        }
        return instance;
    }

    /**
     * Returns one shared instance for -2: the first caller creates it, and putIfAbsent makes a
     * thread that loses the race drop its own and return the stored one.
     */
    public final RequestException getDefaultException() {
        RequestException exception = exceptions.get(-2);
        if(exception == null) {
            exception = new RequestException();
            RequestException previous = exceptions.putIfAbsent(-2, exception);
            if(previous != null) {
                exception = previous;
            }
        }
        return exception;
    }
}
