package com.sysavel.model;

/**
 * Dispositivo del jugador; se envia como JSON a InsertMultiPlatformLogin.php.
 */
public class DeviceInfo {
	private String keyDevice;
	/**
	 * Verdadero cuando el servidor ya recibio este dispositivo
	 */
	private boolean synced;

	/**
	 * Used by JSON reading. It leaves keyDevice null and synced false.
	 */
	public DeviceInfo() {
	}

	public DeviceInfo(String keyDevice) {
		this.keyDevice = keyDevice;
	}

	public String getKeyDevice() {
		return keyDevice;
	}

	public void setKeyDevice(String keyDevice) {
		this.keyDevice = keyDevice;
	}

	public boolean isSynced() {
		return synced;
	}

	public void setSynced(boolean synced) {
		this.synced = synced;
	}
}
