/*
 * Declares four phase constants whose declaration order fixes their ordinals at 0 to 3.
 */
package com.melleren.meefon.gui;

public enum DataPhase {
	Data_Start, Data_Send, Data_Receive, Data_End,
}
