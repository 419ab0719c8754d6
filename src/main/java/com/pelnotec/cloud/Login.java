/*
 * Signs a user in against a web service and stores the returned profile in the email_pref
 * preferences file. onCreate saves the device id, then picks one of two flows from the stored
 * otp_status. Without OTP, the login button posts the username and password through Login_user.
 * With OTP, only the send button is wired at first: Send_OTP_toServer posts a locally generated
 * seven-digit code, and only once the server answers does the login button get a handler that
 * compares the typed code with that number before running Login_user. Both tasks read the
 * activity's credential and code fields from their background thread, so those fields are set
 * before execute is called.
 */
package com.pelnotec.cloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.RestClient;
import utils.Urls_Jupsoft;

public class Login extends AppCompatActivity {

    ImageView img_books, show_password;

    TextView login_txt, to_txt, account_txt, forgot_txt, otp_text;

    EditText edit_email, edit_password, otp_edittext;

    LinearLayout login_layout, login_layout2, otp_layout;

    FrameLayout layout_frame;

    /**
     * Secure ANDROID_ID, saved to preferences on every create and later sent by Login_user as the
     * deviceid parameter.
     */
    private String android_id;

    Button login_btn, btn_otp;

    /**
     * Written by the click handlers just before a task starts and read later by doInBackground, so
     * a task sends the values from the most recent click.
     */
    String username_str, password_str;

    ProgressDialog p1Dialog;

    /**
     * Code from the latest OTP request. Another tap on the send button replaces it, and the check
     * handler reads it at click time, so only the newest code matches.
     */
    int otpnum_send;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        img_books = (ImageView) findViewById(R.id.img_books);

        login_txt = (TextView) findViewById(R.id.login_txt);
        to_txt = (TextView) findViewById(R.id.to_txt);
        account_txt = (TextView) findViewById(R.id.account_txt);
        otp_text = (TextView) findViewById(R.id.otp_text);

        edit_email = (EditText) findViewById(R.id.edit_email);
        otp_edittext = (EditText) findViewById(R.id.otp_edittext);
        edit_password = (EditText) findViewById(R.id.edit_password);

        forgot_txt = (TextView) findViewById(R.id.forgot_txt);


        login_btn = (Button) findViewById(R.id.login_btn);
        btn_otp = (Button) findViewById(R.id.btn_otp);

        login_layout = (LinearLayout) findViewById(R.id.login_layout);
        login_layout2 = (LinearLayout) findViewById(R.id.login_layout2);
        otp_layout = (LinearLayout) findViewById(R.id.otp_layout);

        layout_frame = (FrameLayout) findViewById(R.id.layout_frame);

        show_password = (ImageView) findViewById(R.id.show_password);

        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The id is stored before any button can be pressed, so device_id_str is already present
        // when Login_user reads it back.
        saveDeviceIdToPref(android_id);

        Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/Calibri.ttf");
        login_txt.setTypeface(typeFace);
        to_txt.setTypeface(typeFace);
        account_txt.setTypeface(typeFace);
        edit_email.setTypeface(typeFace);
        edit_password.setTypeface(typeFace);
        login_btn.setTypeface(typeFace);
        forgot_txt.setTypeface(typeFace);
        otp_edittext.setTypeface(typeFace);
        otp_text.setTypeface(typeFace);

        SharedPreferences pref = getSharedPreferences("email_pref", MODE_PRIVATE);

        // With the empty default, a missing otp_status falls to the plain branch; only the value
        // true, in any case, enables OTP mode.
        String check_otp_status = pref.getString("otp_status", "");

        //Fun to visualize password
        show_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing the eye image shows the password as plain text and lifting restores
                // hidden input. Returning true consumes every event, so the image gets no click
                // handling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Start action ...
                        edit_password.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The password variation is combined with TYPE_CLASS_TEXT because a
                        // variation flag only applies together with its input class.
                        edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                    // Rest all events....
                }
                return true;
            }
        });

        //Fun to initiate otp and login when otp login is enabled
        if (check_otp_status.equalsIgnoreCase("true")) {
            // In OTP mode no listener is set on the login button here; it gets one only in
            // Send_OTP_toServer.onPostExecute after a send succeeds.
            otp_layout.setVisibility(View.VISIBLE);
            Toast.makeText(Login.this, "Please enter your username and request for OTP", Toast.LENGTH_SHORT).show();
            //Fun to send otp via sms
            btn_otp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //for 7 digit random number generation
                    int aNumber = new SecureRandom().nextInt(9000000) + 1000000;

                    // nextInt(9000000) returns 0 to 8999999, so adding 1000000 gives 1000000 to
                    // 9999999: always seven digits. For example, 0 becomes 1000000 and 8999999
                    // becomes 9999999.
                    otpnum_send = aNumber;

                    username_str = edit_email.getText().toString();

                    // getText().toString() does not give null, so the empty check is what rejects
                    // a blank username; a password is not needed to request a code.
                    if (username_str != null && !username_str.equalsIgnoreCase("")) {
                        new Send_OTP_toServer().execute(Urls_Jupsoft.otp_sms_url);
                    } else {
                        Toast.makeText(Login.this, "Please enter your username for otp", Toast.LENGTH_SHORT).show();
                    }


                }
            });
        } else {

            otp_layout.setVisibility(View.GONE);

            //Fun to Authenticate user
            login_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    username_str = edit_email.getText().toString();
                    password_str = edit_password.getText().toString();
                    // Both fields must be non-empty; otherwise only a toast is shown and no
                    // request is made.
                    if (username_str != null && !username_str.equalsIgnoreCase("") && password_str != null && !password_str.equalsIgnoreCase("")) {

                        // The username is stored as email_id_str before the request, so it stays
                        // saved even if the login then fails.
                        saveEmaildIdToPref(username_str);

                        new Login_user().execute(Urls_Jupsoft.login_url);
                    } else {
                        Toast.makeText(Login.this, "Please enter your credentials", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        // Touches on the background containers hide the soft keyboard; returning false lets the
        // same event continue to normal handling.
        login_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(login_layout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        login_layout2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(login_layout2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

        // The frame gets the same keyboard-hiding behaviour, using its own window token.
        layout_frame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(layout_frame.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; other ids go to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //To set the status to email_pref Preference file
    public void saveDeviceIdToPref(String status) {

        // Each save helper opens email_pref, writes one string key and commits synchronously, so
        // the value is stored before the method returns.
        SharedPreferences pref = getSharedPreferences("email_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("device_id_str", status);
        editor.commit(); // commit changes
    }

    //To set the status to email_pref Preference file
    public void saveUsernameidToPref(String status) {

        SharedPreferences pref = getSharedPreferences("email_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("user_name_id", status);
        editor.commit(); // commit changes
    }

    //To set the status to email_pref Preference file
    public void saveEmaildIdToPref(String status) {

        SharedPreferences pref = getSharedPreferences("email_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("email_id_str", status);
        editor.commit(); // commit changes
    }

    //To set the status to email_pref Preference file
    public void saveNameToPref(String status) {

        SharedPreferences pref = getSharedPreferences("email_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("name_str", status);
        editor.commit(); // commit changes
    }

    //To set the status to email_pref Preference file (False)
    public void saveLoggedStatusToPref(String status) {

        SharedPreferences pref = getSharedPreferences("email_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Writes under the key named false, the same key saveStatusToPref uses; after a student
        // login both calls leave the value true there.
        editor.putString("false", status);
        editor.commit(); // commit changes
    }

    //To set the status to email_pref Preference file
    public void saveFranchiseCodeToPref(String status) {

        SharedPreferences pref = getSharedPreferences("email_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("franchise_code", status);
        editor.commit(); // commit changes
    }

    //To set the status to email_pref Preference file
    public void saveFranchiseNameToPref(String status) {

        SharedPreferences pref = getSharedPreferences("email_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("franchise_name", status);
        editor.commit(); // commit changes
    }

    //To set the status to email_pref Preference file
    public void saveAdmnNoToPref(String status) {

        SharedPreferences pref = getSharedPreferences("email_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("admn_no", status);
        editor.commit(); // commit changes
    }

    //To set the status to email_pref Preference file
    public void saveCourseNameToPref(String status) {

        SharedPreferences pref = getSharedPreferences("email_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("course_str", status);
        editor.commit(); // commit changes
    }

    //To set the status to email_pref Preference file
    public void saveStatusToPref(String status) {

        SharedPreferences pref = getSharedPreferences("email_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("false", status);
        editor.commit(); // commit changes
    }

    //To set the status to email_pref Preference file
    public void saveBalancToPref(String status) {

        SharedPreferences pref = getSharedPreferences("email_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("balance_str", status);
        editor.commit(); // commit changes
    }


    /**
     *
     * Login service to connect with the server to login via Json
     */
    public class Login_user extends AsyncTask<String, Void, String> {

        /**
         * Builds the POST form from the shared username_str and password_str, plus registrationkey
         * and deviceid read from email_pref. Either preference is null if it was never stored. Any
         * exception from RestClient is printed and null is returned.
         */
        @Override
        protected String doInBackground(String... urls) {

            String response = null;

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("username", username_str));

            params.add(new BasicNameValuePair("password", password_str));

            SharedPreferences mypref_reg_id = getSharedPreferences("email_pref", MODE_PRIVATE);
            String reg_id_str = mypref_reg_id.getString("reg_id_str", null);

            params.add(new BasicNameValuePair("registrationkey", reg_id_str));

            SharedPreferences mypref_device_id = getSharedPreferences("email_pref", MODE_PRIVATE);
            String device_id_str = mypref_device_id.getString("device_id_str", null);

            params.add(new BasicNameValuePair("deviceid", device_id_str));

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

            // The wait UI is switched on here on the main thread and off first thing in
            // onPostExecute, so it is cleared whatever the result.
            ShowLoadingDialog.setUIToWait(Login.this, true);

        }

        @Override
        protected void onPostExecute(String json) {

            ShowLoadingDialog.setUIToWait(Login.this, false);

            try {

                Log.e("JSON from RES check ", json);

                // The login response is expected to be a JSON array, and an empty array means no
                // matching user. Any parse error, including one on a malformed or missing
                // response, ends in the catch with the connection toast.
                JSONArray jsonArray = new JSONArray(json);

                if (jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jObject = jsonArray.getJSONObject(i);

                        // getString throws when a key is absent, so every one of these keys must
                        // be in each object, even Present_Sec and DueDate, whose values are
                        // discarded. If one is missing, the whole result goes to the catch.
                        String Name = jObject.getString("Name");
                        String UserName = jObject.getString("UserName");
                        String AdmnNo = jObject.getString("AdmnNo");
                        String FranchiseCode = jObject.getString("FranchiseCode");
                        String FranchiseName = jObject.getString("FranchiseName");
                        String Present_Class = jObject.getString("Present_Class");
                        jObject.getString("Present_Sec");
                        String IsTeacher = jObject.getString("IsTeacher");
                        String Balance = jObject.getString("Balance");
                        jObject.getString("DueDate");




                        // Only an IsTeacher value of student, in any case, completes the login;
                        // any other value is itself shown as the toast text.
                        if (IsTeacher.equalsIgnoreCase("student")) {

                            saveLoggedStatusToPref("true");

                            saveFranchiseCodeToPref(FranchiseCode);
                            saveFranchiseNameToPref(FranchiseName);
                            saveAdmnNoToPref(AdmnNo);
                            saveCourseNameToPref(Present_Class);
                            saveBalancToPref(Balance);

                            saveNameToPref(Name);
                            saveUsernameidToPref(UserName);


                            saveStatusToPref("true");

                            // finish removes Login from the back stack, so Back from Home does not
                            // return here. The loop still runs on, so each further student object
                            // would repeat the saves and start Home again.
                            Intent inte1 = new Intent(Login.this, Home.class);
                            startActivity(inte1);
                            finish();

                        } else {
                            Toast.makeText(Login.this, IsTeacher, Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(Login.this, "Please check your credentials", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Login.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     *
     * Service to Send otp to the server via sms
     */

    public class Send_OTP_toServer extends AsyncTask<String, Void, String> {

        /**
         * Posts the username and the generated code as otpno. Concatenating with the empty string
         * turns the int into its decimal text, e.g. 4821937 becomes "4821937".
         */
        @Override
        protected String doInBackground(String... urls) {

            String response = null;

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("username", username_str));


            params.add(new BasicNameValuePair("otpno", "" + otpnum_send));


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

            ShowLoadingDialog.setUIToWait(Login.this, true);

        }

        @Override
        protected void onPostExecute(String json) {

            ShowLoadingDialog.setUIToWait(Login.this, false);

            try {

                Log.e("JSON from RES check ", json);
                // A JSON object with a Value key is expected, and its text is shown as the number
                // the code was sent to. A missing key or an unparsable body goes to the catch, and
                // the login button then stays without a handler.
                JSONObject jobj = new JSONObject(json);
                String Value = jobj.getString("Value");

                Toast.makeText(Login.this, "Please enter the otp which you have recieved via SMS", Toast.LENGTH_SHORT).show();

                otp_text.setText("The otp has been sent to this number " + Value);

                //After sending the otp, make login check the entered otp before logging in
                login_btn.setOnClickListener(new View.OnClickListener() {
                    // This replaces any earlier login handler; because it is attached only after a
                    // successful send, login in OTP mode runs through this check.
                    @Override
                    public void onClick(View v) {

                        String otp_check = otp_edittext.getText().toString();
                        // The stored int is compared with the typed text as strings, ignoring
                        // case. Typed "4821937" matches otpnum_send 4821937, but " 4821937" with a
                        // leading space does not.
                        String otp_str = String.valueOf(otpnum_send);

                        if (otp_check != null && !otp_check.equalsIgnoreCase("")) {
                            if (otp_check.equalsIgnoreCase(otp_str)) {

                                // The password is still required after the code matches, so OTP
                                // mode sends the same username and password as the plain flow.
                                username_str = edit_email.getText().toString();
                                password_str = edit_password.getText().toString();
                                if (username_str != null && !username_str.equalsIgnoreCase("") && password_str != null && !password_str.equalsIgnoreCase("")) {
                                    saveEmaildIdToPref(username_str);
                                    new Login_user().execute(Urls_Jupsoft.login_url);
                                } else {
                                    Toast.makeText(Login.this, "Please enter your credentials", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(Login.this, "Please enter correct OTP", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Login.this, "Please enter the otp for authentication", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Login.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
            }

        }

    }


}
