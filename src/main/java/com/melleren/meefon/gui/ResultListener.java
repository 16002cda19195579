/*
 * Callback contract with three hooks: layout changes, text changes carrying an ErrorType, and
 * Android messages.
 */
package com.melleren.meefon.gui;

import android.os.Message;

public interface ResultListener
{
    public abstract void onLayoutChanged(DataPhase datephase, int i, int j, int k, int l);
    public abstract void onTextChanged(ErrorType errortype, int i, int j, int k, String s);
    public abstract void onMessage(Message message);
}
