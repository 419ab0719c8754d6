/*
 * Sends the fields collected in RestClient as a UTF-8 form POST over HttpURLConnection and returns
 * the reply body as UTF-8 text; it throws on an error status or an I/O failure.
 */
package utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The same form POST as RestClient, sent through HttpURLConnection.
 */
public class MarshmallowClient extends RestClient {

	public enum RequestMethod {
		POST
	}

	public MarshmallowClient(String url) {
		super(url);
	}

	public String Execute(RequestMethod method) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method.name());
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(formBody().getBytes("UTF-8"));
			out.close();
			// An error status becomes the same IOException that RestClient throws, before any body
			// is read.
			checkStatus(connection.getResponseCode(), url);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Disconnect runs even when writing, the status check or reading throws.
			connection.disconnect();
		}
	}
}
