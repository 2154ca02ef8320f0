/*
 * Receives SoundPool's load callback for one SoundPlayer, stores the sample id, and replays any
 * play request made before loading finished.
 */
package com.dordaren.bubl.util;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	final SoundPlayer player;
	SoundLoadListener(SoundPlayer player){
		this.player = player;
	}
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		player.soundId = sampleId;
		if(player.pendingPlay){
			if(player.pendingLoop){
				player.playAndRelease();
			}else{
				player.play();
			}
			player.pendingPlay = false;
		}

	}

}
