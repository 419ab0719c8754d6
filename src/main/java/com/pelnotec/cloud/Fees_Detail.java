/*
 * Shows the logged-in user's account screen: profile and course fields come from the "email_pref"
 * shared preferences, and fee amounts come from a server call. onCreate binds the views, applies
 * one font, fills the profile fields and wires the pay and back actions, then starts
 * Get_Fee_Details when a connection is available. The task POSTs the username off the UI thread
 * and parses the JSON array reply on the UI thread into the balance, to-pay and paid views. It
 * also enables the receipt button and may hide the pay layout. The pay action reads its amount
 * from balance_tv, so it depends on the task having filled that view first.
 */
package com.pelnotec.cloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.ServiceUtility;

import utils.RestClient;
import utils.Urls_Jupsoft;

/**
 * The view fields are shared between onCreate, which binds them, and the inner task, which writes
 * the fetched amounts into them after the request finishes.
 */
public class Fees_Detail extends BaseActivity2 {

    Button pay_btn, receipt_btn;
    ProgressDialog p1Dialog;
    /**
     * Some of these views are filled from preferences in onCreate; balance_tv, pay_amount_tv and
     * paid_amount_tv keep their layout text until the task's onPostExecute sets them.
     */
    TextView txt_course, txt_red, txt_balance, txt_pay_amount, pay_amount_tv, txt_paid_amount, paid_amount_tv,
            name_text_fee, username_text_fee, class_text_fee, franchise_text_fee,
            course_tv, balance_tv, regid_tv, head_text;
    LinearLayout paid_amount_layout, pay_btn_layout, fees_layout;
    ImageView profile_pic_fee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees__detail);

        initializeMenu();
        course_tv = (TextView) findViewById(R.id.course_tv);
        balance_tv = (TextView) findViewById(R.id.balance_tv);
        regid_tv = (TextView) findViewById(R.id.regid_tv);
        txt_course = (TextView) findViewById(R.id.txt_course);
        txt_red = (TextView) findViewById(R.id.txt_red);
        txt_balance = (TextView) findViewById(R.id.txt_balance);
        pay_btn = (Button) findViewById(R.id.pay_btn);
        receipt_btn = (Button) findViewById(R.id.receipt_btn);

        pay_amount_tv = (TextView) findViewById(R.id.pay_amount_tv);
        paid_amount_tv = (TextView) findViewById(R.id.paid_amount_tv);
        txt_paid_amount = (TextView) findViewById(R.id.txt_paid_amount);
        txt_pay_amount = (TextView) findViewById(R.id.txt_pay_amount);
        name_text_fee = (TextView) findViewById(R.id.name_text_fee);
        username_text_fee = (TextView) findViewById(R.id.username_text_fee);
        class_text_fee = (TextView) findViewById(R.id.class_text_fee);
        franchise_text_fee = (TextView) findViewById(R.id.franchise_text_fee);

        paid_amount_layout = (LinearLayout) findViewById(R.id.paid_amount_layout);
        pay_btn_layout = (LinearLayout) findViewById(R.id.pay_btn_layout);
        profile_pic_fee = (ImageView) findViewById(R.id.profile_pic_fee);

        Button back_button = (Button)findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        head_text = (TextView) findViewById(R.id.head_text);
        head_text.setText("My Account");
        // The typeface is loaded from assets once and shared by every labelled view below; a
        // missing asset makes createFromAsset throw, so onCreate would fail.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/Calibri.ttf");
        course_tv.setTypeface(typeFace);
        balance_tv.setTypeface(typeFace);
        regid_tv.setTypeface(typeFace);
        txt_course.setTypeface(typeFace);
        txt_red.setTypeface(typeFace);
        txt_balance.setTypeface(typeFace);
        head_text.setTypeface(typeFace);

        txt_pay_amount.setTypeface(typeFace);
        pay_amount_tv.setTypeface(typeFace);
        txt_paid_amount.setTypeface(typeFace);
        paid_amount_tv.setTypeface(typeFace);
        receipt_btn.setTypeface(typeFace);
        pay_btn.setTypeface(typeFace);

        name_text_fee.setTypeface(typeFace);
        username_text_fee.setTypeface(typeFace);
        class_text_fee.setTypeface(typeFace);
        franchise_text_fee.setTypeface(typeFace);

        // Every lookup reads the same "email_pref" file, and a missing key gives an empty string,
        // so the view shows blank text.
        course_tv.setText(getSharedPreferences("email_pref", MODE_PRIVATE).getString("course_str", ""));
        regid_tv.setText(getSharedPreferences("email_pref", MODE_PRIVATE).getString("admn_no", ""));
        // The user id is shown in parentheses, e.g. "abc" is displayed as "(abc)".
        name_text_fee.setText("("+getSharedPreferences("email_pref", MODE_PRIVATE).getString("user_name_id", "")+")");
        username_text_fee.setText(getSharedPreferences("email_pref", MODE_PRIVATE).getString("name_str", ""));
        class_text_fee.setText( getSharedPreferences("email_pref", MODE_PRIVATE).getString("course_str", ""));
        franchise_text_fee.setText(getSharedPreferences("email_pref", MODE_PRIVATE).getString("franchise_name", ""));

        String profile_pic = getSharedPreferences("email_pref", MODE_PRIVATE).getString("profile_image", "");
        AQuery aq = new AQuery(this);
        // Loads the image with memory and file caching, a target width of 200, no fallback
        // resource and a fade-in animation.
        aq.id(profile_pic_fee).image(profile_pic, true, true, 200, 0, null, AQuery.FADE_IN);
        // The click handler sits on the surrounding layout, so hiding that layout later also
        // removes the pay action.
        pay_btn_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pays the current balance through the payment gateway web view
                String vAccessCode = ServiceUtility.chkNull("YOUR_ACCESS_CODE").toString().trim();
                String vMerchantId = ServiceUtility.chkNull("YOUR_MERCHANT_ID").toString().trim();
                String vCurrency = ServiceUtility.chkNull("INR").toString().trim();
                // The amount is whatever balance_tv shows at click time, which is the fetched
                // balance only after the task has completed.
                String vAmount = ServiceUtility.chkNull(balance_tv.getText()).toString().trim();
                // All four values must be non-empty after trimming; otherwise no payment screen
                // opens and a toast is shown.
                if(!vAccessCode.equals("") && !vMerchantId.equals("") && !vCurrency.equals("") && !vAmount.equals("")){
                    Intent intent = new Intent(Fees_Detail.this,WebViewActivity.class);
                    intent.putExtra("access_code", ServiceUtility.chkNull("YOUR_ACCESS_CODE").toString().trim());
                    intent.putExtra("merchant_id", ServiceUtility.chkNull("YOUR_MERCHANT_ID").toString().trim());
                    // The order id joins the admission number with the current time in
                    // milliseconds, e.g. "A12" and 987654321 give "A12987654321", so repeated
                    // payments by one user get distinct ids.
                    intent.putExtra("order_id", ServiceUtility.chkNull(getSharedPreferences("email_pref", MODE_PRIVATE).getString("admn_no", "") + System.currentTimeMillis()).toString().trim());
                    intent.putExtra("currency", ServiceUtility.chkNull("INR").toString().trim());
                    intent.putExtra("amount", ServiceUtility.chkNull(balance_tv.getText()).toString().trim());

                    // Success and cancel both return to the same handler URL; a separate URL
                    // supplies the RSA key.
                    intent.putExtra("redirect_url", ServiceUtility.chkNull("https://payments.example/ccavenue/PHP/ccavResponseHandler.php").toString().trim());
                    intent.putExtra("cancel_url", ServiceUtility.chkNull("https://payments.example/ccavenue/PHP/ccavResponseHandler.php").toString().trim());
                    intent.putExtra("rsa_key_url", ServiceUtility.chkNull("https://payments.example/ccavenue/PHP/GetRSA.php").toString().trim());

                    startActivity(intent);
                }else{
                    showToast("All parameters are mandatory.");
                }
            }
            public void showToast(String msg) {
                // Every message is shown with a "Toast: " prefix.
                Toast.makeText(Fees_Detail.this, "Toast: " + msg, Toast.LENGTH_LONG).show();
            }
        });
        // When offline no request is made, so the amount views keep their layout text and the
        // receipt button gets no click handler.
        if (isConnectedToInternet()) {
            new Get_Fee_Details().execute(Urls_Jupsoft.get_fee_detail_url);
        } else
            Toast.makeText(this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();

    }

    // Fetches the fee summary of the logged-in user
    public class Get_Fee_Details extends AsyncTask<String, Void, String> {

        /**
         * Sends the username from preferences as a POST parameter to the URL passed to execute()
         * and returns the raw reply.
         */
        @Override
        protected String doInBackground(String... url) {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("username", getSharedPreferences("email_pref", MODE_PRIVATE).getString("email_id_str", "")));

            String responseString = null;
            try {

                RestClient client = new RestClient(url[0]);
                client.addParams(params);

                // Any failure is swallowed here and null is returned, which onPostExecute treats
                // as nothing to show.
                responseString = client.Execute(RestClient.RequestMethod.POST);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return responseString;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The waiting UI is switched on before the request and switched off first in
            // onPostExecute, so it clears even when the reply is null or cannot be parsed.
            ShowLoadingDialog.setUIToWait(Fees_Detail.this, true);
        }

        @Override
        protected void onPostExecute(String result) {
            ShowLoadingDialog.setUIToWait(Fees_Detail.this, false);

            if (result == null) {
                return;
            }

            try {

                // The reply must be a top-level JSON array; any other shape throws JSONException
                // and leaves the views unchanged.
                JSONArray jsonArray = new JSONArray(result);

                // Each element writes to the same views, so with several elements the last one's
                // values are what remain displayed.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    // fetching all data
                    String ToPayAmount = obj.getString("ToPayAmount");
                    // getString throws when a key is absent, which stops the loop and keeps values
                    // already written by earlier elements.
                    String PaidAmount = obj.getString("PaidAmount");
                    String Balance = obj.getString("Balance");

                    Log.e("Check for balace value",Balance);
                    balance_tv.setText(Balance);
                    pay_amount_tv.setText(ToPayAmount);
                    paid_amount_tv.setText(PaidAmount);

                    // The receipt action is wired only after a successful parse; it opens
                    // ReceiptDetails and finishes this activity, so going back does not return
                    // here.
                    receipt_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(Fees_Detail.this, ReceiptDetails.class);
                            startActivity(i);
                            finish();
                        }
                    });

                    // The pay layout is hidden only when the balance text is exactly "0.0" (case
                    // ignored); a balance sent as "0" leaves it visible.
                    if(Balance.equalsIgnoreCase("0.0")){
                        pay_btn_layout.setVisibility(View.GONE);
                    }

                } // end of for loop


            } // end of try block
            catch (JSONException e) {
                // Parse errors are only logged; no message is shown to the user.
                e.printStackTrace();

            } // end of catch block

        }
    }

}
