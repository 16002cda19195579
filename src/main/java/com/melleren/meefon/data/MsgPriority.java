/*
 * Three message priority levels; the ordinals run Normal 0, High 1, Low 2.
 */
package com.melleren.meefon.data;

public enum MsgPriority
{
	WCMsgPriorityNormal,
	WCMsgPriorityHigh,
	WCMsgPriorityLow;
}
