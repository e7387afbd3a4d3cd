/*
 * Rebuilds the launcher's Google API client and then tries to resolve the launcher's stored
 * connection result. The old client is disconnected and replaced by one with the Plus API, the
 * activity types from Constants and the Plus login scope, reporting to the launcher as both
 * connection and failure listener, and the new client starts connecting. If Google Play services
 * are unavailable, launcher dialog 1 is shown instead of the resolution.
 */
package com.sysavel.animalslottery;

import android.content.IntentSender;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

final class GoogleSignInTask implements Runnable {
	private AndroidLauncher launcher;
	GoogleSignInTask(AndroidLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void run() {
		launcher.logger.info("*********************** Android Launcher googleSignIn 2");
		launcher.logger.info("connecting....");
		launcher.logger.info("connecting....: " + launcher.apiClient.isConnecting());
		launcher.logger.info("connected....: " + launcher.apiClient.isConnected());
		System.out.println("*********************** Android Launcher googleSignIn 3");

		launcher.apiClient.disconnect();

		System.out.println("*********************** Android Launcher googleSignIn 4");

		// The launcher's field now holds the new client, so later uses of launcher.apiClient reach
		// it.
		launcher.apiClient = new GoogleApiClient.Builder(launcher)
		.addApi(Plus.API, Plus.PlusOptions.builder().addActivityTypes(Constants.activityTypes).build())
		.addScope(Plus.SCOPE_PLUS_LOGIN)
		.addConnectionCallbacks(launcher)
		.addOnConnectionFailedListener(launcher).build();

		System.out.println("*********************** Android Launcher googleSignIn 5");

		launcher.apiClient.connect();

		System.out.println("*********************** Android Launcher googleSignIn 6");

		int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(launcher);
		System.err.println("Available: "+available);

		if ( available != ConnectionResult.SUCCESS ) {
			launcher.showDialog(1);
		} else {

			System.out.println("*********************** Android Launcher googleSignIn 7");

			try { 
				// Resolution runs with request code 1; if its intent cannot be sent, the client is
				// asked to connect again, and any other exception is printed and shown to the user
				// as a short toast.
				launcher.connectionResult.startResolutionForResult(launcher, 1);

				System.out.println("*********************** Android Launcher googleSignIn 8");

			} catch (IntentSender.SendIntentException e) { 
				launcher.apiClient.connect();
				System.out.println("*********************** Android Launcher googleSignIn 9");
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(launcher, "An error ocurred. Please check your Internet connection and try again." , Toast.LENGTH_SHORT).show();
			}
		}
	}
}
