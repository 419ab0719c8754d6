/*
 * Fetches the record of one worksheet, identified by an id passed in the intent, and checks that
 * each returned record has the eight expected keys. onCreate reads the id and starts
 * Get_Worksheet_Detail, which posts it in the background. onPostExecute parses the reply but
 * neither shows nor stores any value, so the only visible outcome is a toast when parsing fails.
 */
package com.pelnotec.cloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.RestClient;
import utils.Urls_Jupsoft;

public class Worksheet_Detail extends AppCompatActivity {
	
	ProgressDialog p1Dialog;
	String worksheet_id_str;
	Integer pageNumber = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worksheet__detail);
		
		Intent getIntent = getIntent();
		// getStringExtra returns null when the caller did not put this extra.
		worksheet_id_str = getIntent.getStringExtra("KEY_WORKSHEET_ID");

		// Worksheet_Detail from id...
		new Get_Worksheet_Detail().execute(Urls_Jupsoft.get_worksheet_detail);
	}
	/**
	 * Sends only worksheetid, without the username or franchise code.
	 */
	public class Get_Worksheet_Detail extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... urls) {

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("worksheetid", worksheet_id_str));
			String response = null;
			try {
				RestClient client = new RestClient(urls[0]);
				client.addParams(params);
				response = client.Execute(RestClient.RequestMethod.POST);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;

		}
		
		protected void onPreExecute() {
	        super.onPreExecute();
	        // The wait UI stays on until onPostExecute turns it off first thing.
	        ShowLoadingDialog.setUIToWait(Worksheet_Detail.this, true);
		}

		protected void onPostExecute(String result) {
			ShowLoadingDialog.setUIToWait(Worksheet_Detail.this, false);
			try {
				Log.e("JSON from RES check ",result);
				JSONArray jsonArray = new JSONArray(result);					
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						// The values are discarded. getString throws if any of these keys is
						// absent, and that lands in the catch with the toast, just as a response
						// that is not a JSON array does.
						jObject.getString("ID");
						jObject.getString("SNo");
						jObject.getString("Title");
						jObject.getString("FileName");
						jObject.getString("Description");
						jObject.getString("CategoryName");
						jObject.getString("PostedDate");
						jObject.getString("PostedBy");			
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(Worksheet_Detail.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
