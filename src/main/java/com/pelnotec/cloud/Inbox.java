/*
 * Builds the inbox list inside a fragment: when its view is created it starts Get_Inbox_Messages,
 * which posts the stored username and franchise code to the inbox service. parseJson_Service turns
 * the returned JSON array into five parallel lists, where index i in each list describes the same
 * message. set_inbox_view then inflates one row per message into main_layout. Tapping a row opens
 * Message_detail with that message's fields and the color drawn for its badge. A null response
 * shows a toast, and an empty array shows empty_text instead of rows.
 */
package com.pelnotec.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.RestClient;
import utils.Urls_Jupsoft;

public class Inbox extends Fragment {

    Fragment mContent;
    LinearLayout main_layout;
    LayoutInflater inflater;
    ArrayList<Integer> colors_list;
    /**
     * Parallel lists filled together in parseJson_Service; all five must keep the same length,
     * since rows read them through one shared index.
     */
    ArrayList<String> message_list, send_by_list, subject_list, date_list, message_id_list;
    ProgressDialog pDialog;
    TextView empty_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The lists are made fresh here rather than in onCreate, so each new view starts empty; the
     * request starts before the view is returned, and its rows are added to main_layout later on
     * the main thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        message_list = new ArrayList<>();
        send_by_list = new ArrayList<>();
        subject_list = new ArrayList<>();
        date_list = new ArrayList<>();
        message_id_list = new ArrayList<>();
        View rootView = inflater.inflate(R.layout.fragment_inbox, container, false);
        main_layout = (LinearLayout) rootView.findViewById(R.id.main_layout);
        empty_text = (TextView) rootView.findViewById(R.id.empty_text);

        new Get_Inbox_Messages().execute(Urls_Jupsoft.inbox_url);
        return rootView;
    }

    /**
     * Walks message_id_list by index and reads the other four lists at the same index, so any list
     * shorter than message_id_list throws; the catch below then ends the loop and keeps the rows
     * already added.
     */
    public void set_inbox_view() {
        try {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < message_id_list.size(); i++) {
                // The loop index is copied into a final so the click listener can read it when the
                // row is tapped.
                final int j = i;
                View itemView;
                if (isTablet(getActivity())) {
                    itemView = inflater.inflate(R.layout.custom_inbox, null);

                } else {
                    itemView = inflater.inflate(R.layout.custom_inbox, null);
                }
                ImageView round_alphabet_image = (ImageView) itemView.findViewById(R.id.round_alphabet_image);
                TextView alphabet_text = (TextView) itemView.findViewById(R.id.alphabet_text);
                TextView sendby_name = (TextView) itemView.findViewById(R.id.sendby_name);
                TextView subject_text = (TextView) itemView.findViewById(R.id.subject_text);
                TextView message_txt = (TextView) itemView.findViewById(R.id.message_txt);
                TextView date_text = (TextView) itemView.findViewById(R.id.date_text);

                // An empty sender gets no letter.
                String firstLetter = send_by_list.get(i).isEmpty() ? "" : String.valueOf(send_by_list.get(i).charAt(0));
                // The eleven colors are rebuilt for each row and one is drawn at random, so the
                // same sender can get a different badge color each time the list is built.
                colors_list = new ArrayList<Integer>();

                colors_list.add(Color.parseColor("#F44336"));
                colors_list.add(Color.parseColor("#E91E63"));
                colors_list.add(Color.parseColor("#9C27B0"));
                colors_list.add(Color.parseColor("#3F51B5"));
                colors_list.add(Color.parseColor("#2196F3"));
                colors_list.add(Color.parseColor("#009688"));
                colors_list.add(Color.parseColor("#8BC34A"));
                colors_list.add(Color.parseColor("#FFC107"));
                colors_list.add(Color.parseColor("#FF9800"));
                colors_list.add(Color.parseColor("#FF5722"));
                colors_list.add(Color.parseColor("#607D8B"));


                Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "font/Calibri.ttf");
                alphabet_text.setTypeface(typeFace);
                sendby_name.setTypeface(typeFace);
                subject_text.setTypeface(typeFace);
                message_txt.setTypeface(typeFace);
                date_text.setTypeface(typeFace);
                alphabet_text.setText(firstLetter);
                sendby_name.setText(send_by_list.get(i));
                subject_text.setText(subject_list.get(i));
                message_txt.setText(message_list.get(i));
                date_text.setText(date_list.get(i));


                Random r = new Random();
                // nextInt(11) yields 0 to 10, so the index is always in range.
                final int color_int = colors_list.get(r.nextInt(colors_list.size()));

                round_alphabet_image.setBackgroundColor(color_int);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), Message_detail.class);
                        intent.putExtra("KEY_SEND_BY", send_by_list.get(j));
                        intent.putExtra("KEY_SUBJECT", subject_list.get(j));
                        intent.putExtra("KEY_MESSAGE", message_list.get(j));
                        intent.putExtra("KEY_DATE", date_list.get(j));
                        intent.putExtra("KEY_ID", message_id_list.get(j));
                        // The color goes across as the decimal string of the ARGB int; for
                        // "#F44336" that is 0xFFF44336, sent as "-769226".
                        intent.putExtra("KEY_COLOR", "" + color_int);
                        startActivity(intent);

                    }
                });
                main_layout.addView(itemView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Masks the size bits out of screenLayout; large and xlarge both pass because the test is at
     * or above SCREENLAYOUT_SIZE_LARGE.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Request task for the inbox; onPreExecute and onPostExecute turn the wait state on and off
     * around the request.
     */
    public class Get_Inbox_Messages extends AsyncTask<String, Void, String> {

        // Taken when the task is made, so that the task keeps its screen if the fragment detaches
        // before the task runs.
        final Activity activity = getActivity();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowLoadingDialog.setUIToWait(activity, true);
        }

        @Override
        protected String doInBackground(String... url) {
            RestClient client;
            String res = null;
            ArrayList<NameValuePair> params = new ArrayList<>();
            // Missing preferences give "" for both fields, and the request is sent anyway.
            String name_str = activity.getSharedPreferences("email_pref", Context.MODE_PRIVATE).getString("email_id_str", "");

            params.add(new BasicNameValuePair("username", name_str));
            String franchise_code_str = activity.getSharedPreferences("email_pref", Context.MODE_PRIVATE).getString("franchise_code", "");

            params.add(new BasicNameValuePair("franchisecode", franchise_code_str));
            try {
                String service_url = url[0];

                client = new RestClient(service_url);
                client.addParams(params);
                // Errors leave res null, for which onPostExecute shows the toast.
                res = client.Execute(RestClient.RequestMethod.POST);

            } catch (Exception e) {
                e.printStackTrace();

            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // hide the loading dialog even when the request failed
            ShowLoadingDialog.setUIToWait(activity, false);
            if (result != null) {
                parseJson_Service(result);
            } else {
                Toast.makeText(activity, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears all five lists and the existing rows first, so a repeat call replaces the inbox
     * instead of appending to it.
     */
    public void parseJson_Service(String Json) {
        Log.e("JSON", Json);
        try {
            message_list.clear();
            subject_list.clear();
            send_by_list.clear();
            date_list.clear();
            message_id_list.clear();
            main_layout.removeAllViews();

            JSONArray jsonArray = new JSONArray(Json);
            // Zero elements skip the row build and show empty_text; otherwise empty_text is left
            // as the layout set it.
            if (jsonArray.length() > 0) {

                Log.e("check for the reasponse", jsonArray.toString());

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    String ID = obj.getString("ID");
                    // SNo, flag, IsReplied and Isforwarded are read and dropped. getString throws
                    // for a missing key, so they act as required fields: a missing one aborts the
                    // parse before set_inbox_view runs, and no rows show, not even for earlier
                    // messages.
                    obj.getString("SNo");
                    String Message = obj.getString("Message");
                    String Subject = obj.getString("Subject");
                    String SendDate = obj.getString("SendDate");
                    String SendBy = obj.getString("SendBy");
                    obj.getString("flag");
                    obj.getString("IsReplied");
                    obj.getString("Isforwarded");
                    date_list.add(SendDate);
                    send_by_list.add(SendBy);
                    message_list.add(Message);
                    subject_list.add(Subject);
                    message_id_list.add(ID);

                }
                set_inbox_view();
            } else {
                empty_text.setVisibility(View.VISIBLE);

            }


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }
}
