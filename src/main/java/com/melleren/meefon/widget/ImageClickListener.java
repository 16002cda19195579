package com.melleren.meefon.widget;

/**
 * Click on image listener.
 */
public interface ImageClickListener {
    /**
     * Called on release of a touch that stayed near its down point.
     */
    void onClick();
}
