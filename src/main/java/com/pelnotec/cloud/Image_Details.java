/*
 * Shows one flashcard. The card's id comes in "KEY_IMAGE_ID"; Get_Image_Detail POSTs it to
 * ImageDetail and writes the title and loads the image from the reply.
 */
package com.pelnotec.cloud;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.RestClient;
import utils.Urls_Jupsoft;

/**
 * Filled in onCreate; the task reads image_id_str on its background thread and writes the two
 * views once the reply is back.
 */
public class Image_Details extends BaseActivity2 {

	TextView image_title;
	ImageView image_iv;
	String image_id_str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image__details);
		initializeMenu();

		image_title = (TextView) findViewById(R.id.image_title);
		image_iv = (ImageView) findViewById(R.id.image_iv);

		Button back_button = (Button) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/Calibri.ttf");
		image_title.setTypeface(typeFace);

		image_id_str = getIntent().getStringExtra("KEY_IMAGE_ID");
		// The request starts as soon as the screen is built and after image_id_str is set, since
		// doInBackground reads that field.
		new Get_Image_Detail().execute(Urls_Jupsoft.get_flashcard_detail_url);
	}

	public class Get_Image_Detail extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ShowLoadingDialog.setUIToWait(Image_Details.this, true);
		}

		@Override
		protected String doInBackground(String... url) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sends the card id as the only form field, imageid.
			params.add(new BasicNameValuePair("imageid", image_id_str));
			try {
				RestClient client = new RestClient(url[0]);
				client.addParams(params);
				return client.Execute(RestClient.RequestMethod.POST);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request hands null to onPostExecute instead of throwing.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String json_string) {
			// The dialog is closed before the reply is parsed, so it goes away on every outcome, a
			// parse error included.
			ShowLoadingDialog.setUIToWait(Image_Details.this, false);
			try {
				JSONArray arr = new JSONArray(json_string);
				// An empty array leaves the screen as it was; if there are several elements, only
				// the first is read.
				if (arr.length() > 0) {
					JSONObject jObject = arr.getJSONObject(0);
					image_title.setText(jObject.getString("Title"));
					// AQuery loads the image at the ImageName address without blocking, with its
					// memory and file caches on, no target width and no fallback image, and fades
					// it in when it arrives.
					new AQuery(Image_Details.this).id(image_iv).image(jObject.getString("ImageName"), true, true, 0, 0, null, AQuery.FADE_IN);
				}
			} catch (Exception e) {
				// A reply that is not a JSON array, or lacks Title or ImageName, is only logged.
				e.printStackTrace();
			}
		}
	}
}
