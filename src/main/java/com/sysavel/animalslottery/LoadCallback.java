package com.sysavel.animalslottery;

import com.sysavel.data.HttpCallback;

/**
 * Callback de carga de AndroidPlatformServices; solo imprime la respuesta.
 */
final class LoadCallback implements HttpCallback {
	/**
	 * The services argument is not kept.
	 */
	LoadCallback(AndroidPlatformServices services) {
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
		// The response is only printed; failures are ignored.
		System.out.println("loadCallback.onCompleted().result:" + response);
	}

	@Override
	public void onFailure() {
	}
}
