/*
 * Frees the player's SoundPool when run; a null pool is skipped.
 */
package com.dordaren.bubl.util;

class SoundReleaser implements Runnable {
	final SoundPlayer player;
	SoundReleaser(SoundPlayer player){
		this.player = player;
	}
	@Override
	public void run() {
		if(player.soundPool != null){
			player.soundPool.release();
		}

	}

}
