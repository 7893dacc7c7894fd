/*
 * Shows one photo full screen with its date, time and a weight value, taken from a PhotoEntity
 * that is kept in preferences as JSON. onCreate sets up a bare full-screen window and adapts the
 * weight row to the app type. onResume reads and decodes the stored entity each time the screen
 * comes to the front and fills in the views.
 */
package com.velbero.free.velbero.Activities.Photo_Preview;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velbero.free.velbero.Activities.Utils.PreferencesController;
import com.velbero.free.velbero.AppConfigConstant;
import com.velbero.free.velbero.Models.PhotoEntity;
import com.velbero.free.velbero.R;

import java.text.SimpleDateFormat;

public class PhotoPreviewActivity extends AppCompatActivity {

    TextView dateTextView;
    TextView timeTextView;
    TextView weightTextView;
    ImageButton backButton;
    LinearLayout weightLayout;
    TextView weightLabel;
    ImageView photoImageView;
    PreferencesController pref = PreferencesController.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The no-title feature and the fullscreen flags are set before setContentView, because
        // Android only accepts a window feature request before content is added. The support
        // action bar is then hidden too, if there is one.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_preview);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Load Components
        dateTextView = (TextView) findViewById(R.id.dateTextView);
        timeTextView = (TextView) findViewById(R.id.timeTextView);
        weightTextView = (TextView) findViewById(R.id.weightTextView);
        backButton = (ImageButton) findViewById(R.id.imageButton);
        weightLayout = (LinearLayout) findViewById(R.id.weightLayout);
        weightLabel = (TextView) findViewById(R.id.weightLabel);
        photoImageView = (ImageView) findViewById(R.id.imageView);


        timeTextView.setTypeface(timeTextView.getTypeface(), Typeface.BOLD);
        weightTextView.setTypeface(weightTextView.getTypeface(), Typeface.BOLD);
        dateTextView.setTypeface(dateTextView.getTypeface(), Typeface.BOLD);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // In the pregnancy build the same number is shown under a Day(s) label, and in the face
        // build the weight row is hidden. Any other type keeps the layout's own label.
        if (AppConfigConstant.type == AppConfigConstant.Type.PREGNENCY) {
            weightLabel.setText("Day(s)");
        }

        else if (AppConfigConstant.type == AppConfigConstant.Type.FACE) {
            weightLayout.setVisibility(View.GONE);

        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Load Photo Data
            String entityStr = pref.getString("com.velbero.free.KEY_PHOTO_PREVIEW");
            Gson gson = new Gson();
            PhotoEntity entity = gson.fromJson(entityStr, PhotoEntity.class);
            // Set photo image and details
            photoImageView.setImageBitmap(entity.getImage());
            // The date is printed as the day, the short month name and a four-digit year. The time
            // is printed in 12-hour form with an AM/PM marker, for example 7:05 PM, and both use
            // the device's default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy");
            String dateStr = dateFormat.format(entity.getDate());
            dateTextView.setText(dateStr);
            // Double.toString prints the weight as stored, so 72.5 stays 72.5 and 70 becomes 70.0.
            weightTextView.setText(Double.toString(entity.getUserWeight()));
            SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
            String timeStr = timeFormat.format(entity.getDate());
            timeTextView.setText(timeStr);

    }
}
