/*
 * Hands out a sound player. Each getInstance call releases the previous instance's playback and
 * builds a new instance, so the Context from the latest call is the one used.
 */
package com.melleren.meefon.data;

import android.content.Context;

public final class SoundPlayer {
    
	private MediaPlayback player;
	
	private SoundPlayer(Context context) {
		player=new MediaPlayback(this, context);
	}
	
	private static SoundPlayer instance;
	public static SoundPlayer getInstance(Context context) {
		if (instance != null && instance.player != null) {
			instance.player.stopAndRelease();
		}
		
		instance = new SoundPlayer(context);
		return instance;
	}
	
	
	public final void playSound(int resource) {
		// The boolean from play is discarded, so a refused or failed sound gives the caller no
		// signal.
		player.play(resource);
	}
}
