/*
 * Lists the payment receipts for the signed-in user. onCreate starts Get_Receipt_Details right
 * away, without a connectivity check. The task POSTs the username stored in the "email_pref"
 * preferences. On the UI thread it clears receipt_layout and inflates one row per array element
 * showing paid amount, payment mode and receipt date. The options menu comes from
 * menu_receipt_details, and its settings item is consumed without action.
 */
package com.pelnotec.cloud;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.RestClient;
import utils.Urls_Jupsoft;

public class ReceiptDetails extends BaseActivity2 {

    LinearLayout receipt_layout;

    ProgressDialog p1Dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_details);
        initializeMenu();

        receipt_layout = (LinearLayout) findViewById(R.id.receipt_layout);

        Button back_button = (Button) findViewById(R.id.back_button);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        // The URL reaches doInBackground as url[0].
        new Get_Receipt_Details().execute(Urls_Jupsoft.receipt_detail_url);

    }

    public class Get_Receipt_Details extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {

            // Stays null when the client throws, which onPostExecute treats as a failed request.
            String res = null;

            ArrayList<NameValuePair> urlParameters = new ArrayList<>();
            // Only the username is sent; an absent preference is sent as "".
            urlParameters.add(new BasicNameValuePair("username", getSharedPreferences("email_pref", Context.MODE_PRIVATE).getString("email_id_str", "")));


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
            ShowLoadingDialog.setUIToWait(ReceiptDetails.this, true);
        }

        @Override
        protected void onPostExecute(String json_string) {

            ShowLoadingDialog.setUIToWait(ReceiptDetails.this, false);

            // Cleared before the null check, so stale rows disappear even when the request failed,
            // and a repeated run never duplicates rows.
            receipt_layout.removeAllViews();

            // request failed, nothing to show
            if (json_string == null) {
                return;
            }

            try {

                JSONArray arr = new JSONArray(json_string);

                // Each element needs "ReceiptDate", "PaymentMode" and "PaidAmount"; a missing key
                // throws JSONException, which ends the loop while earlier rows stay.
                for (int i = 0; i < arr.length(); i++) {

                    JSONObject obj = arr.getJSONObject(i);

                    String ReceiptDate = obj.getString("ReceiptDate");
                    String PaymentMode = obj.getString("PaymentMode");
                    // All three values are read as strings and shown unchanged, with no number or
                    // date formatting.
                    String PaidAmount = obj.getString("PaidAmount");


                    LayoutInflater inflater = getLayoutInflater();

                    @SuppressLint("InflateParams")

                    View v = inflater.inflate(R.layout.custom_receipt_details, null);

                    TextView payed_amount_value = (TextView) v.findViewById(R.id.payed_amount_value);
                    TextView payment_mode_value = (TextView) v.findViewById(R.id.payment_mode_value);
                    TextView receipt_date_value = (TextView) v.findViewById(R.id.receipt_date_value);

                    TextView payed_amount_text = (TextView) v.findViewById(R.id.payed_amount_text);
                    TextView payment_mode_text = (TextView) v.findViewById(R.id.payment_mode_text);
                    TextView receipt_date_text = (TextView) v.findViewById(R.id.receipt_date_text);

                    // The font is reloaded from assets per row and applied to both the captions
                    // and the values.
                    Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/Calibri.ttf");
                    receipt_date_value.setTypeface(typeFace);
                    payment_mode_value.setTypeface(typeFace);
                    payed_amount_value.setTypeface(typeFace);

                    payed_amount_text.setTypeface(typeFace);
                    receipt_date_text.setTypeface(typeFace);
                    payment_mode_text.setTypeface(typeFace);


                    payed_amount_value.setText(PaidAmount);
                    payment_mode_value.setText(PaymentMode);
                    receipt_date_value.setText(ReceiptDate);

                    // Rows are added in array order.
                    receipt_layout.addView(v);


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_receipt_details, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumed with no action; all other items go to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
