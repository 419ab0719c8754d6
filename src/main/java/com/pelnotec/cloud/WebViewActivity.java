/*
 * The payment screen. Fees_Detail starts it with the order in its extras. Get_RSA_Key POSTs
 * access_code and order_id to rsa_key_url for the gateway's RSA public key, encrypts
 * "amount=..&currency=.." with it, and the WebView then POSTs the order with that encrypted value
 * to the gateway's payment page. When the page sends the WebView to redirect_url or cancel_url,
 * the order status carried back decides: "Success" opens FeePaymentDetails with the paid amount,
 * order id and tracking id; anything else is shown and the screen closes.
 */
package com.pelnotec.cloud;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import javax.crypto.Cipher;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import utils.RestClient;

public class WebViewActivity extends AppCompatActivity {

	static final String TRANS_URL = "https://payments.example/transaction/initiate";

	/**
	 * Kept so that extra() can read the order's fields from the WebView callback and the
	 * background task.
	 */
	Intent mainIntent;
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		mainIntent = getIntent();
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// This is checked at every navigation start; pages at any other address, the
				// gateway's own included, load as usual. The redirect and cancel addresses may be
				// the same, because only the order status tells success from failure.
				if (url.startsWith(extra("redirect_url")) || url.startsWith(extra("cancel_url"))) {
					showStatus(Uri.parse(url));
				}
			}
		});
		new Get_RSA_Key().execute(extra("rsa_key_url"));
	}

	/**
	 * Returns null for an extra the starting intent does not carry.
	 */
	String extra(String name) {
		return mainIntent.getStringExtra(name);
	}

	void showStatus(Uri result) {
		// The status comes from the query string of the address the gateway sent the WebView to;
		// without that parameter it is null and the toast reads Transaction null.
		String status = result.getQueryParameter("order_status");
		if ("Success".equals(status)) {
			Intent intent = new Intent(WebViewActivity.this, FeePaymentDetails.class);
			intent.putExtra("paidamnt_str", result.getQueryParameter("amount"));
			intent.putExtra("orderid_str", result.getQueryParameter("order_id"));
			intent.putExtra("transactionid_str", result.getQueryParameter("tracking_id"));
			startActivity(intent);
		} else {
			Toast.makeText(WebViewActivity.this, "Transaction " + status, Toast.LENGTH_SHORT).show();
		}
		// The screen closes on either outcome, so going back never returns to the gateway's page.
		finish();
	}

	public class Get_RSA_Key extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ShowLoadingDialog.setUIToWait(WebViewActivity.this, true);
		}

		@Override
		protected String doInBackground(String... url) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("access_code", extra("access_code")));
			params.add(new BasicNameValuePair("order_id", extra("order_id")));
			try {
				RestClient client = new RestClient(url[0]);
				client.addParams(params);
				// The reply body is the base64 text of an X.509-encoded public key; trim drops
				// surrounding whitespace and line breaks before decoding.
				String key = client.Execute(RestClient.RequestMethod.POST).trim();
				PublicKey publicKey = KeyFactory.getInstance("RSA")
						.generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
				// PKCS#1 v1.5 padding allows at most the key size in bytes minus 11: 245 bytes for
				// a 2048-bit key, while amount=7500.0&currency=INR takes 26.
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.ENCRYPT_MODE, publicKey);
				String plain = "amount=" + extra("amount") + "&currency=" + extra("currency");
				// NO_WRAP keeps the base64 output on one line, so no line break ends up inside
				// enc_val.
				return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure here (network, status, key parsing or cipher) returns null, and
				// onPostExecute then closes the screen.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String encVal) {
			ShowLoadingDialog.setUIToWait(WebViewActivity.this, false);
			if (encVal == null) {
				Toast.makeText(WebViewActivity.this, "No data from server please check your internet connection", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			try {
				// URL-encoding each value keeps the base64 characters +, / and = from being read
				// as form syntax; they are sent as %2B, %2F and %3D.
				String post = "access_code=" + URLEncoder.encode(extra("access_code"), "UTF-8")
						+ "&merchant_id=" + URLEncoder.encode(extra("merchant_id"), "UTF-8")
						+ "&order_id=" + URLEncoder.encode(extra("order_id"), "UTF-8")
						+ "&redirect_url=" + URLEncoder.encode(extra("redirect_url"), "UTF-8")
						+ "&cancel_url=" + URLEncoder.encode(extra("cancel_url"), "UTF-8")
						+ "&enc_val=" + URLEncoder.encode(encVal, "UTF-8");
				// The WebView loads the gateway's reply to this POST, and its later navigations
				// reach onPageStarted above.
				webview.postUrl(TRANS_URL, post.getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
