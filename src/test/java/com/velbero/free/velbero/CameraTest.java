/*
 * Drives the camera flow end to end under Robolectric. MainActivity's user tab opens
 * CameraActivity, a capture shows the crop preview, and Done stores a PNG file and a Photos row
 * that the album lists under its month. The helpers chain in order: mainWithUser starts
 * MainActivity signed out and adds a user, camera opens the camera through next, shoot captures
 * and presses Done, and close lets the save finish before returning to MainActivity. Further tests
 * cover the weight prompt, the per-user overlay and grid settings, export to a fake MediaStore
 * gallery, and video preview.
 */
package com.velbero.free.velbero;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.orm.SugarRecord;
import com.velbero.free.velbero.Activities.Camera.CameraActivity;
import com.velbero.free.velbero.Activities.Camera.VideoPreviewActivity;
import com.velbero.free.velbero.Activities.Main.Fragments.UsersFragment;
import com.velbero.free.velbero.Activities.Main.MainActivity;
import com.velbero.free.velbero.Models.DataModel;
import com.velbero.free.velbero.Models.Photos;
import com.velbero.free.velbero.Models.SettingsListCell;
import com.velbero.free.velbero.Models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CameraTest extends AppTest {
    /**
     * The MainActivity every helper works on; set by mainWithUser or directly by a test.
     */
    private MainActivity main;

    private void mainWithUser() throws Exception {
        // A cancelled sign-in; the activity MainActivity requests next is dropped so that camera()
        // later reads the camera's intent.
        main = startMain(null);
        shadowOf(main).getNextStartedActivity();
        addUser("Ann");
    }

    private void addUser(String name) throws Exception {
        DataModel.getInstance().CreateUser(name, 0, 0, 0, "", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Reselecting tab 0 refreshes the user tab so it shows the new user.
        tab(0);
    }

    private void tab(int position) {
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(position);
        idle();
    }

    /**
     * icon chooses the camera icon button instead of the take button; either one leads to
     * CameraActivity.
     */
    private CameraActivity camera(boolean icon) throws Exception {
        tab(0);
        // Clicks the chosen button on every attached UsersFragment; next then starts the camera
        // from the queued intent.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UsersFragment) {
                (icon ? ((UsersFragment) f).cameraIconButton : ((UsersFragment) f).takeButton).performClick();
            }
        }
        return (CameraActivity) next(main);
    }

    private CameraActivity shoot(boolean icon) throws Exception {
        CameraActivity cam = camera(icon);
        cam.findViewById(R.id.capturePhoto).performClick();
        idle();
        // Done starts the save; callers then run close so the save can finish.
        cam.findViewById(R.id.doneButton).performClick();
        return cam;
    }

    /** Lets the save run, then closes the camera and returns to MainActivity as Android would. */
    private void close(Activity cam) {
        // The first pass lets the delayed save finish while the camera is in front; the second
        // runs what MainActivity posts when it resumes.
        pass(1);
        returnTo(main, cam);
        pass(1);
    }

    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Tab 2 holds the settings; name must match a row, because the search stops only on a match.
     */
    private View settingsRow(String name) {
        tab(2);
        ListView list = main.findViewById(R.id.settings_list);
        int i = 0;
        while (!name.equals(((SettingsListCell) list.getItemAtPosition(i)).getName())) i++;
        // Scrolling makes the row a child view; getChildAt counts only visible children, hence the
        // offset, so row 5 with the first visible row at 3 is child 2.
        list.setSelection(i);
        idle();
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    private static List<Photos> photos() {
        return SugarRecord.listAll(Photos.class);
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void drag(View v, float x, float y) {
        // Down at the origin, then move and up at (x, y), so the dragged view ends where the
        // finger lifts.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 0 : x,
                    action == MotionEvent.ACTION_DOWN ? 0 : y, 0));
        }
    }

    /** Without a default user both buttons alert; with one both open the camera. */
    @Test
    public void cameraOpensOnlyForDefaultUser() throws Exception {
        main = startMain(null);
        shadowOf(main).getNextStartedActivity();
        // Both the profile image and the take button are tried before any user exists; each shows
        // the alert and starts nothing.
        for (int id : new int[]{R.id.imageView, R.id.take_button}) {
            main.findViewById(id).performClick();
            assertEquals("Please activate a user to take photos.", dialog().getContentView().getText().toString());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        addUser("Ann");
        assertEquals(CameraActivity.class, camera(true).getClass());
        assertEquals(CameraActivity.class, camera(false).getClass());
    }

    /** Capture shows the crop view; Done stores a PNG and a PHOTOS row shown under its month, or says that it could not. */
    @Test
    public void captureAndSave() throws Exception {
        mainWithUser();
        CameraActivity cam = camera(false);
        cam.findViewById(R.id.capturePhoto).performClick();
        idle();
        ImageView crop = cam.findViewById(R.id.cropper_view);
        assertEquals(View.VISIBLE, crop.getVisibility());
        assertNotNull(crop.getDrawable());
        assertEquals(View.VISIBLE, cam.findViewById(R.id.preview_control_layout).getVisibility());
        // A capture swaps the camera controls for the preview controls.
        assertEquals(View.GONE, cam.findViewById(R.id.camera_control_layout).getVisibility());
        cam.findViewById(R.id.doneButton).performClick();
        close(cam);
        assertTrue(cam.isFinishing());
        Photos p = photos().get(0);
        // The month label uses the default locale and must equal both the stored string and the
        // album's header text.
        String month = new SimpleDateFormat("MMM yyyy").format(p.getDateStamp());
        assertEquals(month, p.getMonthYearString());
        // Files go into a folder named after the user and the id, under the app's root directory.
        assertEquals(new File(DataModel.getInstance().rootDirectoryPath, "Ann_1").getPath(), p.getFileLocation());
        assertTrue(p.getFileName().endsWith(".png"));
        assertNotNull(BitmapFactory.decodeFile(p.getFileName()));
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // Grid child 0 is the month header and child 1 the photo.
        assertEquals(month, ((TextView) grid.getChildAt(0)).getText().toString());
        assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.imageView)).getDrawable());
        // Moving the user's folder away makes the next save fail: no new row is added and a toast
        // reports it.
        new File(p.getFileLocation()).renameTo(new File(p.getFileLocation() + "_moved"));
        close(shoot(false));
        assertEquals(1, photos().size());
        assertEquals("Photo could not be saved", ShadowToast.getTextOfLatestToast());
    }

    /** With Capture Weight on, Done asks the weight; a number is saved, other text keeps 0, Cancel saves; FACE never asks. */
    @Test
    public void weightAskedOnDone() throws Exception {
        mainWithUser();
        // Turns Capture Weight on for every shot that follows.
        settingsRow("Capture Weight").findViewById(R.id.optionSwitch).performClick();
        // Three rounds: a number, text that is not a number, and null, which stands for pressing
        // Cancel.
        for (String typed : new String[]{"72", "heavy", null}) {
            CameraActivity cam = shoot(true);
            assertEquals("Enter your current Weight", dialog().getTitleView().getText().toString());
            if (typed != null) dialog().getInputEditText().setText(typed);
            dialog().getActionButton(typed != null ? DialogAction.POSITIVE : DialogAction.NEGATIVE).performClick();
            close(cam);
        }
        assertEquals(3, photos().size());
        // Rows come back in insert order: "72" is parsed to 72, "heavy" does not parse and keeps
        // 0, and the Cancel round still saves, as the count of 3 shows.
        assertEquals(72, photos().get(0).getUserWeight(), 0);
        assertEquals(0, photos().get(1).getUserWeight(), 0);
        // In FACE mode Done saves without asking, so the latest dialog is not a MaterialDialog.
        AppConfigConstant.type = AppConfigConstant.Type.FACE;
        close(shoot(true));
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals(4, photos().size());
    }

    /** The overlay shows the last photo; its switch is stored per user and holds on reopening. */
    @Test
    public void overlayOfLastPhotoIsKeptPerUser() throws Exception {
        mainWithUser();
        // One saved photo gives the overlay a picture to show.
        close(shoot(false));
        CameraActivity cam = camera(true);
        ImageView overlay = cam.findViewById(R.id.overlayImageView);
        Switch overlaySwitch = cam.findViewById(R.id.overlaySwitch);
        assertTrue(overlaySwitch.isChecked());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The overlay bitmap matches the saved file pixel for pixel.
        assertTrue(((BitmapDrawable) overlay.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(photos().get(0).getFileName())));
        // Switching the overlay off hides it, and reopening the camera shows that the choice is
        // stored for Ann.
        overlaySwitch.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        cam.findViewById(R.id.backButton).performClick();
        close(cam);
        cam = camera(true);
        assertFalse(((Switch) cam.findViewById(R.id.overlaySwitch)).isChecked());
        assertEquals(View.GONE, cam.findViewById(R.id.overlayImageView).getVisibility());
        close(cam);
        // A newly added user starts with the overlay switch on, so the setting belongs to each
        // user.
        addUser("Bob");
        assertTrue(((Switch) camera(false).findViewById(R.id.overlaySwitch)).isChecked());
    }

    /** The first capture runs the guided grid setup and stores the lines; the grid switches show and hide them. */
    @Test
    public void gridSetupAndSwitches() throws Exception {
        mainWithUser();
        CameraActivity cam = camera(false);
        cam.findViewById(R.id.capturePhoto).performClick();
        idle();
        // The first capture has no stored grid, so setup begins with the grid switch on and the
        // first hint showing.
        assertTrue(((Switch) cam.findViewById(R.id.gridSwitch)).isChecked());
        int[] hints = {R.id.nose_linearLayout, R.id.horizontal_linearLayout_one, R.id.horizontal_linearLayout_two};
        int[] lines = {R.id.verticalGridLayout, R.id.eyesRelativeLayout, R.id.mouthRelativeLayout};
        // Each hint shows until its line is dragged; line i goes to 100*(i+1) on both axes, so the
        // vertical line ends at x 100 and the two horizontal lines at y 200 and 300.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, cam.findViewById(hints[i]).getVisibility());
            drag(cam.findViewById(lines[i]), 100 * (i + 1), 100 * (i + 1));
            assertEquals(View.GONE, cam.findViewById(hints[i]).getVisibility());
        }
        // Setting the third line ends the setup with a dialog.
        assertEquals("Grid lines set", dialog().getTitleView().getText().toString());
        cam.findViewById(R.id.doneButton).performClick();
        close(cam);
        // User 1 is Ann; the stored coordinates match the drag targets.
        User user = SugarRecord.findById(User.class, 1);
        assertEquals(100, user.getGridLineX(), 0);
        assertEquals(200, user.getGridLineY1(), 0);
        assertEquals(300, user.getGridLineY2(), 0);
        assertTrue(user.isShowGridLines());
        cam = camera(true);
        cam.findViewById(R.id.capturePhoto).performClick();
        idle();
        // A second capture reuses the stored lines: no setup hints appear, and the vertical line
        // sits at the saved x.
        assertEquals(View.GONE, cam.findViewById(R.id.nose_linearLayout).getVisibility());
        assertEquals(100, cam.findViewById(R.id.verticalGridLayout).getX(), 0);
        // gridSwitch2 hides all three lines, unchecks gridSwitch and stores false, so both
        // switches share one setting.
        cam.findViewById(R.id.gridSwitch2).performClick();
        for (int id : lines) assertEquals(View.GONE, cam.findViewById(id).getVisibility());
        assertFalse(((Switch) cam.findViewById(R.id.gridSwitch)).isChecked());
        assertFalse(SugarRecord.findById(User.class, 1).isShowGridLines());
        // gridSwitch shows the lines again and stores true.
        cam.findViewById(R.id.gridSwitch).performClick();
        for (int id : lines) assertEquals(View.VISIBLE, cam.findViewById(id).getVisibility());
        assertTrue(SugarRecord.findById(User.class, 1).isShowGridLines());
    }

    /** Retake returns to the camera controls; toggle switches back and front; Back closes. */
    @Test
    public void retakeToggleAndBack() throws Exception {
        mainWithUser();
        CameraActivity cam = camera(false);
        cam.findViewById(R.id.capturePhoto).performClick();
        idle();
        // The camera toggle is hidden while a capture is being previewed.
        assertEquals(View.GONE, cam.findViewById(R.id.toggleCamera).getVisibility());
        // Retake hides the preview controls and the crop view and brings back the camera controls.
        cam.findViewById(R.id.retakeLayout).performClick();
        assertEquals(View.VISIBLE, cam.findViewById(R.id.camera_control_layout).getVisibility());
        assertEquals(View.GONE, cam.findViewById(R.id.preview_control_layout).getVisibility());
        assertEquals(View.GONE, cam.findViewById(R.id.cropper_view).getVisibility());
        // The toggle alternates, starting from the back camera.
        cam.findViewById(R.id.toggleCamera).performClick();
        assertEquals("Switched to front camera!", ShadowToast.getTextOfLatestToast());
        cam.findViewById(R.id.toggleCamera).performClick();
        assertEquals("Switched to back camera!", ShadowToast.getTextOfLatestToast());
        cam.findViewById(R.id.backButton).performClick();
        assertTrue(cam.isFinishing());
    }

    /** With Save to camera roll on the saved photo goes to the gallery; switched off, it does not. */
    @Test
    public void saveToCameraRoll() throws Exception {
        // Registers the fake gallery under the MediaStore authority so that the app's inserts
        // reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // Bytes the app writes to the image Uri returned by insert collect in this stream.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(Gallery.IMAGE, image);
        mainWithUser();
        CameraActivity cam = shoot(false);
        close(cam);
        ShadowContentResolver gallery = shadowOf(cam.getContentResolver());
        // The app inserts into external images with the user's name as the display name and
        // deletes nothing.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getInsertStatements().get(0).getUri());
        assertEquals("Ann", gallery.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertTrue(gallery.getDeletedUris().isEmpty());
        // The written bytes decode as an image.
        assertNotNull(BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size()));
        // With the setting off, the second photo is still saved but makes no new gallery insert.
        settingsRow("Save to camera roll").findViewById(R.id.optionSwitch).performClick();
        cam = shoot(true);
        close(cam);
        assertEquals(2, photos().size());
        assertEquals(1, gallery.getInsertStatements().size());
    }

    /** The device gallery: takes one image row, whose picture goes to the stream registered for it. */
    public static class Gallery extends ContentProvider {
        /**
         * Every insert returns this same row Uri, whose output stream saveToCameraRoll registers.
         */
        static final Uri IMAGE = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        /**
         * The other operations only report success or return nothing; insert is the one the test
         * relies on.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { return IMAGE; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }
        @Override public int delete(Uri uri, String where, String[] args) { return 1; }
        @Override public Cursor query(Uri uri, String[] p, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
    }

    /** VideoPreviewActivity plays the Uri given in "video". */
    @Test
    public void videoPreviewPlays() {
        Uri video = Uri.fromFile(new File("/sdcard/video.mp4"));
        // The Uri travels as a Parcelable extra under the key "video".
        VideoPreviewActivity a = start(VideoPreviewActivity.class, new Intent().putExtra("video", video));
        VideoView view = a.findViewById(R.id.video_preview);
        assertEquals(video.toString(), shadowOf(view).getVideoURIString());
        // START means playback had already begun when the activity was created.
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }
}
