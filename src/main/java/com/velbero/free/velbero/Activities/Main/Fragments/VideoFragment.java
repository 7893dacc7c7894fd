/*
 * Turns the default user's stored photos into a simple slideshow. onResume loads that user's rows
 * from the PHOTOS table ordered by DATE_STAMP. It then shows either the first frame with a play
 * button, or the empty message. Play restarts nextFrame from frame 0 on a main-thread handler.
 * Each run decodes and shows one file and reposts itself until the last frame. onPause and
 * onResume both cancel any pending run before anything else happens.
 */
package com.velbero.free.velbero.Activities.Main.Fragments;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbero.free.velbero.Models.DataModel;
import com.velbero.free.velbero.Models.Photos;
import com.velbero.free.velbero.Models.Settings;
import com.velbero.free.velbero.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Video tab: plays the default user's photos, oldest first, as a time-lapse of one frame every
 * FRAME_MILLIS.
 */
public class VideoFragment extends Fragment {

    private static final long FRAME_MILLIS = 500;
    /**
     * Cached by newInstance, so every call after the first returns this same fragment object.
     */
    private static VideoFragment instance;

    public Context mContext;
    ImageView frameImageView;
    Button playButton;
    TextView noPhotosTextView;
    List<Photos> photos = new ArrayList<>();
    /**
     * Index of the photo that nextFrame shows next; the play button resets it to 0.
     */
    int frame;
    final Handler handler = new Handler(Looper.getMainLooper());

    final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // With 3 photos the runs show 0, 1 and 2. After the third run frame is 3, which is not
            // below the size, so nothing is reposted and the last photo stays on screen.
            showPhoto(frame);
            frame++;
            if (frame < photos.size()) {
                handler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    /**
     * Returns the one shared instance.
     */
    public static VideoFragment newInstance() {
        if (instance == null) {
            instance = new VideoFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        frameImageView = (ImageView) view.findViewById(R.id.video_frame);
        noPhotosTextView = (TextView) view.findViewById(R.id.video_no_photos);
        playButton = (Button) view.findViewById(R.id.video_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the pending run first stops a second tap from running two chains at
                // once, which would skip frames at double speed.
                handler.removeCallbacks(nextFrame);
                frame = 0;
                handler.post(nextFrame);
            }
        });
        return view;
    }

    private void showPhoto(int index) {
        // BitmapFactory.decodeFile returns null for a file it cannot read, which leaves the frame
        // blank.
        frameImageView.setImageBitmap(BitmapFactory.decodeFile(photos.get(index).getFileName()));
    }

    /**
     * Reloads the photos of the current default user, which may have changed on another tab.
     */
    @Override
    public void onResume() {
        super.onResume();
        // frameImageView is null when no view has been created yet, and then there is nothing to
        // update.
        if (frameImageView == null) return;
        handler.removeCallbacks(nextFrame);

        Settings settings = new Settings();
        if (DataModel.getInstance().GetDefaultUser(settings)) {
            // The user id is bound as a string into the ? placeholder, and ASC puts the oldest
            // photo at index 0.
            photos = Photos.findWithQuery(Photos.class,
                    "SELECT * FROM PHOTOS WHERE USER_ID = ? ORDER BY DATE_STAMP ASC",
                    String.valueOf(settings.getUserId()));
        } else {
            photos = new ArrayList<>();
        }

        if (photos.isEmpty()) {
            // Clears the picture left over from the previous user when the current default user
            // has no photos.
            frameImageView.setImageBitmap(null);
            noPhotosTextView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else {
            showPhoto(0);
            noPhotosTextView.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(nextFrame);
    }
}
