package com.melleren.meefon.widget;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

/**
 * Records voice from the microphone into an AMR file and plays such files back. One recording or
 * one playback runs at a time; an error from either stops and frees it.
 */
public final class AudioPlayer {

	private MediaRecorder recorder;
	private MediaPlayer player;

	/**
	 * Starts recording into path; false when the recorder cannot start.
	 */
	public final synchronized boolean startRecording(String path) {
		stopRecording();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.setOnErrorListener(new RecorderErrorListener(this));
			recorder.prepare();
			recorder.start();
			return true;
		} catch (Exception e) {
			Logger.error(e.toString());
			stopRecording();
			return false;
		}
	}

	public final synchronized void stopRecording() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stop throws when nothing was recorded yet
				Logger.log(e.toString());
			} finally {
				recorder.release();
				recorder = null;
			}
		}
	}

	/**
	 * Plays the file at path and tells listener when it ends; false when it cannot be played.
	 */
	public final synchronized boolean startPlaying(String path, MediaPlayer.OnCompletionListener listener) {
		stopPlaying();
		player = new MediaPlayer();
		try {
			player.setOnErrorListener(new PlayerErrorListener(this));
			player.setOnCompletionListener(listener);
			player.setDataSource(path);
			player.prepare();
			player.start();
			return true;
		} catch (Exception e) {
			Logger.error(e.toString());
			stopPlaying();
			return false;
		}
	}

	public final synchronized void stopPlaying() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				Logger.log(e.toString());
			} finally {
				player.release();
				player = null;
			}
		}
	}

	/**
	 * Loudness of the recording since the last call, in decibels (0 when silent or idle).
	 */
	public final synchronized int getAmplitude() {
		int amplitude = recorder != null ? recorder.getMaxAmplitude() : 0;
		return (int) (20 * Math.log10(Math.max(amplitude, 1)));
	}

	/** Length of the playing file in milliseconds, 0 when nothing plays. */
	public final synchronized int getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	/** Milliseconds played so far, 0 when nothing plays. */
	public final synchronized int getPosition() {
		return player != null ? player.getCurrentPosition() : 0;
	}

	/**
	 * The player is left to the completion listener, which MediaPlayer calls after the error.
	 */
	final void handleError() {
		Logger.error("audio playback failed");
	}

	/**
	 * Length of the sound file in milliseconds, 0 when it cannot be read.
	 */
	public static int getDurationMs(String path) {
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(path);
			mp.prepare();
			return Math.max(mp.getDuration(), 0);
		} catch (Exception e) {
			Logger.log(e.toString());
			return 0;
		} finally {
			mp.release();
		}
	}
}
