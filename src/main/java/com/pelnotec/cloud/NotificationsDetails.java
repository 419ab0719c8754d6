/*
 * Shows one notification in full. The id comes from the "KEY_ID" extra that the notifications list
 * puts on its intent. onCreate stores it, binds and styles the views, and starts
 * Get_Notifications_Detail. The task POSTs the stored username and franchise code from
 * "email_pref" together with the id. On the UI thread it parses the reply as a JSON array and
 * writes title, description and date into the views. The loading indicator is switched off before
 * parsing, so a failed or unparsable reply still clears it.
 */
package com.pelnotec.cloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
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

public class NotificationsDetails extends BaseActivity2 {

    TextView notifications_heading, notifications_text, notifications_date_text, notifications_by_text;
    String notifications_id_str;

    ProgressDialog p1Dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_details);
        initializeMenu();


        notifications_heading           = (TextView) findViewById(R.id.notifications_heading);
        notifications_text              = (TextView) findViewById(R.id.notifications_text);
        notifications_date_text         = (TextView) findViewById(R.id.notifications_date_text);
        notifications_by_text           = (TextView) findViewById(R.id.notifications_by_text);

        Button back_button = (Button) findViewById(R.id.back_button);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/Calibri.ttf");

        notifications_heading.setTypeface(typeFace);
        notifications_text.setTypeface(typeFace);
        notifications_date_text.setTypeface(typeFace);
        notifications_by_text.setTypeface(typeFace);

        // Null when started without the extra; the task sends it as the "id" parameter either way.
        notifications_id_str = getIntent().getStringExtra("KEY_ID");

        // The task reads notifications_id_str from the field, so it must be assigned before this
        // call.
        new Get_Notifications_Detail().execute(Urls_Jupsoft.get_notifications_detail);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything; other items reach the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public class Get_Notifications_Detail extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {

            String res = null;

            ArrayList<NameValuePair> urlParameters = new ArrayList<>();

            // Same credentials as the list request, falling back to "" when the preferences hold
            // no value.
            urlParameters.add(new BasicNameValuePair("username", getSharedPreferences("email_pref", Context.MODE_PRIVATE).getString("email_id_str", "")));
            urlParameters.add(new BasicNameValuePair("franchisecode", getSharedPreferences("email_pref", Context.MODE_PRIVATE).getString("franchise_code", "")));
            urlParameters.add(new BasicNameValuePair("id", notifications_id_str));


            try {

                RestClient client = new RestClient(url[0]);

                client.addParams(urlParameters);
                res = client.Execute(RestClient.RequestMethod.POST);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Null when the client threw, and onPostExecute then receives null.
            return res;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowLoadingDialog.setUIToWait(NotificationsDetails.this, true);
        }

        @Override
        protected void onPostExecute(String json_string) {

            ShowLoadingDialog.setUIToWait(NotificationsDetails.this, false);

            try {

                // A null reply makes the logging or the parse throw; the catch below shows the
                // toast, and the views keep their layout text.
                Log.e("JSON from RES check ", json_string);

                JSONArray arr = new JSONArray(json_string);

                if (arr.length() > 0) {

                    // Each element overwrites the same views, so only the last element's values
                    // remain.
                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject jObject = arr.getJSONObject(i);

                        // The values are discarded, but a missing "ID" or "SNo" key throws and
                        // skips the update.
                        jObject.getString("ID");
                        jObject.getString("SNo");
                        String Subject = jObject.getString("title");
                        String Body = jObject.getString("description");
                        String SendDate  = jObject.getString("date");

                        notifications_heading.setText(Subject);
                        // fromHtml followed by toString reduces the markup to plain text, dropping
                        // tags and styling and decoding entities.
                        notifications_text.setText(Html.fromHtml(Body).toString());
                        notifications_date_text.setText(SendDate);

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(NotificationsDetails.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
