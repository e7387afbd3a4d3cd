package com.sysavel.hud;

import com.sysavel.animalslottery.AnimalLotteryGame;
import com.badlogic.gdx.audio.Sound;

/**
 * Clase que sirve para cargar los sonidos para las diferentes pantallas.
 * 
 */
public final class TapSound {
	private Sound tapSound;
	private AnimalLotteryGame game;

	/**
	 * Constructor genérico para las pantallas o componentes que requieran el
	 * uso de este sonido.
	 * 
	 * @param pantalla
	 *            la referencia a la pantalla base principal
	 * @param game
	 *            la referencia al juego
	 */
	public TapSound(BaseScreen pantalla, AnimalLotteryGame game) {
		this.game = game;
		// The splash loads the sound once into the asset manager, which owns and frees it.
		tapSound = game.assets.get("mfx/tap.mp3", Sound.class);
	}

	/**
	 * The pan argument is ignored; the sound always plays at volume 1 when sound is on.
	 */
	public final void playTap(float pan) {
		if (game.isSoundOn())
			tapSound.play(1);
	}
}
