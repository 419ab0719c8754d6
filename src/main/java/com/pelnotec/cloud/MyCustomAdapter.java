/*
 * Backs a list of image cards from a list of string rows. getCount is the number of rows. getView
 * inflates list_single_item for the row, loads the URL in column 3 into iv_image through AQuery,
 * and makes both the card and the whole row open Image_Details with column 0 as "KEY_IMAGE_ID".
 */
package com.pelnotec.cloud;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class MyCustomAdapter extends BaseAdapter {
    Context context;
    /**
     * Each inner list is one row; getView reads index 0 as the image id and index 3 as the image
     * URL, so every row needs at least four entries.
     */
    ArrayList<ArrayList<String>> stepdata;
    LayoutInflater inflater;

    public MyCustomAdapter(Context context, ArrayList<ArrayList<String>> stepdata) {
        this.context = context;
        this.stepdata = stepdata;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
       // One list item per inner row.
       return stepdata.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            View rowView;
            // A new row is inflated on every call and convertView is never reused; the inflated
            // view gets no parent.
            rowView = inflater.inflate(R.layout.list_single_item, null);
            TextView tv = (TextView) rowView.findViewById(R.id.tv_title);
            CardView card_view = (CardView) rowView.findViewById(R.id.card_view);

            // the fourth column holds the image URL
            String imagepath = stepdata.get(position).get(3);

            AQuery aq = new AQuery(rowView);

            // Caches the image in memory and on disk; a target width of 0 loads it without
            // downsampling.
            aq.id(R.id.iv_image).image(imagepath, true, true, 0, 0, null, -1, Float.MAX_VALUE);
            // The card takes clicks that land on it, and the row listener below handles taps on
            // the rest of the row; both send the same id.
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, Image_Details.class);
                    i.putExtra("KEY_IMAGE_ID", stepdata.get(position).get(0));
                    context.startActivity(i);
                }
            });

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, Image_Details.class);
                    i.putExtra("KEY_IMAGE_ID", stepdata.get(position).get(0));
                    context.startActivity(i);
                }
            });
            return rowView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
