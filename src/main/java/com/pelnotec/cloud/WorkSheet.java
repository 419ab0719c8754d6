/*
 * Lists the user's worksheets from the server, filters them by category or by title, and opens a
 * chosen worksheet in a PDF viewer with a password fetched for it. onCreate starts
 * Get_All_WorkSheet, whose result fills four index-aligned lists (file URL, date, title, id), adds
 * one row per record, feeds the titles to the search box and reveals the filter button through
 * showData. The filter button runs Fetch_Worksheet_Cat, whose dialog stores the picked category id
 * in cat_id_tosend and then starts getData_Filtered_Cat, which rebuilds the rows and lists for
 * that category. A row click writes Worksheet_id and pdf_str before starting
 * Get_Worksheet_Password, which reads both fields to launch the viewer. Each task turns the wait
 * UI on in onPreExecute and off at the start of onPostExecute, and takes username and franchise
 * code from the "email_pref" preferences.
 */
package com.pelnotec.cloud;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.radaee.reader.PDFPagerAct;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.RestClient;
import utils.MarshmallowClient;
import utils.Urls_Jupsoft;

public class WorkSheet extends BaseActivity2 implements Animation.AnimationListener {

	TextView head_text;
	ProgressDialog p1Dialog, p2Dialog;
	/**
	 * Parallel lists: index i in each of the four describes the same worksheet. Both list-building
	 * tasks clear all four together and append to all four per record, and set_auto_view depends
	 * on that alignment. FileNAme_List holds the full download URL, not the bare file name.
	 */
	ArrayList<String> FileNAme_List, FileTitle_List, FileDate_List, FileID_List;
	LinearLayout worksheet_linear_scroll;
	/**
	 * Category names and ids, filled in the same order by Fetch_Worksheet_Cat, so a name's index
	 * also locates its id.
	 */
	ArrayList<String> WorkSheet_categories_Name_list;
	ArrayList<String> WorkSheet_categories_Id_list;
	ArrayList<String> WorkSheet_subcategories_Id_list;
	ArrayList<String> WorkSheet_subcategories_Name_list;
	/**
	 * The worksheet chosen last: a row click writes both just before Get_Worksheet_Password runs,
	 * and that task reads them later, in its background and result steps.
	 */
	String Worksheet_id, pdf_str;
	ImageView cross_btn;
	Animation animFadein;
	Button back_button;
	FrameLayout search_frame;
	ImageButton filer_button;
	AutoCompleteTextView search_view;
	/**
	 * Titles for the autocomplete adapter; a new array is built on each successful list load.
	 */
	String[] auto_Array;
	ScrollView worksheet_scroll;
	
	/**
	 * The on-screen back button calls this too, so it behaves the same as the system back key.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * This method is used to initialize all views and buttons and listeners
	 * plus variables
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_sheet);
		initializeMenu();
		// The lists must exist before any task starts, because every task's onPostExecute clears
		// and fills them.
		WorkSheet_categories_Name_list = new ArrayList<String>();
		WorkSheet_categories_Id_list = new ArrayList<String>();
		WorkSheet_subcategories_Id_list = new ArrayList<String>();
		WorkSheet_subcategories_Name_list = new ArrayList<String>();
		filer_button = (ImageButton) findViewById(R.id.filer_button);
		FileNAme_List = new ArrayList<String>();
		FileTitle_List = new ArrayList<String>();
		FileDate_List = new ArrayList<String>();
		FileID_List = new ArrayList<String>();
		worksheet_linear_scroll = (LinearLayout) findViewById(R.id.worksheet_linear_scroll);
		search_frame = (FrameLayout) findViewById(R.id.search_frame);
		search_view = (AutoCompleteTextView) findViewById(R.id.search_view);
		back_button = (Button) findViewById(R.id.back_button);
		worksheet_scroll = (ScrollView) findViewById(R.id.worksheet_scroll);
		cross_btn = (ImageView) findViewById(R.id.corss_btn);
		head_text = (TextView) findViewById(R.id.head_text);
		head_text.setText("Worksheet");
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"font/Calibri.ttf");
		head_text.setTypeface(typeFace);
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in_menu);
		animFadein.setAnimationListener(this);

		// BACK BUTTON ON CLICK
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// CROSS BUTTON ON CLICK
		cross_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_view.setText("");
			}
		});

		// CHECK IF DEVICE IS CONNECTED TO INTERNET
		if (isConnectedToInternet()) {
			new Get_All_WorkSheet().execute(Urls_Jupsoft.get_worksheet_all);
		} else {
			Toast.makeText(WorkSheet.this,
					"No data from server please check your internet connection",
					Toast.LENGTH_SHORT).show();
		}

		// SHOW SEARCH BAR ON SCROLL
		worksheet_scroll.getViewTreeObserver().addOnScrollChangedListener(
				new ViewTreeObserver.OnScrollChangedListener() {
					public void onScrollChanged() {
						search_frame.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * Required by Animation.AnimationListener; all three callbacks do nothing.
	 */
	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	// Shows only the worksheet whose title matches the selected suggestion
	public void set_auto_view(String str) {

		// If str matches no title, the rows are left untouched. Otherwise every row is removed and
		// a single row is built from the first index holding that title; for example, with titles
		// [A, B, A] and str A, only index 0 is shown. The four lists keep all entries, so a later
		// suggestion can still bring back any other worksheet.
		if (FileTitle_List.contains(str)) {
			worksheet_linear_scroll.removeAllViews();
			int index_i = FileTitle_List.indexOf(str);
			android.view.LayoutInflater inflatr = getLayoutInflater();
			View v = inflatr.inflate(R.layout.custom_worksheet, null);
			TextView ws_name_tv = (TextView) v.findViewById(R.id.ws_name_tv);
			TextView ws_date_tv = (TextView) v.findViewById(R.id.date_tv);

			ws_name_tv.setText(FileTitle_List.get(index_i));
			ws_date_tv.setText(FileDate_List.get(index_i));
			// Copied into finals for the listener. pdf is already a full URL, because
			// FileNAme_List stores the prefixed name.
			final String ID = FileID_List.get(index_i), pdf = FileNAme_List.get(index_i);
			// Opens the worksheet as its row in the list does.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Worksheet_id = ID;
					pdf_str = pdf;
					new Get_Worksheet_Password()
							.execute(Urls_Jupsoft.get_worksheet_pass);
				}
			});
			worksheet_linear_scroll.addView(v);
		}
	}

	/**
	 * Called after each successful load. Each call sets a new listener that replaces the previous
	 * one, and each click starts a fresh category fetch.
	 */
	private void showData() {

		// DISPLAY FILTER BUTTON
		filer_button.setVisibility(View.VISIBLE);
		filer_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Fetch_Worksheet_Cat()
						.execute(Urls_Jupsoft.get_worksheet_catlist_url);
			}
		});

	}

	/**
	 * Loads the worksheets of one category. It reads the static cat_id_tosend, so that field must
	 * be set before execute, as the category dialog does.
	 */
	private class getData_Filtered_Cat extends AsyncTask<String, Void, String> {
		/**
		 * Next write position in auto_Array. Each run uses a new task instance, so it starts at 0
		 * every time.
		 */
		int index = 0;

		protected void onPreExecute() {
			super.onPreExecute();
			ShowLoadingDialog.setUIToWait(WorkSheet.this, true);
		}

		protected String doInBackground(String... urls) {

			try {
				MarshmallowClient client = new MarshmallowClient(urls[0]);
				// Missing preference values are sent as "".
				client.AddParam("franchisecode", getSharedPreferences("email_pref",
						Context.MODE_PRIVATE).getString("franchise_code", ""));
				client.AddParam("username",getSharedPreferences("email_pref",
						Context.MODE_PRIVATE).getString("email_id_str", ""));
				client.AddParam("categoryid", cat_id_tosend);
				return client
						.Execute(MarshmallowClient.RequestMethod.POST);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		protected void onPostExecute(String result) {

			ShowLoadingDialog.setUIToWait(WorkSheet.this, false);
			try {
				Log.e("JSON from RES check ", result);
				// The response is parsed before anything is cleared. If it is not a JSON array,
				// the exception fires first, so the previous lists and rows stay on screen.
				JSONArray jsonArray = new JSONArray(result);
				FileNAme_List.clear();
				FileDate_List.clear();
				FileTitle_List.clear();
				FileID_List.clear();
				// This load also removes the existing rows, so only the chosen category's
				// worksheets remain.
				worksheet_linear_scroll.removeAllViews();
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						final String FileName, ID, Title, PostedDate;
						ID = jObject.getString("ID");
						// The values are discarded, but getString throws when a key is absent.
						// Each record must therefore carry SNo, Description, CategoryName and
						// PostedBy too. A missing key stops the loop at that record, and the catch
						// shows the toast while the rows added before it remain.
						jObject.getString("SNo");
						Title = jObject.getString("Title");
						FileName = jObject.getString("FileName");
						jObject.getString("Description");
						jObject.getString("CategoryName");
						PostedDate = jObject.getString("PostedDate");
						jObject.getString("PostedBy");
						android.view.LayoutInflater inflatr = getLayoutInflater();
						View v = inflatr.inflate(R.layout.custom_worksheet,
								null);
						TextView ws_name_tv = (TextView) v
								.findViewById(R.id.ws_name_tv);
						TextView ws_date_tv = (TextView) v
								.findViewById(R.id.date_tv);

						ws_name_tv.setText(Title);
						ws_date_tv.setText(PostedDate);
						// The click listener builds the same prefix + FileName string, so pdf_str
						// equals the entry stored here.
						FileNAme_List
								.add("http://content.example/worksheet/All-worksheets/"
										+ FileName);
						FileDate_List.add(PostedDate);
						FileTitle_List.add(Title);
						FileID_List.add(ID);

						Log.e("Check for worksheet name```````````", FileName);
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								Worksheet_id = ID;
								pdf_str = "http://content.example/worksheet/All-worksheets/"
										+ FileName;
								new Get_Worksheet_Password()
										.execute(Urls_Jupsoft.get_worksheet_pass);

							}
						});
						worksheet_linear_scroll.addView(v);

					}
					
					// Sized by the response length, which equals FileTitle_List's size because one
					// title is added per record. For example, 4 records give a 4-slot array
					// holding the titles in response order.
					auto_Array = new String[jsonArray.length()];
					for (int j = 0; j < FileTitle_List.size(); j++) {
						String filename_object = FileTitle_List.get(j)
								.toString();
						auto_Array[index++] = filename_object;

					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							WorkSheet.this,
							android.R.layout.select_dialog_item, auto_Array);
					// Suggestions start after one typed character.
					search_view.setThreshold(1);
					search_view.setAdapter(adapter);
					search_view.setTextColor(Color.BLACK);

					search_view
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								public void onItemClick(
										AdapterView<?> parent,
										View view, int position, long id) {
									// Replaces the list with the chosen title's single row.
									set_auto_view(parent.getItemAtPosition(
											position).toString());
									if (search_view.getText().equals("")
											|| search_view.getText().equals(
													null)) {
										cross_btn.setVisibility(View.INVISIBLE);
									} else {
										cross_btn.setVisibility(View.VISIBLE);
									}

								}
							});
					
					showData();

				} else {
					// The lists and rows were already cleared above, so an empty array leaves an
					// empty screen and this toast.
					Toast.makeText(WorkSheet.this,
							"Please try again Later", Toast.LENGTH_SHORT)
							.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(WorkSheet.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Static, so it is shared by all instances of this activity. It is written on the UI thread by
	 * the category dialog and read on getData_Filtered_Cat's background thread.
	 */
	static String cat_id_tosend;

	/**
	 * Fetches the category list, sending only the username, and shows it in a pick dialog.
	 */
	private class Fetch_Worksheet_Cat extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String str_res = null;
			try {
				utils.MarshmallowClient marshmallowClient = new utils.MarshmallowClient(
						urls[0]);
				marshmallowClient.AddParam("username", getSharedPreferences("email_pref",
						Context.MODE_PRIVATE).getString("email_id_str", ""));
				str_res = marshmallowClient
						.Execute(utils.MarshmallowClient.RequestMethod.POST);
			} catch (Exception e) {

			}
			return str_res;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ShowLoadingDialog.setUIToWait(WorkSheet.this, true);
		}

		@Override
		protected void onPostExecute(String str_res) {
			super.onPostExecute(str_res);
			// A failed request gives null; as "" it ends in the catch below.
			if (str_res == null) str_res = "";
			Log.e("response", str_res);
			ShowLoadingDialog.setUIToWait(WorkSheet.this, false);
			// Cleared on every fetch, so repeated filter clicks do not duplicate categories.
			WorkSheet_categories_Name_list.clear();
			WorkSheet_categories_Id_list.clear();

			try {

				JSONArray arr = new JSONArray(str_res);
				for (int i = 0; i < arr.length(); i++) {
					// opt calls turn an absent name or id into "" and the record is still added;
					// for example, {"id":"7"} adds name "" with id "7".
					JSONObject object = arr.optJSONObject(i);
					final String name = object.optString("name");
					final String id = object.optString("id");
					WorkSheet_categories_Id_list.add(id);
					WorkSheet_categories_Name_list.add(name);

					Log.e(name, id);

				}
				// The dialog is built only after parsing succeeds; a parse failure jumps to the
				// catch, shows the toast and opens no dialog.
				final Dialog add_dialog_cat = new Dialog(WorkSheet.this,
						R.style.D1NoTitleDim);
				Window window = add_dialog_cat.getWindow();
				window.setGravity(Gravity.CENTER);
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT);
				window.setBackgroundDrawable(new ColorDrawable());
				add_dialog_cat.setTitle(null);
				add_dialog_cat.setContentView(R.layout.flash_filter_dialog);
				// This replaces the drawable set a few lines above, so the window background ends
				// up transparent.
				add_dialog_cat.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				add_dialog_cat.setCancelable(true);
				add_dialog_cat.setCanceledOnTouchOutside(true);

				LinearLayout about_dialog_xml = (LinearLayout) add_dialog_cat
						.findViewById(R.id.about_dialog_xml);
				TextView cat_tv = (TextView) add_dialog_cat
						.findViewById(R.id.cat_tv);
				ListView my_list_view = (ListView) add_dialog_cat
						.findViewById(R.id.my_list_view);

				cat_tv.setText("Categories");

				// The adapter is backed by the name list itself, so row position matches the index
				// in the id list.
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
						WorkSheet.this, android.R.layout.simple_spinner_item,
						WorkSheet_categories_Name_list);
				my_list_view.setAdapter(dataAdapter);

				Animation show_dialog_anim = AnimationUtils.loadAnimation(
						WorkSheet.this, R.anim.fade_in_menu);
				about_dialog_xml.startAnimation(show_dialog_anim);

				add_dialog_cat.show();
				my_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						add_dialog_cat.dismiss();

						// The category is found by its displayed text rather than by position, and
						// indexOf returns the first match. For example, with names [Math, Art,
						// Math] and ids [1, 2, 3], picking the third row sends id 1.
						String item = ((TextView) view).getText().toString();

						Boolean bool_Cat = WorkSheet_categories_Name_list
								.contains(item);

						if (bool_Cat) {
							int cat_name_index = WorkSheet_categories_Name_list
									.indexOf(item);
							// Set before execute, because the new task reads it in doInBackground.
							cat_id_tosend = WorkSheet_categories_Id_list
									.get(cat_name_index);
							new getData_Filtered_Cat()
									.execute(Urls_Jupsoft.get_filtered_worksheet_url);

						}

					}
				});

			} catch (JSONException e1) {
				e1.printStackTrace();
				Toast.makeText(WorkSheet.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fetches the password of the worksheet in Worksheet_id and opens pdf_str with it in
	 * PDFPagerAct.
	 */
	public class Get_Worksheet_Password extends AsyncTask<String, Void, String> {
		int index = 0;

		protected String doInBackground(String... urls) {

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", getSharedPreferences("email_pref",
					Context.MODE_PRIVATE).getString("email_id_str", "")));
			params.add(new BasicNameValuePair("franchisecode",
					getSharedPreferences("email_pref", Context.MODE_PRIVATE)
							.getString("franchise_code", "")));
			// Worksheet_id is read on the background thread; the row click sets it just before
			// execute.
			params.add(new BasicNameValuePair("worksheetid", Worksheet_id));
			String response = null;
			try {
				RestClient client = new RestClient(urls[0]);
				client.addParams(params);
				response = client.Execute(RestClient.RequestMethod.POST);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;

		}

		protected void onPreExecute() {
			super.onPreExecute();
			ShowLoadingDialog.setUIToWait(WorkSheet.this, true);
		}

		protected void onPostExecute(String result) {
			ShowLoadingDialog.setUIToWait(WorkSheet.this, false);
			// A failed request gives null; as "" it ends in the catch below.
			if (result == null) result = "";
			try {
				JSONArray jsonArray = new JSONArray(result);
				// Each array element starts its own viewer activity, so two objects launch two
				// activities. An empty array launches nothing and shows no message.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.getJSONObject(i);
					// An element without "Password" throws JSONException, which stops the loop and
					// shows the toast.
					String pdf_pwd_str = jObject.getString("Password");

					Log.e("worksheet iddddddd ~~~>>>>", Worksheet_id);
					Log.e("Check for pdf string.....", pdf_str);

					Intent intent = new Intent(WorkSheet.this,
							PDFPagerAct.class);
					// pdf_str is read when the response arrives, not when the request was sent.
					final String http_link = pdf_str;
					intent.putExtra("PDFHttp", http_link);
					intent.putExtra("PDFPswd", pdf_pwd_str);
					startActivity(intent);

				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(WorkSheet.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The initial load: it sends username and franchise code, with no category.
	 */
	public class Get_All_WorkSheet extends AsyncTask<String, Void, String> {
		int index = 0;

		protected String doInBackground(String... urls) {

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", getSharedPreferences("email_pref",
					Context.MODE_PRIVATE).getString("email_id_str", "")));
			params.add(new BasicNameValuePair("franchisecode",
					getSharedPreferences("email_pref", Context.MODE_PRIVATE)
							.getString("franchise_code", "")));
			String response = null;
			try {
				RestClient client = new RestClient(urls[0]);
				client.addParams(params);
				response = client.Execute(RestClient.RequestMethod.POST);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;

		}

		protected void onPreExecute() {
			super.onPreExecute();
			ShowLoadingDialog.setUIToWait(WorkSheet.this, true);
		}

		protected void onPostExecute(String result) {
			ShowLoadingDialog.setUIToWait(WorkSheet.this, false);
			try {
				Log.e("JSON from RES check ", result);
				// The response is parsed before the lists are cleared, so a non-array response
				// keeps the old lists.
				JSONArray jsonArray = new JSONArray(result);
				FileNAme_List.clear();
				FileDate_List.clear();
				FileTitle_List.clear();
				FileID_List.clear();
				// Rows are appended without clearing the container first, unlike the filtered
				// load.
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						final String FileName, ID, Title, PostedDate;
						ID = jObject.getString("ID");
						jObject.getString("SNo");
						Title = jObject.getString("Title");
						FileName = jObject.getString("FileName");
						jObject.getString("Description");
						jObject.getString("CategoryName");
						PostedDate = jObject.getString("PostedDate");
						jObject.getString("PostedBy");

						android.view.LayoutInflater inflatr = getLayoutInflater();
						View v = inflatr.inflate(R.layout.custom_worksheet,
								null);
						TextView ws_name_tv = (TextView) v
								.findViewById(R.id.ws_name_tv);
						TextView ws_date_tv = (TextView) v
								.findViewById(R.id.date_tv);
						// The font is loaded from assets again for every row.
						Typeface typeFace = Typeface.createFromAsset(
								getAssets(), "font/Calibri.ttf");
						ws_name_tv.setTypeface(typeFace);
						ws_date_tv.setTypeface(typeFace);
						ws_name_tv.setText(Title);
						ws_date_tv.setText(PostedDate);
						FileNAme_List
								.add("http://content.example/worksheet/All-worksheets/"
										+ FileName);
						FileDate_List.add(PostedDate);
						FileTitle_List.add(Title);
						FileID_List.add(ID);

						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.e("Check for worksheet name```````````",
										FileName);
								Worksheet_id = ID;
								pdf_str = "http://content.example/worksheet/All-worksheets/"
										+ FileName;
								new Get_Worksheet_Password()
										.execute(Urls_Jupsoft.get_worksheet_pass);

							}
						});
						worksheet_linear_scroll.addView(v);

					}
					// Same length as the number of records, since one title is added per record.
					auto_Array = new String[FileTitle_List.size()];
					for (int j = 0; j < FileTitle_List.size(); j++) {
						String filename_object = FileTitle_List.get(j)
								.toString();
						auto_Array[index++] = filename_object;

					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							WorkSheet.this,
							android.R.layout.select_dialog_item, auto_Array);
					search_view.setThreshold(1);
					search_view.setAdapter(adapter);
					search_view.setTextColor(Color.BLACK);

					search_view
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								// Unlike the filtered load's listener, this one leaves cross_btn's
								// visibility alone.
								public void onItemClick(
										AdapterView<?> parent,
										View view, int position, long id) {
									set_auto_view(parent.getItemAtPosition(
											position).toString());

								}
							});
					showData();

				} else {
					Toast.makeText(WorkSheet.this,
							"Please try again Later", Toast.LENGTH_SHORT)
							.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(WorkSheet.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
