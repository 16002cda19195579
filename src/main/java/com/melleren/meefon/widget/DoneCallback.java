/*
 * Callback run when some step ends; Toasts schedule it after showing a toast.
 */
package com.melleren.meefon.widget;

public interface DoneCallback
{
    public void onDone();
}
