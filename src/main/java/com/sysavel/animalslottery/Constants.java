package com.sysavel.animalslottery;

/**
 * Constantes de la app en Android
 */
final class Constants {
	/**
	 * Tipos de actividad (momentos) que la app escribe en Google+
	 */
	static final String[] activityTypes = {
			"http://schema.org/AddAction",
			"http://schema.org/BuyAction"};

	/**
	 * Private constructor: the class only holds static constants.
	 */
	private Constants() {
	}
}
