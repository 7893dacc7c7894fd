/*
 * Builds the settings screen as a flat list of section titles and option rows, and sends each tap
 * on to where it belongs. onCreateView assembles the rows and adds the capture row only for the
 * WEIGHT and PREGNENCY flavours. It hands the rows and that row's name to SettingListAdaptor. The
 * click listener maps a row's name either to an activity to start or to resetGridLines, which
 * writes a flag through DataModel for the default user. onResume asks the adaptor to redraw, so
 * the rows show values that changed while another screen was open.
 */
package com.velbero.free.velbero.Activities.Main.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velbero.free.velbero.Activities.Edit_User.EditUserActivity;
import com.velbero.free.velbero.Activities.Main.Adapter.SettingListAdaptor;
import com.velbero.free.velbero.Activities.Reminder.ReminderActivity;
import com.velbero.free.velbero.Activities.Reset_PinCode.ResetPINCodeActivity;
import com.velbero.free.velbero.Activities.Set_Timer.SetTimerActivity;
import com.velbero.free.velbero.Activities.Webview.WebViewActivity;
import com.velbero.free.velbero.AppConfigConstant;
import com.velbero.free.velbero.Models.DataModel;
import com.velbero.free.velbero.Models.Settings;
import com.velbero.free.velbero.Models.SettingsListCell;
import com.velbero.free.velbero.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings tab: sections User, Camera and Other. The switch rows are read and stored by
 * SettingListAdaptor for the default user.
 */
public class SettingsFragment extends Fragment {

    /**
     * Kept as a field so onResume can refresh it; it stays null until onCreateView has run.
     */
    SettingListAdaptor adaptor;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // The capture switch depends on the flavour; FACE has none.
        String captureOptionName = null;
        if (AppConfigConstant.type == AppConfigConstant.Type.WEIGHT) {
            captureOptionName = "Capture Weight";
        } else if (AppConfigConstant.type == AppConfigConstant.Type.PREGNENCY) {
            captureOptionName = "Capture Day(s)";
        }

        final List<SettingsListCell> cells = new ArrayList<>();
        // The rows built with icon 0 and true, here and for Camera and Other, are the section
        // titles; no click case names them, so tapping one starts nothing.
        cells.add(new SettingsListCell("User", 0, true));
        cells.add(new SettingsListCell("Edit Users", R.drawable.user_icon, false));
        cells.add(new SettingsListCell("Reset PIN Code", R.drawable.user_icon, false));
        cells.add(new SettingsListCell("Camera", 0, true));
        cells.add(new SettingsListCell("Timer", R.drawable.gear_icon, false));
        cells.add(new SettingsListCell("Reset grid lines", R.drawable.gear_icon, false));
        // This row and the optional capture row have no click case either; their values are
        // handled by the adaptor, not by the listener below.
        cells.add(new SettingsListCell("Save to camera roll", R.drawable.gear_icon, false));
        if (captureOptionName != null) {
            cells.add(new SettingsListCell(captureOptionName, R.drawable.gear_icon, false));
        }
        cells.add(new SettingsListCell("Other", 0, true));
        cells.add(new SettingsListCell("Reminder", R.drawable.gear_icon, false));
        cells.add(new SettingsListCell("Help", R.drawable.gear_icon, false));

        adaptor = new SettingListAdaptor(getContext(), cells);
        // Passes the capture row's name on, or null for the FACE flavour, which has no capture
        // row.
        adaptor.lastOptionName = captureOptionName;

        ListView listView = (ListView) view.findViewById(R.id.settings_list);
        listView.setAdapter(adaptor);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Class<?> screen = null;
                // Matching on names rather than positions keeps routing right when the optional
                // capture row shifts the later rows down by one. Renaming a label above also
                // requires renaming its case here.
                switch (cells.get(position).getName()) {
                    case "Edit Users":
                        screen = EditUserActivity.class;
                        break;
                    case "Reset PIN Code":
                        screen = ResetPINCodeActivity.class;
                        break;
                    case "Timer":
                        screen = SetTimerActivity.class;
                        break;
                    case "Reset grid lines":
                        // screen stays null here, so only the reset runs and no activity is
                        // started.
                        resetGridLines();
                        break;
                    case "Reminder":
                        screen = ReminderActivity.class;
                        break;
                    case "Help":
                        screen = WebViewActivity.class;
                        break;
                }
                if (screen != null) {
                    startActivity(new Intent(getActivity(), screen));
                }
            }
        });
        return view;
    }

    /**
     * Makes the next capture of the default user run the guided grid setup again.
     */
    private void resetGridLines() {
        Settings settings = new Settings();
        DataModel dataModel = DataModel.getInstance();
        // Only a true return, meaning settings was filled with the default user, leads to a write;
        // false is reported as no active user.
        if (dataModel.GetDefaultUser(settings)) {
            dataModel.SetFirstPhotoPreview(true, settings.getUserId());
            Toast.makeText(getContext(), "Grid lines will be set on the next photo", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "No active user", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adaptor reads the default user's values each time it draws a switch row.
        if (adaptor != null) {
            adaptor.notifyDataSetChanged();
        }
    }
}
