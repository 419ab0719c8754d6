/*
 * Backs a list of video cards, each built from one inner string list read at fixed positions.
 * getView fills the name, category and subcategory texts from entries 2, 7 and 10. It loads the
 * thumbnail URL at entry 4 through AQuery and picks the click target from entry 12. A row whose
 * entry 12 equals "Vimeo" in any case opens VideoPlayer with entry 11. Any other value opens
 * Youtube_MainActivity with entry 6.
 */
package com.pelnotec.cloud;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class CustomArrayAdapter_Videos extends BaseAdapter {
	Context				context;
	LayoutInflater		inflater;
	/**
	 * Each inner list needs at least 13 entries, since index 12 is read for every row.
	 */
	ArrayList<ArrayList<String>>	stepdata;

	public CustomArrayAdapter_Videos(Context context, ArrayList<ArrayList<String>> stepdata) {
		this.context = context;
		this.stepdata = stepdata;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {

		return stepdata.size();
	}

	@Override
	public Object getItem(int position) {

		// No item object or stable id is exposed; rows are reachable only through getView.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {

			// A fresh row is inflated on every call, so a recycled convertView is never reused.
			convertView = inflater
					.inflate(R.layout.custom_videos, null);

			TextView tv_name = (TextView) convertView
					.findViewById(R.id.video_name_tv);
			TextView tv_time = (TextView) convertView
					.findViewById(R.id.video_cat_tv);
			TextView tv_header = (TextView) convertView
					.findViewById(R.id.video_subcat_tv);
			CardView cardview = (CardView) convertView
					.findViewById(R.id.card_view);
			LinearLayout video_layout = (LinearLayout) convertView
					.findViewById(R.id.main_video_layout);
			
			tv_name.setText(stepdata.get(position).get(2));
			tv_time.setText(stepdata.get(position).get(7));
			tv_header.setText(stepdata.get(position).get(10));
			
			AQuery aq = new AQuery(convertView);
			Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
					"font/Calibri.ttf");
			tv_name.setTypeface(typeFace);
			tv_time.setTypeface(typeFace);
			tv_header.setTypeface(typeFace);
		
			String imagepath = stepdata.get(position).get(4);
			// Loads with memory and file caching on and a target width of 0.
			aq.id(R.id.thumbnail_iv).image(imagepath, true, true, 0, 0, null,
					-1, Float.MAX_VALUE);
			
			// A null entry 12 throws here, and control passes to the catch.
			if(stepdata.get(position).get(12).equalsIgnoreCase("Vimeo")){
			
				video_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, VideoPlayer.class);
						i.putExtra("KEY_VIDEO_URL", stepdata.get(position).get(11));
						context.startActivity(i);
						
					}
				});
				
			}else{

			
			// position is final, so each listener reads the URL of the row it was built for when
			// clicked.
			video_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, Youtube_MainActivity.class);
					i.putExtra("KEY_VIDEO_URL", stepdata.get(position).get(6));
					context.startActivity(i);
					
				}
			});
			
			}
		} catch (Exception e) {
			// Any failure, such as an inner list shorter than 13 entries, makes this call return
			// null instead of a row.
			e.printStackTrace();
			convertView = null;
		}
		return convertView;
	}

}
