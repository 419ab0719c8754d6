/*
 * Shows a list of circulars fetched from the server and lets the user open one. onCreate checks
 * connectivity and starts Circular_all. That task POSTs the stored username and franchise code on
 * a background thread. Back on the UI thread, it turns the JSON array reply into one inflated row
 * per entry inside circular_layout. Each row's click handler carries that entry's ID to
 * CircularDetails. The two string lists are refilled on every parse and hold titles and dates in
 * the same order as the rows.
 */
package com.pelnotec.cloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.RestClient;
import utils.Urls_Jupsoft;

public class Circulars extends BaseActivity2 {
	ProgressDialog p1Dialog;
	Button back_button;
	TextView circular_title, circular_date, head_text;
	LinearLayout circular_layout;
	/**
	 * Parallel lists: index n of each holds the title and posted date of the n-th row added to
	 * circular_layout.
	 */
	ArrayList<String> circular_title_list, circular_date_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circulars);
		initializeMenu();
		back_button = (Button) findViewById(R.id.back_button);
		circular_title_list = new ArrayList<String>();
		circular_date_list = new ArrayList<String>();
		circular_layout = (LinearLayout) findViewById(R.id.circular_layout);
		
		head_text = (TextView)findViewById(R.id.head_text);
		head_text.setText("Circulars");
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"font/Calibri.ttf");
		head_text.setTypeface(typeFace);
		
		// The fetch runs only when connected; otherwise a toast appears, the layout stays empty
		// and nothing retries.
		if (isConnectedToInternet()) {
			new Circular_all()
					.execute(Urls_Jupsoft.get_circularAll);
		} else {
			Toast.makeText(Circulars.this,
					"No data from server please check your internet connection", Toast.LENGTH_SHORT)
					.show();

		}

		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item is consumed without any action; every other item goes to the
		// superclass.
		return item.getItemId() == R.id.action_settings ? true : super.onOptionsItemSelected(item);
	}

	/**
	 * Runs one POST per execute call; onPostExecute receives the raw reply string, or null when
	 * the request threw.
	 */
	public class Circular_all extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urlString) {

			String response = null;
			ArrayList<NameValuePair> nameVals = new ArrayList<NameValuePair>();
			// Both values come from the "email_pref" preferences, and an empty string is sent when
			// a key was never stored.
			nameVals.add(new BasicNameValuePair("username", getSharedPreferences("email_pref",
					MODE_PRIVATE).getString("email_id_str", "")));
			nameVals.add(new BasicNameValuePair("franchisecode", getSharedPreferences("email_pref",
					MODE_PRIVATE).getString("franchise_code", "")));
			try {

				RestClient client = new RestClient(urlString[0]);
				client.addParams(nameVals);
				response = client.Execute(RestClient.RequestMethod.POST);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ShowLoadingDialog.setUIToWait(Circulars.this, true);
		}

		@Override
		protected void onPostExecute(String result) {
			// The wait UI is switched off before parsing, so it is cleared whether or not the
			// reply parses.
			ShowLoadingDialog.setUIToWait(Circulars.this, false);
			if (result == null) {
				Toast.makeText(Circulars.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
				return;
			}
			try {

				JSONArray jsonArray = new JSONArray(result);

				// Clearing the lists and views first means a second run replaces the rows instead
				// of appending duplicates.
				circular_title_list.clear();
				circular_date_list.clear();
				circular_layout.removeAllViews();

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jobj = jsonArray.getJSONObject(i);
					// getString throws JSONException when a key is missing, so every object must
					// carry all six keys even though only ID, Title and PostedDate are shown. The
					// first incomplete object ends the loop, and the rows already added stay on
					// screen.
					final String id_str = jobj.getString("ID");
					String sno_str = jobj.getString("SNo");
					final String title_str = jobj.getString("Title");
					String content_str = jobj.getString("Content");
					String posteddate_str = jobj.getString("PostedDate");
					String postedby_str = jobj.getString("PostedBy");

					circular_title_list.add(title_str);
					circular_date_list.add(posteddate_str);

					LayoutInflater inflater = getLayoutInflater();

					// Inflated without a parent, so the row gets default layout params when it is
					// added to circular_layout.
					View layout = inflater.inflate(R.layout.custom_circular_title,
							null, false);

					// These fields are overwritten on each pass and end up pointing at the last
					// row's views.
					circular_title = (TextView) layout.findViewById(R.id.circular_title);
					circular_date = (TextView) layout.findViewById(R.id.circular_date);
					Typeface typeFace = Typeface.createFromAsset(getAssets(),"font/Calibri.ttf");
					circular_title.setTypeface(typeFace);
					circular_date.setTypeface(typeFace);
					circular_title.setText(title_str);
					circular_date.setText(posteddate_str);
					layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// id_str is final, so each listener captures its own row's ID; for
							// example, tapping the third row sends the third object's ID.
							Intent i = new Intent(Circulars.this, CircularDetails.class);
							i.putExtra("KEY_CIRCULAR_ID", id_str);
							startActivity(i);

						}
					});

					circular_layout.addView(layout);

				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(Circulars.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
