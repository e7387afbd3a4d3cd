package com.sysavel.animalslottery;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Recibe los mensajes de GCM y los pasa a GCMIntentService manteniendo el dispositivo despierto
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The explicit component sends the message only to GCMIntentService. startWakefulService
		// holds a wake lock until that service releases it.
		ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
		startWakefulService(context, intent.setComponent(comp));
	}
}
