/*
 * Shows one circular in full: title, plain-text body, posting date and author. The circular id
 * comes from the starting Intent's "KEY_CIRCULAR_ID" extra, and onCreate posts it at once through
 * Get_Circular_Detail while the loading dialog is shown. The reply, a JSON array, is parsed on the
 * main thread in onPostExecute, which writes its fields into the four text views.
 */
package com.pelnotec.cloud;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.RestClient;
import utils.Urls_Jupsoft;

public class CircularDetails extends BaseActivity2 {

    TextView circular_heading,circular_text;
    TextView date_text,by_text;
    String circular_id_str;
    ProgressDialog p1Dialog;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular_details);
        // The shared menu is set up after setContentView so its ids resolve against this layout.
        initializeMenu();

        circular_heading = (TextView)findViewById(R.id.circular_heading);
        circular_text = (TextView)findViewById(R.id.circular_text);
        date_text = (TextView)findViewById(R.id.date_text);
        by_text = (TextView)findViewById(R.id.by_text);
        Button back_button = (Button) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Typeface typeFace = Typeface.createFromAsset(getAssets(),
                "font/Calibri.ttf");
        circular_heading.setTypeface(typeFace);
        circular_text.setTypeface(typeFace);
        date_text.setTypeface(typeFace);
        by_text.setTypeface(typeFace);

        // The value is null if the extra is missing, and it is still sent as the circularid
        // parameter.
        circular_id_str = getIntent().getStringExtra("KEY_CIRCULAR_ID");

        new Get_Circular_Detail().execute(Urls_Jupsoft.get_circular_detail);
    }

    /**
     * Runs once per onCreate and sends the request as a POST with a single circularid parameter.
     */
    public class Get_Circular_Detail extends AsyncTask<String, Void, String> {



        @Override
        protected String doInBackground(String... urls) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("circularid", circular_id_str));



            String str = null;
            try {

                RestClient client = new RestClient(urls[0]);
                client.addParams(params);
                // A failed request leaves str null; in onPostExecute the parse then throws inside
                // the try, the views keep their layout text and the toast shows.
                str = client.Execute(RestClient.RequestMethod.POST);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowLoadingDialog.setUIToWait(CircularDetails.this, true);
        }

        protected void onPostExecute(String result1) { // On PostExecute
            ShowLoadingDialog.setUIToWait(CircularDetails.this, false);


            String Title,Content,PostedDate,PostedBy;

            JSONObject jObject;
            JSONArray jarr;
            try {

                Log.e("JSON from RES check ", result1);

                jarr = new JSONArray(result1);
                if (jarr != null && jarr.length() > 0) // if array size
                // greater than 0

                {

                    for (int k = 0; k < jarr.length(); k++) {
                        jObject = jarr.getJSONObject(k);

                        // The ID and SNo values are read but discarded, yet getString throws if
                        // either key is missing, and that ends the loop before any view is updated
                        // for that element.
                        jObject.getString("ID");
                        jObject.getString("SNo");
                        Title = jObject.getString("Title");
                        Content = jObject.getString("Content");
                        PostedDate = jObject.getString("PostedDate");
                        PostedBy = jObject.getString("PostedBy");

                        // Each element overwrites the same four views, so when the array has
                        // several entries the last one is what stays on screen.
                        by_text.setText(PostedBy);
                        circular_heading.setText(Title);
                        // Html.fromHtml followed by toString turns the HTML content into plain
                        // text, so tags and styling are dropped.
                        circular_text.setText(Html.fromHtml(Content).toString());
                        date_text.setText(PostedDate);
                    }
                }

            }

            catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(CircularDetails.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
            }

        } // On PostExecute

    }
}
