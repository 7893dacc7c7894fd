/*
 * Lets the user choose the photo timer from five preset labels on a wheel picker, saves the chosen
 * position in preferences when the button is pressed, and then closes.
 */
package com.velbero.free.velbero.Activities.Set_Timer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.shawnlin.numberpicker.NumberPicker;
import com.velbero.free.velbero.Activities.Utils.PreferencesController;
import com.velbero.free.velbero.R;

public class SetTimerActivity extends AppCompatActivity {

    Button timePickerButton;
    /**
     * These are labels only; the picker works with positions 1 to 5, so position p shows
     * data[p-1], e.g. position 3 shows "5".
     */
    String[] data = {"0", "3", "5", "10", "20"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// force portrait
        setContentView(R.layout.activity_set_timer);

        setTitle("Timer");

        timePickerButton = (Button) findViewById(R.id.time_picker);

        PreferencesController.initializeInstance(this.getApplicationContext());
        // The preference holds the 1-based picker position, not the label text; 0 (never set) is
        // position 1, since the wrapping picker would turn 0 into the last position ("20").
        int storedTimerValue = PreferencesController.getInstance().getInt("com.velbero.free.KEY_PHOTO_TIMER");

        final NumberPicker numberPicker = (NumberPicker) findViewById(R.id.number_picker);
        // Min 1 and max data.length keep every picker value a valid 1-based index into data.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(data.length);
        numberPicker.setDisplayedValues(data);
        numberPicker.setScrollerEnabled(true);
        numberPicker.setValue(Math.max(storedTimerValue, 1));

        timePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Picker", "Click on current value " + data[numberPicker.getValue()-1]);

                // The position, not the label, is stored, matching how onCreate reads it back:
                // choosing "10" saves 4.
                int timerData = numberPicker.getValue();

                // The preferences singleton is initialized again with the application context
                // before writing, the same call onCreate makes before reading.
                PreferencesController.initializeInstance(getApplicationContext());
                PreferencesController.getInstance().setInt(timerData, "com.velbero.free.KEY_PHOTO_TIMER");

                finish();
            }
        });

    }
}
