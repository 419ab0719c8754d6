/*
 * Shows one inventory record. onCreate builds the menu through the base activity and looks up
 * twelve caption and value TextViews. It gives them all the Calibri font from assets, then copies
 * six string extras from the launching Intent into the value views. The caller must put the extras
 * under KEY_ITEM, KEY_DATE, KEY_ISSUED, KEY_RECEIVED, KEY_MODE and KEY_COURIER. The options menu
 * only inflates its resource and swallows the settings item.
 */
package com.pelnotec.cloud;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InventoryDetails extends BaseActivity2 {


    /**
     * Raw extras exactly as received; each one is null when the sender left its key out, because
     * getStringExtra returns null for a missing key.
     */
    String name_str, date_str, issued_str, received_str, mode_str, courier_str;

    TextView txt_item, txt_item_name, txt_date, txt_date_get, txt_issued, txt_issued_get, txt_received, txt_received_get,
            txt_mode, txt_mode_get, txt_courier, txt_courier_get;

    LinearLayout main_layout, layout1, layout2, layout3, layout_a, layout_b, layout_c, layout_d, layout_e, layout_f;

    ImageView img_item, img_date, img_issued, img_received, img_mode, img_courier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, otherwise every lookup
        // returns null and the later setTypeface and setText calls would fail.
        setContentView(R.layout.activity_inventory_details);

        initializeMenu();

        txt_item = (TextView) findViewById(R.id.txt_item);
        txt_item_name = (TextView) findViewById(R.id.txt_item_name);

        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_date_get = (TextView) findViewById(R.id.txt_date_get);

        txt_issued = (TextView) findViewById(R.id.txt_issued);
        txt_issued_get = (TextView) findViewById(R.id.txt_issued_get);

        txt_received = (TextView) findViewById(R.id.txt_received);
        txt_received_get = (TextView) findViewById(R.id.txt_received_get);

        txt_mode = (TextView) findViewById(R.id.txt_mode);
        txt_mode_get = (TextView) findViewById(R.id.txt_mode_get);

        txt_courier = (TextView) findViewById(R.id.txt_courier);
        txt_courier_get = (TextView) findViewById(R.id.txt_courier_get);


        // Create a new Typeface
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/Calibri.ttf");

        // Every caption and value view gets the same Typeface instance, which is created once from
        // the asset rather than once per view.
        txt_item.setTypeface(typeFace);
        txt_item_name.setTypeface(typeFace);
        txt_date.setTypeface(typeFace);
        txt_date_get.setTypeface(typeFace);
        txt_issued.setTypeface(typeFace);
        txt_issued_get.setTypeface(typeFace);
        txt_received.setTypeface(typeFace);
        txt_received_get.setTypeface(typeFace);
        txt_mode.setTypeface(typeFace);
        txt_mode_get.setTypeface(typeFace);
        txt_courier.setTypeface(typeFace);
        txt_courier_get.setTypeface(typeFace);


        // These keys are the contract with whichever screen starts this activity; a key spelt
        // differently on either side leaves that value null here.
        Intent i = getIntent();
        name_str = i.getStringExtra("KEY_ITEM");
        date_str = i.getStringExtra("KEY_DATE");

        issued_str = i.getStringExtra("KEY_ISSUED");
        received_str = i.getStringExtra("KEY_RECEIVED");

        mode_str = i.getStringExtra("KEY_MODE");
        courier_str = i.getStringExtra("KEY_COURIER");

        // Each value goes to the view paired with a caption looked up above, for example date_str
        // into txt_date_get next to txt_date.
        txt_item_name.setText(name_str);
        txt_date_get.setText(date_str);
        txt_issued_get.setText(issued_str);
        txt_received_get.setText(received_str);
        txt_mode_get.setText(mode_str);
        txt_courier_get.setText(courier_str);



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_inventory_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings is consumed with no action, so tapping it does nothing; every other item id
            // is passed on to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
