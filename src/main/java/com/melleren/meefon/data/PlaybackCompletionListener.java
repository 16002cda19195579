/*
 * Releases the owning MediaPlayback's player when playback finishes, so the next play call starts
 * from a null player.
 */
package com.melleren.meefon.data;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final MediaPlayback player;
	
	PlaybackCompletionListener(MediaPlayback player) {
		this.player = player;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaplayer) {
		player.stopAndRelease();
	}
}
