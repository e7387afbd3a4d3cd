package com.sysavel.hud;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Timer;

/**
 * Plays the same coin sound; the delay comes from how the task is scheduled.
 */
final class DelayedCoinSoundTask extends Timer.Task {
	private GameHud screen;

	DelayedCoinSoundTask(GameHud gameHud) {
		this.screen = gameHud;
	}

	@Override
	public final void run() {
		this.screen.game.assets.get("mfx/coin.mp3", Sound.class).play();
	}
}
