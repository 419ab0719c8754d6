/*
 * Shows the dashboard: nine tiles each open their own screen on tap, the labels get a font from
 * the app assets, and Get_Profile_Image starts at the end of onCreate. That task posts the login
 * values kept in the "email_pref" preferences to the profile-image service, then on the main
 * thread fills in the user's name and loads the picture into profile_pic. The picture address is
 * also written back to the same preferences under "profile_image" through saveProfileImageToPref.
 * The loading wait state is turned on in onPreExecute and off in onPostExecute, so each start has
 * a matching end.
 */
package com.pelnotec.cloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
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
 * Dashboard activity; the view fields below stay null until onCreate looks them up after
 * setContentView.
 */
public class Home extends BaseActivity2 {
    Toolbar toolbar;
    TextView home_message,home_worksheet,home_notification,home_flash,head_text;
    TextView home_circular,home_account, home_video,home_news;
    Button back_button;
    FrameLayout message_frame,circular_frame,worksheet_frame,frame_inventory,frame_notification,frame_myaccount,frame_news;
    FrameLayout frame_flashcards,frame_video;
    TextView username_text;
    ImageView profile_pic;
    ProgressDialog pDialog;
    /**
     * Order matters: setContentView must run before any findViewById, or every lookup returns null
     * and the setTypeface calls below fail.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        initializeMenu();
        home_message=(TextView)findViewById(R.id.home_message);
        home_worksheet = (TextView)findViewById(R.id.home_worksheet);
        home_notification=(TextView)findViewById(R.id.home_notification);
        home_circular=(TextView)findViewById(R.id.home_circular);
        home_account=(TextView)findViewById(R.id.home_account);
        frame_inventory=(FrameLayout)findViewById(R.id.frame_inventory);

        home_flash=(TextView)findViewById(R.id.home_flash);
        home_video=(TextView)findViewById(R.id.home_video);
        home_news=(TextView)findViewById(R.id.home_news);
        username_text=(TextView)findViewById(R.id.username_text);
        profile_pic=(ImageView)findViewById(R.id.profile_pic);

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        message_frame=(FrameLayout)findViewById(R.id.message_frame);
        circular_frame=(FrameLayout)findViewById(R.id.circular_frame);
        worksheet_frame=(FrameLayout)findViewById(R.id.worksheet_frame);
        frame_news=(FrameLayout)findViewById(R.id.frame_news);
        frame_notification=(FrameLayout)findViewById(R.id.frame_notification);
        frame_myaccount=(FrameLayout)findViewById(R.id.frame_myaccount);
        frame_flashcards=(FrameLayout)findViewById(R.id.frame_flashcards);
        frame_video=(FrameLayout)findViewById(R.id.frame_video);

        head_text=(TextView)findViewById(R.id.head_text);
        // One Typeface from "font/Calibri.ttf" is shared by all labels; createFromAsset throws
        // when the asset cannot be found, which would stop onCreate.
        Typeface typeFace= Typeface.createFromAsset(getAssets(), "font/Calibri.ttf");
        head_text.setTypeface(typeFace);
        home_message.setTypeface(typeFace);
        home_worksheet.setTypeface(typeFace);
        home_notification.setTypeface(typeFace);
        home_circular.setTypeface(typeFace);
        home_account.setTypeface(typeFace);
        home_flash.setTypeface(typeFace);
        home_video.setTypeface(typeFace);
        username_text.setTypeface(typeFace);
        home_news.setTypeface(typeFace);
        head_text.setText("DashBoard");
        // Each tile below only starts its target activity with a plain Intent; no extras are
        // passed.
        message_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Home.this,Message.class);
                startActivity(i);
            }
        });
        frame_flashcards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Home.this,FlashCards.class);
                startActivity(i);
            }
        });

        circular_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Home.this,Circulars.class);
                startActivity(i);
            }
        });
        frame_myaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Home.this,Fees_Detail.class);
                startActivity(i);
            }
        });
        frame_inventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Home.this,Inventory.class);
                startActivity(i);
            }
        });
        frame_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Home.this,Notifications.class);
                startActivity(i);
            }
        });
        worksheet_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Home.this,WorkSheet.class);
                startActivity(i);
            }
        });
        frame_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Home.this,News.class);
                startActivity(i);
            }
        });
        frame_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Home.this,Videos.class);
                startActivity(i);
            }
        });
         // Started last, after all views exist, because onPostExecute writes into username_text
         // and profile_pic.
         new Get_Profile_Image().execute(Urls_Jupsoft.get_profile_image);

    }


    /**
     * Stores the picture address under "profile_image" in the private "email_pref" file, the same
     * file the login values are read from; commit writes synchronously on the calling thread and
     * its boolean result is ignored.
     */
    public void saveProfileImageToPref(String status){
        SharedPreferences pref = getSharedPreferences("email_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("profile_image",status);
        editor.commit();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    /**
     * The settings item is consumed with no action; any other item goes to the parent class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs once per onCreate: the request runs off the main thread and returns the raw response
     * text, or null when RestClient threw.
     */
    public class Get_Profile_Image extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with the false call at the top of onPostExecute.
            ShowLoadingDialog.setUIToWait(Home.this, true);
        }

        @Override
        protected String doInBackground(String... url) {
            RestClient client;
            String res = null;

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // Both values default to "" when the preferences hold no entry, so the request is
            // still sent, just with empty fields.
            params.add(new BasicNameValuePair("username",getSharedPreferences("email_pref", MODE_PRIVATE).getString("email_id_str","")));
            params.add(new BasicNameValuePair("franchisecode",getSharedPreferences("email_pref", MODE_PRIVATE).getString("franchise_code","")));

            try {
                client = new RestClient(url[0]);
                client.addParams(params);
                res=client.Execute(RestClient.RequestMethod.POST);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            ShowLoadingDialog.setUIToWait(Home.this, false);
            // A null or non-array response, or an element missing "usrname" or "picname", throws
            // here and lands in the catch block, leaving the name and picture as they were.
            try {
                Log.e("JSON from RES check ", result);
                JSONArray jsonArray = new JSONArray(result);
                AQuery aq=new AQuery(Home.this);
                if (jsonArray.length()>0){
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject =jsonArray.getJSONObject(i);
                        // The value is discarded; the call only makes "usrname" a required key,
                        // since getString throws when it is absent.
                        jObject.getString("usrname");
                        String picname=jObject.getString("picname");
                        // The name shown comes from the stored "name_str" preference, not from the
                        // response.
                        username_text.setText(getSharedPreferences("email_pref", MODE_PRIVATE).getString("name_str",""));
                        // AQuery loads picname with memory and file caching on, target width 200,
                        // no fallback image (0), no preset bitmap and a fade-in. With several
                        // elements each one repeats these steps, so the last element's picture and
                        // address are the ones that stay.
                        aq.id(profile_pic).image(picname, true, true, 200, 0, null, AQuery.FADE_IN);
                        saveProfileImageToPref(picname);
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }


}
