/*
 * Lists news posts. onCreate sets the heading, hooks the back button and, when
 * isConnectedToInternet() returns true, runs News_all, which posts the saved "email_id_str" and
 * "franchise_code" preferences. onPostExecute parses the JSON array and, for each post, inflates a
 * custom_news card, fills in its title and date, and appends it to news_layout in array order.
 * Tapping a card opens NewsDetails with that post's "ID" as "KEY_ID".
 */
package com.pelnotec.cloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class News extends BaseActivity2 {
    LinearLayout news_layout;
    TextView news_title, news_date, head_text;
    /**
     * These grow in step with the cards, one title and one date for each post parsed.
     */
    ArrayList<String> news_title_list,news_date_list;
    Button back_button;
    ProgressDialog p1Dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        initializeMenu();
        news_layout = (LinearLayout) findViewById(R.id.news_layout);
        news_title_list = new ArrayList<String>();
        news_date_list = new ArrayList<String>();

        back_button = (Button) findViewById(R.id.back_button);
        head_text = (TextView) findViewById(R.id.head_text);
        head_text.setText("News");
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"font/Calibri.ttf");
        head_text.setTypeface(typeFace);

        // Back goes through onBackPressed, so it acts the same as the system Back key.
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // When offline only the toast is shown, and news_layout stays empty.
        if (isConnectedToInternet()) {

            new News_all().execute(Urls_Jupsoft.get_news);

        } else {

            Toast.makeText(News.this, "No data from server please check your" +
                            " internet connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action_settings item is consumed here with no further action; every other item goes
        // to the base class.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

public class News_all  extends AsyncTask<String, Void, String> {
int index = 0;
    @Override
    protected String doInBackground(String... url) {
        String response = null;
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Both preference values default to "" and are sent even when empty.
        SharedPreferences settings = getSharedPreferences("email_pref", MODE_PRIVATE);
        String email_id_str = settings.getString("email_id_str", "");
        String franchise_code = settings.getString("franchise_code", "");
        params.add(new BasicNameValuePair("username",email_id_str));
        params.add(new BasicNameValuePair("franchisecode",franchise_code ));

        try {

            RestClient client = new RestClient(url[0]);
            client.addParams(params);
            response = client.Execute(RestClient.RequestMethod.POST);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ShowLoadingDialog.setUIToWait(News.this, true);
    }

    @Override
    protected void onPostExecute(String result){
        // The wait state is cleared before parsing, so it is also cleared when parsing fails.
        ShowLoadingDialog.setUIToWait(News.this, false);
        if (result == null) {
            Toast.makeText(News.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        try {

            // Only JSONException is caught; cards already appended before a bad element stay on
            // screen.
            JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
               // Each click listener captures its own final copy of the id, so every card opens
               // its own post.
               final String id_str = obj.getString("ID");
                    obj.getString("SNo");
                    final String title_str = obj.getString("Title");
                    obj.getString("Content");
                    final String date_str = obj.getString("PostedDate");
                    obj.getString("PostedBy");

                    news_title_list.add(title_str);
                    news_date_list.add(date_str);

                    LayoutInflater inflater = News.this.getLayoutInflater();

                    // Inflated with no root and not attached here; addView below attaches it.
                    View v = inflater.inflate(R.layout.custom_news,null,false);

                    // These fields are reassigned for each card, so after the loop they point at
                    // the last card's views.
                    news_title = (TextView) v.findViewById(R.id.news_title);
                    news_date = (TextView) v.findViewById(R.id.news_date);
                    final CardView view = (CardView) v.findViewById(R.id.card_view);

                   Typeface typeFace = Typeface.createFromAsset(getAssets(),"font/Calibri.ttf");

                    news_title.setTypeface(typeFace);
                    news_date.setTypeface(typeFace);

                    news_title.setText(title_str);
                    news_date.setText(date_str);

                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(News.this, NewsDetails.class);
                                    i.putExtra("KEY_ID",id_str);
                            startActivity(i);
                        }
                    });


                    // Cards are appended in array order, so the first element appears at the top.
                    news_layout.addView(v);

                }

        }
        catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(News.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }
}
}
