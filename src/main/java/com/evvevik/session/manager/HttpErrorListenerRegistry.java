package com.evvevik.session.manager;

import com.evvevik.sso2.listener.HttpRequestErrorListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Class to manage the http request error listeners
 *
 */
public final class HttpErrorListenerRegistry {

	/*
	 * variables
	 */
	private static HttpErrorListenerRegistry instance = new HttpErrorListenerRegistry();
	/**
	 * Keyed by a byte id, one listener per key. ConcurrentHashMap rejects null keys and values.
	 */
	private ConcurrentHashMap<Byte, HttpRequestErrorListener> listeners = null;
	
	/**
	 * Constructor
	 */
	private HttpErrorListenerRegistry() {
		// Key-set iteration below is weakly consistent and never throws
		// ConcurrentModificationException.
		listeners = new ConcurrentHashMap<Byte, HttpRequestErrorListener>();
	}
	
	/**
	 * To get the instance.
	 * @return {@link HttpErrorListenerRegistry} object
	 */
	public final static HttpErrorListenerRegistry getInstance() {
		// Created when the class loads, so this never returns null.
		return instance;
	}
	
	/**
	 * Notifies every registered listener on logout.
	 */
	public final synchronized void invokeListenersOnLogout() {
		
		// for loop to loop through every listeners in the container
		for(Byte b : listeners.keySet()) {
			
			// to notify the listener based on the key
			listeners.get(b).onLogout();
		}	
		
	}
	
	/**
	 * Notifies every registered listener on a timeout.
	 */
	public final synchronized void invokeListenersOnTimeout() {
		
		// for loop to loop through every listeners in the container
		for(Byte b : listeners.keySet()) {
			
			// to notify the listener based on the key
			listeners.get(b).onTimeout();
		}	
		
	}
	
	/**
	 * Notifies every registered listener on retry of a request.
	 */
	public final synchronized void invokeListenersOnRetry() {
		
		// for loop to loop through every listeners in the container
		for(Byte b : listeners.keySet()) {
			
			// to notify the listener based on the key
			listeners.get(b).onRetry();
		}	
		
	}
}
