package com.pelnotec.cloud;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Shows one loading dialog while a screen waits for the web API; the screens call it before and
 * after each request, from either thread.
 */
public class ShowLoadingDialog {

	private static ProgressDialog dialog;

	public static void setUIToWait(final Activity activity, final boolean wait) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				if (wait && !activity.isFinishing()) {
					dialog = ProgressDialog.show(activity, null, "Loading...", true);
				}
			}
		});
	}
}
