/*
 * Declares an empty interface; implementing it adds a type but no methods.
 */
package com.melleren.meefon.widget;

public interface Marker {
}
