/*
 * Keeps one process-wide registry of data listeners, refresh listeners and observers in three
 * independent sets. notifyData passes a ResultCallback to each data listener, and notifyRefresh
 * calls onRefresh on each refresh listener. Observers are only stored and removed.
 */
package com.evvevik.dispatch;

import com.evvevik.listener.DataListener;
import com.evvevik.listener.Observer;
import com.evvevik.listener.RefreshListener;
import com.evvevik.request.json.callback.ResultCallback;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ListenerRegistry keeps the registered data, refresh and observer listeners and
 * passes results and refresh events on to them.
 */
public final class ListenerRegistry
{
  private static final ListenerRegistry instance = new ListenerRegistry();

  /**
   * A set backed by ConcurrentHashMap lets listeners be added or removed while a notify loop is
   * running, without ConcurrentModificationException. A duplicate add is ignored, and adding null
   * throws NullPointerException.
   */
  private Set<DataListener> dataListeners = Collections.newSetFromMap(new ConcurrentHashMap());

  private Set<Observer> observers = Collections.newSetFromMap(new ConcurrentHashMap());

  private Set<RefreshListener> refreshListeners = Collections.newSetFromMap(new ConcurrentHashMap());

  private ListenerRegistry()
  {
  }

  public static final ListenerRegistry getInstance()
  {
    return instance;
  }

  public final void addDataListener(DataListener listener)
  {
    this.dataListeners.add(listener);
  }

  public final void addRefreshListener(RefreshListener listener)
  {
    this.refreshListeners.add(listener);
  }

  public final void addObserver(Observer observer)
  {
    this.observers.add(observer);
  }

  /**
   * The iterator is weakly consistent, so a listener added during the loop may or may not be
   * called, and the call order is unspecified. If a listener throws, the loop stops and the
   * exception reaches the caller.
   */
  public final void notifyData(ResultCallback result)
  {
    Iterator iterator = this.dataListeners.iterator();
    while (iterator.hasNext())
    {
      DataListener dataListener = (DataListener)iterator.next();
      dataListener.onData(result);
    }
  }

  public final void notifyRefresh()
  {
    Iterator iterator = this.refreshListeners.iterator();
    while (iterator.hasNext())
    {
      RefreshListener refreshListener = (RefreshListener)iterator.next();
      refreshListener.onRefresh();
    }
  }

  public final void removeDataListener(DataListener listener)
  {
    this.dataListeners.remove(listener);
  }

  public final void removeRefreshListener(RefreshListener listener)
  {
    this.refreshListeners.remove(listener);
  }

  public final void removeObserver(Observer observer)
  {
    this.observers.remove(observer);
  }

  /**
   * Removing each element through the iterator leaves the set empty.
   */
  public final void clearObservers()
  {
    // Observers declare no callback, so nothing is called on them.
    Iterator iterator = this.observers.iterator();
    while (iterator.hasNext())
    {
      iterator.next();
      iterator.remove();
    }
  }
}
