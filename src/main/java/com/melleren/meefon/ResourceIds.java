/*
 * Exposes one public static array of four int constants.
 */
package com.melleren.meefon;

public final class ResourceIds {
	public static final int[] resourceIds = { 2130771968, 2130771969, 2130771970, 2130771971 };
}
