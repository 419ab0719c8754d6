/*
 * Runs as a background intent service that, for each stored category row, posts that row's id to
 * the video sub-category endpoint and stores the raw response in shared preferences under a
 * per-category key. Requests run one after another on the service's worker thread. A failed
 * request is printed and skipped, so the loop goes on to the next category.
 */
package utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.util.ArrayList;

import utils.MarshmallowClient.RequestMethod;

public class DownloadDataInBackground extends IntentService {
	
	 ArrayList<String[]> categories = BeanClass.getCategories();
	 String url = Urls_Jupsoft.get_video_subcategoryList;

	public DownloadDataInBackground() {
		super(DownloadDataInBackground.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		for(int i=0; i<categories.size(); i++){
			new FetchDataFromServer(categories.get(i)[1]).getData();
		}
	}

	private class FetchDataFromServer{
		
		String id;
		public FetchDataFromServer(String id){
			this.id = id;
		}
		
		public void getData(){
			try {
				MarshmallowClient client = new MarshmallowClient(url);
	    		client.AddParam("categoryid", id);
	    		// Saving happens only when Execute returns without throwing, so a failed category
	    		// keeps whatever value was stored for it before.
	    		String response = client.Execute(RequestMethod.POST);
	    		saveVideoSubCatToPref(id, response);
	    	  	Log.e("TAG", response);
	    	  	
	    	  	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
		}
		
	}
	
	// Each category's sub-categories are kept under their own key: video_subcat_list and the id.
	public void saveVideoSubCatToPref(String id, String status){
		SharedPreferences pref = getSharedPreferences( Pref_Model.EMAIL_ID.EMAIL_PREF , 
				Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putString(Pref_Model.EMAIL_ID.video_subcat_list + id, status);
		editor.commit();
	}
	
}
