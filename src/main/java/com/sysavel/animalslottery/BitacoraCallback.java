/*
 * Handles the reply to the purchase-record upload that SplashScreen posts: only the exact reply OK
 * stores today's date, formatted yyyy-MM-dd, as the last upload date and saves the database.
 */
package com.sysavel.animalslottery;

import com.sysavel.data.HttpCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

final class BitacoraCallback implements HttpCallback {
	BitacoraCallback(SplashScreen splash) {
		this.splash = splash;
	}
	@Override
	public final boolean isReady() {
		return false;
	}
	private SplashScreen splash;

	@Override
	public final void onSuccess(final String result) {

		splash.log.info("********callback.respBitacora.onCompleted result: " + result);

		try {
			System.err.println("Respuesta: " + result);
			// Any other reply, null included, is only printed; failures do nothing, and exceptions
			// are printed, leaving the stored date as it was.
			if ("OK".equals(result)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				splash.game.getDatabase().setLastBitacoraDate(sdf.format(new Date()));
				splash.game.getDatabase().save();
			} else {
				System.err.println("Error en bitacora: " + result);
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	@Override
	public final String getUrl() {
		return null;
	}
	@Override
	public final void onFailure() {
	}

}
