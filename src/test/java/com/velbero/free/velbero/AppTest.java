/*
 * Shared Robolectric base that resets the app before every test and starts activities the way
 * Android would. resetApp wipes stored data, clears static singletons and the signed-in user, runs
 * AsyncTask work inline and grants permissions. start, startMain and next launch activities and
 * record each ActivityController in one list. returnTo moves those controllers through their
 * lifecycle, and closeActivities tears them down after the test. idle drains the main looper after
 * each step, so posted work has run before a test asserts.
 */
package com.velbero.free.velbero;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.velbero.free.velbero.Activities.Main.Fragments.VideoFragment;
import com.velbero.free.velbero.Activities.Main.MainActivity;
import com.velbero.free.velbero.Models.DataModel;
import com.velbero.free.velbero.Models.SyncManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh app state per test, activities started as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Every controller started in this test, in start order; returnTo walks it, and
     * closeActivities reverses it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void resetApp() throws Exception {
        // Every test begins in the WEIGHT type, so a test that switches to FACE does not carry
        // that setting into later tests.
        AppConfigConstant.type = AppConfigConstant.Type.WEIGHT;
        // Wipes the app data directories for the three package suffixes, so records and photos
        // from one test never reach the next.
        for (String flavour : new String[]{"face", "pregnency", "weight"}) {
            delete(new File("/data/data/com.velbero.free.velbero." + flavour));
        }
        // Nulling these static fields by reflection makes the next getInstance build fresh objects
        // against the freshly wiped storage.
        setField(DataModel.class, null, "INSTANCE", null);
        setField(SyncManager.class, null, "INSTANCE", null);
        setField(VideoFragment.class, null, "instance", null);
        setField(FirebaseDatabase.class, null, "instance", null);
        // Clears the current user, so each test starts signed out unless startMain answers the
        // sign-in request with an email.
        setField(FirebaseAuth.class, FirebaseAuth.getInstance(), "currentUser", null);
        // AsyncTask work runs inline on the calling thread, so its results exist as soon as the
        // main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Granting these up front keeps activities from stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void closeActivities() {
        // Tears down the newest activity first, as the back stack would; reversing the list in
        // place is harmless because the test has ended.
        Collections.reverse(controllers);
        for (ActivityController<?> controller : controllers) {
            try {
                // An activity the test already finished or destroyed throws here, and that
                // exception is ignored.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the test
            }
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible, as a launch does.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        // Drains work posted during startup, so the returned activity has settled.
        idle();
        return controller.get();
    }

    /** MainActivity from the launcher; the sign-in screen it asks for is answered with email, or cancelled when null. */
    protected MainActivity startMain(String email) {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // peek leaves the intent queued: only a Google sign-in request is consumed below, and any
        // other request stays for next().
        Intent signIn = shadowOf(main).peekNextStartedActivity();
        if (signIn != null && GoogleSignIn.ACTION_SIGN_IN.equals(signIn.getAction())) {
            shadowOf(main).getNextStartedActivity();
            // The result intent always carries the email extra; with a null email that extra is
            // null and the result code is RESULT_CANCELED.
            shadowOf(main).receiveResult(signIn, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email));
            idle();
        }
        return main;
    }

    /** Starts the screen that from asked for last, as Android would. */
    protected Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Precondition: from must have requested an activity with an explicit component, since the
        // class is loaded by its name.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return start(type.asSubclass(Activity.class), intent);
    }

    /** Brings back the activity that other screens covered, ending those, as Android does when they finish. */
    protected void returnTo(Activity covered, Activity... ended) {
        List<Activity> closing = Arrays.asList(ended);
        // Activities listed in ended are destroyed, covered goes through pause, stop, restart,
        // start and resume as when it comes back to the front, and all others are left alone; the
        // steps follow the list's start order.
        for (ActivityController<?> controller : controllers) {
            if (closing.contains(controller.get())) {
                controller.pause().stop().destroy();
            } else if (controller.get() == covered) {
                controller.pause().stop().restart().start().resume();
            }
        }
        idle();
    }

    protected static void idle() {
        // Runs every task already due on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets a field declared directly on type, whether private or not; target is null for static
     * fields.
     */
    protected static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // children are deleted first because a directory must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
