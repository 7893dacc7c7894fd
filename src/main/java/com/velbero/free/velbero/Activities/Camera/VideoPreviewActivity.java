/*
 * Plays one recorded video with on-screen playback controls. The layout's VideoView gets a
 * MediaController anchored to it, is pointed at the Uri taken from the starting Intent, and starts
 * playing at once without waiting for a tap.
 */
package com.velbero.free.velbero.Activities.Camera;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.velbero.free.velbero.R;

/**
 * Plays the recorded video whose Uri is in the extra "video".
 */
public class VideoPreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);

        VideoView videoView = (VideoView) findViewById(R.id.video_preview);
        MediaController mediaController = new MediaController(this);
        // Anchoring ties the controller's bar to the video view, so the controls are placed
        // relative to it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The starting Intent must carry a Uri under the key "video", because the extra is cast
        // straight to Uri.
        videoView.setVideoURI((Uri) getIntent().getParcelableExtra("video"));
        videoView.start();
    }
}
