/*
 * Robolectric tests of the Settings tab. They cover its rows and switches, the screen each row
 * opens, PIN reset, the capture timer, grid reset, reminders through to alarms and notifications,
 * and the help page. openSettings starts the main activity, creates user "Ann" with PIN "1234" and
 * switches to the Settings tab. The row helpers find list entries by their SettingsListCell name
 * and render them, and user() re-reads the stored default-user settings so assertions see what was
 * saved. The field main is set by openSettings and read by tab, click and capture, so openSettings
 * must run first in each test that uses them.
 */
package com.velbero.free.velbero;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.shawnlin.numberpicker.NumberPicker;
import com.velbero.free.velbero.Activities.Main.MainActivity;
import com.velbero.free.velbero.Activities.Reminder.NotificationActivity;
import com.velbero.free.velbero.Activities.Reminder.ReminderActivity;
import com.velbero.free.velbero.Models.AlarmUtils;
import com.velbero.free.velbero.Models.DataModel;
import com.velbero.free.velbero.Models.Settings;
import com.velbero.free.velbero.Models.SettingsListCell;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {
    MainActivity main;

    ListView openSettings() throws Exception {
        main = startMain(null);
        // Consumes the pending first-run start so that next(main) later returns the screen a
        // settings row opens.
        shadowOf(main).getNextStartedActivity();
        // The 4×4 bitmap is just a valid picture for the new user.
        DataModel.getInstance().CreateUser("Ann", 0, 0, 0, "1234", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        return tab(2);
    }

    /**
     * Selecting a tab through the navigation and idling lets the pager build that page. The
     * settings list is looked up again each time because switching tabs can rebuild it.
     */
    ListView tab(int position) {
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(position);
        idle();
        return main.findViewById(R.id.settings_list);
    }

    /**
     * The loop has no upper bound, so the name must be in the list; it compares against the cell
     * models, not the rendered views.
     */
    static int row(ListView list, String name) {
        for (int i = 0; ; i++) {
            if (((SettingsListCell) list.getItemAtPosition(i)).getName().equals(name)) return i;
        }
    }

    /**
     * Builds a fresh row view with no convertView instead of reading an on-screen child, so it
     * works whether or not the row is laid out.
     */
    static View view(ListView list, String name) {
        return list.getAdapter().getView(row(list, name), null, list);
    }

    Activity click(ListView list, String name) throws Exception {
        // The item click uses the row's real position with id 0; the returned activity is the one
        // this click started.
        list.performItemClick(view(list, name), row(list, name), 0);
        return next(main);
    }

    /**
     * Renders every row: headers (rows without R.id.name) as "#Title", items by name, plus "+" or
     * "-" when a visible switch is on or off, each ending in a comma. Example: a header "User"
     * followed by a checked "Save to camera roll" gives "#User,Save to camera roll+,".
     */
    static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.name);
            Switch toggle = row.findViewById(R.id.optionSwitch);
            s.append(name == null ? "#" + ((TextView) row.findViewById(R.id.section_header)).getText() : name.getText());
            if (toggle != null && toggle.getVisibility() == View.VISIBLE) s.append(toggle.isChecked() ? "+" : "-");
            s.append(',');
        }
        return s.toString();
    }

    static Settings user() {
        // A new Settings is filled from the default user on each call, so every assertion reads
        // the latest stored values.
        Settings settings = new Settings();
        DataModel.getInstance().GetDefaultUser(settings);
        return settings;
    }

    /** Rows, switches of the default user, each row opens its screen, flavours. */
    @Test
    public void settingsTabShowsRowsSwitchesAndOpensScreens() throws Exception {
        ListView list = openSettings();
        // For the default app type, Save to camera roll starts on and Capture Weight starts off.
        assertEquals("#User,Edit Users,Reset PIN Code,#Camera,Timer,Reset grid lines,Save to camera roll+,"
                + "Capture Weight-,#Other,Reminder,Help,", rows(list));
        // A switch on a freshly built row view still writes to the stored settings, as user()
        // shows right after.
        view(list, "Capture Weight").findViewById(R.id.optionSwitch).performClick();
        assertTrue(user().isCaptureWeight());
        view(list, "Save to camera roll").findViewById(R.id.optionSwitch).performClick();
        assertFalse(user().isSaveToCameraRoll());
        // Turning one switch off must leave the other one unchanged.
        assertTrue(user().isCaptureWeight());
        assertTrue(rows(list).contains("Save to camera roll-,Capture Weight+"));
        StringBuilder screens = new StringBuilder();
        // Each row opens its own screen; finishing it keeps the next click from finding a stale
        // activity.
        for (String name : new String[]{"Edit Users", "Reset PIN Code", "Timer", "Reminder", "Help"}) {
            Activity screen = click(list, name);
            screens.append(screen.getClass().getSimpleName()).append(',');
            screen.finish();
        }
        assertEquals("EditUserActivity,ResetPINCodeActivity,SetTimerActivity,ReminderActivity,WebViewActivity,",
                screens.toString());
        // AppConfigConstant.type is a static setting. Leaving the tab and coming back rebuilds the
        // rows: PREGNENCY shows a checked "Capture Day(s)" in place of Capture Weight, and FACE
        // shows neither.
        AppConfigConstant.type = AppConfigConstant.Type.PREGNENCY;
        tab(0);
        assertTrue(rows(tab(2)).contains("Save to camera roll-,Capture Day(s)+,#Other"));
        AppConfigConstant.type = AppConfigConstant.Type.FACE;
        tab(0);
        assertTrue(rows(tab(2)).contains("Save to camera roll-,#Other"));
    }

    /** Old PIN, then new PIN, each wrong input with its own message; no active user matches none. */
    @Test
    public void resetPinChecksOldAndStoresNew() throws Exception {
        ListView list = openSettings();
        Activity screen = click(list, "Reset PIN Code");
        assertEquals("Reset PIN Code", screen.getTitle());
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.usernameTextView)).getText().toString());
        // Each entry is old PIN, new PIN and the expected toast, where null means success. A
        // three-digit old PIN gives the generic message, a wrong old PIN the "Old" one, a
        // three-digit new PIN the "New" one, and the last entry succeeds.
        String[][] tries = {{"123", "5678", "Please enter valid PIN Code"}, {"4321", "5678", "Please enter valid Old PIN Code"},
                {"1234", "567", "Please enter valid New PIN Code"}, {"1234", "5678", null}};
        for (String[] t : tries) {
            ((EditText) screen.findViewById(R.id.pincode)).setText(t[0]);
            ((EditText) screen.findViewById(R.id.verifypincode)).setText(t[1]);
            // Resetting first makes a null latest toast mean that no toast appeared in this round.
            ShadowToast.reset();
            shadowOf(screen).clickMenuItem(R.id.action_done);
            assertEquals(t[2], ShadowToast.getTextOfLatestToast());
            // The screen finishes only when the change is accepted.
            assertEquals(t[2] == null, screen.isFinishing());
        }
        assertEquals("5678", user().getPassword());
        // After this call the album test shows the no-active-user view, and here the current PIN
        // "5678" is refused with the old-PIN message.
        DataModel.getInstance().ChangeDefaultValueForAllUsers();
        screen = click(list, "Reset PIN Code");
        ((EditText) screen.findViewById(R.id.pincode)).setText("5678");
        shadowOf(screen).clickMenuItem(R.id.action_done);
        assertEquals("Please enter valid Old PIN Code", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Goes to the Users tab, opens the camera with the take button and presses capture, returning
     * the camera activity.
     */
    Activity capture() throws Exception {
        tab(0);
        main.findViewById(R.id.take_button).performClick();
        Activity camera = next(main);
        camera.findViewById(R.id.capturePhoto).performClick();
        return camera;
    }

    /** Choices 0..20 starting at the stored one; Set stores it and the camera counts down from it. */
    @Test
    public void timerIsStoredAndCameraCountsDownFromIt() throws Exception {
        ListView list = openSettings();
        Activity timer = click(list, "Timer");
        NumberPicker picker = timer.findViewById(R.id.number_picker);
        // The value is a position in the displayed list, not seconds. The camera later counts from
        // "5" after value 3, so the first choice is at value 1.
        assertEquals("[0, 3, 5, 10, 20]", Arrays.toString(picker.getDisplayedValues()));
        assertEquals(1, picker.getValue());
        picker.setValue(3);
        // The Set button has the id time_picker; pressing it stores the choice and closes the
        // screen.
        timer.findViewById(R.id.time_picker).performClick();
        assertTrue(timer.isFinishing());
        // Reopening the screen shows the stored value.
        assertEquals(3, ((NumberPicker) click(list, "Timer").findViewById(R.id.number_picker)).getValue());
        Activity camera = capture();
        TextView count = camera.findViewById(R.id.countdownTextView);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("5", count.getText().toString());
        assertEquals(View.GONE, camera.findViewById(R.id.cropper_view).getVisibility());
        // Advancing the clock by 10 s outlasts the 5 s countdown, after which the cropper appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.cropper_view).getVisibility());
    }

    /** Reset grid lines makes the next capture run the guided grid setup. */
    @Test
    public void resetGridLinesRunsGuidedSetupOnNextCapture() throws Exception {
        ListView list = openSettings();
        // The first-photo-preview flag is set to false for Ann before the reset row is used.
        DataModel.getInstance().SetFirstPhotoPreview(false, user().getUserId());
        list.performItemClick(view(list, "Reset grid lines"), row(list, "Reset grid lines"), 0);
        assertEquals("Grid lines will be set on the next photo", ShadowToast.getTextOfLatestToast());
        Activity camera = capture();
        // Extra idle so the camera's setup layout is applied before its visibility is read.
        idle();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.nose_linearLayout).getVisibility());
        assertTrue(camera.findViewById(R.id.verticalGridLayout).isEnabled());
    }

    /** A daily reminder is scheduled once (Set twice), listed, kept, notifies, reopens a running app on a tap, and is deleted. */
    @Test
    public void dailyReminderIsScheduledListedNotifiesAndDeleted() throws Exception {
        ListView list = openSettings();
        Activity screen = click(list, "Reminder");
        TimePicker time = screen.findViewById(R.id.simpleTimePicker);
        time.setHour(8);
        time.setMinute(5);
        // Taken before Set so the trigger bounds below can be checked against it.
        long now = Calendar.getInstance().getTimeInMillis();
        screen.findViewById(R.id.time_picker).performClick();
        // Set is pressed twice, yet the single list row and the empty list after one delete show
        // only one reminder was kept.
        screen.findViewById(R.id.time_picker).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // 8:05 is 8 × 60 + 5 = 485 minutes into the day.
        assertEquals(8 * 60 + 5, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        // The trigger is the next 8:05, at most one day ahead, with one second of slack below now.
        assertTrue(alarm.getTriggerAtMs() > now - 1000 && alarm.getTriggerAtMs() <= now + 86400000);
        // 86,400,000 ms is 24 hours, a daily repeat.
        assertEquals(86400000, alarm.getIntervalMs());
        screen.finish();
        screen = click(list, "Reminder");
        ListView reminders = screen.findViewById(R.id.listView);
        View row = reminders.getAdapter().getView(0, null, reminders);
        assertEquals("Daily at 8:05 AM", ((TextView) row.findViewById(R.id.label)).getText().toString());

        // Firing the alarm delivers its pending intent; idle lets the receiver post the
        // notification.
        alarms.fireAlarm(alarm);
        idle();
        Notification note = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Take Photo", note.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Time to take Ann photo.", note.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent records an activity start on the application, which targets
        // MainActivity.
        note.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // The delete button on the earlier row view removes the reminder from the adapter and
        // cancels its alarm.
        row.findViewById(R.id.delete).performClick();
        assertEquals(0, reminders.getAdapter().getCount());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        screen.finish();
        // A fresh Reminder screen is also empty, so the deletion was stored and not only removed
        // from the list.
        assertEquals(0, ((ListView) click(list, "Reminder").findViewById(R.id.listView)).getAdapter().getCount());
        // The tap starts a new MainActivity, and Android destroys the running one; the new one reads on.
        returnTo(start(MainActivity.class, tap), main);
        // One user still exists after the new main activity has run.
        assertEquals(1, DataModel.getInstance().CountUsers());
    }

    /** Help shows the bundled help page. */
    @Test
    public void helpShowsBundledPage() throws Exception {
        Activity help = click(openSettings(), "Help");
        assertEquals("Help", help.getTitle());
        // The WebView shadow records the last URL; the help page is loaded from the app's assets.
        String url = shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/help.html", url);
        // The asset must exist and be non-empty.
        assertTrue(help.getAssets().open("help.html").available() > 0);
    }

    /** NotificationActivity opens with its layout. */
    @Test
    public void notificationActivityShowsItsLayout() {
        // Started with an empty intent; the first child of the content view holds the message.
        Activity screen = start(NotificationActivity.class, new Intent());
        assertEquals("Time to take a photo.", ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    /** An untouched picker, first alarms at the next chosen time, new ids after a process restart. */
    @Test
    public void reminderTimesAndIdsFollowThePicker() throws Exception {
        // Reads the private static counter ReminderActivity takes reminder ids from, and sets it
        // to 0 so earlier tests in the same JVM don't shift the ids.
        Field counter = ReminderActivity.class.getDeclaredField("idCounter");
        counter.setAccessible(true);
        AtomicInteger ids = (AtomicInteger) counter.get(null);
        ids.set(0);
        ListView list = openSettings();
        long now = Calendar.getInstance().getTimeInMillis();
        Activity screen = click(list, "Reminder");
        TimePicker time = screen.findViewById(R.id.simpleTimePicker);
        Calendar at = Calendar.getInstance();
        // Copies the untouched picker time into a calendar to get the label the daily reminder
        // should carry.
        at.set(Calendar.HOUR_OF_DAY, time.getHour());
        at.set(Calendar.MINUTE, time.getMinute());
        SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.US);
        String shown = format.format(at.getTime());
        // Sets a daily reminder at the picker's starting time.
        screen.findViewById(R.id.time_picker).performClick();
        // Two minutes later keeps the weekly and monthly time just ahead of now. Example: a picker
        // at 2:30 PM gives daily "2:30 PM" and the others "2:32 PM"; add handles the hour and day
        // rollover.
        at.add(Calendar.MINUTE, 2);
        time.setHour(at.get(Calendar.HOUR_OF_DAY));
        time.setMinute(at.get(Calendar.MINUTE));
        // Weekly and then Monthly are each chosen and set at the shifted time.
        screen.findViewById(R.id.Weekly).performClick();
        screen.findViewById(R.id.time_picker).performClick();
        screen.findViewById(R.id.Monthly).performClick();
        screen.findViewById(R.id.time_picker).performClick();
        // Both the weekly and the monthly label are expected to name today's weekday.
        String day = new SimpleDateFormat("EEEE", Locale.US).format(new Date(now)), chosen = format.format(at.getTime());
        assertEquals("[Daily at " + shown + ", Every " + day + " at " + chosen + ", Monthly on " + day + " at " + chosen + "]",
                AlarmUtils.getAlarmIdStrings(screen).toString());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
        List<String> times = new ArrayList<>();
        // Each alarm becomes "time/interval in days", with " not next" added when its trigger is
        // before now or more than one interval ahead. Example: the weekly alarm gives "2:32 PM/7",
        // and monthly uses a 30-day interval. A TreeSet makes scheduling order irrelevant.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            long in = a.getTriggerAtMs() - now;
            times.add(String.format(Locale.US, "%s/%d%s", format.format(new Date(a.getTriggerAtMs())),
                    a.getIntervalMs() / 86400000, in >= 0 && in <= a.getIntervalMs() ? "" : " not next"));
        }
        assertEquals(new TreeSet<>(Arrays.asList(chosen + "/30", chosen + "/7", shown + "/1")), new TreeSet<>(times));
        screen.finish();
        // Zeroing the counter again stands for a process restart before the next reminder is
        // created.
        ids.set(0);
        screen = click(list, "Reminder");
        time = screen.findViewById(R.id.simpleTimePicker);
        time.setHour(at.get(Calendar.HOUR_OF_DAY));
        time.setMinute(at.get(Calendar.MINUTE));
        screen.findViewById(R.id.time_picker).performClick();
        // Three earlier alarms plus the new one: the new reminder replaced none of them despite
        // the counter reset.
        assertEquals(4, alarms.getScheduledAlarms().size());
        ListView reminders = screen.findViewById(R.id.listView);
        // Deleting the fourth row cancels only its own alarm.
        reminders.getAdapter().getView(3, null, reminders).findViewById(R.id.delete).performClick();
        assertEquals(3, alarms.getScheduledAlarms().size());
    }
}
