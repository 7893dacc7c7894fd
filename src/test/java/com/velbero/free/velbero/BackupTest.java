/*
 * Checks the signed-in backup path against Firebase Realtime Database under Robolectric. Signing
 * in opens the loading screen, and creating users, photos and PIN changes writes records under
 * Users and Photos. Deletions remove those records, and signing in on a fresh install restores
 * them as local rows with their image files. Tests act through the app's screens or DataModel,
 * then fetch the database with read, which registers a one-shot listener and idles the looper.
 * backupOnServer seeds the remote records that the restore tests expect to find.
 */
package com.velbero.free.velbero;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velbero.free.velbero.Activities.Edit_User.EditUserActivity;
import com.velbero.free.velbero.Activities.Loading.LoadingDataActivity;
import com.velbero.free.velbero.Activities.Main.MainActivity;
import com.velbero.free.velbero.Activities.Reset_PinCode.ResetPINCodeActivity;
import com.velbero.free.velbero.Activities.User.NewUserActivity;
import com.velbero.free.velbero.Activities.Utils.PreferencesController;
import com.velbero.free.velbero.Models.DataModel;
import com.velbero.free.velbero.Models.Photos;
import com.velbero.free.velbero.Models.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackupTest extends AppTest {
    /**
     * The signed-in account; the record keys expected below end in a suffix derived from this
     * address.
     */
    private static final String EMAIL = "jane.doe@example.com";
    /**
     * Date stamp of the seeded photo, which must come back exactly equal after restore.
     */
    private static final Date TAKEN = new Date(1579000000000L);
    /**
     * Small image used as both profile picture and photo content; no assertion depends on its
     * size.
     */
    private final Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

    @Test
    public void signInOpensLoadingScreenWithHud() throws Exception {
        // startMain answers sign-in with this email, so Firebase holds it as the current user and
        // a success toast follows.
        MainActivity main = startMain(EMAIL);
        assertEquals(EMAIL, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        Activity loading = next(main);
        assertTrue(loading instanceof LoadingDataActivity);
        // The loading screen's progress dialog is dismissed and the screen finishes once it has
        // nothing to restore.
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(hud).hasBeenDismissed());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void signedInWritesRecords() throws Exception {
        startMain(EMAIL);
        PreferencesController.getInstance().setBoolead(true, "com.velbero.free.PRODUCT_PURCHASED");
        newUser("Ann");
        newUser("Bob");
        // Keys join the user's name with the id assigned in creation order, so Ann is 1 and Bob is
        // 2; of the two, only the last one created is the default.
        Map<String, Object> ann = read("Users/Ann_1_jane_doe");
        assertEquals(EMAIL, ann.get("ownerEmail"));
        assertTrue(((String) ann.get("profileImage")).length() > 0);
        assertEquals(false, ann.get("isDefault"));
        assertEquals(true, read("Users/Bob_2_jane_doe").get("isDefault"));
        // Saves a photo for user 2; the first photo record lands under id 1.
        DataModel.getInstance().SavePhoto(bmp, 2, "Bob", 70, 0, 0, 0);
        assertTrue(((String) read("Photos/1_jane_doe").get("imageString")).length() > 0);
        // With differing PIN and verify fields, pressing Done stores the verify field's value as
        // the password of Bob, the default user.
        Activity reset = start(ResetPINCodeActivity.class, new Intent());
        ((EditText) reset.findViewById(R.id.pincode)).setText("1234");
        ((EditText) reset.findViewById(R.id.verifypincode)).setText("5678");
        shadowOf(reset).clickMenuItem(R.id.action_done);
        assertEquals("5678", read("Users/Bob_2_jane_doe").get("password"));
    }

    @Test
    public void deletionsRemoveRecords() throws Exception {
        MainActivity main = startMain(EMAIL);
        DataModel.getInstance().CreateUser("Ann", 0, 0, 0, "", bmp);
        DataModel.getInstance().SavePhoto(bmp, 1, "Ann", 70, 0, 0, 0);
        DataModel.getInstance().SavePhoto(bmp, 1, "Ann", 71, 0, 0, 0);
        idle();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(0);
        shadowOf(main).clickMenuItem(R.id.action_trash);
        RecyclerView album = main.findViewById(R.id.recycler_view);
        // The RecyclerView is measured and laid out by hand so that view holders exist for
        // findViewHolderForAdapterPosition.
        album.measure(1000, 1000);
        album.layout(0, 0, 1000, 1000);
        // Position 0 is the month header and position 1 the first photo, so confirming removes one
        // of the two photo records.
        album.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();
        confirm();
        assertEquals(1, read("Photos").size());

        Activity edit = start(EditUserActivity.class, new Intent());
        ListView list = edit.findViewById(R.id.settings_listview);
        // Opens the more menu of the first user row; its first item deletes the user, and after
        // confirming both nodes are gone, so deleting the only user also removes that user's
        // photos.
        list.getAdapter().getView(0, null, list).findViewById(R.id.moreButtonLayout).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        confirm();
        assertNull(read("Users"));
        assertNull(read("Photos"));
    }

    @Test
    public void signInOnNewInstallRestoresRecords() throws Exception {
        // Seeds the server before MainActivity starts, as if another install had written a backup.
        backupOnServer();
        MainActivity main = startMain(EMAIL);
        // The loading screen restores the records and then finishes.
        assertTrue(next(main).isFinishing());
        List<User> users = User.listAll(User.class);
        List<Photos> photos = Photos.listAll(Photos.class);
        assertEquals(1, users.size());
        assertEquals(1, photos.size());
        // Both restored rows point at files created from the stored image strings.
        assertTrue(new File(users.get(0).getFileLocation()).exists());
        assertTrue(new File(photos.get(0).getFileName()).exists());
        assertEquals(TAKEN, photos.get(0).getDateStamp());
        assertEquals("Jan 2020", photos.get(0).getMonthYearString());
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(0);
        assertEquals("Ann", main.getTitle().toString());
        // Two adapter items: one month header and the one restored photo.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // A remote change after the restore adds no local rows: the counts stay at one user and
        // one photo.
        FirebaseDatabase.getInstance().getReference("Users/Ann_1_jane_doe/password").setValue("1111");
        idle();
        assertEquals(1, User.count(User.class));
        assertEquals(1, Photos.count(Photos.class));
    }

    /** A restored photo keeps the id naming its record (photo 1 was deleted before); a later photo gets its own. */
    @Test
    public void photoIdsKeepRecordsApart() throws Exception {
        backupOnServer();
        next(startMain(EMAIL));
        assertEquals(2, Photos.first(Photos.class).getPhotoId());
        // The new photo for user 1 is written under its own key beside the restored one, so the
        // Photos node holds two records.
        DataModel.getInstance().SavePhoto(bmp, 1, "Ann", 71, 0, 0, 0);
        assertEquals(2, read("Photos").size());
    }

    @Test
    public void loadingSignedOutAsksToSignIn() {
        start(LoadingDataActivity.class, new Intent());
        // The first dialog shown is the progress dialog, dismissed once the screen finds no
        // signed-in user; the latest dialog is the sign-in prompt.
        assertTrue(shadowOf(ShadowDialog.getShownDialogs().get(0)).hasBeenDismissed());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Backup", dialog.getTitleView().getText().toString());
        assertEquals("Sign in to your Google account to write records.", dialog.getContentView().getText().toString());
    }

    private void backupOnServer() {
        String png = DataModel.getInstance().BitMapToString(bmp);
        User ann = new User("", "Ann", true);
        ann.setUserId(1);
        ann.setOwnerEmail(EMAIL);
        ann.setProfileImage(png);
        FirebaseDatabase.getInstance().getReference("Users/Ann_1_jane_doe").setValue(ann);
        // Stored under id 2, so the restore test can tell a kept record id from a newly assigned
        // one.
        Photos photo = new Photos(1, 0, 0, 2, TAKEN, "x", 0, 70, "Jan 2020", "x/y.png");
        photo.setOwnerEmail(EMAIL);
        // The image travels as the same encoded string the app itself writes, so the restore can
        // decode it back into a file.
        photo.setImageString(png);
        FirebaseDatabase.getInstance().getReference("Photos/2_jane_doe").setValue(photo);
    }

    private void newUser(String name) {
        Activity screen = start(NewUserActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.username)).setText(name);
        ((EditText) screen.findViewById(R.id.pincode)).setText("1234");
        shadowOf(screen).clickMenuItem(R.id.action_done);
        // Advances the clock by one second so delayed work posted by Done runs before the next
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(String path) {
        // A one-element array lets the anonymous listener hand back its value; it stays null when
        // the path holds no data or the read is cancelled.
        Map<String, Object>[] out = new Map[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue(Map.class);
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener fires during idle, so the value is read only after this call.
        idle();
        return out[0];
    }
}
