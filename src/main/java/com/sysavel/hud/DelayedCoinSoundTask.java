/*
 * Timer task that plays the mfx/coin.mp3 sound, fetched from the game's asset manager, on every
 * run of the task.
 */
package com.sysavel.hud;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Timer;

final class DelayedCoinSoundTask extends Timer.Task {
	private GameHud hud;

	DelayedCoinSoundTask(GameHud gameHud) {
		this.hud = gameHud;
	}

	@Override
	public final void run() {
		this.hud.game.assets.get("mfx/coin.mp3", Sound.class).play();
	}
}
