/*
 * Schedules repeating wake-up broadcasts through AlarmManager and records them in the default
 * SharedPreferences. addAlarm registers a PendingIntent keyed by id, then appends the id to one
 * JSON array and the title to a second, separate JSON array. cancelAlarm unregisters the alarm and
 * removes only its id. Each list is read, changed in memory and written back whole, under keys
 * prefixed with the package name. The title list is not linked to ids, so callers remove titles
 * themselves with removeAlarmNotification.
 */
package com.velbero.free.velbero.Models;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class AlarmUtils {

    private static final String sTagAlarms = ":alarms";
    private static final String sTagAlarmsStrings = ":alarmsStrings";

    public static void addAlarm(Context context, Intent intent, int id, Calendar calendar, String title, int repeatcount) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With FLAG_UPDATE_CURRENT, a second call that uses the same id and a matching intent
        // updates the extras of the existing PendingIntent instead of creating another one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 0 repeats daily, 1 weekly and 2 every 30 days; any other value schedules nothing, but
        // the id and title below are still recorded.
        if (repeatcount == 0) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000,
                    pendingIntent);
        } else if (repeatcount == 1) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 7 * 24 * 60 * 60 *
                            1000,
                    pendingIntent);
        } else if (repeatcount == 2) {
            // The long literal is needed here: 30 * 86,400,000 = 2,592,000,000 exceeds
            // Integer.MAX_VALUE, while the weekly 604,800,000 still fits in an int.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 30L * 24 * 60 * 60 *
                            1000,
                    pendingIntent);
        }

        saveAlarmId(context, id);
        saveAlarmNotification(context, title);
    }

    public static void cancelAlarm(Context context, Intent intent, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // PendingIntents match by request code and intent equality, so the intent must equal the
        // one passed to addAlarm for this id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();

        removeAlarmId(context, id);
    }

    public static void cancelAllAlarms(Context context, Intent intent) {
        // The id list is read once at the start. Each cancelAlarm call rewrites the stored list,
        // so the loop runs over this separate copy.
        List<Integer> ids = getAlarmIds(context);
        for (int id : ids) {
            cancelAlarm(context, intent, id);
        }
    }

    public static boolean hasAlarm(Context context, Intent intent, int id) {
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so this only checks
        // whether a matching one exists; it does not read the stored id list.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }

    private static void saveAlarmId(Context context, int id) {
        List<Integer> ids = getAlarmIds(context);
        if (ids.contains(id)) {
            return;
        }

        ids.add(id);
        saveIdsInPreferences(context, ids);
    }

    private static void removeAlarmId(Context context, int id) {
        List<Integer> ids = getAlarmIds(context);
        for (int index = 0; index < ids.size(); index++) {
            if (ids.get(index).intValue() == id) {
                ids.remove(index);
            }
        }

        saveIdsInPreferences(context, ids);
    }

    public static List<Integer> getAlarmIds(Context context) {
        List<Integer> temp = new ArrayList<>();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing key falls back to "[]", which gives an empty list.
            JSONArray ids = new JSONArray(prefs.getString(
                    context.getPackageName() + sTagAlarms, "[]"));
            for (int i = 0; i < ids.length(); i++) {
                temp.add(ids.getInt(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    private static void saveIdsInPreferences(Context context, List<Integer> ids) {
        JSONArray jsonArray = new JSONArray();
        for (int id : ids) {
            jsonArray.put(id);
        }
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString(context.getPackageName() + sTagAlarms, jsonArray.toString());
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the next read sees the new list.
        edit.apply();
    }

    private static void saveNotificationStringsInPreferences(Context context, List<String> idStrings) {
        JSONArray jsonArray = new JSONArray();
        for (String idString : idStrings) {
            jsonArray.put(idString);
        }
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString(context.getPackageName() + sTagAlarmsStrings, jsonArray.toString());
        edit.apply();
    }

    public static List<String> getAlarmIdStrings(Context context) {
        List<String> temp = new ArrayList<>();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            JSONArray ids = new JSONArray(prefs.getString(
                    context.getPackageName() + sTagAlarmsStrings, "[]"));
            for (int i = 0; i < ids.length(); i++) {
                temp.add(ids.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    private static void saveAlarmNotification(Context context, String idString) {
        List<String> idStrings = getAlarmIdStrings(context);
        // Titles are deduplicated with equals, so two alarms with the same title share one entry.
        if (idStrings.contains(idString)) {
            return;
        }

        idStrings.add(idString);
        saveNotificationStringsInPreferences(context, idStrings);
    }

    public static void removeAlarmNotification(Context context, String idString) {
        List<String> idStrings = getAlarmIdStrings(context);
        for (int index = 0; index < idStrings.size(); index++) {
            if (idStrings.get(index).equals(idString)) {
                idStrings.remove(index);
            }
        }

        saveNotificationStringsInPreferences(context, idStrings);
    }
}
