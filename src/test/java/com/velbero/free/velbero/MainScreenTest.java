/*
 * Robolectric tests of the main screen. One checks that a first launch leads to the user-creation
 * screen and that the trash action afterwards leaves the main activity running. The other checks
 * that the bottom navigation is the one control that changes the pager page. Activities are
 * started and followed through the shared AppTest helpers, and swipe feeds a hand-built drag
 * gesture to the pager.
 */
package com.velbero.free.velbero;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.velbero.free.velbero.Activities.Main.Adapter.BottomBarAdapter;
import com.velbero.free.velbero.Activities.Main.Fragments.SettingsFragment;
import com.velbero.free.velbero.Activities.Main.MainActivity;
import com.velbero.free.velbero.Activities.User.NewUserActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTest {
    @Test
    public void firstRunWithCancelledSignInOpensCreateUser() throws Exception {
        MainActivity main = startMain(null);
        // With no user yet, the first activity the main screen starts is expected to be the
        // new-user screen.
        Activity create = next(main);
        assertEquals(NewUserActivity.class, create.getClass());
        // After coming back from that screen without creating a user, the trash action must not
        // finish the main activity.
        returnTo(main, create);
        ((Toolbar) main.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(R.id.action_trash, 0);
        assertFalse(main.isFinishing());
    }

    /** Users / Video / Settings tabs turn the pages; swipes and Back do nothing. */
    @Test
    public void bottomNavigationAloneTurnsPages() {
        MainActivity main = startMain(null);
        AHBottomNavigation nav = main.findViewById(R.id.bottom_navigation);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(3, nav.getItemsCount());
        assertEquals("Users", nav.getItem(0).getTitle(main));
        assertEquals("Video", nav.getItem(1).getTitle(main));
        assertEquals("Settings", nav.getItem(2).getTitle(main));
        // Tapping the third tab view moves the pager to index 2; idle lets the page change and
        // fragment visibility settle before the checks.
        nav.getViewAtPosition(2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        // The adapter keeps the fragments it created, so the Settings page can be checked for
        // being the visible one.
        Fragment page = ((BottomBarAdapter) pager.getAdapter()).getRegisteredFragment(2);
        assertTrue(page instanceof SettingsFragment && page.getUserVisibleHint());
        // A drag from 10% to 90% of the width would normally go back a page; the page must stay at
        // 2.
        swipe(pager, 0.1f, 0.9f);
        assertEquals(2, pager.getCurrentItem());
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    /**
     * Sends DOWN at the start fraction, ten MOVE events 10 ms apart, and UP at 110 ms, all at
     * mid-height and sharing one down time. For a 1000 px pager going from 0.1 to 0.9, x runs 100,
     * 180, 260 and so on up to 900.
     */
    private static void swipe(ViewPager pager, float from, float to) {
        long t = SystemClock.uptimeMillis();
        int w = pager.getWidth(), y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (from + (to - from) * i / 10), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w * to, y, 0));
        idle();
    }
}
