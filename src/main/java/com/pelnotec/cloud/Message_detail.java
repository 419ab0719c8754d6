/*
 * Shows one inbox message in full: onCreate binds the views, reads the message id from the
 * launching Intent, gives the sender badge the list row's colour (or a random one) and starts
 * Get_Message_Detail. The task posts that id in the background and then fills the subject, date,
 * sender, body and sender initial from the JSON array it gets back. It also wires the floating
 * button to open Compose_Activity with the sender and subject. The shared order is that key_id_str
 * must be set before the task runs, because doInBackground reads it from the enclosing activity.
 */
package com.pelnotec.cloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.RestClient;
import utils.Urls_Jupsoft;

public class Message_detail extends AppCompatActivity {
    ProgressDialog p1Dialog;
    /**
     * key_id_str holds the "KEY_ID" extra and is the only value the request sends, as "messageid".
     */
    String key_id_str, key_color_str;
    Button back_button;
    TextView head_text, message_detail, detail_subject_text, detail_date_text;
    ImageView round_alphabet_image;
    TextView sendby_name, alphabet_text;
    /**
     * Fixed palette, filled in onCreate, from which the badge colour is drawn once per activity
     * creation.
     */
    ArrayList<Integer> colors_list;

    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message__inbox_detail_);

        toolbar=(Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        back_button= (Button) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        head_text = (TextView) findViewById(R.id.head_text);

        colors_list = new ArrayList<Integer>();

        detail_date_text = (TextView) findViewById(R.id.detail_date_text);
        detail_subject_text = (TextView) findViewById(R.id.detail_subject_text);

        alphabet_text = (TextView) findViewById(R.id.alphabet_text);
        sendby_name = (TextView) findViewById(R.id.sendby_name);
        message_detail = (TextView) findViewById(R.id.message_detail);
        round_alphabet_image = (ImageView) findViewById(R.id.round_alphabet_image);

        Typeface typeFace = Typeface.createFromAsset(getAssets(),"font/Calibri.ttf");

        head_text.setTypeface(typeFace);
        detail_subject_text.setTypeface(typeFace);
        detail_date_text.setTypeface(typeFace);
        sendby_name.setTypeface(typeFace);
        alphabet_text.setTypeface(typeFace);
        message_detail.setTypeface(typeFace);

        // The extras are read before the task is started, so doInBackground never sees key_id_str
        // unset.
        Intent i = getIntent();
        key_id_str = i.getStringExtra("KEY_ID");
        key_color_str = i.getStringExtra("KEY_COLOR");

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

        // nextInt(size) returns an index from 0 to size - 1; with the 11 entries below that is 0
        // to 10, so a draw of 4 gives the fifth colour added.
        Random r = new Random();
        // The list row's colour, passed as KEY_COLOR; a random one when none is passed.
        int color_int = key_color_str == null ? colors_list.get(r.nextInt(colors_list.size())) : Integer.parseInt(key_color_str);
        round_alphabet_image.setBackgroundColor(color_int);

        // The task starts last, after every view field is assigned, because onPostExecute writes
        // to those fields on the UI thread.
        new Get_Message_Detail().execute(Urls_Jupsoft.get_inbox_message_detail);

    }

/**
 * Non-static inner task, so it reads key_id_str and writes the activity's views directly.
 */
public class Get_Message_Detail extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... urls) {
        // Stays null when the client throws; onPostExecute then fails inside its try, leaves
        // the views unchanged and shows the toast.
        String response = null;
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("messageid", key_id_str));
        try {
            RestClient client = new RestClient(urls[0]);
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
        ShowLoadingDialog.setUIToWait(Message_detail.this, true);

    }
    @Override
    protected void onPostExecute(String result) {

        // The wait state is cleared before parsing, so it is also cleared when parsing later
        // fails.
        ShowLoadingDialog.setUIToWait(Message_detail.this, false);

        try {
            // Any exception from here on, such as a key missing from an element (getString
            // throws), is caught below, printed and shown as a toast.
            Log.e("JSON from RES check ", result);
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length()>0) {
                // Every element writes the same views, so with several elements only the last one
                // stays on screen.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);

                    jObject.getString("ID");
                    jObject.getString("SNo");
                    final String Message = jObject.getString("Message");
                    final String Subject = jObject.getString("Subject");
                    final String SendDate = jObject.getString("SendDate");
                    final String SendBy = jObject.getString("SendBy");
                    jObject.getString("flag");
                    jObject.getString("IsReplied");
                    jObject.getString("Isforwarded");

                    // An empty SendBy gets no letter.
                    String firstLetter = SendBy.isEmpty() ? "" : String.valueOf(SendBy.charAt(0));
                    message_detail.setText(Message);
                    detail_subject_text.setText(Subject);
                    sendby_name.setText("From : "+SendBy);
                    detail_date_text.setText(SendDate);
                    alphabet_text.setText(firstLetter);

                    // The listener is replaced on each pass and captures that element's final
                    // SendBy and Subject, which Compose_Activity gets as "KEY_SEND_BY" and
                    // "KEY_SUBJECT".
                    FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent i = new Intent(Message_detail.this, Compose_Activity.class);
                            i.putExtra("KEY_SEND_BY",SendBy);
                            i.putExtra("KEY_SUBJECT",Subject);
                            startActivity(i);
                        }
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(Message_detail.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }
}
}
