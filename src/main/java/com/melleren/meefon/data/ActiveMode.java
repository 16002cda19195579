/*
 * Names the two slots that ModeSwitcher.setActiveMode can fill and make active.
 */
package com.melleren.meefon.data;

public enum ActiveMode {
	ACTIVE_LOGIN_GET,
	ACTIVE_AUTO_JUMP
}
