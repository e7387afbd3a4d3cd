/*
 * Receives the reply to the social-login post and only prints it; isReady always returns false,
 * getUrl returns null, failures are ignored, and the constructor argument is not kept.
 */
package com.sysavel.animalslottery;

import com.sysavel.data.HttpCallback;

final class LoginLogCallback implements HttpCallback {
	LoginLogCallback(final FacebookManager facebook) {
	}
	
	@Override
	public void onSuccess(final String value) {
		System.out.println("callbackLogin.onCompleted().result:"+ value);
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
	public void onFailure() {
	}
}
