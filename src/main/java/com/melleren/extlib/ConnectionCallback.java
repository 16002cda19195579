/*
 * Receives notice of a connectivity change from StateHandler, which calls it after
 * NetworkMonitor.reset.
 */
package com.melleren.extlib;

public interface ConnectionCallback {
    public void onConnectivityChanged();
}
