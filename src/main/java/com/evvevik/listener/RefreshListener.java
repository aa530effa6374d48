/*
 * Callback whose onRefresh is called by ListenerRegistry.notifyRefresh on each registered
 * listener.
 */
package com.evvevik.listener;

public abstract interface RefreshListener
{
  public abstract void onRefresh();
}
