/*
 * Callback that receives the new SlideState when a slide state changes.
 */
package com.melleren.meefon.widget;

public interface SlideStateListener {
    void onSlideStateChange(SlideState state);
}
