/*
 * Lets a signed-in user change their password from a screen that also carries the shared side
 * menu. The update button needs both the old and the new password fields to be non-empty before it
 * starts the Change_pass task with the change-password URL. The task sends the username from the
 * "email_pref" preferences together with the two passwords as a POST while a loading dialog is
 * shown. It then reads a JSON array reply and shows a toast for success or for an empty reply.
 */
package com.pelnotec.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.RestClient;
import utils.Urls_Jupsoft;

public class ChangePassword extends BaseActivity2 {

    EditText edit_user, edit_oldpass, edit_newpass;
    Button btn_update;
    String username_str,oldpass_str, newpass_str;
    TextView head_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Must follow setContentView, because initializeMenu finds the menu views in this layout.
        initializeMenu();

        edit_user = (EditText)findViewById(R.id.edit_user);
        edit_oldpass = (EditText)findViewById(R.id.edit_oldpass);
        edit_newpass = (EditText)findViewById(R.id.edit_newpass);
        btn_update = (Button)findViewById(R.id.btn_update);
        head_text = (TextView)findViewById(R.id.head_text);
        Button back_button = (Button) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Typeface typeFace = Typeface.createFromAsset(getAssets(),
                "font/Calibri.ttf");
        edit_user.setTypeface(typeFace);
        edit_oldpass.setTypeface(typeFace);
        edit_newpass.setTypeface(typeFace);
        btn_update.setTypeface(typeFace);
        head_text.setTypeface(typeFace);
        // The shared header is filled in at runtime.
        head_text.setText("Change Password");
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                oldpass_str = edit_oldpass.getText().toString();
                newpass_str = edit_newpass.getText().toString();

                // Empty fields stop the request with a toast. The username field is not checked,
                // because the task takes the username from preferences instead of edit_user.
                if(oldpass_str!= null && !oldpass_str.equalsIgnoreCase("") &&
                        newpass_str!= null && !newpass_str.equalsIgnoreCase("") ){
                    new Change_pass().execute(Urls_Jupsoft.change_pass_url);
                }
                else {
                    Toast.makeText(ChangePassword.this, "Please fill the essential credentials", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_change_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed and does nothing; other items go to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * The task reads oldpass_str and newpass_str from the activity at run time, so they must be
     * set before execute is called, as the click handler does.
     */
    public class Change_pass extends AsyncTask<String, Void, String> {



        @Override
        protected String doInBackground(String... urls) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            SharedPreferences pref = getSharedPreferences("email_pref", Context.MODE_PRIVATE);
            // The username comes from the "email_id_str" entry in "email_pref", and an empty
            // string is sent if it was never saved.
            params.add(new BasicNameValuePair("username", pref.getString("email_id_str", "")));
            params.add(new BasicNameValuePair("oldpassword", oldpass_str));
            params.add(new BasicNameValuePair("newpassword", newpass_str));



            String str = null;
            try {

                RestClient client = new RestClient(urls[0]);
                client.addParams(params);
                // Any failure in the request is printed and leaves str null, and that null then
                // goes to onPostExecute.
                str = client.Execute(RestClient.RequestMethod.POST);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This turns the wait state on; onPostExecute turns it off first thing, so the two
            // calls must stay paired.
            ShowLoadingDialog.setUIToWait(ChangePassword.this, true);
        }

        protected void onPostExecute(String result1) { // On PostExecute
            ShowLoadingDialog.setUIToWait(ChangePassword.this, false);


            String Value;

            JSONObject jObject;
            JSONArray jarr;
            try {

                Log.e("JSON from RES check ", result1);

                // A null or non-array response throws here into the catch, which shows the error
                // toast.
                jarr = new JSONArray(result1);
                if (jarr != null && jarr.length() > 0) // if array size
                // greater than 0

                {

                    for (int k = 0; k < jarr.length(); k++) {
                        jObject = jarr.getJSONObject(k);

                        Value = jObject.getString("Value");


                        // A success toast appears for each element whose Value is "1"; any other
                        // Value shows nothing.
                        if (Value.equalsIgnoreCase("1")) {
                            Toast.makeText(ChangePassword.this, "Your password has been changed", Toast.LENGTH_SHORT).show();

                        }

                    }

                }

                else {

                    // An empty array reaches this error toast.
                    Toast.makeText(ChangePassword.this, "There is some error", Toast.LENGTH_SHORT).show();

                }

            }

            catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ChangePassword.this, "There is some error", Toast.LENGTH_SHORT).show();
            }

        } // On PostExecute

    }
}
