/*
 * Splash screen that registers for push messages, fetches an OTP status and moves on after eight
 * seconds. If no registration id is stored, it asks GCMRegistrar to register; the id itself
 * arrives later through SeriousBroadcastReceiver. Check_OTP_Condition stores the server's Value in
 * preferences as otp_status while the splash is shown. A delayed Runnable then opens Home or Login
 * depending on a stored flag, and finishes this activity.
 */
package com.pelnotec.cloud;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.RestClient;
import utils.Urls_Jupsoft;

public class Splash extends AppCompatActivity {
	TextView cloud_txt, pro_txt, track_txt;
	ImageView logo_img;

	private Animation animation;
	private TextView title2_txt, title_txt;
	String gcm_reg_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		try {
			// reg_id_str is written by SeriousBroadcastReceiver; null means no id has been
			// received yet.
			gcm_reg_id = getSharedPreferences("email_pref", MODE_PRIVATE).getString("reg_id_str", null);
			if (gcm_reg_id == null) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
				Log.e("GCM reg id", "" + gcm_reg_id);
			} else {
				Log.e("GCM reg id", "" + gcm_reg_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		pro_txt = (TextView) findViewById(R.id.pro_txt);
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/Calibri.ttf");

		pro_txt.setTypeface(typeFace);

		// The OTP check runs while the splash shows, so that Login can read its result; it
		// does not decide where to go next.
		new Check_OTP_Condition().execute(Urls_Jupsoft.check_otp_status_url);

		// Runs after 8000 ms whether or not the OTP request has finished.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				// The key is literally "false"; only a stored value equal to "true", ignoring
				// case, goes to Home, and anything else, including an absent value, goes to Login.
				String f = getSharedPreferences("email_pref", MODE_PRIVATE).getString("false", "");
				if (f.equalsIgnoreCase("true")) {
					Intent intent = new Intent(getApplicationContext(), Home.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(getApplicationContext(), Login.class);
					startActivity(intent);
					finish();

				}

			}
		}, 8000);

	}

	/**
	 * Fetches the OTP status and saves it through saveOTPStatusToPref; on any failure nothing is
	 * saved.
	 */
	public class Check_OTP_Condition extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("", ""));
			try {
				RestClient client = new RestClient(urls[0]);
				client.addParams(params);
				String response = client.Execute(RestClient.RequestMethod.POST);
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String json_check) {
			try {
				Log.e("JSON from RES check ", json_check);
				// A null reply makes Log.e throw first, and bad JSON makes this line throw; both
				// end in the catch with preferences untouched.
				JSONArray jArr = new JSONArray(json_check);
				if (jArr.length() > 0) {
					for (int i = 0; i < jArr.length(); i++) {
						JSONObject jObject = jArr.getJSONObject(i);
						String Value = jObject.getString("Value");

						// Saved once per array entry, so the last entry's Value is what stays.
						saveOTPStatusToPref(Value);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Left empty so the back button does nothing while the splash waits.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * commit writes synchronously on the UI thread before returning.
	 */
	public void saveOTPStatusToPref(String otp_status) {
		SharedPreferences pref = getSharedPreferences("email_pref", MODE_PRIVATE);
		SharedPreferences.Editor editor_email = pref.edit();
		editor_email.putString("otp_status", otp_status);
		editor_email.commit();
	}

}
