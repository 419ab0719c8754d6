/*
 * Shows a paged list of flashcards fetched from a server and lets the user narrow it by category
 * or sub-category. onCreate starts getData, whose response is parsed into data, the full list of
 * rows, and stepdata, the first 20 rows or fewer, which showdata binds to the list view. Scrolling
 * to the end then copies further pages from data into stepdata, with offset marking the next row
 * to copy. The filter button opens a chooser whose two entries fetch category or sub-category
 * lists into parallel name and id lists and show them in a second dialog. Picking an entry stores
 * its id and starts getData_Filtered_Cat or getData_Filtered, which refill data and stepdata the
 * same way and call showdata again. Network calls run in doInBackground, while lists and views are
 * changed in onPreExecute, onPostExecute and listeners.
 */
package com.pelnotec.cloud;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.MarshmallowClient;
import utils.Urls_Jupsoft;

public class FlashCards extends BaseActivity2 {

    ProgressBar progressBar;
    ImageButton filer_button;
    Button back_button;
    TextView head_text;
    ListView listView;
    /**
     * Every row parsed from a flashcard response, as seven strings in the order ID, SNo, Title,
     * ImageName, CategoryName, PostedDate, then Damsadmin for the unfiltered call or PostedBy for
     * the filtered ones.
     */
    ArrayList<ArrayList<String>> data;
    /**
     * The part of data handed to the list adapter. The adapter is built on this same list object,
     * so rows appended here appear after notifyDataSetChanged.
     */
    ArrayList<ArrayList<String>> stepdata;
    /**
     * Category names, parallel to Card_categories_Id_list: entry i of each describes the same
     * category, and a picked name is turned into its id by index.
     */
    ArrayList<String> Card_categories_Name_list;
    ArrayList<String> Card_categories_Id_list;
    ProgressDialog p1Dialog, p2Dialog;
    /**
     * Sub-category ids, kept aligned by index with Card_subcategories_Name_list.
     */
    ArrayList<String> Card_subcategories_Id_list;
    ArrayList<String> Card_subcategories_Name_list;
    /**
     * Static, so the last picked category id outlives this activity instance within the process.
     * It starts at "0", which the sub-category request sends if no category has been picked yet.
     */
    static String cat_id_tosend="0";
    /**
     * Set only when a sub-category is picked, then read by getData_Filtered on its worker thread.
     */
    String subcat_id_tosend;
    Boolean check_subcatSelected, check_catSelected, check_fillSubCat_Adapter;
    int index_subcat_id, index_subcat_name, index_cat_id, index_cat_name;
    /**
     * Endpoint for the unfiltered list fetched by getData.
     */
    final String URL = Urls_Jupsoft.get_flashcard_all_url;
    /**
     * Index in data of the next row to copy into stepdata. Each copied row advances it by one, so
     * once it equals data.size() there is nothing left to append.
     */
    public int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_cards);
        initializeMenu();
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        listView = (ListView) findViewById(R.id.my_list_view);
        filer_button=(ImageButton)findViewById(R.id.filer_button);
        back_button=(Button) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        head_text = (TextView) findViewById(R.id.head_text);
        head_text.setText("Flashcards");
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/Calibri.ttf");
        head_text.setTypeface(typeFace);
        data = new ArrayList<ArrayList<String>>();
        stepdata = new ArrayList<ArrayList<String>>();
        Card_categories_Name_list= new ArrayList<String>();
        Card_categories_Id_list = new ArrayList<String>();
        Card_subcategories_Id_list= new ArrayList<String>();
        Card_subcategories_Name_list= new ArrayList<String>();
        // The first fetch. The filter button is made visible, and the paging and filter listeners
        // are attached, only from showdata once this response parses.
        new getData().execute();
    }

    /**
     * Binds a new adapter over stepdata and attaches the scroll and filter listeners. Each call
     * replaces the previous adapter and listeners, which is why every refill of data and stepdata
     * ends with a call here.
     */
    private void showdata()
    {
        filer_button.setVisibility(View.VISIBLE);
        // Final so the scroll listener below can call notifyDataSetChanged on this same adapter.
        final MyCustomAdapter adapter = new MyCustomAdapter(FlashCards.this, stepdata);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem,
                                 int visibleItemCount,
                                 int totalItemCount) {

                // One past the index of the last visible row, so it equals totalItemCount when the
                // last row is on screen. That also holds whenever every row fits on screen, so any
                // onScroll callback then appends a page.
                int lastvisibleitem = firstVisibleItem + visibleItemCount;

                Log.e("lastvisibleitem", String.valueOf(lastvisibleitem));
                Log.e("totalitemcount", String.valueOf(totalItemCount));
                Log.e("firstvisibleitem", String.valueOf(firstVisibleItem));
                Log.e("visibleItemCount", String.valueOf(visibleItemCount));

                // Reached the end of the list: append the next page of up to 20 items
                if (lastvisibleitem == totalItemCount) {
                    // Skipped once every row has been copied. Example with 45 rows: the first fill
                    // leaves offset at 20; the next trigger copies 20 (len 25 capped), giving
                    // offset 40; the next copies 5, giving 45; later triggers do nothing.
                    if (offset != data.size()) {
                        progressBar.setVisibility(View.VISIBLE);
                        int len = data.size() - offset;
                        if (len > 20) {
                            len = 20;
                        }
                        // offset moves with i, so the next page starts exactly where this one
                        // ended.
                        for (int i = 0; i < len; i++, offset++) {
                            stepdata.add(data.get(offset));
                        }

                        // stepdata is the adapter's own list, so this call is what makes the
                        // appended rows appear. The spinner is shown and hidden within this one
                        // callback.
                        adapter.notifyDataSetChanged();
                        if (progressBar.isShown())
                            progressBar.setVisibility(View.GONE);
                    }

                }
            }
        });

        filer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh two-choice dialog is built on each tap of the filter button.
                final Dialog add_dialog = new Dialog(FlashCards.this, R.style.D1NoTitleDim);
                Window window = add_dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                // The window fills the screen with a transparent background, so only the layout's
                // own content shows.
                window.setLayout(
                        WindowManager.LayoutParams.FILL_PARENT,
                        WindowManager.LayoutParams.FILL_PARENT);
                window.setBackgroundDrawable(new ColorDrawable());
                add_dialog.setTitle(null);

                add_dialog.setContentView(R.layout.custom_dialog);
                add_dialog.getWindow()
                        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Back or a tap outside closes the chooser without fetching anything.
                add_dialog.setCancelable(true);
                add_dialog.setCanceledOnTouchOutside(true);

                LinearLayout about_dialog_xml = (LinearLayout) add_dialog
                        .findViewById(R.id.about_dialog_xml);

                TextView cat_tv = (TextView) add_dialog.findViewById(R.id.cat_tv);
                TextView subcat_tv = (TextView) add_dialog.findViewById(R.id.subcat_tv);
                Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/Calibri.ttf");
                cat_tv.setTypeface(typeFace);
                subcat_tv.setTypeface(typeFace);

                cat_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chooser is dismissed before the fetch, whose own pick dialog takes
                        // its place.
                        add_dialog.dismiss();
                        new Fetch_Card_Cat().execute(Urls_Jupsoft.get_flashcard_catlist_url);
                    }
                });

                subcat_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        add_dialog.dismiss();
                        // This request sends cat_id_tosend, so the sub-categories belong to the
                        // category picked last, or to "0" before any pick.
                        new Fetch_Card_SubCat().execute(Urls_Jupsoft.get_flashcard_subcatlist_url);
                    }
                });



                Animation show_dialog_anim = AnimationUtils.loadAnimation(
                        FlashCards.this, R.anim.fade_in_menu);

                // The fade animation is started on the dialog's root layout before show, so it
                // plays as the dialog appears.
                about_dialog_xml.startAnimation(show_dialog_anim);

                add_dialog.show();
            }
        });
    }
    /**
     * Fetches the unfiltered list for the franchise code stored in preferences and fills data and
     * stepdata. It is started only from onCreate.
     */
    private class getData extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request starts, and hidden in onPostExecute on
            // both the success and the parse-failure path.
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MarshmallowClient client = new MarshmallowClient(URL);
                // The franchise code comes from the email_pref preferences. A missing key sends
                // the default given here.
                SharedPreferences sharedPreferences = getSharedPreferences("email_pref", MODE_PRIVATE);
                client.AddParam("franchisecode",sharedPreferences.getString("franchise_code",""));
                return client.Execute(MarshmallowClient.RequestMethod.POST);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception is printed and null is returned; onPostExecute turns that into the
            // no-data toast.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Null from a failed request becomes an empty string, which JSONArray rejects, so
            // failure lands in the catch below.
            if (s == null) s = "";
            Log.e("Response", s);
            // Both lists are cleared before parsing, so rows from an earlier response never mix
            // with these.
            data.clear();
            stepdata.clear();
            try {
                JSONArray jsonArray = new JSONArray(s);
                int i;
                for (i = 0; i < jsonArray.length(); i++) {

                    ArrayList<String> mylist = new ArrayList<String>();
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Seven columns in fixed order. optString gives an empty string for a missing
                    // key instead of throwing, so a row always has seven entries.
                    mylist.add(object.optString("ID"));
                    mylist.add(object.optString("SNo"));
                    mylist.add(object.optString("Title"));
                    mylist.add(object.optString("ImageName"));
                    mylist.add(object.optString("CategoryName"));
                    mylist.add(object.optString("PostedDate"));
                    // The seventh column is read from Damsadmin here, while both filtered tasks
                    // read PostedBy.
                    mylist.add(object.optString("Damsadmin"));
                    data.add(mylist);
                }

                // First page of at most 20 rows. With 7 rows all 7 are copied; with 50 rows 20 are
                // copied and 30 wait for scrolling.
                int len = jsonArray.length();
                if(len>20)
                    len=20;
                for (i = 0; i < len; i++,offset++) {
                    stepdata.add(data.get(i));
                }

                if (progressBar.isShown())
                    progressBar.setVisibility(View.GONE);
                // Called only after both lists are filled, so the new adapter starts with the
                // first page.
                showdata();

            } catch (JSONException e) {
                // Reached for an empty or non-array response, or an element that is not an object.
                // showdata is not called here, so this path attaches no adapter or listeners.
                Toast.makeText(FlashCards.this, "No Data From Server", Toast.LENGTH_SHORT).show();
                if(progressBar.isShown())
                    progressBar.setVisibility(View.GONE);
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts the stored email id as username to the URL passed to execute, then lists the category
     * names in a pick dialog. Picking one sets cat_id_tosend and starts getData_Filtered_Cat.
     */
    private class Fetch_Card_Cat extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String responseText = null;
            try{
                // params[0] is the URL given to execute.
                utils.MarshmallowClient cardCat_client = new utils.MarshmallowClient(params[0]);
                SharedPreferences sharedPreferences = getSharedPreferences("email_pref",MODE_PRIVATE);
                cardCat_client.AddParam("username",sharedPreferences.getString("email_id_str",""));
                responseText = cardCat_client.Execute(utils.MarshmallowClient.RequestMethod.POST);
            }catch (Exception e){
            }
            // Any exception leaves responseText null, which onPostExecute turns into an empty
            // string.
            return responseText;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The wait state is turned off in onPostExecute before parsing, so it clears whether
            // or not parsing succeeds.
            ShowLoadingDialog.setUIToWait(FlashCards.this,true);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) s = "";
            Log.e("response",s);
            ShowLoadingDialog.setUIToWait(FlashCards.this, false);
            // Cleared before refilling, so opening the dialog again does not duplicate entries.
            Card_categories_Name_list.clear();
            Card_categories_Id_list.clear();
            try {
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String subCat_string = jsonObject.optString("name");
                    String subCat_id_string = jsonObject.optString("id");
                    // Id and name are added in the same step, keeping both lists aligned by index.
                    Card_categories_Id_list.add(subCat_id_string);
                    Card_categories_Name_list.add(subCat_string);

                    Log.e(subCat_string, subCat_id_string);
                }
                // The dialog is built only after the whole response has parsed. If parsing fails,
                // only the toast is shown.
                final Dialog add_dialog_cat = new Dialog(FlashCards.this, R.style.D1NoTitleDim);
                Window window = add_dialog_cat.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(
                        WindowManager.LayoutParams.FILL_PARENT,
                        WindowManager.LayoutParams.FILL_PARENT);
                window.setBackgroundDrawable(new ColorDrawable());
                add_dialog_cat.setTitle(null);

                add_dialog_cat.setContentView(R.layout.flash_filter_dialog);
                add_dialog_cat.getWindow()
                        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                add_dialog_cat.setCancelable(true);
                add_dialog_cat.setCanceledOnTouchOutside(true);

                LinearLayout about_dialog_xml = (LinearLayout) add_dialog_cat
                        .findViewById(R.id.about_dialog_xml);
                final TextView cat_tv = (TextView) add_dialog_cat.findViewById(R.id.cat_tv);
                final ListView my_list_view = (ListView) add_dialog_cat.findViewById(R.id.my_list_view);
                Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/Calibri.ttf");
                cat_tv.setTypeface(typeFace);
                cat_tv.setText("Categories");

                // The adapter wraps the name list itself. Its rows use the platform
                // simple_spinner_item layout, and the click handler casts each tapped row to
                // TextView.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(FlashCards.this, android.R.layout.simple_spinner_item, Card_categories_Name_list);
                my_list_view.setAdapter(dataAdapter);

                Animation show_dialog_anim = AnimationUtils
                        .loadAnimation(FlashCards.this, R.anim.fade_in_menu);
                about_dialog_xml.startAnimation(show_dialog_anim);
                // The item listener is set after show. Both run on the main thread, so no tap can
                // arrive in between.
                add_dialog_cat.show();

                my_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        add_dialog_cat.dismiss();
                        // Maps the tapped row's text back to an id by name rather than by
                        // position. With duplicate names, indexOf returns the first match, so that
                        // entry's id is used.
                        String cat=((TextView) view).getText().toString();
                        Card_categories_Name_list.contains(cat);
                        if(true){
                            int index_cat_name=Card_categories_Name_list.indexOf(cat);
                            // cat_id_tosend is updated before the connectivity check, so a later
                            // sub-category fetch uses this pick even when no filtered fetch
                            // starts.
                            cat_id_tosend= Card_categories_Id_list.get(index_cat_name);
                            // With no connection only a toast is shown, and the list keeps its
                            // current rows.
                            if(isConnectedToInternet()){
                                new getData_Filtered_Cat().execute(Urls_Jupsoft.get_flashcard_selected_cat_url);
                            }else{
                                Toast.makeText(FlashCards.this,"No data from server please check your internet connection",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                // No pick dialog is built on this path.
                e.printStackTrace();
                Toast.makeText(FlashCards.this, "No Data From Server", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts cat_id_tosend as categoryid, with no preference values, and lists the sub-category
     * names in a pick dialog. Picking one sets subcat_id_tosend and starts getData_Filtered.
     */
    private class Fetch_Card_SubCat extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String responseText = null;
            try{
                utils.MarshmallowClient cardSubCat_client = new utils.MarshmallowClient(params[0]);
                // Reads the static category id on the worker thread; it holds whatever was last
                // picked in the category dialog, or "0".
                cardSubCat_client.AddParam("categoryid",cat_id_tosend);
                responseText = cardSubCat_client.Execute(utils.MarshmallowClient.RequestMethod.POST);
            }catch (Exception e){
            }
            return responseText;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowLoadingDialog.setUIToWait(FlashCards.this,true);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) s = "";
            Log.e("response",s);
            ShowLoadingDialog.setUIToWait(FlashCards.this, false);
            // Cleared before refilling, so repeated opens do not pile up entries.
            Card_subcategories_Name_list.clear();
            Card_subcategories_Id_list.clear();

            try {
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String subCat_string = jsonObject.optString("name");
                    String subCat_id_string = jsonObject.optString("id");
                    Card_subcategories_Id_list.add(subCat_id_string);
                    Card_subcategories_Name_list.add(subCat_string);

                    Log.e(subCat_string, subCat_id_string);
                }
                final Dialog add_dialog_subcat = new Dialog(FlashCards.this, R.style.D1NoTitleDim);
                Window window = add_dialog_subcat.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(
                        WindowManager.LayoutParams.FILL_PARENT,
                        WindowManager.LayoutParams.FILL_PARENT);
                window.setBackgroundDrawable(new ColorDrawable());
                add_dialog_subcat.setTitle(null);

                add_dialog_subcat.setContentView(R.layout.flash_filter_dialog);
                add_dialog_subcat.getWindow()
                        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                add_dialog_subcat.setCancelable(true);
                add_dialog_subcat.setCanceledOnTouchOutside(true);

                LinearLayout about_dialog_xml = (LinearLayout) add_dialog_subcat
                        .findViewById(R.id.about_dialog_xml);
                final TextView cat_tv = (TextView) add_dialog_subcat.findViewById(R.id.cat_tv);
                final ListView my_list_view = (ListView) add_dialog_subcat.findViewById(R.id.my_list_view);
                Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/Calibri.ttf");
                cat_tv.setTypeface(typeFace);
                // Same layout as the category dialog; only this title differs.
                cat_tv.setText("Sub-Categories");

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(FlashCards.this, android.R.layout.simple_spinner_item, Card_subcategories_Name_list);
                my_list_view.setAdapter(dataAdapter);

                Animation show_dialog_anim = AnimationUtils
                        .loadAnimation(FlashCards.this, R.anim.fade_in_menu);
                about_dialog_xml.startAnimation(show_dialog_anim);

                add_dialog_subcat.show();

                my_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        add_dialog_subcat.dismiss();
                        String subCat=((TextView) view).getText().toString();
                        Card_subcategories_Name_list.contains(subCat);
                        if(true){
                            int index_subcat_name=Card_subcategories_Name_list.indexOf(subCat);
                            // Name-to-id lookup by index, as in the category dialog. Duplicate
                            // names resolve to the first match.
                            subcat_id_tosend= Card_subcategories_Id_list.get(index_subcat_name);
                            // Unlike the category path, this starts the fetch without a
                            // connectivity check.
                            new getData_Filtered().execute(Urls_Jupsoft.get_flashcard_selected_url);
                        }
                    }
                });
                // Set only after a successful parse; the catch leaves it unchanged.
                check_fillSubCat_Adapter = true;
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(FlashCards.this, "No Data From Server", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches rows matching both the picked category and the picked sub-category for the stored
     * franchise code, then rebuilds data, stepdata and paging from the first row.
     */
    private class getData_Filtered extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MarshmallowClient client = new MarshmallowClient(params[0]);
                SharedPreferences sharedPreferences = getSharedPreferences("email_pref",MODE_PRIVATE);
                // Three parameters are sent: franchise code from preferences, cat_id_tosend and
                // subcat_id_tosend, all read on the worker thread.
                client.AddParam("franchisecode",sharedPreferences.getString("franchise_code",""));
                client.AddParam("categoryid",cat_id_tosend);
                client.AddParam("subcategoryid",subcat_id_tosend);
                return client.Execute(MarshmallowClient.RequestMethod.POST);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) s = "";
            Log.e("Response", s);
            data.clear();
            stepdata.clear();
            // Reset so scroll paging counts from the first row of this new result rather than
            // continuing from the previous list's position.
            offset = 0;
            try {
                JSONArray jsonArray = new JSONArray(s);
                int i;
                for (i = 0; i < jsonArray.length(); i++) {
                    ArrayList<String> mylist = new ArrayList<String>();
                    JSONObject object = jsonArray.getJSONObject(i);
                    mylist.add(object.optString("ID"));
                    mylist.add(object.optString("SNo"));
                    mylist.add(object.optString("Title"));
                    mylist.add(object.optString("ImageName"));
                    mylist.add(object.optString("CategoryName"));
                    mylist.add(object.optString("PostedDate"));
                    // Seventh column is PostedBy here, not the Damsadmin key read by getData.
                    mylist.add(object.optString("PostedBy"));
                    data.add(mylist);
                }
                int len = jsonArray.length();
                if(len>20)
                    len=20;
                // offset ends equal to the number of rows copied, at most 20, which is where the
                // scroll listener continues.
                for (i = 0; i < len; i++,offset++) {
                    stepdata.add(data.get(i));
                }

                if (progressBar.isShown())
                    progressBar.setVisibility(View.GONE);
                // Binds a new adapter over the refilled stepdata and reattaches the listeners.
                showdata();

            } catch (JSONException e) {
                Toast.makeText(FlashCards.this, "No Data From Server", Toast.LENGTH_SHORT).show();
                if(progressBar.isShown())
                    progressBar.setVisibility(View.GONE);
                e.printStackTrace();
                // The lists were emptied above: bind the empty list, so the list view is told.
                showdata();
            }
        }
    }

    /**
     * Same as getData_Filtered, but filters by category only: the subcategory id is not sent.
     */
    private class getData_Filtered_Cat extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MarshmallowClient client = new MarshmallowClient(params[0]);
                SharedPreferences sharedPreferences = getSharedPreferences("email_pref",MODE_PRIVATE);
                client.AddParam("franchisecode",sharedPreferences.getString("franchise_code",""));
                // cat_id_tosend was set by the category pick just before this task started.
                client.AddParam("categoryid",cat_id_tosend);

                return client.Execute(MarshmallowClient.RequestMethod.POST);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) s = "";
            Log.e("Response", s);
            data.clear();
            stepdata.clear();
            // Reset so paging restarts at the first row of the category result.
            offset = 0;
            try {
                JSONArray jsonArray = new JSONArray(s);
                int i;
                for (i = 0; i < jsonArray.length(); i++) {
                    ArrayList<String> mylist = new ArrayList<String>();
                    JSONObject object = jsonArray.getJSONObject(i);
                    mylist.add(object.optString("ID"));
                    mylist.add(object.optString("SNo"));
                    mylist.add(object.optString("Title"));
                    mylist.add(object.optString("ImageName"));
                    mylist.add(object.optString("CategoryName"));
                    mylist.add(object.optString("PostedDate"));
                    mylist.add(object.optString("PostedBy"));
                    data.add(mylist);
                }
                int len = jsonArray.length();
                if(len>20)
                    len=20;
                // Copies the first page of at most 20 rows; scrolling appends the rest from data.
                for (i = 0; i < len; i++,offset++) {
                    stepdata.add(data.get(i));
                }

                if (progressBar.isShown())
                    progressBar.setVisibility(View.GONE);
                showdata();

            } catch (JSONException e) {
                Toast.makeText(FlashCards.this, "No Data From Server", Toast.LENGTH_SHORT).show();
                if(progressBar.isShown())
                    progressBar.setVisibility(View.GONE);
                e.printStackTrace();
                // The lists were emptied above: bind the empty list, so the list view is told.
                showdata();
            }
        }
    }

}
