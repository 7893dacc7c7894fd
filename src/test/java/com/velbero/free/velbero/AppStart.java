/*
 * Runs the app's start-up inside Robolectric and walks it to a screen where it comes to rest. A
 * stack of activity controllers acts as the back stack. Each pass of the loop first answers a
 * Google sign-in request, then handles any newly started activity by building and pushing it.
 * Failing both, it pops a finishing screen and resumes the one below. The loop ends when none of
 * these applies. The top screen's decor view is then drawn into a bitmap, saved as a PNG, and its
 * title and class are printed.
 */
package com.velbero.free.velbero;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.velbero.free.velbero.Activities.Main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches MainActivity as the launcher does and plays the host's part alone. It grants
 * the permissions, answers the Google sign-in screen (cancel, or the account in -Demail=...),
 * follows the screens the app opens and writes a picture of the one it reaches to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the first activity is built, so permission checks made while it is
        // created already see these permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
        screens.push(Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup());
        Activity screen = screens.peek().get();
        // Runs tasks posted during setup, such as a deferred start of another screen, before the
        // first check.
        shadowOf(Looper.getMainLooper()).idle();
        while (true) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The sign-in screen is answered, not built. Without an email property the result is
            // RESULT_CANCELED; otherwise it is RESULT_OK with the email in the extra.
            if (next != null && GoogleSignIn.ACTION_SIGN_IN.equals(next.getAction())) {
                String email = System.getProperty("email", "");
                shadowOf(screen).receiveResult(next, email.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                        new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email));
            } else if (next != null) {
                // The started Intent must name an explicit component. The class is loaded by name,
                // and asSubclass throws ClassCastException if it is not an Activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.push(Robolectric.buildActivity(type, next).setup());
                screen = screens.peek().get();
            } else if (screen.isFinishing() && screens.size() > 1) {
                // Follows back navigation: the finished top screen is torn down, then the one
                // below it is cycled through restart to resume.
                screens.pop().pause().stop().destroy();
                screen = screens.peek().pause().stop().restart().start().resume().get();
            } else {
                // Reached when nothing was started and nothing below can be resumed, which
                // includes a finishing root with no screen under it.
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = screen.getWindow().getDecorView();
        // Native graphics mode makes draw produce real pixels, and the sizes come from
        // Robolectric's emulated display after layout.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target/ does not exist.
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getTitle() + " (" + screen.getClass().getSimpleName() + "), picture: " + file);
    }
}
