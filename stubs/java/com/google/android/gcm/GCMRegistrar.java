/*
 * Stand-in for the push service's client library (not served by any registry): register() sends
 * the registration request to the push service as an intent. The push service is not here, so
 * nothing answers it; its answer would be the REGISTRATION broadcast that SeriousBroadcastReceiver
 * handles.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class GCMRegistrar {

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		intent.putExtra("sender", String.join(",", senderIds));
		context.startService(intent);
	}
}
