package com.evvevik.listener;

/**
 * Observer registered with the ListenerRegistry; it declares no callbacks.
 */
public interface Observer 
{
}
