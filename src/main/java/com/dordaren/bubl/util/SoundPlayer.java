/*
 * Plays one raw sound through a SoundPool limited to one stream. The constructor starts an
 * asynchronous load. A play call made before loading finishes sets pendingPlay, and
 * SoundLoadListener carries it out when the load completes. playAndRelease also posts a
 * SoundReleaser that frees the pool afterwards.
 */
package com.dordaren.bubl.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;

public class SoundPlayer {
	SoundPool soundPool = null;
	/**
	 * -1 means not loaded; play runs only once SoundLoadListener has stored an id above 0.
	 */
	int soundId = -1;
	boolean pendingPlay = false;
	boolean pendingLoop = false;
	float volume = 0.1f;

	@SuppressLint("NewApi")
	public SoundPlayer(Context context, int source) {
		if (Build.VERSION.SDK_INT >= 21) {
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_NOTIFICATION)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
			soundPool = new SoundPool.Builder()
					.setAudioAttributes(audioAttributes).setMaxStreams(1)
					.build();
		} else {
			soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
		}
		soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
		soundPool.load(context, source, 1);
	}

	private void scheduleRelease() {
		Handler handler = new Handler();
		// The pool is released 1500 ms after play starts; a longer sound is cut off then, and this
		// player cannot play again.
		long millis = 1500;
		handler.postDelayed(new SoundReleaser(this), millis);
	}

	public void play() {
		if (soundId > 0) {
			soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
		} else {
			pendingPlay = true;
		}
	}

	public void playAndRelease() {
		if (soundId > 0) {
			soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
			scheduleRelease();
		} else {
			pendingPlay = true;
			pendingLoop = true;
		}
	}
}
