/*
 * Callback contract for a reset, plain byte commands, byte-keyed integer arguments and flags.
 */
package com.melleren.meefon.gui.download;

public interface CommandHandler
{
    void handleReset();
    
    void handleCommand(byte cmd);
    
    void handleCommandWithArg(byte key, int value);
    
    void handleFlag(byte f);
}
