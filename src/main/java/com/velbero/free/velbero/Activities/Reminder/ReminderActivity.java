/*
 * Lets the user pick a time and a daily, weekly or monthly repeat, schedules an AlarmReceiver
 * broadcast for it through AlarmUtils, and lists the stored reminder texts with a delete button on
 * each row. The time listener and the segment listener write shared fields that the Set button
 * reads: the 24-hour time for scheduling, the 12-hour time and AM/PM for the text, and the repeat
 * type. New ids come from a static counter that onCreate first raises to the highest stored id. A
 * reminder is found again by its list position, so the stored ids and texts must stay in the same
 * order.
 */
package com.velbero.free.velbero.Activities.Reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velbero.free.velbero.Models.AlarmUtils;
import com.velbero.free.velbero.Models.DataModel;
import com.velbero.free.velbero.Models.Settings;
import com.velbero.free.velbero.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ReminderActivity extends AppCompatActivity {
    TextView mTextView;
    Button setReminderButton;
    SegmentedGroup daySelection;
    ListView listview;
    /**
     * alarmHours and alarmMinutes hold the picker time in 24-hour form for the Calendar. hours,
     * minutes and amPmValue hold the 12-hour form, which is used only in the reminder text.
     */
    int alarmHours;
    int alarmMinutes;
    int hours;
    int minutes;
    AlarmManager alarmManager;
    int alarmType; // 0Daily 1 Weekly 2 Monthly
    TimePicker simpleTimePicker;
    String amPmValue;
    List<String> alarmMessages;
    StableArrayAdapter adapter;
    public Settings DefaultUserSettings;


    public DataModel dataModel;
    /**
     * The counter is shared by every instance in the process. getID increments it before
     * returning, so with no stored alarms the first id is 1.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(
            0);

    public static int getID() {
        return idCounter.incrementAndGet();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_reminder);
        this.setTitle("Reminder");

        DefaultUserSettings = new Settings();
        dataModel = DataModel.getInstance();
        // Fills DefaultUserSettings from the data model; its name is later put into each
        // reminder's notification text.
        dataModel.GetDefaultUser(DefaultUserSettings);


        mTextView = (TextView) findViewById(R.id.mTextView);
        setReminderButton = (Button) findViewById(R.id.time_picker);
        daySelection = (SegmentedGroup) findViewById(R.id.daySelection);
        listview = (ListView) findViewById(R.id.listView);



        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);





        // Until a segment is checked the repeat stays daily. A checked id outside the three
        // segments leaves the type unchanged.
        alarmType = 0;
        daySelection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.v("VIDEO SEGMENT", "Value " + checkedId);
                switch (checkedId) {
                    case R.id.Daily:
                        alarmType = 0;
                        break;
                    case R.id.Weekly:
                        alarmType = 1;
                        break;
                    case R.id.Monthly:
                        alarmType = 2;
                        break;

                }
            }
        });


        simpleTimePicker = (TimePicker) findViewById(R.id.simpleTimePicker); // initiate a time picker

        TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay,
                                      int minuteOfDay) {
                // The 12-hour form is for display only: 13:05 gives hours 1 PM, 12:30 stays 12 PM,
                // and 0:15 gives hours 0 AM, which the Set handler later shows as 12.
                alarmHours = hourOfDay;
                alarmMinutes = minuteOfDay;
                amPmValue = "AM";

                if (hourOfDay > 11) {
                    // If the hour is greater than or equal to 12
                    // Then the current AM PM status is PM
                    amPmValue = "PM";
                    // If the hour is not 12, convert it to 12-hour format
                    if (hourOfDay != 12) {
                        hourOfDay = hourOfDay - 12;
                    }
                }


                hours = hourOfDay;
                minutes = minuteOfDay;

            }
        };
        simpleTimePicker.setOnTimeChangedListener(timeListener);
        // Starts from the time the picker shows, so Set works without moving the picker.
        timeListener.onTimeChanged(simpleTimePicker, simpleTimePicker.getCurrentHour(), simpleTimePicker.getCurrentMinute());

        setReminderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String alarmMessage = "";
                AlarmManager alarmManager = (AlarmManager) getApplicationContext()
                        .getSystemService(getApplicationContext().ALARM_SERVICE);

                Calendar currentTime = Calendar.getInstance();

                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so currentDay is 0 to 6,
                // the index that getDayName expects.
                int currentDay = currentTime.get(Calendar.DAY_OF_WEEK) - 1;



                Calendar cal = Calendar.getInstance();

                if (currentDay == -1) {
                    currentDay = 0;
                }

                // Daily: the first run is today at the picked time, moved to tomorrow if that
                // moment has passed; at 18:00, a 07:30 pick fires at 07:30 the next day.
                if (alarmType == 0) { // Daily
                    cal.set(Calendar.HOUR_OF_DAY, alarmHours);
                    cal.set(Calendar.MINUTE, alarmMinutes);
                    cal.set(Calendar.SECOND, 0);

                    String paddedMinutes = String.format("%02d", minutes);


                    if(cal.before(currentTime)){
                        cal.add(Calendar.DATE,1);
                    }
                    // Hour 0 is shown as 12, so 0:15 reads 12:15 AM. The field itself is changed,
                    // so it stays 12 until the picker moves again.
                    if (hours == 0) {
                        hours = 12;
                    }

                    alarmMessage = "Daily at " + hours + ":" + paddedMinutes + " " + amPmValue;

                }
                else if (alarmType == 1) { // Weekly
                    cal.set(Calendar.HOUR_OF_DAY, alarmHours);
                    // Weekly: the weekday is set to today's, so the first run is today at the
                    // picked time, or seven days later if that time has passed.
                    cal.set(Calendar.DAY_OF_WEEK, currentDay + 1);
                    cal.set(Calendar.MINUTE, alarmMinutes);
                    cal.set(Calendar.SECOND, 0);
                    if(cal.getTimeInMillis() < System.currentTimeMillis()  || cal.before(new GregorianCalendar())) {
                        cal.add(Calendar.DATE,7);

                    }
                    if (hours == 0) {
                        hours = 12;
                    }

                    String paddedMinutes = String.format("%02d", minutes);
                    String dayName = getDayName(currentDay);
                    alarmMessage = "Every " + dayName + " at " + hours + ":" + paddedMinutes + " " + amPmValue;


                }

               else if (alarmType == 2) // Monthly
                {
                    // Monthly: the current month is kept and only the time is set. If that time
                    // has already passed, 30 days are added, and the text names today's weekday.
                    cal.set(Calendar.MONTH, currentTime.get(Calendar.MONTH));

                    cal.set(Calendar.HOUR_OF_DAY, alarmHours);
                    cal.set(Calendar.MINUTE, alarmMinutes);
                    cal.set(Calendar.SECOND, 0);
                    if(cal.before(currentTime)){
                        cal.add(Calendar.DATE,30);
                    }

                    if (hours == 0) {
                        hours = 12;
                    }

                    String paddedMinutes = String.format("%02d", minutes);
                    String dayName = getDayName(currentDay);
                    alarmMessage = "Monthly on " + dayName + " at " + hours + ":" + paddedMinutes + " " + amPmValue;

                }

                // A reminder that is listed already is not scheduled twice.
                if (adapter.getPosition(alarmMessage) >= 0) {
                    return;
                }

                // The id is taken only after the duplicate check, so a rejected reminder uses up
                // no id.
                int alarmID = getID();



                // AlarmReceiver shows Message as the notification text and parses code back into
                // an integer. The delete handler rebuilds an intent with the same receiver class,
                // action and code for the alarm it cancels.
                Intent intent = new Intent(ReminderActivity.this,
                        AlarmReceiver.class);
                intent.putExtra("Message", "Time to take " + DefaultUserSettings.getName() + " photo.");
                intent.putExtra("code", String.format("%d", alarmID));
                intent.setAction("NOTIFICATION_CLICKED");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);



                // AlarmUtils receives the id, the first fire time, the display text and the repeat
                // type (0 daily, 1 weekly, 2 monthly).
                AlarmUtils.addAlarm(getApplicationContext(), intent, alarmID, cal, alarmMessage, alarmType) ;

                Log.v("REMINDER", alarmMessage);

                // The adapter keeps the list it was built with, so the new row reaches the screen
                // through adapter.add and not through this reassigned field.
                alarmMessages = AlarmUtils.getAlarmIdStrings(getApplicationContext());
                adapter.add(alarmMessage);
                adapter.notifyDataSetChanged();
                // Refresh the list.
                // Scroll to the bottom.
                view.animate()
                        .setDuration(100)
                        .alpha(1)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // This end action runs once the 100 ms animation on the tapped
                                // button finishes; selecting the last index scrolls the list to
                                // the row just added.
                                listview.setSelection(adapter.getCount() - 1);
                            }
                        });


            }
        });



        // Actual list
        alarmMessages = AlarmUtils.getAlarmIdStrings(getApplicationContext());
        // The counter starts at 0 in each process; new ids go on from the stored ones, so a new
        // alarm does not replace an older one with the same id.
        for (int id : AlarmUtils.getAlarmIds(getApplicationContext())) {
            // With stored ids 3 and 7, the counter rises to 7, so the next getID returns 8; a
            // counter that is already higher is kept.
            idCounter.set(Math.max(idCounter.get(), id));
        }



        // This is the array adapter, it takes the context of the activity as a first
        // parameter, the type of list view as a second parameter and your array as a third parameter.
        adapter = new StableArrayAdapter(this,R.layout.listview_cell_reminder,alarmMessages);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                final String item = (String) parent.getItemAtPosition(position);

            }

        });

    }

    /**
     * Index 0 is Sunday and 6 is Saturday, matching DAY_OF_WEEK minus one; any other value returns
     * the placeholder text.
     */
    public static String getDayName(int num) {
        String day = "Worng Day";
        switch (num) {
            case 0:
                day = "Sunday";
                break;
            case 1:
                day = "Monday";
                break;
            case 2:
                day = "Tuesday";
                break;
            case 3:
                day = "Wednesday";
                break;
            case 4:
                day = "Thursday";
                break;
            case 5:
                day = "Friday";
                break;
            case 6:
                day = "Saturday";
                break;
        }
        return day;

    }

    /**
     * Array adapter in which each row carries a delete button; the button cancels the matching
     * alarm and drops its text from storage and from the list.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {


        List<String> mIdMap;

        public StableArrayAdapter(Context context, int textViewResourceId,
                                  List<String> objects) {
            super(context, textViewResourceId, objects);
            mIdMap = objects;
        }



        @Override
        public long getItemId(int position) {
            // The id is the index of the first equal string. That equals the position, because the
            // Set handler never adds a text that is already listed.
            String item = getItem(position);
            return mIdMap.indexOf(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
        @Override
        public View getView
                (final int position, View convertView, ViewGroup parent) {


            // A new row is inflated on every call. The position is stored as the button's tag and
            // read back when the button is clicked.
            LayoutInflater inflater = (LayoutInflater)getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflate the custom row layout from your XML.
            View rowView = inflater.inflate(R.layout.listview_cell_reminder, parent, false);

            TextView mTextView = (TextView) rowView.findViewById(R.id.label);
            Button mButton = (Button) rowView.findViewById(R.id.delete);
            String item = getItem(position);

            mButton.setTag(position);
            mTextView.setText(item);
            mTextView.setTextColor(Color.BLACK);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = (Integer) v.getTag();
                    // The alarm id is picked by the row's position in the stored id list, so that
                    // list must be in the same order as the rows. With no stored ids, no alarm is
                    // cancelled and only the text is removed.
                    List<Integer> alarmIds = AlarmUtils.getAlarmIds(getApplicationContext());
                    String item = getItem(position);


                    if (alarmIds.size() > 0)
                    {
                        int alarmID = alarmIds.get(position);
                        Intent intent = new Intent(ReminderActivity.this,
                                AlarmReceiver.class);
                        intent.putExtra("code", String.format("%d", alarmID));
                        intent.setAction("NOTIFICATION_CLICKED");
                        AlarmUtils.cancelAlarm(getApplicationContext(), intent, alarmID);
                    }

                    // After the row text is passed to AlarmUtils.removeAlarmNotification, it
                    // leaves the adapter's backing list, and notifyDataSetChanged redraws the
                    // rows, moving each later row's position down by one.
                    AlarmUtils.removeAlarmNotification(getApplicationContext(),item);
                    mIdMap.remove(item);
                    notifyDataSetChanged();

                    Log.v("", "Delete Button " + position);
                }
            });
            return rowView;


        }

    }

}
