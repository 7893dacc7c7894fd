/*
 * Creates a new user from a name, an optional PIN and a profile picture, then hands them to the
 * shared DataModel. Camera and storage permissions are requested on start. The upload button asks
 * for storage access again if needed before opening the image picker, and the picked path is kept
 * in profileImagePath. The PIN field is shown and checked only when the PRODUCT_PURCHASED
 * preference is true. Pressing Done disables the item, shows a progress dialog and, half a second
 * later, checks the input, loads the image and creates the user before finishing.
 */
package com.velbero.free.velbero.Activities.User;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jackandphantom.circularimageview.CircleImage;
import com.master.permissionhelper.PermissionHelper;
import com.velbero.free.velbero.Activities.Utils.PreferencesController;
import com.velbero.free.velbero.Models.DataModel;
import com.velbero.free.velbero.R;

import java.io.File;
import java.util.List;

import net.alhazmy13.mediapicker.Image.ImagePicker;

public class NewUserActivity extends AppCompatActivity {

    /**
     * Request code for the upload button's storage request; a grant for it opens the picker in
     * onRequestPermissionsResult.
     */
    final static int MY_PERMISSIONS_REQUEST_READ_MEDIA = 1000;
    /**
     * Matched in onRequestPermissionsResult, where a grant or a denial is only logged.
     */
    final static int MY_PERMISSIONS_REQUEST_READ_STORAGE = 1001;

    EditText userNameEditText, pinCodeEditText;
    Bitmap profileImage;
    CircleImage profileImageView;
    Button uploadImageButton;

    LinearLayout pinCodeView;

    ProgressDialog progressDialog;

    public DataModel dataModel;
    PreferencesController pref;

    /**
     * Path of the picked image, set in onActivityResult; while it is null, the placeholder
     * drawable is used at save time.
     */
    String profileImagePath;

    PermissionHelper permissionHelper;
    private int[] grantResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// force portrait
        setContentView(R.layout.activity_new_user);

        PreferencesController.initializeInstance(this.getApplicationContext());
        pref = PreferencesController.getInstance();

        dataModel = new DataModel();

        // Asks for camera and storage access together with request code 100; every callback below
        // only logs, so a denial here does not block the screen.
        permissionHelper = new PermissionHelper(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Log.d("PERMISSION", "onPermissionGranted() called");
            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {
                Log.d("PERMISSION", "onIndividualPermissionGranted() called with: grantedPermission = [" + TextUtils.join(",", grantedPermission) + "]");
            }

            @Override
            public void onPermissionDenied() {
                Log.d("PERMISSION", "onPermissionDenied() called");
            }

            @Override
            public void onPermissionDeniedBySystem() {
                Log.d("PERMISSION", "onPermissionDeniedBySystem() called");
            }
        });

        setTitle("Create a User");
        pinCodeView = (LinearLayout) findViewById(R.id.pinCodeView);
        userNameEditText = (EditText) findViewById(R.id.username);
        pinCodeEditText = (EditText) findViewById(R.id.pincode);
        profileImageView = (CircleImage) findViewById(R.id.circleImage);


        uploadImageButton = (Button) findViewById(R.id.upload_image_button);
        uploadImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storage access is checked again on each tap because it may have been denied at
                // start; without it, a request goes out and the picker opens only from the
                // permission result.
                if (ContextCompat.checkSelfPermission(NewUserActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(NewUserActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_MEDIA);

                } else {
                    openGallery();
                }
            }
        });

        // Users without the purchase never see the PIN field, and checkText skips the PIN rules
        // for them, so the hidden field's text is passed to CreateUser unchecked.
        if (!pref.getBoolean("com.velbero.free.PRODUCT_PURCHASED")) {
            pinCodeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    public void openGallery() {

        // Opens the picker for camera or gallery with one image and PNG output, scaled to 600 by
        // 600 at medium compression; the chosen path comes back through onActivityResult under
        // ImagePicker.IMAGE_PICKER_REQUEST_CODE.
        new ImagePicker.Builder(NewUserActivity.this)
                .mode(ImagePicker.Mode.CAMERA_AND_GALLERY)
                .compressLevel(ImagePicker.ComperesLevel.MEDIUM)
                .directory(ImagePicker.Directory.DEFAULT)
                .extension(ImagePicker.Extension.PNG)
                .scale(600, 600)
                .allowMultipleImages(false)
                .enableDebuggingMode(true)
                .build();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to PermissionHelper first so that the callbacks set up in onCreate can fire,
        // and then this class's own request codes are handled.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_MEDIA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openGallery();

                }
                return;
            }

            case MY_PERMISSIONS_REQUEST_READ_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case ImagePicker.IMAGE_PICKER_REQUEST_CODE:
                if (resultCode == RESULT_OK) {

                    // The picker returns a list of paths; with multiple selection off only the
                    // first is used, and an empty list leaves the previous image and path in
                    // place.
                    List<String> imagePathList = (List<String>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_PATH);

                    if (imagePathList.size() > 0) {
                        String imagePath = imagePathList.get(0);
                        profileImageView.loadHighResolutionImage(imagePath);

                        profileImagePath = imagePath;
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.donebutton, menu);
        return true;
    }

    /**
     * Returns false and shows one toast on the first rule that fails: empty name first, then, for
     * purchased users only, empty PIN and PIN shorter than 4 characters. Each failure dismisses
     * progressDialog, so this must only be called after onOptionsItemSelected has created it.
     */
    public boolean checkText() {
        if (userNameEditText.getText().length() <= 0) {

            progressDialog.dismiss();
            Toast.makeText(this, R.string.ALERT_USERNAME_REQ, Toast.LENGTH_SHORT).show();
            return false;
        } else if (pref.getBoolean("com.velbero.free.PRODUCT_PURCHASED")) {
            if (pinCodeEditText.getText().length() == 0) {
                progressDialog.dismiss();
                Toast.makeText(this, R.string.ALERT_PINCODE_REQ, Toast.LENGTH_SHORT).show();
                return false;
            } else if (pinCodeEditText.getText().length() < 4) {
                progressDialog.dismiss();
                Toast.makeText(this, R.string.ALERT_PINCODE_LENGTH_REQ, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();

        if (id != R.id.action_done) {
            return super.onOptionsItemSelected(item);
        }

        // Disabled so repeated taps cannot start a second creation while one is pending; it is
        // re-enabled only when the check fails or an exception is caught.
        item.setEnabled(false);

        progressDialog = new ProgressDialog(NewUserActivity.this, 0);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Creating User...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();


        // The Handler is created on the main thread, so after the 500 ms delay the whole block
        // runs on that thread, including the toasts and the bitmap decode.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {

                    if (checkText()) {
                        if (profileImagePath != null) {
                            File imgFile = new File(profileImagePath);

                            // If the stored path no longer points to a file, profileImage keeps
                            // its earlier value, which is null unless an earlier attempt set it.
                            if (imgFile.exists()) {
                                profileImage = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                            }
                        } else {
                            profileImage = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.user_image_placeholder);
                        }

                        Resources r = getResources();

                        int screenWidth = r.getDisplayMetrics().widthPixels;
                        int screenHeight = r.getDisplayMetrics().heightPixels;

                        // Plate positions come from the screen size: e.g. a 1080 x 1920 screen
                        // gives x = 540 - 170 = 370, and heights of 633.6 and 960 for the next two
                        // arguments.
                        double leftPlatePosition = screenWidth * .5 - 170;

                        DataModel.getInstance().CreateUser(userNameEditText.getText().toString(), leftPlatePosition,
                                screenHeight * .33, screenHeight * .5, pinCodeEditText.getText().toString(),
                                profileImage);

                        // This code is already on the main thread, so runOnUiThread runs the
                        // dismiss and finish right away.
                        NewUserActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                finish();
                            }
                        });

                    } else {
                        item.setEnabled(true);
                    }

                } catch (Exception ex) {
                    // getLocalizedMessage may return null, so String.valueOf is used before
                    // logging.
                    Log.v("Exception", String.valueOf(ex.getLocalizedMessage()));
                    item.setEnabled(true);
                }
                // Runs on every path after the try, so the dialog is closed even after a caught
                // exception.
                progressDialog.dismiss();
            }
        }, 500);
        return true;
    }

}
