/*
 * Builds the shared sliding side menu that other activities in this package inherit once they have
 * set their own layout. initializeMenu looks up the menu rows and the two panels in the current
 * layout and applies the font. It wires each row to open its screen, sizes the menu panel to 80%
 * of the screen width, and routes touches on both panels through one GestureDetector. The menu
 * button and horizontal flings toggle the panel through collapseMenu and expandMenu, and both read
 * and write the shared isExpanded flag. The class also offers helpers for connectivity checks,
 * tablet detection and saving the login status in the "email_pref" preferences file.
 */
package com.pelnotec.cloud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Subclasses must call setContentView with a layout that contains every menu id and then call
 * initializeMenu themselves, because onCreate here only calls super.
 */
public class BaseActivity2 extends AppCompatActivity {
	/**
	 * These views are null until initializeMenu runs; nothing else in this class assigns them.
	 */
	LinearLayout linear_home,linear_messages,linear_worksheet,linear_notification,linear_circular,
            linear_profile, linear_inventory,linear_flashcard, linear_video, linear_news, linear_logout, linear_password;
	TextView home_tv,message_tv,worksheet_tv,notification_tv,
			circualr_tv,profile_tv, inventory_tv,flash_tv, video_tv, news_tv, password_tv;
    private GestureDetector gestureScanner;
    /**
     * MotionEvent coordinates are in pixels and GestureDetector reports fling velocity in pixels
     * per second, so a fling must travel more than 50 px sideways, drift at most 50 px vertically
     * and move faster than 200 px/s to count.
     */
    private static final int SWIPE_MIN_DISTANCE = 50;
    private static final int SWIPE_MAX_OFF_PATH = 50;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * True while the menu is open; it is set before the animation object is built, so the toggle
     * button and onFling see the new state at once.
     */
    public boolean isExpanded;
    private LinearLayout slidingPanel = null;
    FrameLayout.LayoutParams slidingPanelParameters;
    private LinearLayout menuPanel = null;
    FrameLayout.LayoutParams menuPanelParameters;
    /**
     * Set once in initializeMenu and passed to both animations.
     */
    int panelWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	/**
	 * Every findViewById result below is dereferenced without a check, so a layout missing any of
	 * these ids throws a NullPointerException here.
	 */
	public void initializeMenu() {
		linear_home = (LinearLayout) findViewById(R.id.linear_home);
		linear_worksheet = (LinearLayout) findViewById(R.id.linear_worksheet);
		linear_messages = (LinearLayout) findViewById(R.id.linear_messages);
        linear_notification = (LinearLayout) findViewById(R.id.linear_notification);
        linear_circular = (LinearLayout) findViewById(R.id.linear_circular);
        linear_profile = (LinearLayout) findViewById(R.id.linear_profile);
        linear_inventory = (LinearLayout) findViewById(R.id.linear_inventory);
        linear_flashcard = (LinearLayout)findViewById(R.id.linear_flashcard);
        linear_video = (LinearLayout) findViewById(R.id.linear_video);
        linear_news = (LinearLayout) findViewById(R.id.linear_news);
        linear_logout = (LinearLayout) findViewById(R.id.linear_logout);
        linear_password = (LinearLayout) findViewById(R.id.linear_password);

		home_tv = (TextView) findViewById(R.id.home_tv);
		message_tv = (TextView) findViewById(R.id.message_tv);
		worksheet_tv = (TextView) findViewById(R.id.worksheet_tv);
		notification_tv = (TextView) findViewById(R.id.notification_tv);
		circualr_tv = (TextView) findViewById(R.id.circualr_tv);
		profile_tv = (TextView) findViewById(R.id.profile_tv);
		inventory_tv = (TextView) findViewById(R.id.inventory_tv);
        flash_tv = (TextView)findViewById(R.id.flash_tv);
        video_tv = (TextView)findViewById(R.id.video_tv);
        news_tv = (TextView) findViewById(R.id.news_tv);
        password_tv = (TextView)findViewById(R.id.password_tv);

		// Applying the Calibri font to the menu texts
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"font/Calibri.ttf");

		home_tv.setTypeface(typeFace);
		message_tv.setTypeface(typeFace);
		worksheet_tv.setTypeface(typeFace);
		notification_tv.setTypeface(typeFace);
		circualr_tv.setTypeface(typeFace);
		profile_tv.setTypeface(typeFace);
		inventory_tv.setTypeface(typeFace);
        flash_tv.setTypeface(typeFace);
        video_tv.setTypeface(typeFace);
        news_tv.setTypeface(typeFace);
        password_tv.setTypeface(typeFace);

		// Each menu row follows the same pattern: FLAG_ACTIVITY_CLEAR_TOP brings the target back
		// to the top if it is already in the task and closes the activities above it, and then the
		// menu is closed on the current screen.
		linear_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(BaseActivity2.this, Home.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
                collapseMenu();
			}
		});

		linear_messages.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(BaseActivity2.this, Message.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
                collapseMenu();
			}
		});

		linear_worksheet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BaseActivity2.this, WorkSheet.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
                collapseMenu();
			}
		});

		linear_notification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BaseActivity2.this, Notifications.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
                collapseMenu();
			}
		});

		linear_circular.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BaseActivity2.this, Circulars.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
                collapseMenu();
			}
		});

		linear_profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BaseActivity2.this, MyAccount.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
                collapseMenu();
			}
		});

        linear_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(BaseActivity2.this, ChangePassword.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                collapseMenu();
            }
        });

		linear_inventory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BaseActivity2.this, Inventory.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
                collapseMenu();
			}
		});

        linear_video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(BaseActivity2.this, Videos.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                collapseMenu();
            }
        });

        linear_flashcard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(BaseActivity2.this, FlashCards.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                collapseMenu();
            }
        });

        linear_news.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(BaseActivity2.this, News.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                collapseMenu();
            }
        });


        // Logout writes "false" as the status, opens Login with CLEAR_TOP and finishes this
        // activity; unlike the other rows it does not collapse the menu.
        linear_logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveStatusToPref("false");
                Intent loginscreen = new Intent(BaseActivity2.this, Login.class);
                loginscreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginscreen);
                finish();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The truncating cast rounds down: a 1080 px wide screen gives (int) 864.0 = 864, and a
        // 1081 px screen gives (int) 864.8 = 864.
        panelWidth = (int) ((metrics.widthPixels) * 0.80);

        menuPanel = (LinearLayout) findViewById(R.id.menuPanel);
        menuPanelParameters = (FrameLayout.LayoutParams) menuPanel.getLayoutParams();
        menuPanelParameters.width = panelWidth;
        menuPanel.setLayoutParams(menuPanelParameters);

        slidingPanel = (LinearLayout) findViewById(R.id.slidingPanel);
        slidingPanelParameters = (FrameLayout.LayoutParams) slidingPanel.getLayoutParams();
        // The content panel keeps the full screen width, so the menu shows only by moving this
        // panel, not by shrinking it.
        slidingPanelParameters.width = metrics.widthPixels;
        slidingPanel.setLayoutParams(slidingPanelParameters);

        gestureScanner = new GestureDetector(this, new MyGestureDetector());
        // Both listeners return true on every path, so each touch on the panels is consumed and
        // fed to the shared gestureScanner, whose onFling decides whether the menu moves.
        slidingPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("gestureScanner.onTouchEvent(event) " + gestureScanner.onTouchEvent(event));
                if (gestureScanner.onTouchEvent(event))

                    return true;
                return true;
            }
        });
        menuPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("gestureScanner.onTouchEvent(event) " + gestureScanner.onTouchEvent(event));
                if (gestureScanner.onTouchEvent(event))

                    return true;
                return true;
            }
        });
        ImageButton ib = (ImageButton) findViewById(R.id.setting_button);
        // The button toggles the menu using isExpanded, so the flag must match what is on screen
        // for one press to open or close it.
        ib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isExpanded) {
                    collapseMenu();
                } else {
                    expandMenu();
                }

            }
        });
	}

	/**
	 * Only onFling acts; the other callbacks do nothing and return false.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            Log.e("Gesture recognized","OK");
            try {
                // A fling that drifts too far vertically is rejected: starting at y=100 and ending
                // at y=180 gives 80 > 50, so it returns false before any horizontal check.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    System.out.println("right to left swipe");
                    // Example: x goes from 300 to 200, so 100 > 50, and velocityX of -800 has a
                    // magnitude above 200, so an open menu is collapsed; a closed menu stays as it
                    // is.
                    if (isExpanded) {
                        collapseMenu();
                    }
                    // left to right swipe
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    System.out.println("left to right swipe");
                    // This is the mirror case: x moving from 200 to 300 at +800 px/s opens the
                    // menu if it is closed.
                    if (!isExpanded) {
                        expandMenu();
                    }
                } else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                }
            } catch (Exception e) {
                // nothing
            }
            // Any fling that passes the vertical check reports true, even when its distance or
            // speed is too small to move the menu.
            return true;
        }
    }

    /**
     * Only the active network is checked; it returns false when there is none, and true while that
     * network is connected or still connecting.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // test for connection
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Clears the flag first and then builds a CollapseAnimation on the sliding panel with
     * panelWidth and X values from 0.75 to 0.0 relative to the panel's own size; expandMenu passes
     * the reverse range.
     */
    public void collapseMenu() {
        isExpanded = false;
        // this is how the simplest way to animate the bar to the left
        new CollapseAnimation(slidingPanel, panelWidth,
                Animation.RELATIVE_TO_SELF, 0.75f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f);
    }

    public void expandMenu() {
        // this is how the simplest way to animate the bar to the right
        isExpanded = true;
        new ExpandAnimation(slidingPanel, panelWidth,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.75f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f);
    }


	/**
	 * The masked screenLayout size is compared against LARGE, so both large and xlarge screens
	 * count as tablets.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

    /**
     * Opens "email_pref" with MODE_PRIVATE; ChangePassword reads its username from
     * this same file.
     */
    public void saveStatusToPref(String status) {

        SharedPreferences pref = getSharedPreferences("email_pref", MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();

        // The status is stored under the key "false", and commit writes it synchronously before
        // returning.
        editor.putString("false", status);
        editor.commit();

    }

    /**
     * Scans every network the manager reports and returns true at the first one in the CONNECTED
     * state; a missing service or array gives false.
     */
    public Boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
            if (infos != null)
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
        }
        return false;
    }


}
