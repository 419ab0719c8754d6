/*
 * Collects form fields for one URL and POSTs them through Apache HttpClient, returning the UTF-8
 * reply body; a status of 400 or above becomes an IOException. MarshmallowClient reuses the
 * fields, formBody and checkStatus.
 */
package utils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts form fields to one URL of the web API through Apache HttpClient and returns the reply
 * body; a failed request or an error status throws.
 */
public class RestClient {

	public enum RequestMethod {
		POST
	}

	protected final String url;
	/**
	 * Fields accumulate across addParams and AddParam calls and are never cleared, so a second
	 * Execute sends them all again.
	 */
	protected final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

	public RestClient(String url) {
		this.url = url;
	}

	public void addParams(ArrayList<NameValuePair> params) {
		this.params.addAll(params);
	}

	public void AddParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	protected String formBody() {
		return URLEncodedUtils.format(params, "UTF-8");
	}

	protected static void checkStatus(int status, String url) throws IOException {
		// Success and redirect statuses pass; a 404, for example, throws "HTTP 404 from" followed
		// by the URL.
		if (status >= 400) {
			throw new IOException("HTTP " + status + " from " + url);
		}
	}

	public String Execute(RequestMethod method) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		// A new client is made for every call.
		HttpResponse response = new DefaultHttpClient().execute(post);
		checkStatus(response.getStatusLine().getStatusCode(), url);
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
