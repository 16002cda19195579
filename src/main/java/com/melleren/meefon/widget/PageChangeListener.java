/*
 * Callback that FlipLayout calls with the target page index when a flip starts.
 */
package com.melleren.meefon.widget;

public interface PageChangeListener{
    void onPageChanged(int currentPage);
}
