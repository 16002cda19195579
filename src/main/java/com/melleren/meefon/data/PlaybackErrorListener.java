/*
 * Releases the owning MediaPlayback's player on any playback error; returning true marks the error
 * handled, so MediaPlayer skips its completion callback.
 */
package com.melleren.meefon.data;

import android.media.MediaPlayer;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
	final MediaPlayback player;
	
	PlaybackErrorListener(MediaPlayback player) {
		this.player = player;
	}
	
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		player.stopAndRelease();
		return true;
	}
}
