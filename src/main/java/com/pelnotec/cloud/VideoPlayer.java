/*
 * Plays the video whose address comes in "KEY_VIDEO_URL" in a VideoView with playback controls.
 */
package com.pelnotec.cloud;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoPlayer extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);

		VideoView video_view = (VideoView) findViewById(R.id.video_view);
		MediaController controller = new MediaController(this);
		// Anchoring the controller to the video view places the play, pause and seek controls over
		// it.
		controller.setAnchorView(video_view);
		video_view.setMediaController(controller);
		video_view.setVideoURI(Uri.parse(getIntent().getStringExtra("KEY_VIDEO_URL")));
		// Playback is requested before the video is prepared; the VideoView starts playing once it
		// is prepared.
		video_view.start();
	}
}
