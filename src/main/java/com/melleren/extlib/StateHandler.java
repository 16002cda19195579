package com.melleren.extlib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the monitor's Looper and turns connectivity messages into ConnectionCallback calls.
 */
final class StateHandler extends Handler {
  final NetworkMonitor monitor;
  
  public StateHandler(NetworkMonitor networkMonitor, Looper looper) {
    super(looper);
    this.monitor = networkMonitor;
  }
  
  @Override
  public final void handleMessage(Message msg) {
    switch(msg.what) {
    default:
      // Unknown codes are dropped along with any queued copies.
      removeMessages(msg.what);
      break;
    case 1:
      if(this.monitor.listener != null) {
        // The cached NetworkInfo is the old network's; dropped so the callback reads the new one.
        this.monitor.reset();
        this.monitor.callback.onConnectivityChanged();
        // Drops queued duplicates, so a burst of broadcasts yields one callback. The callback must
        // be non-null here.
        removeMessages(msg.what);
      }
      break;
    }
  }
}
