/*
 * Timer task that plays the mfx/coin.mp3 sound from the game's asset manager each time it runs.
 */
package com.sysavel.hud;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Timer;

final class CoinSoundTask extends Timer.Task {
	private GameHud hud;

	CoinSoundTask(GameHud gameHud) {
		this.hud = gameHud;
	}

	@Override
	public final void run() {
		this.hud.game.assets.get("mfx/coin.mp3", Sound.class).play();
	}
}
