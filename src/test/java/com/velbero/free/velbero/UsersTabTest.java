/*
 * Robolectric tests of the Users tab and user management. They cover creating a user with a
 * gallery picture, the refusals on that screen, the strip of user cells, the two-user free limit,
 * the album grouped by month, photo preview, and deleting photos and users. They also cover
 * new-user ids and the PIN prompts that apply once the purchase preference is set. The private
 * helpers prepare state directly: main() starts the activity and drops the first-run start, user()
 * and photo() write through DataModel, and paid() sets the purchase flag. cell() idles before
 * reading a RecyclerView child so its view holder exists, and buyNow() checks and confirms the
 * free-limit dialog.
 */
package com.velbero.free.velbero;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.velbero.free.velbero.Activities.Edit_User.EditUserActivity;
import com.velbero.free.velbero.Activities.Main.MainActivity;
import com.velbero.free.velbero.Activities.PINCode.PincodeActivity;
import com.velbero.free.velbero.Activities.User.NewUserActivity;
import com.velbero.free.velbero.Activities.Utils.PreferencesController;
import com.velbero.free.velbero.Models.DataModel;
import com.velbero.free.velbero.Models.Photos;
import com.velbero.free.velbero.Models.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UsersTabTest extends AppTest {
    /**
     * Preference key that paid() sets; buyNow asserts that confirming the dialog does not set it.
     */
    private static final String PAID = "com.velbero.free.PRODUCT_PURCHASED";

    /** First run opens "Create a User"; a name and a gallery picture make the default user. */
    @Test
    public void createUserWithGalleryPicture() throws Exception {
        MainActivity main = startMain(null);
        NewUserActivity screen = (NewUserActivity) next(main);
        assertEquals("Create a User", screen.getTitle());
        File png = new File(screen.getCacheDir(), "gallery.png");
        // A 1200×900 picture saved in the cache stands in for the gallery image.
        write(bmp(1200, 900), png);
        screen.findViewById(R.id.upload_image_button).performClick();
        // The upload button starts an intermediate picker activity; the intent is only peeked so
        // its result can be delivered against it later.
        Intent pick = shadowOf(screen).peekNextStartedActivity();
        Activity picker = next(screen);
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The picker gets the gallery result as a file Uri, and its own result is then passed back
        // to the new-user screen for the original pick intent.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((EditText) screen.findViewById(R.id.username)).setText("Ann");
        done(screen);
        assertTrue(screen.isFinishing());
        User ann = User.listAll(User.class).get(0);
        assertTrue(ann.isDefault());
        // Files go under a folder named name_id: Ann with id 1 gives "Ann_1/Ann_1.png".
        assertEquals(new File(DataModel.getInstance().rootDirectoryPath, "Ann_1/Ann_1.png").getPath(), ann.getFileLocation());
        // The stored picture is 600 px wide, half of the 1200 px source.
        assertEquals(600, BitmapFactory.decodeFile(ann.getFileLocation()).getWidth());
        returnTo(main);
        // Back on the main screen the title is the default user's name.
        assertEquals("Ann", main.getTitle());
    }

    /** An empty name, and when paid a PIN under four characters, is refused with its message. */
    @Test
    public void createUserRefusals() throws Exception {
        paid();
        NewUserActivity screen = (NewUserActivity) next(startMain(null));
        // With the paid flag set the PIN field is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pinCodeView).getVisibility());
        done(screen);
        assertEquals(screen.getString(R.string.ALERT_USERNAME_REQ), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.username)).setText("Ann");
        ((EditText) screen.findViewById(R.id.pincode)).setText("123");
        done(screen);
        assertEquals(screen.getString(R.string.ALERT_PINCODE_LENGTH_REQ), ShadowToast.getTextOfLatestToast());
        // Neither refusal saved a user or closed the screen.
        assertEquals(0, DataModel.getInstance().CountUsers());
        assertFalse(screen.isFinishing());
    }

    /** The strip shows each user and "Add" last; a tap switches user (free) or asks the PIN (paid). */
    @Test
    public void stripSwitchesUser() throws Exception {
        MainActivity main = main();
        user("Ann", "");
        user("Bob", "");
        // A photo dated now for user 1, Ann.
        photo(1, new Date(), 60);
        returnTo(main);
        RecyclerView strip = main.findViewById(R.id.horizontal_menu);
        // Two user cells plus the trailing "Add" cell.
        assertEquals(3, strip.getAdapter().getItemCount());
        String[] names = {"Ann", "Bob", "Add"};
        for (int i = 0; i < 3; i++) {
            ViewGroup cell = (ViewGroup) cell(strip, i);
            assertEquals(names[i], ((TextView) cell.getChildAt(1)).getText());
            Bitmap pic = ((BitmapDrawable) ((ImageView) cell.getChildAt(0)).getDrawable()).getBitmap();
            // Child 0 holds the picture and child 1 the name; user cells show the 40 px picture
            // from user(), "Add" does not.
            assertEquals(i < 2, pic.getWidth() == 40);
        }
        // Bob, created last, is the default user at this point.
        assertEquals("Bob", main.getTitle());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_photos_view).getVisibility());
        // Without the paid flag a tap switches user at once.
        cell(strip, 0).performClick();
        idle();
        assertEquals("Ann", main.getTitle());
        assertTrue(User.findById(User.class, 1).isDefault());
        assertEquals(View.GONE, main.findViewById(R.id.no_photos_view).getVisibility());
        // One month header plus Ann's single photo.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        paid();
        cell(strip, 1).performClick();
        // With the paid flag the tap opens the PIN screen, and Ann stays default until it is
        // passed.
        assertEquals(PincodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(User.findById(User.class, 1).isDefault());
    }

    /** "Add" opens the new-user screen for one user; with two unpaid, the strip and Edit Users show the free limit. */
    @Test
    public void freeLimitOnAdd() throws Exception {
        MainActivity main = main();
        user("Ann", "");
        returnTo(main);
        RecyclerView strip = main.findViewById(R.id.horizontal_menu);
        // With one user, "Add" sits at position 1 and opens the new-user screen.
        cell(strip, 1).performClick();
        assertEquals(NewUserActivity.class, next(main).getClass());
        user("Bob", "");
        returnTo(main);
        // With two unpaid users the "Add" cell, now at position 2, shows the free-limit dialog and
        // starts nothing.
        cell(strip, 2).performClick();
        buyNow();
        assertNull(shadowOf(main).getNextStartedActivity());
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getViewAtPosition(2).performClick();
        idle();
        // The Edit Users add action hits the same limit.
        Activity edit = editUsers(main);
        shadowOf(edit).clickMenuItem(R.id.action_addUser);
        buyNow();
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    /** The album groups the default user's photos by month, three to a row; empty and no-default views. */
    @Test
    public void albumByMonth() throws Exception {
        MainActivity main = main();
        user("Ann", "");
        returnTo(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_photos_view).getVisibility());
        // One photo in January 2020 (month index 0) and four saved now through SavePhoto.
        photo(1, new GregorianCalendar(2020, 0, 15).getTime(), 50);
        for (int i = 0; i < 4; i++) {
            DataModel.getInstance().SavePhoto(bmp(30, 40), 1, "Ann", 60, 0, 0, 0);
        }
        returnTo(main);
        assertEquals(View.GONE, main.findViewById(R.id.no_photos_view).getVisibility());
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // Seven items: "Jan 2020" header, its photo, the current month's header and its four
        // photos, older months first.
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals("Jan 2020", ((TextView) cell(grid, 0).findViewById(R.id.label)).getText());
        assertEquals(new SimpleDateFormat("MMM yyyy").format(new Date()),
                ((TextView) cell(grid, 2).findViewById(R.id.label)).getText());
        // With a span count of 3 each header fills a row and photos go three to a row. Positions
        // 0, 1 and 2 take rows 0–2, positions 3–5 share row 3, and position 6 starts row 4.
        int[] rows = {0, 1, 2, 3, 3, 3, 4};
        for (int i = 0; i < 7; i++) {
            assertEquals(rows[i], ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager())
                    .getSpanSizeLookup().getSpanGroupIndex(i, 3));
        }
        DataModel.getInstance().ChangeDefaultValueForAllUsers();
        returnTo(main);
        // Once no user is default, the no-active-user view and the title "Watch Me Change" appear.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_Active_user).getVisibility());
        assertEquals("Watch Me Change", main.getTitle());
    }

    /** A photo tap opens the preview with picture, date, time and weight; label per app type. */
    @Test
    public void photoPreview() throws Exception {
        MainActivity main = main();
        user("Ann", "");
        // Month index 2 is March, so the photo is 5 March 2024 at 14:07 with weight 72.5.
        photo(1, new GregorianCalendar(2024, 2, 5, 14, 7).getTime(), 72.5);
        returnTo(main);
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // Every app type is checked in turn; position 1 is the photo below the month header.
        for (AppConfigConstant.Type type : AppConfigConstant.Type.values()) {
            AppConfigConstant.type = type;
            cell(grid, 1).findViewById(R.id.imageView).performClick();
            // Advancing the clock 500 ms lets the preview start before next() reads it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Activity preview = next(main);
            assertEquals(30, ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.imageView)).getDrawable()).getBitmap().getWidth());
            assertEquals("5 Mar 2024", text(preview, R.id.dateTextView));
            assertEquals("2:07 PM", text(preview, R.id.timeTextView));
            assertEquals("72.5", text(preview, R.id.weightTextView));
            // PREGNENCY labels the value "Day(s)", and FACE hides the whole weight row.
            assertEquals(type == AppConfigConstant.Type.PREGNENCY ? "Day(s)" : "Weight", text(preview, R.id.weightLabel));
            assertEquals(type == AppConfigConstant.Type.FACE ? View.GONE : View.VISIBLE,
                    preview.findViewById(R.id.weightLayout).getVisibility());
        }
    }

    /** Trash turns on edit mode; a confirmed tap removes the photo's row, file and cell; trash again ends it. */
    @Test
    public void deletePhotoInEditMode() throws Exception {
        MainActivity main = main();
        user("Ann", "");
        photo(1, new GregorianCalendar(2024, 2, 5).getTime(), 60);
        photo(1, new GregorianCalendar(2024, 2, 6).getTime(), 61);
        returnTo(main);
        Toolbar bar = main.findViewById(R.id.action_bar);
        MenuItem trash = bar.getMenu().findItem(R.id.action_trash);
        // The trash action turns on edit mode and swaps the icon to the done icon.
        bar.getMenu().performIdentifierAction(R.id.action_trash, 0);
        assertEquals(R.drawable.done_icon, shadowOf(trash.getIcon()).getCreatedFromResId());
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // The first photo, below the shared March 2024 header.
        View photo = cell(grid, 1);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.removeButton).getVisibility());
        List<Photos> before = Photos.listAll(Photos.class);
        photo.findViewById(R.id.imageView).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(1, Photos.count(Photos.class));
        // Exactly one of the two files is gone, whichever photo sat in the tapped cell.
        assertNotEquals(new File(before.get(0).getFileName()).exists(), new File(before.get(1).getFileName()).exists());
        // The header and the remaining photo, both photos being in the same month.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Pressing trash again ends edit mode, restoring the icon and hiding the remove buttons.
        bar.getMenu().performIdentifierAction(R.id.action_trash, 0);
        assertEquals(R.drawable.trash_icon, shadowOf(trash.getIcon()).getCreatedFromResId());
        assertEquals(View.GONE, cell(grid, 1).findViewById(R.id.removeButton).getVisibility());
    }

    /** Edit Users lists users; the popup "Delete", confirmed, removes the user, photos and folder, with or without photos. */
    @Test
    public void deleteUserInEditUsers() throws Exception {
        MainActivity main = main();
        user("Ann", "");
        user("Bob", "");
        // Bob (id 2) has one photo, so his deletion covers a user with photos.
        DataModel.getInstance().SavePhoto(bmp(30, 40), 2, "Bob", 80, 0, 0, 0);
        returnTo(main);
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getViewAtPosition(2).performClick();
        idle();
        Activity edit = editUsers(main);
        ListView list = edit.findViewById(R.id.settings_listview);
        // Both users are laid out as list children, Bob second.
        assertEquals(2, list.getChildCount());
        assertEquals("Bob", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText());
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.icon)).getDrawable());
        list.getChildAt(1).findViewById(R.id.moreButtonLayout).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem delete = popup.getMenu().getItem(0);
        assertEquals("Delete", delete.getTitle());
        // The popup's listener is called directly with its "Delete" item, and the dialog that
        // follows is confirmed.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("User Deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ann", User.listAll(User.class).get(0).getName());
        assertEquals(0, Photos.count(Photos.class));
        // Bob's folder, named from name and id, is removed along with his photo rows.
        assertFalse(new File(DataModel.getInstance().rootDirectoryPath + "/Bob_2").exists());
        list.getChildAt(0).findViewById(R.id.moreButtonLayout).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        // Ann has no photos; her deletion must still remove her folder.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(new File(DataModel.getInstance().rootDirectoryPath + "/Ann_1").exists());
    }

    /** A user created after another was deleted gets an id of its own. */
    @Test
    public void newUserIdAfterDeletion() throws Exception {
        main();
        user("Ann", "");
        user("Bob", "");
        DataModel.getInstance().DeleteUser(1);
        user("Cy", "");
        // Ann is 1 and Bob 2; after deleting 1, Cy gets 3 rather than a reused 1 or a count-based
        // 2, which would clash with Bob.
        assertEquals(3, User.find(User.class, "NAME = ?", "Cy").get(0).getUserId());
    }

    /** Paid, switching to a user without PIN asks a new one of four or more and keeps the other settings. */
    @Test
    public void newPinOnSwitch() throws Exception {
        paid();
        MainActivity main = main();
        user("Ann", "");
        // Bob, created last, is default and has PIN "123456"; Ann has none.
        user("Bob", "123456");
        // Ann's record before the switch, to compare the settings that must survive the new PIN.
        User before = User.findById(User.class, 1);
        returnTo(main);
        cell(main.findViewById(R.id.horizontal_menu), 0).performClick();
        Activity pin = next(main);
        // Switching to a user without a PIN asks for a new one.
        assertEquals("New PIN Code", text(pin, R.id.pincodeTitleLabel));
        ((EditText) pin.findViewById(R.id.pincode)).setText("12");
        // "12" is under four characters and is refused.
        shadowOf(pin).clickMenuItem(R.id.action_done);
        assertEquals("Please enter valid PIN Code", ShadowToast.getTextOfLatestToast());
        ((EditText) pin.findViewById(R.id.pincode)).setText("4321");
        shadowOf(pin).clickMenuItem(R.id.action_done);
        assertTrue(pin.isFinishing());
        User ann = User.findById(User.class, 1);
        assertEquals("4321", ann.getPassword());
        assertTrue(ann.isDefault());
        // Setting the PIN leaves the stored grid-line values and the camera-roll setting
        // unchanged.
        assertEquals(before.getGridLineX(), ann.getGridLineX(), 0);
        assertEquals(before.getGridLineY2(), ann.getGridLineY2(), 0);
        assertTrue(ann.isSaveToCameraRoll());
        returnTo(main);
        assertEquals("Ann", main.getTitle());
    }

    /** A user with a PIN switches only with it; the hint shows its first character alone. */
    @Test
    public void pinNeededToSwitch() throws Exception {
        paid();
        MainActivity main = main();
        user("Ann", "123456");
        user("Bob", "");
        returnTo(main);
        cell(main.findViewById(R.id.horizontal_menu), 0).performClick();
        Activity pin = next(main);
        assertEquals("Ann", text(pin, R.id.usernameTextView));
        ((EditText) pin.findViewById(R.id.pincode)).setText("654321");
        // A wrong PIN is refused and the screen stays open.
        shadowOf(pin).clickMenuItem(R.id.action_done);
        assertEquals("Please enter valid PIN Code", ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());
        pin.findViewById(R.id.hintButton).performClick();
        // The hint shows the first character and a ● for each remaining one: a six-character PIN
        // gives "1" and five dots.
        assertEquals("1●●●●●", ShadowToast.getTextOfLatestToast());
        ((EditText) pin.findViewById(R.id.pincode)).setText("123456");
        shadowOf(pin).clickMenuItem(R.id.action_done);
        assertTrue(pin.isFinishing());
        returnTo(main);
        assertEquals("Ann", main.getTitle());
    }

    private MainActivity main() throws Exception {
        MainActivity main = startMain(null);
        // Drops the first-run start of the new-user screen so later next(main) calls see only what
        // the test triggers.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    private static void paid() {
        // The controller is initialized before getInstance is used, and the flag is then written
        // under the PAID key.
        PreferencesController.initializeInstance(RuntimeEnvironment.getApplication());
        PreferencesController.getInstance().setBoolead(true, PAID);
    }

    private static void user(String name, String pin) throws Exception {
        // An empty pin means the user has none; each user gets a 40×40 picture.
        DataModel.getInstance().CreateUser(name, 370, 600, 900, pin, bmp(40, 40));
    }

    private static void photo(int userId, Date date, double weight) throws Exception {
        // The file is named by the date's millisecond value, so each call for the same directory
        // needs a distinct date.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), date.getTime() + ".png");
        write(bmp(30, 40), file);
        // The month label passed in is the date in "MMM yyyy" form, matching the album headers.
        DataModel.getInstance().SaveUserPhoto(userId, file.getParent(), file.getName(), 0, 0, 0, weight, date,
                new SimpleDateFormat("MMM yyyy").format(date), null, file.getPath(), false);
    }

    private static Bitmap bmp(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A solid red fill gives the picture real content to encode and decode.
        b.eraseColor(Color.RED);
        return b;
    }

    private static void write(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void done(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // Advancing the clock 500 ms lets work posted after Done finish before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static View cell(RecyclerView list, int position) {
        // Idling first gives layout the chance to create view holders.
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void buyNow() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Free limitation", dialog.getTitleView().getText());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Confirming the dialog in the test neither sets the purchase flag nor adds a user.
        assertFalse(PreferencesController.getInstance().getBoolean(PAID));
        assertEquals(2, DataModel.getInstance().CountUsers());
    }

    private Activity editUsers(MainActivity main) throws Exception {
        ListView settings = main.findViewById(R.id.settings_list);
        // Child 1 of the settings list is the "Edit Users" row, since child 0 is the "User"
        // header.
        settings.performItemClick(settings.getChildAt(1), 1, 1);
        Activity edit = next(main);
        assertEquals(EditUserActivity.class, edit.getClass());
        return edit;
    }
}
