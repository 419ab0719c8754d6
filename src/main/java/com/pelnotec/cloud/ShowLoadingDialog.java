package com.pelnotec.cloud;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a screen's loading dialog while it waits for the web API; the screens call it before and
 * after each request, from either thread.
 */
public class ShowLoadingDialog {

	private static final Map<Activity, ProgressDialog> dialogs = new WeakHashMap<Activity, ProgressDialog>();

	public static void setUIToWait(final Activity activity, final boolean wait) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialog dialog = dialogs.remove(activity);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (wait && !activity.isFinishing()) {
					dialogs.put(activity, ProgressDialog.show(activity, null, "Loading...", true));
				}
			}
		});
	}
}
