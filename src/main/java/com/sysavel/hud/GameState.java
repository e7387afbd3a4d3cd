package com.sysavel.hud;

/**
 * Eventos de la aplicación para el sistema.
 * 
 */
public enum GameState {
	/**
	 * Declared order gives ordinals SPLASH=0 to PLAYING=3.
	 */
	SPLASH, HOME, SELECTION, PLAYING
}
