/*
 * Loads a list of videos from a web endpoint, turns each JSON object into a 14-string row, and
 * shows the rows in a ListView twenty at a time, adding twenty more when scrolling reaches the
 * end. The full result is kept in data and in parallel per-field lists that share its index, while
 * stepdata holds the rows bound to the adapter and offset counts how many rows of data have been
 * copied into it. The filter button leads to a category or subcategory list fetch. A pick there
 * stores an id and runs a filtered fetch that rebuilds the same state. A search box suggests
 * titles, and picking one shows only that video.
 */
package com.pelnotec.cloud;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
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

/**
 * initializeMenu and isConnectedToInternet are called in onCreate without being declared here, so
 * they come from BaseActivity2 or one of its parents.
 */
public class Videos extends BaseActivity2 {

    /**
     * Endpoint for the unfiltered list, posted by Videos_All with the franchise code and user name
     * read from shared preferences.
     */
    final String URL = "https://webapi.example/api/VideoAll";
    ProgressDialog p1Dialog,p2Dialog;
    TextView head_text;
    String subcat_id_tosend,cat_id_tosend;
    /**
     * Number of rows of data already copied into stepdata, in order from the front; once it equals
     * data.size(), reaching the end of the list adds nothing.
     */
    public int offset = 0;
    /**
     * data holds every parsed row and stepdata holds the rows shown; stepdata gets the same row
     * objects from data, not copies, in the field order noted at the parse loop.
     */
    ArrayList <ArrayList<String>> stepdata,data;
    /**
     * Parallel lists filled in the same loop as data, so index i in each one belongs to row i of
     * data; set_auto_view relies on this when it reads every list at the index of a title.
     */
    ArrayList<String> Video_cat_name,Video_sub_cat_name,Video_hash,Video_thumbnail,Video_androidlink,Video_player,Video_Title;
    ProgressBar progressBar;
    ListView listView;
    ImageButton filer_button;
    /**
     * Name and id lists for the filter dialogs, kept aligned by index so the id of a picked name
     * is found at that name's index.
     */
    ArrayList<String> Video_categories_Name_list, Video_categories_Id_list,Video_subcategories_Id_list,Video_subcategories_Name_list;
    Boolean check_fillSubCat_Adapter,check_catSelected,check_subcatSelected;
    int index_cat_id,index_cat_name,index_subcat_id,index_subcat_name;
    AutoCompleteTextView search_view;
    FrameLayout search_frame;
    /**
     * Rebuilt from Video_Title on every scroll change and used as the source for the search
     * suggestions.
     */
    String[] auto_Array;
    ImageView cross_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_videos);
        initializeMenu();
        progressBar=(ProgressBar)findViewById(R.id.progress_bar);
        listView=(ListView)findViewById(R.id.my_list_view);
        filer_button=(ImageButton)findViewById(R.id.filer_button);
        search_view=(AutoCompleteTextView)findViewById(R.id.search_view);
        cross_btn=(ImageView)findViewById(R.id.corss_btn);
        search_frame=(FrameLayout)findViewById(R.id.search_frame);
        Button back_button = (Button) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        head_text=(TextView)findViewById(R.id.head_text);
        head_text.setText("Videos");
        Typeface typeFace= Typeface.createFromAsset(getAssets(),"font/Calibri.ttf");
        head_text.setTypeface(typeFace);
        // All lists are created here, before any task runs, because every onPostExecute clears
        // them and then fills them.
        data=new ArrayList<ArrayList<String>>();
        stepdata=new ArrayList<ArrayList<String>>();

        Video_categories_Name_list=new ArrayList<>();
        Video_categories_Id_list=new ArrayList<>();
        Video_subcategories_Id_list=new ArrayList<>();
        Video_subcategories_Name_list=new ArrayList<>();

        Video_androidlink=new ArrayList<>();
        Video_cat_name=new ArrayList<>();
        Video_hash=new ArrayList<>();
        Video_player=new ArrayList<>();
        Video_sub_cat_name=new ArrayList<>();
        Video_thumbnail=new ArrayList<>();
        Video_Title=new ArrayList<>();

        // Only empties the search text; the list keeps whatever rows it shows.
        cross_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_view.setText("");
            }
        });
        // Without a connection no fetch starts, so the lists stay empty and showdata never runs,
        // which leaves the filter button and listeners unset.
        if (isConnectedToInternet()) {
            new Videos_All().execute();

        } else {
            Toast.makeText(Videos.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows only the video whose title was picked from the suggestions. indexOf returns the first
     * match, so with duplicate titles the earliest row wins, and a title not in Video_Title
     * changes nothing. The row is rebuilt from the parallel lists, with blanks where data holds
     * ID, SNo, VideoURL, Description, PostedDate, PostedBy and ViewCount. Title, thumbnail, hash,
     * category, subcategory, link and player go back to positions 2, 4, 6, 7, 10, 11 and 12, so
     * the adapter finds each field where a parsed row keeps it.
     */
    public void set_auto_view(String title)
    {
        if(Video_Title.contains(title))
        {
            // stepdata is the same list the earlier adapter was given, so it is emptied here and
            // rebound to a fresh adapter.
            stepdata.clear();
            int index_i=Video_Title.indexOf(title);
            ArrayList<String> mylist = new ArrayList<String>();
            mylist.add("");
            mylist.add("");
            mylist.add(Video_Title.get(index_i));
            mylist.add("");
            mylist.add(Video_thumbnail.get(index_i));
            mylist.add("");
            mylist.add(Video_hash.get(index_i));
            mylist.add(Video_cat_name.get(index_i));
            mylist.add("");
            mylist.add("");
            mylist.add(Video_sub_cat_name.get(index_i));
            mylist.add(Video_androidlink.get(index_i));
            mylist.add(Video_player.get(index_i));
            mylist.add("");

            stepdata.add(mylist);
            CustomArrayAdapter_Videos adapter=new CustomArrayAdapter_Videos(this,stepdata);
            listView.setAdapter(adapter);
            // Nothing is paged in under the picked video.
            offset=data.size();
        }
    }
    /**
     * Binds stepdata to the list and sets up paging, search suggestions and the filter dialog. It
     * is called after each successful load and after a failed filtered load, once the shared lists
     * hold their new content.
     */
    private void showdata()
    {
        // The filter button is made visible only here, once a load has been handled.
        filer_button.setVisibility(View.VISIBLE);
        // The scroll listener below holds this adapter; set_auto_view, which sets another one,
        // ends the paging.
        final CustomArrayAdapter_Videos adapter=new CustomArrayAdapter_Videos(Videos.this,stepdata);
        listView.setAdapter(adapter);
        // setOnScrollListener replaces any earlier listener, so after a reload only the listener
        // holding the newest adapter pages.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // Example: firstVisibleItem 15 and visibleItemCount 5 give 20, which equals a
                // totalItemCount of 20, so the last row is on screen.
                final int lastvisibleitem = (firstVisibleItem + visibleItemCount);
                Log.e("lastvisibleitem",String.valueOf(lastvisibleitem));
                Log.e("totalitemcount",String.valueOf(totalItemCount));
                Log.e("firstvisibleitem",String.valueOf(firstVisibleItem));
                Log.e("visibleItemCount",String.valueOf(visibleItemCount));
                // At the end of the list, append the next page of up to 20 loaded items
                if((lastvisibleitem==totalItemCount))
                {

                    // Example with 45 rows in data: offset 20 gives len 25, capped to 20, so
                    // offset becomes 40; the next time len is 5 and offset reaches 45, after which
                    // this check stops further copying.
                    if(offset!=data.size()) {
                        progressBar.setVisibility(View.VISIBLE);
                        int len=data.size()-offset;
                        if(len>20)
                        {
                            len=20;
                        }
                        for(int i=0;i<len;i++)
                        {
                            // Copies by reference the row at offset, so the rows shown stay the
                            // same objects as in data.
                            stepdata.add(data.get(offset));
                            offset++;
                        }
                        // Tells the list view that stepdata grew; without it the new rows would
                        // not be drawn and totalItemCount would not change.
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                    }
                }

            }

        });

        // Runs on any scroll change in this window's view tree, not only the list's. Each time it
        // shows the search frame and rebuilds the suggestions from the current Video_Title.
        listView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                search_frame.setVisibility(View.VISIBLE);
                int index=0;
                // Sized to Video_Title, so an empty list gives an empty array and no suggestions.
                auto_Array=new String[Video_Title.size()];
                for (int j = 0; j < Video_Title.size(); j++) {
                    String filename_object = Video_Title.get(j).toString();
                    auto_Array[index++] = filename_object;
                }
                ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(Videos.this, android.R.layout.select_dialog_item, auto_Array);
                search_view.setThreshold(1);//will start working from first character
                search_view.setAdapter(adapter2);//setting the adapter data into the AutoCompleteTextView
                search_view.setTextColor(Color.BLACK);
                // Suggestions come straight from Video_Title, so a picked text matches a title
                // exactly when set_auto_view looks it up.
                search_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String title=parent.getItemAtPosition(position).toString();
                        set_auto_view(title);
                    }
                });

            }
        });
        // Opens a full-screen dialog offering a filter by category or by subcategory; each choice
        // closes it and starts the matching list fetch.
        filer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog add_dialog = new Dialog(Videos.this,R.style.D1NoTitleDim);
                final Window window = add_dialog.getWindow();

                window.setGravity( Gravity.CENTER);
                // Fills the screen with a transparent window background, so only the
                // about_dialog_xml layout is seen, faded in by the animation below.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable());

                add_dialog.setTitle(null);
                add_dialog.setContentView(R.layout.custom_dialog);
                add_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                add_dialog.setCancelable(true);
                add_dialog.setCanceledOnTouchOutside(true);

                LinearLayout about_dialog_xml=(LinearLayout) add_dialog.findViewById(R.id.about_dialog_xml);
                TextView cat_tv=(TextView)add_dialog.findViewById(R.id.cat_tv);
                TextView subcat_tv=(TextView)add_dialog.findViewById(R.id.subcat_tv);

                cat_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        add_dialog.dismiss();
                        // Fetches the category list; its onPostExecute opens the pick dialog, and
                        // a pick there runs getVideo_Filtered_Cat.
                        new Fetch_Video_Cat().execute(Urls_Jupsoft.get_video_categoryList);
                    }
                });

                subcat_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        add_dialog.dismiss();
                        // Fetches subcategories for the current cat_id_tosend, the id stored by
                        // the last category pick in Fetch_Video_Cat.
                        new Fetch_Video_SubCat().execute(Urls_Jupsoft.get_video_subcategoryList);
                    }
                });
                Animation show_dialog_anim= AnimationUtils.loadAnimation(Videos.this,R.anim.fade_in_menu);
                about_dialog_xml.startAnimation(show_dialog_anim);
                add_dialog.show();
            }
        });
    }
    /**
     * Fetches the unfiltered list from URL when the activity is created, then fills the shared
     * lists and shows the first page.
     */
    public class Videos_All extends AsyncTask<String,Void,String>
    {
        int index=0;

        @Override
        protected
        void onPreExecute() {
            super.onPreExecute();
            // The wait state is switched on here and switched off at the start of onPostExecute.
            ShowLoadingDialog.setUIToWait(Videos.this,true);
        }

        @Override
        protected
        String doInBackground(String... params) {

        try {
            MarshmallowClient connection = new MarshmallowClient(URL);
            // Both values come from the "email_pref" preferences; a missing key sends "".
            connection.AddParam("franchisecode",getSharedPreferences("email_pref", Context.MODE_PRIVATE).getString("franchise_code",""));
            connection.AddParam("username", getSharedPreferences("email_pref", Context.MODE_PRIVATE).getString("email_id_str",""));
            // Any exception during the request is caught below and the method returns null, which
            // onPostExecute handles.
            return connection.Execute(MarshmallowClient.RequestMethod.POST);
        } catch (JSONException j) {
            j.printStackTrace();
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return null;
    }

        /**
         * Without the annotation this still overrides AsyncTask.onPostExecute, because the
         * signature matches, so it runs on the UI thread with the result.
         */
        protected
        void onPostExecute(String result) {

            ShowLoadingDialog.setUIToWait(Videos.this,false);
            // A failed request gives null; as "" it ends in the JSONException catch below.
            if (result == null) result = "";
            // Everything is cleared before parsing, so data and the parallel lists are rebuilt
            // together and stay aligned by index.
            data.clear();
            stepdata.clear();
            Video_hash.clear();
            Video_Title.clear();
            Video_thumbnail.clear();
            Video_sub_cat_name.clear();
            Video_cat_name.clear();
            Video_androidlink.clear();
            Video_player.clear();

            try {
                // A top-level JSON array is expected. getString throws JSONException for any
                // missing key, which stops the loop: rows parsed so far stay in data, but the page
                // copy and showdata are skipped.
                JSONArray jsonArray = new JSONArray(result);

                for( int i=0; i< jsonArray.length();i++)
                {
                    ArrayList<String> mylist=new ArrayList<String>();

                    JSONObject obj = jsonArray.getJSONObject(i);
                    String ID = obj.getString("ID");
                    String SNo = obj.getString("SNo");
                    String Title = obj.getString("Title");
                    String VideoURL = obj.getString("VideoURL");
                    String VideoThumbnail = obj.getString("VideoThumbnail");
                    String Description = obj.getString("Description");
                    String VideoHash = obj.getString("VideoHash");
                    String CategoryName = obj.getString("CategoryName");
                    String PostedDate = obj.getString("PostedDate");
                    String PostedBy = obj.getString("PostedBy");
                    String SubCategoryName = obj.getString("SubCategoryName");
                    String Mp4AndroidLink = obj.getString("Mp4AndroidLink");
                    String VideoPlayer = obj.getString("VideoPlayer");
                    String ViewCount = obj.getString("ViewCount");

                    mylist.add(ID);//0
                    mylist.add(SNo);//1
                    mylist.add(Title);//2
                    mylist.add(VideoURL);//3
                    mylist.add(VideoThumbnail);//4
                    mylist.add(Description);//5
                    mylist.add(VideoHash);//6
                    mylist.add(CategoryName);//7
                    mylist.add(PostedDate);//8
                    mylist.add(PostedBy);//9
                    mylist.add(SubCategoryName);//10
                    mylist.add(Mp4AndroidLink);//11
                    mylist.add(VideoPlayer);//12
                    mylist.add(ViewCount);//13

                    Video_hash.add(VideoHash);
                    Video_thumbnail.add(VideoThumbnail);
                    Video_player.add(VideoPlayer);
                    Video_androidlink.add(Mp4AndroidLink);
                    Video_cat_name.add(CategoryName);
                    Video_sub_cat_name.add(SubCategoryName);
                    Video_Title.add(Title);
                    data.add(mylist);
                }

                // First page: 45 items give len 20 and 7 items give len 7; the rest waits for the
                // scroll listener in showdata.
                int len=jsonArray.length();
                if(len>20)
                {
                    len=20;
                }
                for(int i=0;i<len;i++)
                {
                    stepdata.add(data.get(i));
                    // offset is not reset in this task, so it starts from its field value of 0 on
                    // the first run.
                    ++offset;
                }
                ShowLoadingDialog.setUIToWait(Videos.this,false);
                showdata();
            } catch (JSONException e) {
                Toast.makeText(Videos.this, "No Data From Server", Toast.LENGTH_SHORT).show();
                // Hides the paging progress bar if it was left showing.
                if(progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                }
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches videos filtered by both the category and the subcategory id, after a subcategory
     * pick, and replaces the shown list with the result.
     */
    private class getVideo_Filtered extends AsyncTask<String, Void, String> {
        int index=0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowLoadingDialog.setUIToWait(Videos.this,true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MarshmallowClient connection = new MarshmallowClient(params[0]);
                connection.AddParam("username", getSharedPreferences("email_pref", Context.MODE_PRIVATE).getString("email_id_str",""));
                connection.AddParam("franchisecode",getSharedPreferences("email_pref", Context.MODE_PRIVATE).getString("franchise_code",""));
                // Both ids are the last values stored by the category and subcategory pick
                // dialogs.
                connection.AddParam("categoryid",cat_id_tosend);
                connection.AddParam("subcategoryid",subcat_id_tosend);


                return connection.Execute(MarshmallowClient.RequestMethod.POST);
            } catch (JSONException j) {
                j.printStackTrace();
            } catch (Exception ex) {

                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if (result == null) result = "";
            Log.e("Response", result);

            data.clear();
            stepdata.clear();
            // Unlike Videos_All, this resets offset, so paging restarts at row 0 of the new data.
            offset = 0;
            Video_hash.clear();
            Video_Title.clear();
            Video_thumbnail.clear();
            Video_sub_cat_name.clear();
            Video_cat_name.clear();
            Video_androidlink.clear();
            Video_player.clear();

            try
            {
                JSONArray jsonArray = new JSONArray(result);

                for( int i=0; i< jsonArray.length();i++)
                {
                    ArrayList<String> mylist=new ArrayList<String>();

                    JSONObject obj = jsonArray.getJSONObject(i);
                    String ID = obj.getString("ID");
                    String SNo = obj.getString("SNo");
                    String Title = obj.getString("Title");
                    String VideoURL = obj.getString("VideoURL");
                    String VideoThumbnail = obj.getString("VideoThumbnail");
                    String Description = obj.getString("Description");
                    String VideoHash = obj.getString("VideoHash");
                    String CategoryName = obj.getString("CategoryName");
                    String PostedDate = obj.getString("PostedDate");
                    String PostedBy = obj.getString("PostedBy");
                    String SubCategoryName = obj.getString("SubCategoryName");
                    String Mp4AndroidLink = obj.getString("Mp4AndroidLink");
                    String VideoPlayer = obj.getString("VideoPlayer");
                    String ViewCount = obj.getString("ViewCount");

                    mylist.add(ID);//0
                    mylist.add(SNo);//1
                    mylist.add(Title);//2
                    mylist.add(VideoURL);//3
                    mylist.add(VideoThumbnail);//4
                    mylist.add(Description);//5
                    mylist.add(VideoHash);//6
                    mylist.add(CategoryName);//7
                    mylist.add(PostedDate);//8
                    mylist.add(PostedBy);//9
                    mylist.add(SubCategoryName);//10
                    mylist.add(Mp4AndroidLink);//11
                    mylist.add(VideoPlayer);//12
                    mylist.add(ViewCount);//13

                    Video_hash.add(VideoHash);
                    Video_thumbnail.add(VideoThumbnail);
                    Video_player.add(VideoPlayer);
                    Video_androidlink.add(Mp4AndroidLink);
                    Video_cat_name.add(CategoryName);
                    Video_sub_cat_name.add(SubCategoryName);
                    Video_Title.add(Title);
                    data.add(mylist);
                }
                // Same first-page rule as in Videos_All: at most 20 rows move to stepdata now, and
                // the rest arrive on scroll.
                int len=jsonArray.length();
                if(len>20)
                {
                    len=20;
                }
                for(int i=0;i<len;i++)
                {
                    stepdata.add(data.get(i));
                    ++offset;
                }

                ShowLoadingDialog.setUIToWait(Videos.this,false);
                showdata();

            }


            catch (JSONException e) {
                Toast.makeText(Videos.this, "No Data From Server", Toast.LENGTH_SHORT).show();
                ShowLoadingDialog.setUIToWait(Videos.this,false);
                e.printStackTrace();
                // The lists were emptied above: bind the empty list, so the list view is told.
                showdata();
            }

        }
    }
    /**
     * Fetches the subcategory names and ids for the current category, then shows them in a pick
     * dialog.
     */
    private class Fetch_Video_SubCat extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                utils.MarshmallowClient connection = new utils.MarshmallowClient(params[0]);
                // Only the category id is sent with this request.
                connection.AddParam("categoryid", cat_id_tosend);


                // Any exception is swallowed and response stays null, which becomes "" and fails
                // the JSON parse, so no dialog opens.
                response=connection.Execute(utils.MarshmallowClient.RequestMethod.POST);

            }
            catch (Exception ex) {
            }
            return response;
        }

        @Override
        protected
        void onPreExecute() {
            super.onPreExecute();
            ShowLoadingDialog.setUIToWait(Videos.this,true);

        }

        @Override
        protected
        void onPostExecute(String result) {
            super. onPostExecute(result);
            if (result == null) result = "";
            Log.e("response", result);
            ShowLoadingDialog.setUIToWait(Videos.this,false);
            try {
                // Parsing comes before the clear, so a response that is not a JSON array leaves
                // the previous subcategory lists as they were.
                JSONArray jsonArray=new JSONArray(result);
                Video_subcategories_Id_list.clear();
                Video_subcategories_Name_list.clear();
                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject object=jsonArray.optJSONObject(i);
                    // optString gives "" for a missing key instead of throwing, so incomplete
                    // entries still add an aligned name and id.
                    String name = object.optString("name");
                    String id = object.optString("id");
                    Video_subcategories_Id_list.add(id);
                    Video_subcategories_Name_list.add(name);
                    Log.e(name,id);
                }
                final Dialog add_dialog_subcat = new Dialog(Videos.this,R.style.D1NoTitleDim);
                final Window window = add_dialog_subcat.getWindow();

                window.setGravity( Gravity.CENTER);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable());

                add_dialog_subcat.setTitle(null);
                // Uses the same flash_filter_dialog layout as the category pick; only the heading
                // text differs.
                add_dialog_subcat.setContentView(R.layout.flash_filter_dialog);
                add_dialog_subcat.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                add_dialog_subcat.setCancelable(true);
                add_dialog_subcat.setCanceledOnTouchOutside(true);

                LinearLayout about_dialog_xml=(LinearLayout)add_dialog_subcat.findViewById(R.id.about_dialog_xml);
                TextView cat_tv=(TextView) add_dialog_subcat.findViewById(R.id.cat_tv);
                ListView my_list_view=(ListView) add_dialog_subcat.findViewById(R.id.my_list_view);
                cat_tv.setText("Sub-Categories");

                // The adapter is given the name list itself, so it shows the names just filled, in
                // server order.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Videos.this,
                        android.R.layout.simple_spinner_item, Video_subcategories_Name_list);
                my_list_view.setAdapter(dataAdapter);
                Animation show_dialog_anim= AnimationUtils.loadAnimation(Videos.this,R.anim.fade_in_menu);
                about_dialog_xml.startAnimation(show_dialog_anim);
                add_dialog_subcat.show();

                my_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        add_dialog_subcat.dismiss();
                        // The tapped name is read from the row view and mapped back through
                        // indexOf, so with duplicate names the first id is used. For example,
                        // names A, B, A with ids 1, 2, 3 give id 1 when the second A is tapped.
                        String item = ((TextView)view).getText().toString();
                        Boolean check_item=Video_subcategories_Name_list.contains(item);
                        if(check_item==true)
                        {
                            int subcat_name_index=Video_subcategories_Name_list.indexOf(item);
                            subcat_id_tosend=Video_subcategories_Id_list.get(subcat_name_index);

                            // Runs the filter with both ids: cat_id_tosend from the earlier
                            // category pick and the subcategory id just stored.
                            new getVideo_Filtered().execute(Urls_Jupsoft.get_video_subcat_filtered);
                        }

                    }
                });
                check_fillSubCat_Adapter=true;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Fetches the category names and ids, then shows them in a pick dialog whose choice runs a
     * category-only filtered fetch.
     */
    private class Fetch_Video_Cat extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                utils.MarshmallowClient connection = new utils.MarshmallowClient(params[0]);
                connection.AddParam("","");


                // Any exception is swallowed and the null response ends in the JSON parse failure
                // below, so no dialog is shown.
                response=connection.Execute(utils.MarshmallowClient.RequestMethod.POST);

            }
            catch (Exception ex) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) result = "";
            Log.e("response", result);
            ShowLoadingDialog.setUIToWait(Videos.this,false);
            try {
                // Parsed before the clear, so a failed parse keeps the earlier category lists.
                JSONArray jsonArray=new JSONArray(result);
                Video_categories_Id_list.clear();
                Video_categories_Name_list.clear();
                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject object=jsonArray.optJSONObject(i);
                    String name = object.optString("name");
                    String id = object.optString("id");

                    Video_categories_Id_list.add(id);
                    Video_categories_Name_list.add(name);
                    Log.e(name,id);
                }

                final Dialog add_dialog_cat = new Dialog(Videos.this,R.style.D1NoTitleDim);
                final Window window = add_dialog_cat.getWindow();

                window.setGravity( Gravity.CENTER);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable());

                add_dialog_cat.setTitle(null);
                add_dialog_cat.setContentView(R.layout.flash_filter_dialog);
                add_dialog_cat.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                add_dialog_cat.setCancelable(true);
                add_dialog_cat.setCanceledOnTouchOutside(true);

                LinearLayout about_dialog_xml=(LinearLayout)add_dialog_cat.findViewById(R.id.about_dialog_xml);
                TextView cat_tv=(TextView) add_dialog_cat.findViewById(R.id.cat_tv);
                ListView my_list_view=(ListView) add_dialog_cat.findViewById(R.id.my_list_view);
                cat_tv.setText("Categories");

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Videos.this,
                        android.R.layout.simple_spinner_item, Video_categories_Name_list);
                my_list_view.setAdapter(dataAdapter);
                Animation show_dialog_anim= AnimationUtils.loadAnimation(Videos.this,R.anim.fade_in_menu);
                about_dialog_xml.startAnimation(show_dialog_anim);
                add_dialog_cat.show();

                my_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        add_dialog_cat.dismiss();
                        String item = ((TextView)view).getText().toString();
                        Boolean check_item=Video_categories_Name_list.contains(item);
                        if(check_item==true)
                        {
                            // indexOf takes the first matching name, so duplicate category names
                            // all map to the first one's id.
                            int cat_name_index=Video_categories_Name_list.indexOf(item);
                            cat_id_tosend=Video_categories_Id_list.get(cat_name_index);

                            // Filters by category only; subcat_id_tosend is not sent by this task.
                            new getVideo_Filtered_Cat().execute(Urls_Jupsoft.get_video_cat_filtered);
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        /**
         * Source order does not matter: AsyncTask calls onPreExecute before doInBackground
         * wherever it is declared.
         */
        @Override
        protected
        void onPreExecute() {
            super.onPreExecute();
            ShowLoadingDialog.setUIToWait(Videos.this,true);
        }
    }
    /**
     * Same as getVideo_Filtered but posts only the category id, after a pick in the category
     * dialog.
     */
    private class getVideo_Filtered_Cat extends AsyncTask<String, Void, String> {
        int index=0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowLoadingDialog.setUIToWait(Videos.this,true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MarshmallowClient connection = new MarshmallowClient(params[0]);
                connection.AddParam("username", getSharedPreferences("email_pref", Context.MODE_PRIVATE).getString("email_id_str",""));
                connection.AddParam("franchisecode",getSharedPreferences("email_pref", Context.MODE_PRIVATE).getString("franchise_code",""));
                connection.AddParam("categoryid",cat_id_tosend);


                return connection.Execute(MarshmallowClient.RequestMethod.POST);
            } catch (JSONException j) {
                j.printStackTrace();
            } catch (Exception ex) {

                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Overrides AsyncTask.onPostExecute by matching signature even without the annotation.
         */
        protected
        void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if (result == null) result = "";
            Log.e("Response", result);
            data.clear();
            stepdata.clear();
            // Reset so paging restarts from the first row of the new result.
            offset = 0;
            Video_hash.clear();
            Video_Title.clear();
            Video_thumbnail.clear();
            Video_sub_cat_name.clear();
            Video_cat_name.clear();
            Video_androidlink.clear();
            Video_player.clear();
            try
            {
                JSONArray jsonArray = new JSONArray(result);
                for( int i=0; i< jsonArray.length();i++)
                {
                    ArrayList<String> mylist=new ArrayList<String>();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String ID = obj.getString("ID");
                    String SNo = obj.getString("SNo");
                    String Title = obj.getString("Title");
                    String VideoURL = obj.getString("VideoURL");
                    String VideoThumbnail = obj.getString("VideoThumbnail");
                    String Description = obj.getString("Description");
                    String VideoHash = obj.getString("VideoHash");
                    String CategoryName = obj.getString("CategoryName");
                    String PostedDate = obj.getString("PostedDate");
                    String PostedBy = obj.getString("PostedBy");
                    String SubCategoryName = obj.getString("SubCategoryName");
                    String Mp4AndroidLink = obj.getString("Mp4AndroidLink");
                    String VideoPlayer = obj.getString("VideoPlayer");
                    String ViewCount = obj.getString("ViewCount");

                    mylist.add(ID);//0
                    mylist.add(SNo);//1
                    mylist.add(Title);//2
                    mylist.add(VideoURL);//3
                    mylist.add(VideoThumbnail);//4
                    mylist.add(Description);//5
                    mylist.add(VideoHash);//6
                    mylist.add(CategoryName);//7
                    mylist.add(PostedDate);//8
                    mylist.add(PostedBy);//9
                    mylist.add(SubCategoryName);//10
                    mylist.add(Mp4AndroidLink);//11
                    mylist.add(VideoPlayer);//12
                    mylist.add(ViewCount);//13

                    Video_hash.add(VideoHash);
                    Video_thumbnail.add(VideoThumbnail);
                    Video_player.add(VideoPlayer);
                    Video_androidlink.add(Mp4AndroidLink);
                    Video_cat_name.add(CategoryName);
                    Video_sub_cat_name.add(SubCategoryName);
                    Video_Title.add(Title);
                    data.add(mylist);
                }
                // Example: a category with 12 videos shows all 12 at once, offset becomes 12 and
                // scrolling adds nothing.
                int len=jsonArray.length();
                if(len>20)
                {
                    len=20;
                }
                for(int i=0;i<len;i++)
                {
                    stepdata.add(data.get(i));
                    ++offset;
                }
                ShowLoadingDialog.setUIToWait(Videos.this,false);
                // Rebinds the list to stepdata with a new adapter and reinstalls the scroll
                // listener, so paging uses the new data.
                showdata();

            } catch (JSONException e) {
                Toast.makeText(Videos.this, "No Data From Server", Toast.LENGTH_SHORT).show();
                ShowLoadingDialog.setUIToWait(Videos.this,false);
                e.printStackTrace();
                // The lists were emptied above: bind the empty list, so the list view is told.
                showdata();
            }
        }
    }
}
