/*
 * Sends the device's messaging registration id to the server on a thread of its own, started by
 * SplashScreen. When the ads controller returns a non-empty id and the database lists at least one
 * device, it posts the user id, the first device's key and the new id to registerDevice.php, and
 * the splash screen's deviceCallback stores the reply. Any exception is logged with its message
 * and cause and dropped.
 */
package com.sysavel.animalslottery;

import com.sysavel.data.HttpSender;

import java.util.HashMap;
import java.util.Map;

final class DeviceRegisterTask implements Runnable {
	DeviceRegisterTask(SplashScreen splash) {
		this.splash = splash;
	}
	private SplashScreen splash;

	@Override
	public final void run() {
		try {
			String registrationId = splash.game.getAdsController().getGcmRegistrationId("YOUR_GCM_SENDER_ID");
			if (registrationId != null && registrationId.length() > 0) {
				if ( splash.game.getDatabase().getDevices() == null ) {
				} else if ( splash.game.getDatabase().getDevices().size() > 0 ){
					Map<String, String> params = new HashMap<String, String>(3);
					params.put("idLogin", splash.game.getUser().getId());
					params.put("keyDevice", splash.game.getDatabase().getDevices().get(0).getKeyDevice());
					params.put("iddevice", registrationId);
					params.put("idapp", "YOUR_GCM_SENDER_ID");
					splash.log.info("to update device, idLogin: " + splash.game.getUser().getId()
							+ ", keyDevice: " + splash.game.getDatabase().getDevices().get(0).getKeyDevice()
							+ ", iddevice: " + registrationId
							+ ", idapp: YOUR_GCM_SENDER_ID");
					HttpSender.post("registerDevice.php", splash.deviceCallback, params);
				}
			}
		} catch ( Exception e ) {
			splash.log.error("Error: " + e.getMessage() + ", cause: " + e.getCause());
		}
	}
}
