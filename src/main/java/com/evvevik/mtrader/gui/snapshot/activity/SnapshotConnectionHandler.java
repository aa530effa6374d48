/*
 * Checks ConnectionMonitor on every message, whatever the message holds. When the state is
 * NOT_CONNECTED or the link is limited, it reports a disconnect to ConnectionManager.
 * SnapshotTabActivity registers it in onResume only while connected, and removes it in onPause.
 */
package com.evvevik.mtrader.gui.snapshot.activity;

import android.os.Handler;
import android.os.Message;

import com.evvevik.connection.ConnectionManager;
import com.evvevik.util.registry.ConnectionMonitor;

final class SnapshotConnectionHandler extends Handler
{
  final SnapshotTabActivity owner;

  SnapshotConnectionHandler(SnapshotTabActivity paramSnapshotTabActivity)
  {
    this.owner = paramSnapshotTabActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    if ((ConnectionMonitor.getInstance().getState() == ConnectionMonitor.State.NOT_CONNECTED) || (ConnectionMonitor.getInstance().isLimited()))
      ConnectionManager.getInstance().onDisconnected();
  }
}
