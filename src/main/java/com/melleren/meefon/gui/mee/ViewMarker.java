/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.melleren.meefon.gui.mee;

public interface ViewMarker
{
}
