/*
 * Screen that sends a payment record to the server as soon as it opens and reports whether it was
 * saved. onCreate sets the header and starts Save_Payment_Details. That task POSTs the stored
 * username and franchise code along with the payment fields and a fixed confirmation value.
 * onPostExecute expects a JSON array and shows a saved toast for each object whose "value" equals
 * "1".
 */
package com.pelnotec.cloud;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.RestClient;
import utils.Urls_Jupsoft;

public class FeePaymentDetails extends BaseActivity2 {
	TextView head_text;

	String paidamnt_str, orderid_str, transactionid_str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee_payment_details);
		initializeMenu();

		head_text = (TextView) findViewById(R.id.head_text);
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"font/Calibri.ttf");
		head_text.setTypeface(typeFace);
		head_text.setText("Payment Details");

		paidamnt_str = getIntent().getStringExtra("paidamnt_str");
		orderid_str = getIntent().getStringExtra("orderid_str");
		transactionid_str = getIntent().getStringExtra("transactionid_str");

		// The request starts unconditionally on every creation; connectivity is not checked first.
		new Save_Payment_Details()
				.execute(Urls_Jupsoft.SavePaymentDetails_url);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_fee_payment_details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// Settings is consumed with no action; other items fall through to the superclass.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public class Save_Payment_Details extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urlString) {

			String response = null;
			ArrayList<NameValuePair> nameVals = new ArrayList<NameValuePair>();

			nameVals.add(new BasicNameValuePair("username",
					getSharedPreferences("email_pref", MODE_PRIVATE).getString(
							"email_id_str", "")));

			nameVals.add(new BasicNameValuePair("franchisecode",
					getSharedPreferences("email_pref", MODE_PRIVATE).getString(
							"franchise_code", "")));

			// The three payment fields map, in order, to the paidamount, orderid and transactionid
			// parameters.
			nameVals.add(new BasicNameValuePair("paidamount", paidamnt_str));

			nameVals.add(new BasicNameValuePair("orderid", orderid_str));

			nameVals.add(new BasicNameValuePair("transactionid", transactionid_str));

			nameVals.add(new BasicNameValuePair("confirmationPWD",
					"CONFIRMATION_PASSWORD_PLACEHOLDER"));

			try {

				// Only the first URL passed to execute is used; any exception is printed and
				// leaves the response null.
				RestClient client = new RestClient(urlString[0]);
				client.addParams(nameVals);
				response = client
						.Execute(RestClient.RequestMethod.POST);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ShowLoadingDialog.setUIToWait(FeePaymentDetails.this, true);
		}

		@Override
		protected void onPostExecute(String result) {

			// The wait UI is cleared before parsing, so it goes away even when the reply cannot be
			// parsed.
			ShowLoadingDialog.setUIToWait(FeePaymentDetails.this, false);
			try {

				Log.e("JSON from RES check ", result);
				JSONArray jsonarr = new JSONArray(result);

				// An empty array shows the error toast; a non-empty array without any "1" shows
				// nothing at all.
				if (jsonarr.length() > 0) {

					for (int i = 0; i < jsonarr.length(); i++) {
						JSONObject jobj = jsonarr.getJSONObject(i);
						String value = jobj.getString("value");

						// The comparison ignores case, and with several matching objects the saved
						// toast is shown once per match.
						if (value.equalsIgnoreCase("1")) {

							Toast.makeText(FeePaymentDetails.this,
									"Your payment details have been saved",
									Toast.LENGTH_SHORT).show();

						}
					}

				} else {

					Toast.makeText(FeePaymentDetails.this,
							"There is some error", Toast.LENGTH_SHORT).show();

				}

			} catch (Exception e) {
				// Parse failures and a null reply end here and show the error toast too.
				e.printStackTrace();
				Toast.makeText(FeePaymentDetails.this,
						"There is some error", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
