/*
 * Stores a non-empty reply to the device registration post as the GCM id and saves the database.
 * Null or empty replies and failures leave the stored id as it was, and SplashScreen starts
 * another registration thread whenever that id is null.
 */
package com.sysavel.animalslottery;

import com.sysavel.data.HttpCallback;

final class DeviceRegisterCallback implements HttpCallback {
	@Override
	public final boolean isReady() {
		return false;
	}
	@Override
	public final String getUrl() {
		return null;
	}
	DeviceRegisterCallback(SplashScreen splash) {
		this.splash = splash;
	}
	private SplashScreen splash;

	@Override
	public final void onSuccess(String result) {
		splash.log.info("Response after register device in server: " + result);
		if ( result != null && result.length() > 0 ) {
			splash.game.getDatabase().setGcmId(result);
			
			splash.log.info("to save DeviceGoogleCloudMsgId." );
			splash.game.getDatabase().save();
		}
	}

	@Override
	public final void onFailure() {
	}
}
