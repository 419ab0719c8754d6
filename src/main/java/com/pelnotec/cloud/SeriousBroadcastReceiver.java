/*
 * Handles push broadcasts for two actions. A registration broadcast stores a non-empty
 * registration_id in the "email_pref" preferences as reg_id_str, which Splash reads to decide
 * whether to register again. A receive broadcast takes the "msg" extra and, if it reads it without
 * error, posts a notification that opens Home.
 */
package com.pelnotec.cloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;

public class SeriousBroadcastReceiver extends BroadcastReceiver {
	String message, title, short_message;

	/**
	 * Fixed when this receiver object is built: the current time in milliseconds, cast to int so
	 * only its low 32 bits are kept (possibly negative).
	 */
	int notificationID = (int) Calendar.getInstance().getTimeInMillis();
	Context context;

	public SeriousBroadcastReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Log.i("onreceive", "OK");

		// Compared against the action with equals, so any other action does nothing.
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			final String registrationId = intent.getStringExtra("registration_id");

			// A null or empty id is ignored, leaving any stored id in place.
			if (registrationId != null && registrationId.length() > 0) {
				SharedPreferences pref = context.getSharedPreferences("email_pref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("reg_id_str", registrationId);
				// Commit the edits!
				editor.commit();

			}
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			Log.e("check for notification", "we have recieved 1 notification");

			try {
				Bundle extras = intent.getExtras();
				Log.e("BUNDLE", extras.toString());

				if (extras.containsKey("msg")) {
					Log.e("message", "available");
				}

				// If "msg" is absent, msg is null and Log.e throws; the catch then returns, so no
				// notification is posted.
				final String msg = extras.getString("msg");

				Log.e("message : ", msg);
				message = msg;

			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			Log.e("NOTIFY : ", "Notification Recieved");
			// Reached only when msg was read without an exception.
			displayNotification();
		}

	}

	protected void displayNotification() {
		Intent i = new Intent(context, Home.class);
		i.putExtra("notificationID", notificationID);

		// notificationID is both this request code and the notification's id, so notifications
		// with different ids do not replace each other.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationID, i, 0);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// This object only carries the icon, ticker, time and default-sound flag into the builder
		// below.
		Notification notif = new Notification(R.drawable.logo, "Message : " + message, System.currentTimeMillis());
		notif.defaults |= Notification.DEFAULT_SOUND;

		notif = new Notification.Builder(context).setSmallIcon(notif.icon).setTicker(notif.tickerText)
				.setWhen(notif.when).setDefaults(notif.defaults).setContentTitle("new").setContentText(message)
				.setContentIntent(pendingIntent).build();
		nm.notify(notificationID, notif);
	}

}
