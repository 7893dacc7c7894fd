/*
 * Only shows the notification_activity layout; it keeps no state and handles no input.
 */
package com.velbero.free.velbero.Activities.Reminder;

import android.app.Activity;
import android.os.Bundle;

import com.velbero.free.velbero.R;

public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);
    }
}
