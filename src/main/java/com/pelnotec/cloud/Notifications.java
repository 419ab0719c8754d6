/*
 * Lists the notifications for the signed-in user and opens one on tap. onCreate starts
 * Notifications_all only when isConnectedToInternet reports a connection, and shows a toast
 * otherwise. The task reads username and franchise code from the "email_pref" shared preferences
 * and POSTs them. On the UI thread it inflates one card per array element into
 * notifications_layout. Each card's click opens NotificationsDetails with that element's ID under
 * "KEY_ID", the key the detail screen reads back.
 */
package com.pelnotec.cloud;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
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

public class Notifications extends BaseActivity2 {


    LinearLayout notifications_layout;
    /**
     * notifications_title and notifications_date are reassigned for every inflated row, so after
     * the loop they point at the last row's views.
     */
    TextView head_text, notifications_title, notifications_date;

    /**
     * Both lists are appended in the same loop iteration, so index i in each refers to the same
     * notification.
     */
    ArrayList<String> notifications_title_list, notifications_date_list;

    ProgressDialog p1Dialog;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        initializeMenu();

        notifications_title_list        = new ArrayList<>();
        notifications_date_list         = new ArrayList<>();

        notifications_layout            = (LinearLayout) findViewById(R.id.notifications_layout);

        head_text                       = (TextView) findViewById(R.id.head_text);

        head_text.setText("Notifications");

        Button back_button = (Button) findViewById(R.id.back_button);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/Calibri.ttf");

        head_text.setTypeface(typeFace);

        // When offline no request is made, so the list stays empty under the header.
        if (isConnectedToInternet()) {

            new Notifications_all().execute(Urls_Jupsoft.get_notifications);

        }else {

            Toast.makeText(Notifications.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    public class Notifications_all extends AsyncTask<String, Void, String> {

        int index = 0;

        @Override
        protected String doInBackground(String... url) {

            String res = null;

            ArrayList<NameValuePair> urlParameters = new ArrayList<>();
            // Missing preferences fall back to "", so the request is still sent, with empty
            // values.
            urlParameters.add(new BasicNameValuePair("username", getSharedPreferences("email_pref", Context.MODE_PRIVATE).getString("email_id_str", "")));
            urlParameters.add(new BasicNameValuePair("franchisecode", getSharedPreferences("email_pref", Context.MODE_PRIVATE).getString("franchise_code", "")));

            try {

                RestClient client = new RestClient(url[0]);

                client.addParams(urlParameters);
                res = client.Execute(RestClient.RequestMethod.POST);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return res;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowLoadingDialog.setUIToWait(Notifications.this, true);
        }

        @Override
        protected void onPostExecute(String json_string) {

            ShowLoadingDialog.setUIToWait(Notifications.this, false);

            // request failed, nothing to show
            if (json_string == null) {
                return;
            }

            try {

                JSONArray arr = new JSONArray(json_string);

                // The layout is not cleared first, so the cards are added after whatever children
                // it already holds.
                for (int i = 0; i < arr.length(); i++) {

                    JSONObject obj = arr.getJSONObject(i);

                    // Declared final because the click listener below captures it; each listener
                    // keeps the id of its own row.
                    final String id_str = obj.getString("ID");
                    // The result is unused, but getString throws when the key is missing, so every
                    // element must carry "SNo" and "description" as well as the displayed fields.
                    obj.getString("SNo");
                    String title_str = obj.getString("title");
                    obj.getString("description");
                    String date_str = obj.getString("date");

                    notifications_title_list.add(title_str);
                    notifications_date_list.add(date_str);

                    LayoutInflater inflater = getLayoutInflater();

                    @SuppressLint("InflateParams")

                    View v = inflater.inflate(R.layout.custom_notifications, null, false);

                    notifications_title = (TextView) v.findViewById(R.id.notifications_title);
                    notifications_date = (TextView) v.findViewById(R.id.notifications_date);

                    CardView view = (CardView) v.findViewById(R.id.card_view);

                    // The font is loaded from assets again for every row.
                    Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/Calibri.ttf");

                    notifications_title.setTypeface(typeFace);
                    notifications_date.setTypeface(typeFace);

                    notifications_title.setText(title_str);
                    notifications_date.setText(date_str);

                    // The listener sits on the inflated root, so a tap anywhere in the row opens
                    // the detail screen.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent i = new Intent(Notifications.this, NotificationsDetails.class);
                            i.putExtra("KEY_ID", id_str);
                            startActivity(i);

                        }
                    });

                    // Rows are appended in array order, so the server's ordering is the on-screen
                    // ordering.
                    notifications_layout.addView(v);


                }


            } catch (JSONException e) {
                // A malformed element stops the loop here, but rows added before it stay visible.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
