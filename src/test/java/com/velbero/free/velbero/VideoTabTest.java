/*
 * Checks the video tab end to end through the bottom navigation. With no data it must show the
 * no-photos message. After a user and two photos are stored and one photo is moved back a month,
 * reopening the tab hides that message. Pressing play must then show the backdated photo first
 * and, after 500 ms of main-looper time, the other one.
 */
package com.velbero.free.velbero;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.velbero.free.velbero.Activities.Main.Fragments.VideoFragment;
import com.velbero.free.velbero.Activities.Main.MainActivity;
import com.velbero.free.velbero.Models.DataModel;
import com.velbero.free.velbero.Models.Photos;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VideoTabTest extends AppTest {
    /** No photos gives the message; play shows the older photo, then the newer one. */
    @Test
    public void playStepsFromOlderToNewerPhoto() throws Exception {
        MainActivity main = startMain(null);
        AHBottomNavigation nav = main.findViewById(R.id.bottom_navigation);
        nav.getViewAtPosition(1).performClick();
        idle();
        // getView() is non-null only for a fragment whose view has been created, so this relies on
        // newInstance returning the fragment the tab is showing.
        View page = VideoFragment.newInstance().getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_no_photos).getVisibility());

        DataModel data = DataModel.getInstance();
        data.CreateUser("Ann", 0, 0, 0, "1234", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The two bitmaps differ only in width (10 and 20), which is how the final assertions tell
        // the frames apart.
        data.SavePhoto(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 1, "Ann", 0, 0, 0, 0);
        data.SavePhoto(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), 1, "Ann", 0, 0, 0, 0);
        Photos older = Photos.findById(Photos.class, 2L);
        Calendar month = Calendar.getInstance();
        month.setTime(older.dateStamp);
        // Moves the photo's date back one month. monthYearString is then rebuilt from the new date
        // so the two fields agree before save() stores them.
        month.add(Calendar.MONTH, -1);
        older.dateStamp = month.getTime();
        older.monthYearString = new SimpleDateFormat("MMM yyyy").format(older.dateStamp);
        older.save();

        // Switches away and back so the video tab is shown again after the data changed.
        nav.getViewAtPosition(0).performClick();
        nav.getViewAtPosition(1).performClick();
        idle();
        assertEquals(View.GONE, page.findViewById(R.id.video_no_photos).getVisibility());
        ImageView frame = page.findViewById(R.id.video_frame);
        page.findViewById(R.id.video_play).performClick();
        idle();
        // The first frame is expected to be the 20-pixel photo, the one backdated above.
        assertEquals(20, ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth());
        // Advances the main looper's clock by 500 ms, which runs the tasks that fall due in that
        // time, including the switch to the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(10, ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth());
    }
}
