/*
 * Runs a portrait camera screen that takes a photo, lets the user crop it and stores it for the
 * default user through the data model. onCreate loads the user settings and wires up the camera
 * listener, the control panel, three draggable guide lines and an overlay of the last photo.
 * capturePhoto triggers the camera, either at once or after a countdown, and the camera's picture
 * callback feeds onPicture, which shows the crop view and the preview controls. The done button
 * then goes through savePicture, which buildAlertDialog may precede to ask for a number. Guide
 * line positions and the overlay choice are held in fields while the screen is open and are
 * written back in onStop.
 */
package com.velbero.free.velbero.Activities.Camera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jsibbold.zoomage.ZoomageView;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.Size;
import com.velbero.free.velbero.Activities.Utils.PreferencesController;
import com.velbero.free.velbero.AppConfigConstant;
import com.velbero.free.velbero.Models.DataModel;
import com.velbero.free.velbero.Models.Settings;
import com.velbero.free.velbero.R;

import java.io.File;

/**
 * Serves as the click listener for the capture and toggle buttons, and as the callback that each
 * ControlView reports value changes to.
 */
public class CameraActivity extends AppCompatActivity implements View.OnClickListener, ControlView.Callback {

    private Animation animShow, animHide;
    private CameraView camera;
    ImageButton toggleCameraButton,backButton;
    LinearLayout eyesLinearLayout,mouthLinearLayout,noseLinearLayout,retakeButton,cameraControls, previewControls;
    ImageView horizontalLine1ImageView, horizontalLine2ImageView, verticalLineImageView, gridTapImageView, overlayImageView;
    /**
     * showLastPhoto mirrors the overlay switch and is persisted in onStop; useRearCamera is read
     * from the data model in onCreate.
     */
    boolean showGridLines, useRearCamera, showLastPhoto;
    Switch overlaySwitch, gridSwitch, gridSwitch2;
    /**
     * Current guide line positions in screen pixels. They are seeded from the settings, updated
     * when a drag ends and written back in onStop.
     */
    double gridLineX, gridLineY1, gridLineY2;
    RelativeLayout.LayoutParams lParams;
    /**
     * Offset between the dragged view's position and the finger's raw position, captured on
     * ACTION_DOWN. All three drag listeners share it; at most one line is enabled at a time, so
     * their values do not mix.
     */
    private float xCoOrdinate,yCoOrdinate;
    public Bitmap sourceImage;
    public DataModel dataModel;
    public Settings DefaultUserSettings;
    ZoomageView zoomageView;
    RelativeLayout verticalGridLayout,horizontalTwoGridLayout,horizontalOneGridLayout;
    TextView countdownTextView;
    /**
     * gridEnableState records the guide setup step: 0 before any line is placed, then 1, 2 and 3
     * after the nose, eyes and mouth lines are dropped. timerValue is the countdown length in
     * seconds, where 0 means an immediate capture.
     */
    int gridEnableState, timerValue;
    private ViewGroup controlPanel;
    private long mCaptureTime;
    private boolean mCapturingPicture;
    private CountDownTimer countDownTimer;
    private boolean mCapturingVideo;
    ImageCropView mCropImageView;
    /**
     * Countdown choices in seconds. The stored preference is an index: 0 means no timer, and n
     * selects data[n - 1].
     */
    String[] data = {"0", "3", "5", "10", "20"};
    /**
     * Number typed in buildAlertDialog and passed to SavePhoto; it stays 0 if nothing valid was
     * entered.
     */
    int weightNumber;
    ProgressDialog progressDialog;


    /**
     * Builds the whole screen in one pass, so the settings, data model, views and grid positions
     * that every listener uses are assigned before any touch can reach them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        weightNumber = 0;
        DefaultUserSettings = new Settings();
        dataModel = new DataModel();
        // The hardware acceleration flag is set before setContentView so that the inflated views
        // are created with it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_camera);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CameraLogger.setLogLevel(0);

        // initializeInstance has to run before getInstance, which the next line relies on.
        PreferencesController.initializeInstance(getApplicationContext());
        int position = PreferencesController.getInstance().getInt("com.velbero.free.KEY_PHOTO_TIMER");

        // Example: a stored index of 3 gives data[2], a 5 second timer; an index of 0 skips the
        // array and disables the timer.
        if (position != 0) {
            timerValue = Integer.valueOf(data[position - 1]);
        } else {
            timerValue = 0;
        }

        mCropImageView = (ImageCropView)findViewById(R.id.cropper_view);
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        // Matches the crop frame to the screen's width-to-height ratio, so the cropped picture has
        // the shape of the display.
        mCropImageView.setAspectRatio(metrics.widthPixels, metrics.heightPixels);


        zoomageView = (ZoomageView) findViewById(R.id.myZoomageView);
        overlayImageView = (ImageView) findViewById(R.id.overlayImageView);
        backButton = (ImageButton) findViewById(R.id.backButton);
        overlaySwitch = (Switch) findViewById(R.id.overlaySwitch);
        gridSwitch = (Switch) findViewById(R.id.gridSwitch);
        gridSwitch2 = (Switch) findViewById(R.id.gridSwitch2);
        horizontalLine1ImageView = (ImageView) findViewById(R.id.horzontalLine1);
        horizontalLine2ImageView = (ImageView) findViewById(R.id.horzontalLine2);
        verticalLineImageView = (ImageView) findViewById(R.id.verticalLine);
        // Fills DefaultUserSettings from the data model. Every settings read below, from grid
        // visibility to the user id, depends on this call coming first.
        dataModel.GetDefaultUser(DefaultUserSettings);
        gridEnableState = 0;
        noseLinearLayout = (LinearLayout) findViewById(R.id.nose_linearLayout);
        mouthLinearLayout = (LinearLayout) findViewById(R.id.horizontal_linearLayout_two);
        eyesLinearLayout = (LinearLayout) findViewById(R.id.horizontal_linearLayout_one);
        verticalGridLayout = (RelativeLayout) findViewById(R.id.verticalGridLayout);
        horizontalOneGridLayout = (RelativeLayout) findViewById(R.id.eyesRelativeLayout);
        horizontalTwoGridLayout = (RelativeLayout) findViewById(R.id.mouthRelativeLayout);
        cameraControls = (LinearLayout) findViewById(R.id.camera_control_layout);
        previewControls = (LinearLayout) findViewById(R.id.preview_control_layout);
        countdownTextView = (TextView) findViewById(R.id.countdownTextView);

        // Visibility of the three guide lines and the state of both grid switches follow the saved
        // setting. The switch listeners are attached later, so checking the switches here stores
        // nothing.
        if (!DefaultUserSettings.isShowGridLines()) {
            verticalGridLayout.setVisibility(View.GONE);
            horizontalOneGridLayout.setVisibility(View.GONE);
            horizontalTwoGridLayout.setVisibility(View.GONE);
            gridSwitch.setChecked(false);
            gridSwitch2.setChecked(false);
        }else {
            verticalGridLayout.setVisibility(View.VISIBLE);
            horizontalOneGridLayout.setVisibility(View.VISIBLE);
            horizontalTwoGridLayout.setVisibility(View.VISIBLE);
            gridSwitch.setChecked(true);
            gridSwitch2.setChecked(true);
        }
        gridTapImageView = (ImageView) findViewById(R.id.grid_tap);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        camera = (CameraView) findViewById(R.id.camera);
        // Camera events are forwarded to private methods: an opened camera to onOpened, a finished
        // picture to onPicture and a finished video to onVideo.
        camera.addCameraListener(new CameraListener() {
            @Override public void onCameraOpened(CameraOptions options) { CameraActivity.this.onOpened(); }
            @Override public void onPictureTaken(byte[] picture) { CameraActivity.this.onPicture(picture); }
            @Override public void onVideoTaken(File video) { super.onVideoTaken(video); CameraActivity.this.onVideo(video); }
        });


        toggleCameraButton = (ImageButton) findViewById(R.id.toggleCamera);
        findViewById(R.id.capturePhoto).setOnClickListener(this);
        toggleCameraButton.setOnClickListener(this);
        controlPanel = (ViewGroup) findViewById(R.id.controls);
        ViewGroup group = (ViewGroup) controlPanel.getChildAt(0);
        // Adds one ControlView per Control value to the panel's first child; onOpened later walks
        // the same group and casts each child back to ControlView.
        Control[] controls = Control.values();

        for (Control control : controls)
        {
            ControlView view = new ControlView(this, control, this);
            group.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        controlPanel.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                    }
                });

        // Places the guide lines at their saved coordinates and seeds the fields, so onStop writes
        // back the same values if no line is dragged.
        horizontalOneGridLayout.setY((float)DefaultUserSettings.getGridLineY1());
        horizontalTwoGridLayout.setY((float)DefaultUserSettings.getGridLineY2());
        verticalGridLayout.setX((float)DefaultUserSettings.getGridLineX());
        gridLineX = DefaultUserSettings.getGridLineX();
        gridLineY1 = DefaultUserSettings.getGridLineY1();
        gridLineY2 = DefaultUserSettings.getGridLineY2();
        useRearCamera = dataModel.UseRearCamera(DefaultUserSettings.getUserId());
        showLastPhoto = dataModel.ShowLastPhoto(DefaultUserSettings.getUserId());

        //Grid Layout two (mouth line): last step of the grid setup
        horizontalTwoGridLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        // Same offset pattern as the other two lines. For a view at Y 400 touched
                        // at raw Y 450, the offset is -50, so a finger at raw Y 520 moves the line
                        // to Y 470 and keeps the grab point under the finger.
                        xCoOrdinate = view.getX() - event.getRawX();
                        yCoOrdinate = view.getY() - event.getRawY();
                        break;
                    }

                    case MotionEvent.ACTION_MOVE:
                        // Only Y follows the finger; X is set again to its current value, so the
                        // mouth line moves only vertically.
                        horizontalTwoGridLayout.animate().x(horizontalTwoGridLayout.getX()).y(event.getRawY() + yCoOrdinate).setDuration(0).start();
                        break;

                    case MotionEvent.ACTION_UP:
                    {
                        // Releasing the mouth line ends the guide setup. Its Y is kept for onStop,
                        // the hint hides and the grid is marked as shown and persisted. The
                        // first-preview flag that capturePhoto checks is set to false, and the
                        // line is disabled, which stops further touch events reaching this
                        // listener.
                        gridLineY2 = event.getRawY() + yCoOrdinate;
                        gridEnableState = 3;
                        mouthLinearLayout.setVisibility(View.GONE);
                        DefaultUserSettings.setShowGridLines(true);
                        dataModel.UpdateDefaultUser(DefaultUserSettings);
                        dataModel.SetFirstPhotoPreview(false,DefaultUserSettings.getUserId());
                        horizontalTwoGridLayout.setEnabled(false);
                        new MaterialDialog.Builder(CameraActivity.this)
                                .title("Grid lines set")
                                .content("You can always reset the grid lines on the Settings screen anytime.")
                                .positiveText("Ok")
                                .show();

                        break;
                    }

                    default:
                        // Other actions return false and stay unhandled. DOWN, MOVE and UP return
                        // true so that the line keeps receiving the rest of the gesture.
                        return false;
                }

                return true;
            }
        });

        //Grid layout one (eyes line)
        horizontalOneGridLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        xCoOrdinate = view.getX() - event.getRawX();
                        yCoOrdinate = view.getY() - event.getRawY();
                        break;
                    }

                    case MotionEvent.ACTION_MOVE:
                        horizontalOneGridLayout.animate().x(horizontalOneGridLayout.getX()).y(event.getRawY() + yCoOrdinate).setDuration(0).start();
                        break;

                    // Releasing the eyes line stores its Y and hands touch over to the mouth line
                    // by enabling it and disabling this one. The hint layouts swap, and the mouth
                    // line is raised above its siblings so it gets touches where the lines
                    // overlap.
                    case MotionEvent.ACTION_UP:
                        horizontalOneGridLayout.setClickable(false);
                        gridLineY1 = event.getRawY() + yCoOrdinate;
                        gridEnableState = 2;
                        horizontalTwoGridLayout.setEnabled(true);
                        horizontalOneGridLayout.setEnabled(false);

                        eyesLinearLayout.setVisibility(View.GONE);
                        mouthLinearLayout.setVisibility(View.VISIBLE);

                        horizontalTwoGridLayout.bringToFront();


                        break;

                    default:
                        return false;
                }

                return true;
            }
        });


        //vertical layout drag listener (nose line): first step of the grid setup
        verticalGridLayout.setOnTouchListener(new View.OnTouchListener()
        {
            // First drag step. This line is enabled only by capturePhoto, and only when the
            // first-preview flag is set.
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lParams = (RelativeLayout.LayoutParams) verticalGridLayout.getLayoutParams();
                        xCoOrdinate = view.getX() - event.getRawX();
                        yCoOrdinate = view.getY() - event.getRawY();

                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Moves horizontally only; Y is set again to its current value.
                        verticalGridLayout.animate().x(event.getRawX() + xCoOrdinate).y(verticalGridLayout.getY()).setDuration(0).start();
                        break;

                    case MotionEvent.ACTION_UP:
                        // The final X is applied once more on release. The eyes line is then
                        // enabled and this one disabled, so the next drag goes to the eyes line.
                        gridLineX = event.getRawX() + xCoOrdinate;
                        verticalGridLayout.animate().x(event.getRawX() + xCoOrdinate).y(verticalGridLayout.getY()).setDuration(0).start();
                        verticalGridLayout.setClickable(false);

                        horizontalOneGridLayout.setEnabled(true);
                        verticalGridLayout.setEnabled(false);

                        gridEnableState = 1;

                        noseLinearLayout.setVisibility(View.GONE);
                        eyesLinearLayout.setVisibility(View.VISIBLE);

                        horizontalOneGridLayout.bringToFront();



                        break;

                    default:
                        return false;
                }

                return true;
            }
        });


        // All three lines start disabled, so their touch listeners receive nothing until
        // capturePhoto enables the vertical line on a first preview.
        horizontalTwoGridLayout.setEnabled(false);
        horizontalOneGridLayout.setEnabled(false);
        verticalGridLayout.setEnabled(false);

        // The overlay shows the user's last photo when the model returns one; on null the view's
        // image is left unchanged.
        Bitmap overlayImage = dataModel.GetLastUserPhoto(DefaultUserSettings.getUserId());

        if (overlayImage != null) {
            overlayImageView.setImageBitmap(overlayImage);
        }

        if (showLastPhoto) {
            overlayImageView.setVisibility(View.VISIBLE);
            overlaySwitch.setChecked(true);
        } else {
            overlayImageView.setVisibility(View.GONE);
            overlaySwitch.setChecked(false);
        }

        // Toggling changes only the visibility and the field; onStop stores the choice.
        overlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    overlayImageView.setVisibility(View.VISIBLE);
                } else {
                    overlayImageView.setVisibility(View.GONE);
                }
                showLastPhoto = b;
            }
        });

        // The two grid switches keep each other in step, each setting the other to the same value.
        // setChecked notifies only when the state actually changes, so the call back from the
        // second listener does not loop. Each change is also saved to the user settings at once.
        gridSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    verticalGridLayout.setVisibility(View.VISIBLE);
                    horizontalOneGridLayout.setVisibility(View.VISIBLE);
                    horizontalTwoGridLayout.setVisibility(View.VISIBLE);
                } else {
                    verticalGridLayout.setVisibility(View.GONE);
                    horizontalOneGridLayout.setVisibility(View.GONE);
                    horizontalTwoGridLayout.setVisibility(View.GONE);
                }

                gridSwitch2.setChecked(b);
                DefaultUserSettings.setShowGridLines(b);
                dataModel.UpdateDefaultUser(DefaultUserSettings);
            }
        });

        // Mirror of gridSwitch's listener, here saving first and then syncing the other switch.
        gridSwitch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    verticalGridLayout.setVisibility(View.VISIBLE);
                    horizontalOneGridLayout.setVisibility(View.VISIBLE);
                    horizontalTwoGridLayout.setVisibility(View.VISIBLE);
                } else {
                    verticalGridLayout.setVisibility(View.GONE);
                    horizontalOneGridLayout.setVisibility(View.GONE);
                    horizontalTwoGridLayout.setVisibility(View.GONE);
                }

                DefaultUserSettings.setShowGridLines(b);
                dataModel.UpdateDefaultUser(DefaultUserSettings);
                gridSwitch.setChecked(b);

            }
        });

        initAnimation();

        retakeButton = (LinearLayout) findViewById(R.id.retakeLayout);
        // Retake returns to live capture: the crop view and preview controls hide and the camera
        // controls come back. The camera is not stopped here, so the next capturePhoto can run
        // directly.
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCameraButton.setVisibility(View.VISIBLE);
                mCropImageView.setVisibility(View.GONE);
                previewControls.setVisibility(View.GONE);
                previewControls.startAnimation(animHide);
                cameraControls.setVisibility(View.VISIBLE);
                cameraControls.startAnimation(animShow);
                countdownTextView.setVisibility(View.GONE);
            }
        });

        // Declared final so that its own click listener can disable it.
        final ImageView doneButton = (ImageView) findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled on the first tap so repeated taps cannot start more than one save. It
                // is never re-enabled, because every save path ends in finish.
                doneButton.setEnabled(false);
                // FACE builds save straight away. Other types ask for a number first, but only
                // when the settings request weight capture.
                if (AppConfigConstant.type == AppConfigConstant.Type.FACE){
                savePicture();
                }else {

                    if (DefaultUserSettings.isCaptureWeight()) {
                        buildAlertDialog();
                    }else {
                        savePicture();
                    }
                }
            }
        });

    }

    /**
     * Shows a non-cancelable spinner and runs the save one second later on the main thread through
     * a Handler. The delay lets the spinner appear before the save work occupies that thread.
     */
    private void savePicture() {
        progressDialog = new ProgressDialog(CameraActivity.this, ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Saving...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();  new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reloads the settings so that the user id and name used below are current.
                dataModel.GetDefaultUser(DefaultUserSettings);
                int[] location = new int[2];
                zoomageView.getLocationOnScreen(location);
                // The crop result is scaled back to the size of the decoded source bitmap.
                // sourceImage is set only in onPicture's decode callback, so this path needs a
                // picture to have been decoded first.
                Bitmap photo = Bitmap.createScaledBitmap(mCropImageView.getCroppedImage(), sourceImage.getWidth(), sourceImage.getHeight(), false);
                // A failed save shows a long toast, but the method still goes on to the gallery
                // step and closes the screen.
                if (!dataModel.SavePhoto(photo, DefaultUserSettings.getUserId(), DefaultUserSettings.getName(), weightNumber,0,0,0)) {
                    message("Photo could not be saved", true);
                }
                // When the settings ask for it, a copy also goes to the device gallery through
                // MediaStore, titled with the user's name.
                if (DefaultUserSettings.isSaveToCameraRoll()) {
                    MediaStore.Images.Media.insertImage(getContentResolver(), photo, DefaultUserSettings.getName(), null);
                }

                progressDialog.dismiss();
                finish();
            }
        }, 1000);
    }

    /**
     * The title depends on the app type and stays empty for any type other than PREGNENCY or
     * WEIGHT.
     */
    private void buildAlertDialog() {
        String title = "";
        if (AppConfigConstant.type == AppConfigConstant.Type.PREGNENCY){
            title = "Enter your current Day(s)";
        }else if (AppConfigConstant.type == AppConfigConstant.Type.WEIGHT){
            title = "Enter your current Weight";
        }


        // Asks for the value as plain text input; the typed value reaches weightNumber through the
        // input callback.
        new MaterialDialog.Builder(CameraActivity.this)
                .title(title)
                .widgetColor(getResources().getColor(R.color.colorPrimary))
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        try {
                            // Example: "72" gives 72, while "72.5" or an empty entry throws and
                            // falls into the catch.
                            weightNumber = Integer.parseInt(input.toString());
                        } catch (NumberFormatException e) {
                            // keep the previous value when the input is not a whole number
                        }
                    }
                })
                .positiveText("Save")

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Save stores the picture with the parsed number.
                        savePicture();
                    }
                })
                .negativeText("Cancel")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    // Cancel also saves the picture, using whatever weightNumber holds at that
                    // moment, which is 0 if nothing was ever parsed.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        savePicture();
                    }
                })
                .show();
    }


    /**
     * Loads the show and hide animations used when swapping the camera and preview control bars.
     * onCreate calls this before the retake button or onPicture can use them.
     */
    private void initAnimation()
    {
        animShow = AnimationUtils.loadAnimation(this,R.anim.view_show);
        animHide = AnimationUtils.loadAnimation(this,R.anim.view_hide);
    }

    /**
     * Writes the live grid positions into the settings, then stores them along with the overlay
     * choice. This runs each time the screen leaves view, not only when it closes.
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        this.DefaultUserSettings.setGridLineX(gridLineX);
        this.DefaultUserSettings.setGridLineY1(gridLineY1);
        this.DefaultUserSettings.setGridLineY2(gridLineY2);
        dataModel.SetShowLastPhoto(showLastPhoto,this.DefaultUserSettings.getUserId());
        this.dataModel.UpdateDefaultUser(DefaultUserSettings);
    }

    /**
     * Uses a long toast for important messages and a short one otherwise.
     */
    private void message(String content, boolean important) {
        int length = important ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast.makeText(this, content, length).show();
    }

    /**
     * Once the camera opens, each ControlView receives it. The cast holds as long as the panel's
     * first child contains only the views added in onCreate.
     */
    private void onOpened() {
        ViewGroup group = (ViewGroup) controlPanel.getChildAt(0);
        for (int i = 0; i < group.getChildCount(); i++) {
            ControlView view = (ControlView) group.getChildAt(i);
            view.onCameraOpened(camera);
        }
    }

    private Size mCaptureNativeSize;

    /**
     * Clears the capturing flag first so that a new capture is allowed again. A picture that
     * arrives during video recording is only reported, not shown.
     */
    private void onPicture(byte[] jpeg) {
        mCapturingPicture = false;
        long callbackTime = System.currentTimeMillis();
        if (mCapturingVideo) {
            message("Captured while taking video. Size=" + mCaptureNativeSize, false);
            return;
        }

        mCropImageView.setVisibility(View.VISIBLE);

        // Decodes the JPEG within 600 by 600 limits. The callback puts the bitmap into the crop
        // view and keeps it as sourceImage, the size that savePicture scales the crop back to.
        CameraUtils.decodeBitmap(jpeg, 600, 600, new CameraUtils.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                toggleCameraButton.setVisibility(View.GONE);
                mCropImageView.setImageBitmap(bitmap);
                sourceImage = bitmap;
            }
        });

        // Both capture fields are filled in if missing and then cleared at the end, leaving 0 and
        // null for the next capturePhoto to set.
        if (mCaptureTime == 0) mCaptureTime = callbackTime - 300;
        if (mCaptureNativeSize == null) mCaptureNativeSize = camera.getPictureSize();

        // Swaps the control bars: the camera controls animate out and the retake/done preview
        // controls animate in.
        cameraControls.setVisibility(View.GONE);
        cameraControls.startAnimation(animHide);
        previewControls.setVisibility(View.VISIBLE);
        previewControls.startAnimation(animShow);

        mCaptureTime = 0;
        mCaptureNativeSize = null;
    }

    /**
     * Clears the video flag and opens VideoPreviewActivity with the file's URI under the "video"
     * extra.
     */
    private void onVideo(File video) {
        mCapturingVideo = false;
        Intent intent = new Intent(this, VideoPreviewActivity.class);
        intent.putExtra("video", Uri.fromFile(video));
        startActivity(intent);
    }

    /**
     * Shared handler for the capture and toggle buttons, told apart by view id; any other id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capturePhoto:
                capturePhoto();
                break;
            case R.id.toggleCamera:
                toggleCamera();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Collapses the control panel's bottom sheet.
     */
    private void edit() {
        BottomSheetBehavior.from(controlPanel).setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * The mCapturingPicture guard drops taps while a capture is pending, including during a
     * running countdown; onPicture clears it.
     */
    private void capturePhoto() {
        if (mCapturingPicture) return;
        mCapturingPicture = true;
        mCaptureTime = System.currentTimeMillis();
        mCaptureNativeSize = camera.getPictureSize();
        message("Capturing picture...", false);

        // Example: timerValue 3 starts a 4000 ms timer ticking every second. onTick shows the
        // whole seconds left by integer division, so 2999 ms shows 2, and onFinish shows 0 and
        // takes the picture.
        if (timerValue > 0) {
            countdownTextView.setVisibility(View.VISIBLE);
            countdownTextView.setText(String.format("%d", timerValue));

            countDownTimer = new CountDownTimer((timerValue * 1000) + 1000, 1000) {

                public void onTick(long millisUntilFinished) {
                    countdownTextView.setText(String.format("%d", millisUntilFinished / 1000));
                }

                public void onFinish() {
                    countdownTextView.setText(String.format("0"));
                    camera.capturePicture();

                    // On a first photo preview the guide setup begins: the nose line is enabled
                    // and all lines are shown. Checking gridSwitch also persists the grid as
                    // visible through that switch's listener. The flag is set to false only when
                    // the mouth line is released.
                    if (dataModel.IsFirstPhotoPreview(DefaultUserSettings.getUserId())) {
                        verticalGridLayout.setEnabled(true);
                        noseLinearLayout.setVisibility(View.VISIBLE);
                        verticalGridLayout.setVisibility(View.VISIBLE);
                        horizontalOneGridLayout.setVisibility(View.VISIBLE);
                        horizontalTwoGridLayout.setVisibility(View.VISIBLE);
                        gridSwitch.setChecked(true);
                        dataModel.SetFirstPhotoPreview(true, DefaultUserSettings.getUserId());
                    }
                }
            }.start();

        } else {
            // Same steps as the countdown's onFinish, run without delay.
            camera.capturePicture();

            if (dataModel.IsFirstPhotoPreview(DefaultUserSettings.getUserId())) {
                verticalGridLayout.setEnabled(true);
                noseLinearLayout.setVisibility(View.VISIBLE);
                verticalGridLayout.setVisibility(View.VISIBLE);
                horizontalOneGridLayout.setVisibility(View.VISIBLE);
                horizontalTwoGridLayout.setVisibility(View.VISIBLE);
                gridSwitch.setChecked(true);
                dataModel.SetFirstPhotoPreview(true, DefaultUserSettings.getUserId());
            }
        }
    }

    /**
     * Records up to 8000 ms of video. It works only in a VIDEO session and is refused while a
     * picture or video capture is in progress; onVideo clears the flag when the file arrives.
     */
    private void captureVideo() {
        if (camera.getSessionType() != SessionType.VIDEO) {
            message("Can't record video while session type is 'picture'.", false);
            return;
        }
        if (mCapturingPicture || mCapturingVideo) return;
        mCapturingVideo = true;
        message("Recording for 8 seconds...", true);
        camera.startCapturingVideo(null, 8000);
    }

    /**
     * Switching is refused during a picture capture; the toast names the facing that toggleFacing
     * returns.
     */
    private void toggleCamera() {
        if (mCapturingPicture) return;
        switch (camera.toggleFacing()) {
            case BACK:
                message("Switched to back camera!", false);
                break;

            case FRONT:
                message("Switched to front camera!", false);
                break;
        }
    }


    /**
     * Rejects positive WIDTH or HEIGHT values with false when the view lacks hardware
     * acceleration. Otherwise it applies the value to the camera, hides the panel, reports the
     * change and returns true.
     */
    @Override
    public boolean onValueChanged(Control control, Object value, String name) {
        if (!camera.isHardwareAccelerated() && (control == Control.WIDTH || control == Control.HEIGHT)) {
            if ((int) value > 0) {
                message("This device does not support hardware acceleration. " +
                        "In this case you can not change width or height. The view will act as " +
                        "WRAP_CONTENT by default.", true);
                return false;
            }
        }
        control.applyValue(camera, value);
        BottomSheetBehavior.from(controlPanel).setState(BottomSheetBehavior.STATE_HIDDEN);
        message("Changed " + control.getName() + " to " + name, false);
        return true;
    }

    /**
     * The camera runs only while the screen is in the foreground: it is started here and stopped
     * in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        camera.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running when the screen closes captures nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The camera is released after the timer is cancelled.
        camera.destroy();
    }

    /**
     * Starts the camera only if every result is granted and the camera is not already running; an
     * empty result array leaves valid true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean valid = true;
        for (int grantResult : grantResults) {
            valid = valid && grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (valid && !camera.isStarted()) {
            camera.start();
        }
    }
}
