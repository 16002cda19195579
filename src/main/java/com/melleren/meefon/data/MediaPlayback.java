/*
 * Plays one raw sound resource at a time for a SoundPlayer, building a new MediaPlayer for each
 * play call and attaching listeners that release it on completion or error. Both methods that
 * touch the player field are synchronized, so listener callbacks and new play requests don't
 * overlap.
 */
package com.melleren.meefon.data;

import android.content.Context;
import android.media.MediaPlayer;

final class MediaPlayback {
	final SoundPlayer owner;
	MediaPlayer mediaPlayer;
	Context context;
	/**
	 * When false, a play request that arrives while a sound is still playing is refused instead of
	 * cutting that sound off.
	 */
	boolean interruptible;
	
	MediaPlayback(SoundPlayer owner, Context context) {
		this.owner = owner;
		this.mediaPlayer = null;
		this.context = context;
		interruptible = false;
	}
	
	public final synchronized void stopAndRelease() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} finally {
				// Cleared in finally so that a stop or release that throws still leaves no stale
				// player for the next play call.
				mediaPlayer = null;
			}
		}
	}

	final synchronized boolean play(int Resource) {
		
		// Resource ids of zero or below are rejected with false before any player is touched.
		if(Resource <= 0) {
			return false;
		}
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				// only interrupt the current sound when allowed
				if (interruptible) {
					mediaPlayer.stop();
				} else {
					return false;
				}
			}
		}
		
		// release the old player and create a new one
		stopAndRelease();
		
		// create returns null when the resource can't be prepared, and that case falls through to
		// return false.
		mediaPlayer = MediaPlayer.create(context,Resource);
	
		if (mediaPlayer != null) {
			// create listeners
			mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(
					this));
			mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));
			mediaPlayer.setVolume(2.1474836E09F, 2.1474836E09F);
			mediaPlayer.start();
			return true;
		}
		return false;
	}
}
