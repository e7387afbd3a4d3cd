package com.sysavel.animalslottery;

import com.sysavel.data.HttpCallback;

/**
 * Callback del registro de instalación de LotMex en el servidor (setInstallLotMex.php); solo
 * imprime la respuesta.
 */
final class InstallLotMexCallback implements HttpCallback {
	/**
	 * The services argument is not kept.
	 */
	InstallLotMexCallback(AndroidPlatformServices services) {
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public void onSuccess(String response) {
		// The response is only printed; nothing is stored, and failures are ignored.
		System.out.println("saveCallback.onCompleted().result:" + response);
	}

	@Override
	public void onFailure() {
	}
}
