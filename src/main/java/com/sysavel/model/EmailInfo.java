package com.sysavel.model;

/**
 * Email de una cuenta del dispositivo; se envia como JSON a InsertMultiPlatformLogin.php.
 */
public class EmailInfo {
	private String email;
	/**
	 * Verdadero cuando el servidor ya recibio este email
	 */
	private boolean synced;

	/**
	 * Used by JSON reading. It leaves email null and synced false.
	 */
	public EmailInfo() {
	}

	public EmailInfo(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public boolean isSynced() {
		return synced;
	}

	public void setSynced(boolean synced) {
		this.synced = synced;
	}
}
