package utils;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Service_Handler {

	String response = null;

	/** Making service call */
	public String makeServiceCall(String url, Object param) {
		response = null;
		/** Creating new DefaultHttpClient */
		DefaultHttpClient client = new DefaultHttpClient();

		/** Creating new HttpGet request */
		HttpGet get = new HttpGet(url);

		try {
			/** Making HTTP Request and getting response */
			HttpResponse httpresponse = client.execute(get);
			HttpEntity entity = httpresponse.getEntity();

			response = EntityUtils.toString(entity);
		} catch (Exception e) {
			Log.e("exc", e.toString());
		}

		return response;

	}

}
