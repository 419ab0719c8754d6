/*
 * Shows the signed-in user's profile. onCreate binds the value views and their label views and
 * gives them all the same asset typeface. It starts Get_MyAccount_Info only when
 * isConnectedToInternet() returns true, and shows a toast otherwise. The task shows a progress
 * dialog, posts the "email_id_str" value saved under "email_pref" as "username", and parses the
 * JSON array it gets back into the text views. The profile picture URL comes from the same
 * preferences, not from the response, and AQuery loads it into profile_iv_profile.
 */
package com.pelnotec.cloud;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.RestClient;
import utils.Urls_Jupsoft;

public class MyAccount extends BaseActivity2 {

/**
 * Value views that Get_MyAccount_Info fills from the response.
 */
TextView username_text, user_course, dob_tv, father_name_tv, address_tv, phone_tv, emailid_tv, gender_tv;
/**
 * Label views, which only get the typeface; their text is never set here.
 */
TextView txt_father, txt_dob, txt_email, txt_gender, txt_mobile, txt_address;
TextView txt_admission, txt_batch, txt_date, txt_session;
TextView admisn_tv, admisn_date_tv, batch_tv, session_tv;
ImageView profile_iv_profile;
    /**
     * Created fresh in each run's onPreExecute and dismissed in onPostExecute of the same run.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);

        initializeMenu();

        username_text = (TextView) findViewById(R.id.username_text);
        user_course = (TextView) findViewById(R.id.user_course);
        dob_tv = (TextView) findViewById(R.id.dob_tv);
        father_name_tv = (TextView) findViewById(R.id.father_name_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        admisn_tv = (TextView) findViewById(R.id.admisn_tv);
        admisn_date_tv = (TextView) findViewById(R.id.admisn_date_tv);
        batch_tv = (TextView) findViewById(R.id.batch_tv);
        session_tv = (TextView) findViewById(R.id.session_tv);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        emailid_tv = (TextView) findViewById(R.id.emailid_tv);
        gender_tv = (TextView) findViewById(R.id.gender_tv);

        txt_father = (TextView) findViewById(R.id.txt_father);
        txt_dob = (TextView) findViewById(R.id.txt_dob);
        txt_email = (TextView) findViewById(R.id.txt_email);
        txt_gender = (TextView) findViewById(R.id.txt_gender);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_admission = (TextView) findViewById(R.id.txt_admission);
        txt_batch = (TextView) findViewById(R.id.txt_batch);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_session = (TextView) findViewById(R.id.txt_session);

        profile_iv_profile = (ImageView) findViewById(R.id.profile_iv_profile);
        // One Typeface is loaded from assets and shared by all 22 text views, not loaded once per
        // view.
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"font/Calibri.ttf");

        username_text.setTypeface(typeFace);
        user_course.setTypeface(typeFace);
        dob_tv.setTypeface(typeFace);
        father_name_tv.setTypeface(typeFace);
        address_tv.setTypeface(typeFace);
        admisn_tv.setTypeface(typeFace);
        admisn_date_tv.setTypeface(typeFace);
        batch_tv.setTypeface(typeFace);
        session_tv.setTypeface(typeFace);
        phone_tv.setTypeface(typeFace);
        emailid_tv.setTypeface(typeFace);
        gender_tv.setTypeface(typeFace);

        txt_father.setTypeface(typeFace);
        txt_dob.setTypeface(typeFace);
        txt_email.setTypeface(typeFace);
        txt_gender.setTypeface(typeFace);
        txt_mobile.setTypeface(typeFace);
        txt_address.setTypeface(typeFace);
        txt_admission.setTypeface(typeFace);
        txt_batch.setTypeface(typeFace);
        txt_date.setTypeface(typeFace);
        txt_session.setTypeface(typeFace);

        // When this returns false no request is made, and the value views keep whatever text the
        // layout gives them.
        if (isConnectedToInternet()) {

            new Get_MyAccount_Info().execute(Urls_Jupsoft.get_myaccount_detail);

        } else {

            Toast.makeText(MyAccount.this, "No data from server please check your" +
                            " internet connection",
                    Toast.LENGTH_SHORT).show();
        }

    }

    public class Get_MyAccount_Info extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MyAccount.this);
            pDialog.setMessage("LOADING...");
            // Being cancelable, the dialog can be dismissed with Back while the request keeps
            // running; onPostExecute still runs afterwards. onDestroy dismisses it too.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            String response = null;
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // The stored identifier defaults to "" when absent, and that empty value is still sent
            // as "username".
            SharedPreferences settings = getSharedPreferences("email_pref", MODE_PRIVATE);
            String email_id_str  = settings.getString("email_id_str","");

            params.add(new BasicNameValuePair("username",email_id_str ));
            try {
                RestClient client = new RestClient(urls[0]);
                client.addParams(params);
                // On any exception, response stays null and is returned as is.
                response = client.Execute(RestClient.RequestMethod.POST);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // The check matters because the user may already have dismissed the cancelable dialog.
            if (pDialog.isShowing()){
                pDialog.dismiss();
            }

            try {
                // A null or unparsable result, or a missing key, throws into the catch at the end,
                // so no view is updated and the toast is shown.
                Log.e("JSON from RES check ", result);
                JSONArray jsonArray = new JSONArray(result);

                // One AQuery instance is bound to the activity and reused for every element of the
                // array.
                AQuery aq = new AQuery(MyAccount.this);
                if (jsonArray.length()>0) {
                    // Each element overwrites the same views, so if the array holds several
                    // records the last one is what shows.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.getJSONObject(i);

                        // All fourteen keys are read before any view is set, so a single missing
                        // key leaves every view of that element untouched.
                        final String Name = jObject.getString("Name");
                        final String Gender = jObject.getString("Gender");
                        final String AdmnNo = jObject.getString("AdmnNo");
                        final String Admndate = jObject.getString("Admndate");
                        final String DOB = jObject.getString("DOB");
                        final String FatherName = jObject.getString("FatherName");
                        final String MobileNo = jObject.getString("MobileNo");
                        final String EmailID = jObject.getString("EmailID");
                        final String Address = jObject.getString("Address");
                        final String Nationality = jObject.getString("Nationality");
                        final String Pincode = jObject.getString("Pincode");
                        final String Batch = jObject.getString("Batch");
                        final String Course = jObject.getString("Course");
                        final String Session = jObject.getString("Session");

                        // An empty default means that, with no saved URL, AQuery is handed "" for
                        // the image.
                        SharedPreferences settings = getSharedPreferences("email_pref", MODE_PRIVATE);
                        final String profile_pic = settings.getString("profile_image","");
                        // Memory and file caching are both on, and the picture is downsampled
                        // towards a 200-pixel target width.
                        aq.id(profile_iv_profile).image(profile_pic, true, true, 200, 0, null, AQuery.FADE_IN);

                        gender_tv.setText(Gender);
                        dob_tv.setText(DOB);
                        father_name_tv.setText(FatherName);
                        // The three fields are stacked one per line: Address "A", Pincode "P" and
                        // Nationality "N" display as A, P and N on three lines.
                        address_tv.setText(Address+"\n"+Pincode+"\n"+Nationality);
                        phone_tv.setText(MobileNo);
                        emailid_tv.setText(EmailID);
                        user_course.setText(Course);
                        username_text.setText(Name);
                        admisn_tv.setText(AdmnNo);
                        admisn_date_tv.setText(Admndate);
                        batch_tv.setText(Batch);
                        session_tv.setText(Session);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MyAccount.this, "No data from server please check your" +
                                " internet connection",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }
}
