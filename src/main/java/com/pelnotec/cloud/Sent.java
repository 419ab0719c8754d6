/*
 * Shows a list of sent messages and opens a detail screen for the row that is tapped. onCreateView
 * makes five empty parallel lists and starts Get_Sent_Messages, which posts the stored username
 * and franchise code to the sent-messages URL on a background thread. Its onPostExecute hands the
 * reply to parseJson_Service, which refills the lists entry by entry and then calls set_sent_view
 * to inflate one row per index into main_layout. The five lists must stay the same length, because
 * each row and its click handler read all five at one position.
 */
package com.pelnotec.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.RestClient;
import utils.Urls_Jupsoft;

public class Sent extends Fragment {
	public Sent() {
	}

	/**
	 * Parallel lists: index i in each one describes the same message, in the order the server's
	 * array gave them.
	 */
	ArrayList<String> message_list, send_to_list, subject_list, date_list, message_id_list;
	LinearLayout main_layout;
	LayoutInflater inflater;
	Fragment mContent;
	/**
	 * Row colours to pick from at random; set_sent_view fills it while building rows.
	 */
	ArrayList<Integer> colors_list;
	TextView empty_text;
	ProgressDialog pDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		message_list = new ArrayList<String>();
		send_to_list = new ArrayList<String>();
		subject_list = new ArrayList<String>();
		date_list = new ArrayList<String>();
		message_id_list = new ArrayList<String>();

		colors_list = new ArrayList<Integer>();
		View rootView = inflater.inflate(R.layout.fragment_sent, container, false);
		main_layout = (LinearLayout) rootView.findViewById(R.id.main_layout);
		empty_text = (TextView) rootView.findViewById(R.id.empty_text);
		// Started here so the fetch runs each time the view is built; the lists were just
		// recreated, so the task always fills fresh ones.
		new Get_Sent_Messages().execute(Urls_Jupsoft.sent_url);

		return rootView;
	}

	public class Get_Sent_Messages extends AsyncTask<String, Void, String> {

		// Taken when the task is made, so that the task keeps its screen if the fragment detaches
		// before the task runs.
		final Activity activity = getActivity();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ShowLoadingDialog.setUIToWait(activity, true);
		}

		/**
		 * Runs off the UI thread and returns the raw reply text, or null when the request throws.
		 */
		@Override
		protected String doInBackground(String... urls) {

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// A missing preference is sent as an empty string rather than left out, so the server
			// always gets both fields.
			String email_id_str = activity.getSharedPreferences("email_pref", Context.MODE_PRIVATE).getString("email_id_str", "");
			params.add(new BasicNameValuePair("username", email_id_str));

			String franchise_code = activity.getSharedPreferences("email_pref", Context.MODE_PRIVATE).getString("franchise_code", "");
			params.add(new BasicNameValuePair("franchisecode", franchise_code));

			try {
				String url = urls[0];

				RestClient client = new RestClient(url);
				client.addParams(params);
				String response = client.Execute(RestClient.RequestMethod.POST);
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				// A null return is what makes onPostExecute show the connection toast instead of
				// parsing.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The wait UI turned on in onPreExecute is turned off on any result; a null result
			// shows the toast.
			ShowLoadingDialog.setUIToWait(activity, false);
			if (result != null) {
				parseJson_Service(result);
			} else {
				Toast.makeText(activity, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds one row per message index and appends it to main_layout; any exception stops the
	 * loop, and the rows added so far stay on screen.
	 */
	public void set_sent_view() {

		try {
			inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Loops over message_id_list, so the other four lists must hold at least as many
			// entries.
			for (int i = 0; i < message_id_list.size(); i++) {
				final int position = i;
				View v;
				if (isTablet(getActivity())) {
					v = inflater.inflate(R.layout.custom_inbox, null);
				} else {
					v = inflater.inflate(R.layout.custom_inbox, null);
				}

				final ImageView round_alphabet_image = (ImageView) v.findViewById(R.id.round_alphabet_image);
				final TextView alphabet_text = (TextView) v.findViewById(R.id.alphabet_text);
				TextView sendby_name = (TextView) v.findViewById(R.id.sendby_name);
				TextView subject_text = (TextView) v.findViewById(R.id.subject_text);
				TextView message_txt = (TextView) v.findViewById(R.id.message_txt);
				TextView date_text = (TextView) v.findViewById(R.id.date_text);

				TextView detail_subject_text = (TextView) v.findViewById(R.id.detail_subject_text);
				TextView sendto_name = (TextView) v.findViewById(R.id.sendto_name);
				TextView detail_date_text = (TextView) v.findViewById(R.id.detail_date_text);
				TextView message_detail = (TextView) v.findViewById(R.id.message_detail);

				// An empty SendTo gets no letter.
				String sendby_first_text = send_to_list.get(i).isEmpty() ? "" : String.valueOf(send_to_list.get(i).charAt(0));

				// Save all colores in list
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

				Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "font/Calibri.ttf");

				alphabet_text.setTypeface(typeFace);
				sendby_name.setTypeface(typeFace);
				subject_text.setTypeface(typeFace);
				message_txt.setTypeface(typeFace);
				date_text.setTypeface(typeFace);
				detail_subject_text.setTypeface(typeFace);
				sendto_name.setTypeface(typeFace);
				detail_date_text.setTypeface(typeFace);
				message_detail.setTypeface(typeFace);

				alphabet_text.setText(sendby_first_text);
				sendby_name.setText(send_to_list.get(i));
				subject_text.setText(subject_list.get(i));
				message_txt.setText(message_list.get(i));
				date_text.setText(date_list.get(i));

				// Picks one of the eleven colours above at random, so a message's circle colour
				// can differ each time the list is built.
				Random r = new Random();
				final int color_int = colors_list.get(r.nextInt(colors_list.size()));

				round_alphabet_image.setBackgroundColor(color_int);

				// position and color_int are final copies of this row's values, so the click opens
				// this row's message with the same colour it shows.
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(getActivity(), Sent_Message_Detail.class);
						i.putExtra("KEY_SEND_BY", send_to_list.get(position));
						i.putExtra("KEY_SUBJECT", subject_list.get(position));
						i.putExtra("KEY_MESSAGE", message_list.get(position));
						i.putExtra("KEY_DATE", date_list.get(position));
						i.putExtra("KEY_ID", message_id_list.get(position));
						// Sent as a decimal string of the ARGB int, for example #F44336 gives
						// 0xFFF44336, which is "-769226"; the detail screen turns it back with
						// Integer.parseInt.
						i.putExtra("KEY_COLOR", color_int + "");
						startActivity(i);
					}
				});

				main_layout.addView(v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Masks screenLayout down to its size class and counts large and xlarge as a tablet; with
	 * SIZE_LARGE being 3, a normal screen (2) gives false and an xlarge one (4) gives true.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

	}

	/**
	 * Expects a JSON array of message objects; any parse error is printed and leaves the screen
	 * unchanged.
	 */
	public void parseJson_Service(String json_data) {

		Log.e("JSON", json_data);
		try {
			// Cleared before parsing so that a reload does not append to earlier entries; if
			// parsing fails partway, the lists keep only the entries read so far.
			message_list.clear();
			subject_list.clear();
			send_to_list.clear();
			date_list.clear();
			message_id_list.clear();

			JSONArray jArr = new JSONArray(json_data);
			if (jArr.length() > 0) {
				Log.e("check for the reasponse", jArr.toString());

				for (int i = 0; i < jArr.length(); i++) {
					JSONObject jObject = jArr.getJSONObject(i);

					String ID = jObject.getString("ID");
					// getString throws when a key is missing, so these unused reads still require
					// SNo, flag, IsReplied and Isforwarded; one object without them aborts the
					// whole parse before set_sent_view runs.
					jObject.getString("SNo");
					String Message = jObject.getString("Message");
					String Subject = jObject.getString("Subject");
					String SendDate = jObject.getString("SendDate");
					String SendTo = jObject.getString("SendTo");
					jObject.getString("flag");
					jObject.getString("IsReplied");
					jObject.getString("Isforwarded");

					date_list.add(SendDate);
					send_to_list.add(SendTo);
					message_list.add(Message);
					subject_list.add(Subject);
					message_id_list.add(ID);
				}
				// Called only after every object parsed, so the lists are complete and of equal
				// length.
				set_sent_view();
			} else {
				// An empty array shows the empty-state text and adds no rows.
				empty_text.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
