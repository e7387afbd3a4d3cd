/*
 * Input multiplexer that plays the tap sound only when one of its processors handles the
 * touch-down.
 */
package com.sysavel.hud;

import com.badlogic.gdx.InputMultiplexer;

public final class SoundInputMultiplexer extends InputMultiplexer {
	private TapSound sound = null;

	public SoundInputMultiplexer(TapSound sound) {
		super();
		this.sound = sound;
	}

	@Override
	public final boolean touchDown(int screenX, int screenY, int pointer,
			int button) {

		// Processors are asked in the order they were added, and the first to return true stops
		// the loop. Unhandled touches are silent and return false.
		for (int i = 0, n = super.getProcessors().size; i < n; i++) {
			if (super.getProcessors().get(i)
					.touchDown(screenX, screenY, pointer, button)) {
				if (sound != null)
					sound.playTap(1f);
				return true;
			}
		}
		return false;
	}
}
