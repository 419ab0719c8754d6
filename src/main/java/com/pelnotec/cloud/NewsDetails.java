/*
 * Shows a single news item. onCreate binds four text views, sets a font loaded from assets on
 * them, reads the item id from the launching intent under "KEY_ID" and starts Get_News_Detail. The
 * task POSTs that id as "newsid" off the main thread. onPostExecute then runs on the UI thread,
 * parses the reply as a JSON array and writes title, content, date and author into the views. The
 * loading indicator goes on in onPreExecute and off first thing in onPostExecute, so it clears
 * even when parsing fails.
 */
package com.pelnotec.cloud;

import android.app.ProgressDialog;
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

public class NewsDetails extends BaseActivity2 {

    TextView news_heading, news_text, news_date_text, news_by_text;
    String news_id_str;

    ProgressDialog p1Dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        initializeMenu();

        news_heading = (TextView) findViewById(R.id.news_heading);
        news_text = (TextView) findViewById(R.id.news_text);
        news_date_text = (TextView) findViewById(R.id.news_date_text);
        news_by_text = (TextView) findViewById(R.id.news_by_text);

        Button back_button = (Button) findViewById(R.id.back_button);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/Calibri.ttf");

        news_heading.setTypeface(typeFace);
        news_text.setTypeface(typeFace);
        news_date_text.setTypeface(typeFace);
        news_by_text.setTypeface(typeFace);

        // Null when the intent carries no "KEY_ID" extra; the request is still sent with that
        // value.
        news_id_str = getIntent().getStringExtra("KEY_ID");

        // The URL travels as url[0] into doInBackground; news_id_str must be set before this line
        // because the task reads the field, not a parameter.
        new Get_News_Detail().execute(Urls_Jupsoft.get_news_detail);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true marks the settings item as handled without any action; every other
            // item goes to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public class Get_News_Detail extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {

            // Stays null if the client throws, and that null is what onPostExecute receives.
            String res = null;

            ArrayList<NameValuePair> urlParameters = new ArrayList<>();
            urlParameters.add(new BasicNameValuePair("newsid", news_id_str));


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
            ShowLoadingDialog.setUIToWait(NewsDetails.this, true);
        }

        @Override
        protected void onPostExecute(String json_string) {

            ShowLoadingDialog.setUIToWait(NewsDetails.this, false);

            try {

                // A null result from a failed request makes this logging or the JSONArray parse
                // below throw, and the catch shows the toast; the views keep their layout text.
                Log.e("JSON from RES check ", json_string);

                JSONArray arr = new JSONArray(json_string);

                if (arr.length() > 0) {

                    // Every element overwrites the same four views, so with several elements only
                    // the last one stays on screen.
                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject jObject = arr.getJSONObject(i);

                        // The values are discarded, but getString throws when "ID" or "SNo" is
                        // absent, which aborts the update for this and later elements.
                        jObject.getString("ID");
                        jObject.getString("SNo");
                        String Title = jObject.getString("Title");
                        String Content = jObject.getString("Content");
                        String PostedDate  = jObject.getString("PostedDate");
                        String PostedBy = jObject.getString("PostedBy");

                        news_by_text.setText(PostedBy);
                        news_heading.setText(Title);
                        // Html.fromHtml parses the markup and toString keeps only the plain
                        // characters, so tags are dropped, entities decoded and any styling lost.
                        news_text.setText(Html.fromHtml(Content).toString());
                        news_date_text.setText(PostedDate);

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(NewsDetails.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
