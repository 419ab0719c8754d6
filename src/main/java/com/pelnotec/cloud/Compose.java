/*
 * Fragment form of a message composer that posts a message to one of three fixed recipients. The
 * spinner's selection writes the chosen name into the recipient field, which the user may still
 * edit. Pressing send copies the three text fields into string fields on the UI thread and starts
 * Send_Message. Send_Message POSTs them together with the stored username and franchise code. The
 * loading UI shown before the request is hidden afterwards, and a failed request shows a toast.
 */
package com.pelnotec.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import utils.RestClient;
import utils.Urls_Jupsoft;

public class Compose extends Fragment implements AdapterView.OnItemSelectedListener {
	ProgressDialog pDialog;
	EditText sendto_et, subject_et, message_et;
	/**
	 * Snapshots of the edit fields taken on each send click; the background task reads these
	 * rather than the views.
	 */
	String sendto_str, subject_str, message_str;
	Fragment mContent;
	ImageButton send_button, setting_button;
	Button back_button;
	TextView from_tv, from_text, to_text;
	Spinner spinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_compose, container,
				false);
		sendto_et = (EditText) rootView.findViewById(R.id.to_tv);
		subject_et = (EditText) rootView.findViewById(R.id.subject_et);
		message_et = (EditText) rootView.findViewById(R.id.message_detail);
		spinner = (Spinner) rootView.findViewById(R.id.spinner);
		from_tv = (TextView) rootView.findViewById(R.id.from_tv);
		send_button = (ImageButton) rootView.findViewById(R.id.send_button);
		back_button = (Button) rootView.findViewById(R.id.back_button);
		setting_button = (ImageButton) rootView
				.findViewById(R.id.setting_button);
		from_text = (TextView) rootView.findViewById(R.id.from_text);
		to_text = (TextView) rootView.findViewById(R.id.to_text);
		// The layout's settings and back buttons are hidden in this fragment.
		setting_button.setVisibility(View.GONE);
		back_button.setVisibility(View.GONE);

		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"font/Calibri.ttf");
		from_text.setTypeface(typeFace);
		from_tv.setTypeface(typeFace);
		to_text.setTypeface(typeFace);
		subject_et.setTypeface(typeFace);
		message_et.setTypeface(typeFace);

		// Fixed recipient names; their order is the spinner order, so position 0 is "damsadmin".
		List<String> list = new ArrayList<String>();
		list.add("damsadmin");
		list.add("damsfaculty");
		list.add("damsstaff");

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(dataAdapter);
		// The spinner reports its initial selection once laid out, so the recipient field starts
		// as "damsadmin" unless the user changes it.
		spinner.setOnItemSelectedListener(this);

		// Before the first send the From field shows the stored name; the click handler then
		// replaces it with the stored email id.
		from_tv.setText(getActivity()
				.getSharedPreferences("email_pref", Context.MODE_PRIVATE)
				.getString("name_str", ""));

		send_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				from_tv.setText(getActivity()
						.getSharedPreferences("email_pref", Context.MODE_PRIVATE)
						.getString("email_id_str", ""));
				// Read here on the UI thread, before execute, so the worker thread never touches
				// the views.
				sendto_str = sendto_et.getText().toString();
				subject_str = subject_et.getText().toString();
				message_str = message_et.getText().toString();

				new Send_Message()
						.execute(Urls_Jupsoft.send_message_url);

			}
		});

		return rootView;
	}

	public class Send_Message extends AsyncTask<String, Void, String> {

		// Taken when the task is made, so that the task keeps its screen if the fragment detaches
		// before the task runs.
		final Activity activity = getActivity();

		@Override
		protected String doInBackground(String... urls) {
			String response = null;

			ArrayList<NameValuePair> nameval = new ArrayList<NameValuePair>();

			String username = activity
					.getSharedPreferences("email_pref", Context.MODE_PRIVATE)
					.getString("email_id_str", "");
			nameval.add(new BasicNameValuePair("username", username));

			String franchisecode = activity
					.getSharedPreferences("email_pref", Context.MODE_PRIVATE)
					.getString("franchise_code", "");
			nameval.add(new BasicNameValuePair("franchisecode", franchisecode));

			// Empty fields are sent as empty strings; nothing checks the input before posting.
			nameval.add(new BasicNameValuePair("messageto", sendto_str));
			nameval.add(new BasicNameValuePair("subject", subject_str));
			nameval.add(new BasicNameValuePair("message", message_str));

			try {

				String url = urls[0];
				RestClient client = new RestClient(url);
				client.addParams(nameval);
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
			ShowLoadingDialog.setUIToWait(activity, true);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The reply's content is never read; any result switches off the wait state, and a
			// null one shows the error toast.
			ShowLoadingDialog.setUIToWait(activity, false);
			if (result == null) {
				Toast.makeText(activity, "There is some error", Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The selected entry's text replaces whatever the user had typed as the recipient.
		String item = parent.getItemAtPosition(position).toString();

		sendto_et.setText(item);

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
