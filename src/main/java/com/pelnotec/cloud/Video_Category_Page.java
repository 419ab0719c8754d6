/*
 * Fetches video categories and starts a background download service when any are known. onCreate
 * binds two spinners and runs fetchData, which posts to the category-list URL with
 * MarshmallowClient. onPostExecute reads a JSON array of objects with name and id, passes each
 * pair to BeanClass.setCategories, and then starts DownloadDataInBackground if
 * BeanClass.getCategories() is non-null and non-empty.
 */
package com.pelnotec.cloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Spinner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.BeanClass;
import utils.DownloadDataInBackground;
import utils.MarshmallowClient;
import utils.Urls_Jupsoft;

public class Video_Category_Page extends AppCompatActivity {
    Spinner spinner_cat,spinner_subcat;
    ArrayList<String> Categories_Name_List, Categories_Id_List;
    ProgressDialog p1Dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video__category__page);
        spinner_cat=(Spinner) findViewById(R.id.spinner_cat);
        spinner_subcat=(Spinner) findViewById(R.id.spinner_sub);
        new fetchData().execute(Urls_Jupsoft.get_video_categoryList);
    }

    /**
     * Any exception from the request is swallowed, so a failure reaches onPostExecute as a null
     * response.
     */
    private class fetchData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                MarshmallowClient client = new MarshmallowClient(params[0]);
                client.AddParam("", "");
                response = client.Execute(MarshmallowClient.RequestMethod.POST);
            } catch (Exception e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result from a failed request is parsed as "", which ends in the catch.
            if (result == null) result = "";
            Log.e("response",result);
            try {
                // Text that is not a JSON array throws JSONException here, which is caught, so no
                // category is stored and no service starts.
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    // A new two-element array for each entry: name at index 0, id at index 1.
                    String[] catdata = new String[2];
                    JSONObject object = array.optJSONObject(i);
                    // optString returns an empty string for a missing key, so an entry with no
                    // name or id is still stored.
                    String name = object.optString("name");
                    String id = object.optString("id");
                    catdata[0] = name;
                    catdata[1] = id;
                    BeanClass.setCategories(catdata);
                    Log.e(name,id);
                }

                // The check reads BeanClass after the loop, so the service can start from
                // categories already held there even when this reply had none.
                if (BeanClass.getCategories() != null && BeanClass.getCategories().size() > 0) {
                    Intent intent = new Intent(Video_Category_Page.this, DownloadDataInBackground.class);
                    startService(intent);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
