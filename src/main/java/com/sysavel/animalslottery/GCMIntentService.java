/*
 * Turns Google Cloud Messaging intents into one status-bar notification. It picks the text from
 * the message type, builds a PendingIntent that reopens AndroidLauncher with that text as the
 * "mensaje" extra, and always releases the wake lock at the end.
 */
package com.sysavel.animalslottery;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

public class GCMIntentService extends IntentService {
	public GCMIntentService() {
		super("GCMIntentService");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		String messageType = gcm.getMessageType(intent);
		// An intent without extras posts nothing, but the wake lock is still released below.
		if (!extras.isEmpty()) {
			// Stays empty when the message type matches none of the three branches, so the
			// notification then has blank text.
			String mensaje = "";
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				mensaje = "Error: " + extras.toString();
			}
			else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				mensaje = "Se han borrado mensajes en el servidor: " + extras.toString();
			}
			else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				// For an ordinary message the shown text is the sender's "mensaje" extra.
				mensaje = extras.getString("mensaje");
			}
			Context context = getApplicationContext();
			Intent intentReceived = new Intent(context.getApplicationContext(), AndroidLauncher.class);
			intentReceived.putExtra("mensaje", mensaje);
			// CLEAR_TOP with SINGLE_TOP brings an already running launcher activity forward
			// instead of stacking a new one.
			intentReceived.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// A random request code keeps this PendingIntent from being matched to an earlier one,
			// so the new extras are not replaced by stale ones.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), intentReceived, 0);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n  = new NotificationCompat.Builder(context)
					.setContentTitle(context.getString(R.string.app_name)).setContentText(mensaje)
					.setSmallIcon(R.drawable.ic_stat_notificacion)
					.setContentIntent(pendingIntent)
					.setWhen(System.currentTimeMillis())
					.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE)
					.setAutoCancel(true)
					.build();
			// Id 0 is used every time, so each new notification replaces the one before it.
			notificationManager.notify(0, n);
		}
		// Must run on every path to release the wake lock taken by the wakeful broadcast receiver.
		GCMBroadcastReceiver.completeWakefulIntent(intent);
	}
}
