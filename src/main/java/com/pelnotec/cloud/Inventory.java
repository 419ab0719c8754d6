/*
 * Shows the user's inventory movements grouped by date. onCreate sets up the header and back
 * button, then starts Inventory_all if isConnectedToInternet returns true. That task posts the
 * stored username to the inventory service. Each element of the returned JSON array becomes one
 * block in inventory_layout holding a numbered item line, and a date header is set only when the
 * entry's DateSort differs from the previous one. Tapping an item opens InventoryDetails with that
 * entry's fields.
 */
package com.pelnotec.cloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class Inventory extends BaseActivity2  {
    Button back_button;
    TextView head_text;
    ProgressDialog p1Dialog;
    LinearLayout inventory_layout;
    TextView txt_received,txt_quantity,txt_mode,item_text,txt_issued,txt_courier;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inventory);
         initializeMenu();
        inventory_layout=(LinearLayout)findViewById(R.id.inventory_layout);
        back_button=(Button)findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Inventory.this.finish();
            }
        });
        head_text=(TextView)findViewById(R.id.head_text);
        head_text.setText("Inventory");
        Typeface typeFace= Typeface.createFromAsset(getAssets(), "font/Calibri.ttf");
        head_text.setTypeface(typeFace);
        // Without a connection no request is made and only the toast appears, so nothing is
        // fetched.
        if (isConnectedToInternet()){
        new Inventory_all().execute(Urls_Jupsoft.get_inventory);
        }else {
            Toast.makeText(this,"No data from server please check your internet connection",Toast.LENGTH_SHORT).show();
        }
    }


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
     * Fetches and renders the inventory; the wait state is turned on before the request and off
     * first thing in onPostExecute.
     */
    public class Inventory_all extends AsyncTask<String, Void, String>{
        int index = 0;
        @Override
        protected String doInBackground(String... url) {

            RestClient client;
            String res = null;

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // Only the username is sent, as "" when the preference is missing.
            params.add(new BasicNameValuePair("username", getSharedPreferences("email_pref", MODE_PRIVATE).getString("email_id_str","")));
            try {
                client = new RestClient(url[0]);
                client.addParams(params);
                res=client.Execute(RestClient.RequestMethod.POST);
            } catch (Exception e) {
                // A thrown error leaves res null, which onPostExecute turns into the toast.
                e.printStackTrace();
            }
            return res;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowLoadingDialog.setUIToWait(Inventory.this, true);
        }
        @Override
        protected void onPostExecute(String s) {

            ShowLoadingDialog.setUIToWait(Inventory.this, false);
            // request failed: only the toast shows
            if (s == null) {
                Toast.makeText(Inventory.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONArray jsonArray=new JSONArray(s);
                // Holds the DateSort of the previous entry, null before the first one, and drives
                // the grouping below.
                String previous_date = null;
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject obj=jsonArray.getJSONObject(i);
                    // SNo, VType and Voucher are read and dropped; getString throws when any of
                    // the listed keys is missing, which ends the loop through the catch below and
                    // keeps the blocks already added.
                    obj.getString("SNo");
                    final String date_str=obj.getString("Date");
                    String datesort_str=obj.getString("DateSort");
                    obj.getString("VType");
                    obj.getString("Voucher");
                    final String itemname_str=obj.getString("ItemName");
                    final String issued_str=obj.getString("Issued");
                    final String received_str=obj.getString("Received");
                    final String mode_str=obj.getString("Mode");
                    final String courier_str=obj.getString("CourierDetail");

                    // Each entry gets its own outer block v and inner item line v1; v1 goes into
                    // v's item_layout and v into inventory_layout, so blocks keep the response
                    // order.
                    final LayoutInflater inflater = getLayoutInflater();
                    View v = inflater.inflate(R.layout.custom_inventory_layout, null);

                    TextView txt_date=(TextView)v.findViewById(R.id.txt_date);
                    LinearLayout item_layout=(LinearLayout)v.findViewById(R.id.item_layout);
                    TextView date_text=(TextView)v.findViewById(R.id.date_text);
                    View inventory_view=v.findViewById(R.id.inventory_view);
                    View v1 = inflater.inflate(R.layout.custom_inventory_item, null);

                    TextView txt_item=(TextView)v1.findViewById(R.id.txt_item);
                    // The listener captures this entry's final strings, so each line opens the
                    // details of its own entry.
                    txt_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i=new Intent(Inventory.this,InventoryDetails.class);
                            i.putExtra("KEY_ITEM",itemname_str);
                            i.putExtra("KEY_DATE",date_str);
                            i.putExtra("KEY_ISSUED",issued_str);
                            i.putExtra("KEY_RECEIVED",received_str);
                            i.putExtra("KEY_MODE",mode_str);
                            i.putExtra("KEY_COURIER",courier_str);
                            startActivity(i);
                        }
                    });

                    Typeface typeFace= Typeface.createFromAsset(getAssets(),"font/Calibri.ttf");
                    txt_date.setTypeface(typeFace);
                    date_text.setTypeface(typeFace);

                    // Example: DateSort values A, A, B give block 1 with A's date and "1. ...",
                    // block 2 with inventory_view hidden and "2. ...", and block 3 with B's date
                    // and "3. ...". Numbering uses i + 1 across the whole array, so it does not
                    // restart for each date.
                    if (previous_date==null)
                    {
                        previous_date=datesort_str;
                        txt_date.setText(date_str);
                        txt_item.setText((i + 1) + ". " +itemname_str);

                          txt_date.setVisibility(View.VISIBLE);
                           item_layout.addView(v1);
                    }
                    else if (previous_date.equalsIgnoreCase(datesort_str))
                    {
                        txt_item.setText((i + 1) + ". " +itemname_str);
                        inventory_view.setVisibility(View.GONE);
                        item_layout.addView(v1);

                    }
                    else
                    {
                        previous_date=datesort_str;
                        txt_date.setText(date_str);
                        txt_item.setText((i + 1) + ". " +itemname_str);
                        txt_date.setVisibility(View.VISIBLE);

                        item_layout.addView(v1);

                    }
                    inventory_layout.addView(v);
                }
            } catch (JSONException e) {
                // Bad JSON stops the loop; blocks added before the error stay on screen.
                e.printStackTrace();
            }
        }
    }



}
