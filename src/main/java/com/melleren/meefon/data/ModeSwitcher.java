/*
 * Keeps a login point and an auto-jump point and records which one is active. getActiveState
 * returns the selected object itself, not a copy, and markLocated clears both points.
 */
package com.melleren.meefon.data;

public final class ModeSwitcher {
	private GeoPoint autoJumpState = new GeoPoint();
	private GeoPoint loginState = new GeoPoint();	
	
	private byte activeIndex = 0;
	
	/**
	 * Index 0 selects the login state and 1 the auto-jump state; markLocated returns to 0.
	 */
	public final GeoPoint getActiveState() { return (activeIndex == 0) ? loginState : autoJumpState; }
	
	public final void setActiveMode(GeoPoint _newState, ActiveMode activeMode) { 
		// A point at exactly (0,0) is ignored, leaving both slots and the selection unchanged.
		if (_newState.lon == 0 && _newState.lat == 0) return;
		
		switch (activeMode) {
			case ACTIVE_LOGIN_GET:
				activeIndex = 0;
				loginState.copyFrom(_newState);
			break;
			case ACTIVE_AUTO_JUMP:
				activeIndex = 1;
				autoJumpState.copyFrom(_newState);
			break;
		}
	}
	
	public final GeoPoint getLoginState() { return loginState; }
	
	public final void markLocated() { 
		activeIndex = 0;
		loginState.clear();
		autoJumpState.clear();
	}
}
