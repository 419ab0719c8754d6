/*
 * Stand-in for the PDF reader library's viewer screen (not served by any registry): it renders
 * nothing and only shows which file it was asked to open.
 */
package com.radaee.reader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PDFPagerAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView info = new TextView(this);
		info.setText("PDF: " + getIntent().getStringExtra("PDFHttp"));
		setContentView(info);
	}
}
