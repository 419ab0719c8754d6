/*
 * Activity form of the message composer, opened with an optional recipient and subject. onCreate
 * fills the From field with the stored email id. It also pre-fills recipient and subject from the
 * KEY_SEND_BY and KEY_SUBJECT extras. Each send click snapshots the three fields into strings and
 * starts Send_Message. Send_Message POSTs them with the username and franchise code stored in
 * "email_pref". The wait UI is cleared afterwards, and a failed request shows a toast.
 */
package com.pelnotec.cloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import utils.RestClient;
import utils.Urls_Jupsoft;

public class Compose_Activity extends AppCompatActivity {
        EditText sendto_et, subject_et, message_et;
        /**
         * Hold the intent extras at first, then the field values copied at each send click.
         */
        String sendto_str, subject_str, message_str;
        TextView from_tv;
        ImageButton send_button;
        ProgressDialog pDialog;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_compose_);

                sendto_et = (EditText) findViewById(R.id.to_tv);
                subject_et = (EditText) findViewById(R.id.subject_et);
                message_et = (EditText) findViewById(R.id.message_detail);
                from_tv = (TextView) findViewById(R.id.from_tv);
                send_button = (ImageButton) findViewById(R.id.send_button);

                from_tv.setText(getSharedPreferences("email_pref", MODE_PRIVATE)
                        .getString("email_id_str", ""));

                Intent i = getIntent();
                // A missing extra gives null here; both fields are overwritten from the edit
                // fields before any send, so only the initial display depends on them.
                subject_str = i.getStringExtra("KEY_SUBJECT");
                sendto_str = i.getStringExtra("KEY_SEND_BY");

                sendto_et.setText(sendto_str);
                subject_et.setText(subject_str);

                send_button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                                // Re-reads the stored email id so the From field matches the
                                // username the request sends.
                                from_tv.setText(getSharedPreferences("email_pref", MODE_PRIVATE)
                                        .getString("email_id_str", ""));
                                // Copied on the UI thread before execute; the worker thread only
                                // reads these strings.
                                sendto_str = sendto_et.getText().toString();
                                subject_str = subject_et.getText().toString();
                                message_str = message_et.getText().toString();

                                new Send_Message()
                                        .execute(Urls_Jupsoft.send_message_url);

                        }
                });

        }

        /**
         * One POST per execute; any exception is printed and the result becomes null.
         */
        public class Send_Message extends AsyncTask<String, Void, String> {
                @Override
                protected String doInBackground(String... urls) {
                        String response = null;

                        ArrayList<NameValuePair> nameval = new ArrayList<NameValuePair>();

                        // Both identity values default to empty strings when the preferences were
                        // never written.
                        String username = getSharedPreferences("email_pref", MODE_PRIVATE)
                                .getString("email_id_str", "");
                        nameval.add(new BasicNameValuePair("username", username));

                        String franchisecode = getSharedPreferences("email_pref",
                                MODE_PRIVATE).getString("franchise_code", "");
                        nameval.add(new BasicNameValuePair("franchisecode", franchisecode));

                        nameval.add(new BasicNameValuePair("messageto", sendto_str));
                        nameval.add(new BasicNameValuePair("subject", subject_str));
                        nameval.add(new BasicNameValuePair("message", message_str));

                        try {

                                // Only the first URL passed to execute is used.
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
                        ShowLoadingDialog.setUIToWait(Compose_Activity.this, true);
                }

                @Override
                protected void onPostExecute(String result) {
                        super.onPostExecute(result);

                        // The wait state goes off on any result, and a null result from a failed
                        // request shows the error toast; the reply body is otherwise ignored.
                        ShowLoadingDialog.setUIToWait(Compose_Activity.this, false);
                        if (result == null) {
                                Toast.makeText(Compose_Activity.this, "There is some error", Toast.LENGTH_SHORT).show();
                        }

                }

        }

}
