/*
 * Shows one sent message in full, fetched again from the server by its id. onCreate binds the
 * views, reads KEY_ID and KEY_COLOR from the launching intent, colours the circle and starts
 * Get_Sent_Message_Detail. That task posts the id as messageid on a background thread, and its
 * onPostExecute fills the subject, recipient, date, body and initial letter from the reply. The
 * wait UI is turned on before the request and off when it finishes, whatever the result.
 */
package com.pelnotec.cloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.RestClient;
import utils.Urls_Jupsoft;

public class Sent_Message_Detail extends AppCompatActivity {
	String key_id_str;
	String key_color_str;
	ProgressDialog p1Dialog;
	TextView message_detail, detail_subject_text, sendto_name, detail_date_text, alphabet_text, head_text;
	ImageView round_alphabet_image;
	ArrayList<Integer> colors_list;
	Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sent__message__detail);

		toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);

		head_text = (TextView) findViewById(R.id.head_text);
		colors_list = new ArrayList<Integer>();

		detail_date_text = (TextView) findViewById(R.id.detail_date_text);
		detail_subject_text = (TextView) findViewById(R.id.detail_subject_text);
		alphabet_text = (TextView) findViewById(R.id.alphabet_text);
		sendto_name = (TextView) findViewById(R.id.sendto_name);
		message_detail = (TextView) findViewById(R.id.message_detail);

		round_alphabet_image = (ImageView) findViewById(R.id.round_alphabet_image);

		Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/Calibri.ttf");

		head_text.setTypeface(typeFace);
		detail_subject_text.setTypeface(typeFace);
		detail_date_text.setTypeface(typeFace);
		sendto_name.setTypeface(typeFace);
		alphabet_text.setTypeface(typeFace);
		message_detail.setTypeface(typeFace);

		// KEY_ID is the message id that the list row passed; if it is absent, key_id_str is null
		// and is posted as such.
		Intent i = getIntent();
		key_id_str = i.getStringExtra("KEY_ID");
		key_color_str = i.getStringExtra("KEY_COLOR");

		// Used only when no colour was passed in.
		colors_list.add(Color.parseColor("#F44336"));
		colors_list.add(Color.parseColor("#E91E63"));
		colors_list.add(Color.parseColor("#9C27B0"));
		colors_list.add(Color.parseColor("#3F51B5"));
		colors_list.add(Color.parseColor("#2196F3"));
		colors_list.add(Color.parseColor("#009688"));
		colors_list.add(Color.parseColor("#8BC34A"));
		colors_list.add(Color.parseColor("#FFC107"));
		colors_list.add(Color.parseColor("#FF9800"));
		colors_list.add(Color.parseColor("#FF5722"));
		colors_list.add(Color.parseColor("#607D8B"));

		Random r = new Random();
		// The list row's colour, passed as KEY_COLOR; a random one when none is passed.
		int color_int = key_color_str == null ? colors_list.get(r.nextInt(colors_list.size())) : Integer.parseInt(key_color_str);

		round_alphabet_image.setBackgroundColor(color_int);

		// Started only after key_id_str is set above, since doInBackground reads that field.
		new Get_Sent_Message_Detail().execute(Urls_Jupsoft.get_sent_message_detail);

	}

	/**
	 * Returns the raw reply or null; onPostExecute does all parsing on the UI thread.
	 */
	public class Get_Sent_Message_Detail extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("messageid", key_id_str));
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
		protected void onPreExecute() {
			super.onPreExecute();
			ShowLoadingDialog.setUIToWait(Sent_Message_Detail.this, true);
		}

		@Override
		protected void onPostExecute(String json_check) {
			// Turned off before parsing, so even a bad reply ends the wait state.
			ShowLoadingDialog.setUIToWait(Sent_Message_Detail.this, false);
			try {
				// Log.e throws on a null message, so a failed request lands in the catch, which
				// leaves the fields blank and shows the toast.
				Log.e("JSON from RES check ", json_check);
				JSONArray jArr = new JSONArray(json_check);
				// An empty array leaves every field blank and shows no toast.
				if (jArr.length() > 0) {
					for (int i = 0; i < jArr.length(); i++) {
						// Each object overwrites the same views, so with several objects the last
						// one is what is shown.
						JSONObject jObject = jArr.getJSONObject(i);
						// Required keys: a missing one throws and lands in the catch, which shows
						// the toast.
						jObject.getString("ID");
						jObject.getString("SNo");
						String Message = jObject.getString("Message");
						String Subject = jObject.getString("Subject");
						String SendDate = jObject.getString("SendDate");
						String SendTo = jObject.getString("SendTo");
						jObject.getString("flag");
						jObject.getString("IsReplied");
						jObject.getString("Isforwarded");

						// An empty SendTo gets no letter.
						String sendby_first_text = SendTo.isEmpty() ? "" : String.valueOf(SendTo.charAt(0));

						message_detail.setText(Message);
						detail_subject_text.setText(Subject);
						sendto_name.setText(SendTo);
						detail_date_text.setText(SendDate);
						alphabet_text.setText(sendby_first_text);

					}
				}
			} catch (Exception e) {
				// Catches any exception, whether a null reply, bad JSON or a missing key, and
				// shows the same connection message for all of them.
				e.printStackTrace();
				Toast.makeText(Sent_Message_Detail.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
