/*
 * The messages screen, a menu screen: three tabs (Compose, Inbox, Sent) over a ViewPager that
 * PagerAdapter feeds, in that order.
 */
package com.pelnotec.cloud;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

public class Message extends BaseActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initializeMenu();

		Button back_button = (Button) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TabLayout tab_layout = (TabLayout) findViewById(R.id.tab_layout);
		// The tab order must match the page order PagerAdapter uses, because tab positions and
		// page positions are paired one to one.
		tab_layout.addTab(tab_layout.newTab().setText("Compose"));
		tab_layout.addTab(tab_layout.newTab().setText("Inbox"));
		tab_layout.addTab(tab_layout.newTab().setText("Sent"));

		final ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// The adapter gets its page count from the tabs, three here.
		pager.setAdapter(new PagerAdapter(getSupportFragmentManager(), tab_layout.getTabCount()));
		// These two listeners keep the pager and the tabs in step both ways: a swipe moves the tab
		// indicator, and a tap on a tab turns the page.
		pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));
		tab_layout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
	}
}
