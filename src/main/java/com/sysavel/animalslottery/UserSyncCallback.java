/*
 * Turns the login reply into the local user's server identity. When the reply carries a nonzero id
 * it rekeys the user in the opponents map, stores the id, may adopt the server coin balance, marks
 * emails and devices synced, sets registered, saves the database and writes the opponents as JSON
 * to the oponentes preference.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.Gdx;
import com.sysavel.data.HttpCallback;

/**
 * Handles the reply to the multi-platform login post. It adopts the server user id and coin
 * balance on the render thread, which reads the user and the opponents.
 */
final class UserSyncCallback implements HttpCallback {

	private SplashScreen splash;
	/**
	 * Scratch buffer reused for log text; each use clears it first.
	 */
	private StringBuffer buffer;

	UserSyncCallback(SplashScreen splash) {
		this.splash = splash;
		this.buffer = new StringBuffer();
	}

	@Override
	public final boolean isReady() {
		return false;
	}

	@Override
	public final String getUrl() {
		return null;
	}
	@Override
	public final void onFailure() {
	}

	@Override
	public final void onSuccess(String result) {
		Gdx.app.postRunnable(() -> {
			splash.log.info("********callback.onCompleted sync user info result: " + result);

			try {
				// The server answers "<idUser>-<money>"
				String[] ids = result.split("-");
				// A null reply, a reply without a dash or a non-numeric id throws before anything
				// changes, and the catch only prints the trace.
				String idUser = ids[0];
				String moneyUserServer = ids[1];
				splash.log.info("********idUser:" + idUser);
				splash.log.info(buffer.delete(0, buffer.length())
						.append("TERMINA CONEXION idUsuario:").append(idUser)
						.append(" moneyUserServer: ").append(moneyUserServer).toString());
				if ( !AndroidPlatformServices.isBlank(idUser) && Long.parseLong(idUser) != 0 ) {
					System.err.println("Estableciendo el nuevo id del usuario");
					// Opponents are keyed by user id, so the old key is removed before the id
					// changes and the user is put back under the new one.
					splash.game.getOpponents().remove(splash.game.getUser().getId());
					splash.game.getUser().setId(idUser.trim());
					splash.game.getOpponents().put(splash.game.getUser().getId(), splash.game.getUser());
					System.out.println(buffer.delete(0, buffer.length()).append("actualiza idUsuario"));
					splash.game.getDatabase().setUserId(Integer.parseInt(idUser));
					// Server coins replace the local balance only when they are a number above 200.
					if (moneyUserServer.matches("\\d+") && Long.parseLong(moneyUserServer) > 200 ) {
						System.out.println(buffer.delete(0, buffer.length())
								.append("Monedas en el server: ").append(moneyUserServer));
						splash.game.getUser().setMoney(Long.parseLong(moneyUserServer));
					}
					splash.game.getDatabase().markEmailsSynced();
					splash.game.getDatabase().markDevicesSynced();
					splash.game.getDatabase().setRegistered(true);
					splash.game.getDatabase().save();
					splash.game.getPreferences().putString("oponentes", splash.json.toJson(splash.game.getOpponents()));
					splash.game.getPreferences().flush();
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		});
	}
}
