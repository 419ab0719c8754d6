/*
 * Shows the video site's player page for the video id that comes in "KEY_VIDEO_URL".
 */
package com.pelnotec.cloud;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class Youtube_MainActivity extends AppCompatActivity {

	static final String EMBED_URL = "https://www.youtube.com/embed/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtube__main);

		WebView youtube_webview = (WebView) findViewById(R.id.youtube_webview);
		youtube_webview.getSettings().setJavaScriptEnabled(true);
		youtube_webview.loadUrl(EMBED_URL + getIntent().getStringExtra("KEY_VIDEO_URL"));
	}
}
