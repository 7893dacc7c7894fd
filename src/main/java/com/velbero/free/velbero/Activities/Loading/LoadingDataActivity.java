/*
 * Shows a portrait-locked screen with a spinning, dimmed progress overlay labelled
 * "Downloading...", then passes this activity and that overlay to the shared SyncManager's sync
 * call.
 */
package com.velbero.free.velbero.Activities.Loading;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.velbero.free.velbero.Models.SyncManager;
import com.velbero.free.velbero.R;

public class LoadingDataActivity extends AppCompatActivity {
    KProgressHUD hud;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_loading_data);

        // The overlay is built and shown before sync is called. Because it is not cancellable, the
        // user cannot dismiss it, and it stays up until code holding this reference hides it.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Downloading...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        SyncManager.getInstance().sync(this, hud);

    }
}
