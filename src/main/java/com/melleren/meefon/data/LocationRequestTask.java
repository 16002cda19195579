/*
 * Delayed request that LocationHelper.locate posts after starting the client, asking the client
 * for a location.
 */
package com.melleren.meefon.data;

final class LocationRequestTask implements Runnable {
    final LocationHelper owner;

    LocationRequestTask(LocationHelper helper) {
        owner = helper;
    }

    @Override
    public final void run() {
        owner.locationClient.requestLocation();
    }
}
