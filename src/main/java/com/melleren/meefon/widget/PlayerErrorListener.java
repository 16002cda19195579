/*
 * Forwards MediaPlayer errors to the owning AudioPlayer's handleError and returns false, which by
 * MediaPlayer's contract also triggers its completion listener.
 */
package com.melleren.meefon.widget;

import android.media.MediaPlayer;

final class PlayerErrorListener
    implements MediaPlayer.OnErrorListener
{

	final AudioPlayer owner;

	PlayerErrorListener(AudioPlayer playerthread)
	{
		owner = playerthread;
	}

	@Override
	public final boolean onError(MediaPlayer mediaplayer, int i, int j)
	{
		owner.handleError();
		return false;
	}
}
