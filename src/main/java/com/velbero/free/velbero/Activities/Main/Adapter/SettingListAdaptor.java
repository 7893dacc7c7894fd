/*
 * Feeds a settings ListView, building a fresh row view on each getView call instead of reusing
 * convertView. Section-header cells get a bold title layout, and other cells get a name, an icon
 * and a hidden switch. For the "Save to camera roll" cell and the cell named lastOptionName, the
 * switch is shown and bound to a default-user Settings loaded through DataModel, and each toggle
 * writes back with UpdateDefaultUser. Set lastOptionName before rows are drawn, or only the
 * camera-roll row gets a switch. dataModel, DefaultUserSettings and isUserFound are adapter fields
 * that each such row overwrites, and switch listeners read them when toggled.
 */
package com.velbero.free.velbero.Activities.Main.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.velbero.free.velbero.Models.DataModel;
import com.velbero.free.velbero.Models.Settings;
import com.velbero.free.velbero.Models.SettingsListCell;
import com.velbero.free.velbero.R;

import java.util.ArrayList;
import java.util.List;

public class SettingListAdaptor extends BaseAdapter {

    Context context;
    LayoutInflater inflter;
    /**
     * Replaced by the constructor's list, which is used as passed; getCount and getItem index into
     * it directly.
     */
    List<SettingsListCell> cellList = new ArrayList<>();
    boolean isHeaderPassed = false;
    Boolean isUserFound = false;
    public String lastOptionName;

    public DataModel dataModel;
    public Settings DefaultUserSettings;

    public SettingListAdaptor(Context applicationContext, List<SettingsListCell> list) {
        this.context = applicationContext;
        this.cellList = list;
    }

    @Override
    public int getCount() {
        Log.v("CellListSize", String.format("%d", cellList.size()));
        return cellList.size();
    }

    @Override
    public Object getItem(int position) {
        return cellList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable if cellList changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // parent is ListView
        View view;
        inflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final SettingsListCell cell = (SettingsListCell) getItem(position);
        if (cell.isSectionHeader()) {
            // Inflated without a parent; convertView is ignored, so every call builds a new view.
            view = inflter.inflate(R.layout.section_header, null);
            view.setClickable(false);
            isHeaderPassed = true;
            TextView textview = (TextView) view.findViewById(R.id.section_header);
            textview.setTypeface(null, Typeface.BOLD);

            textview.setText(cell.getName());
        }

        else {
            view = inflter.inflate(R.layout.settings_switch_cell, null);
            Switch mySwitch = (Switch) view.findViewById(R.id.optionSwitch);
            // Hidden by default and made visible again only for the two bound rows.
            mySwitch.setVisibility(View.GONE);
            // Only the "Save to camera roll" cell and the last option cell show a switch
            if(cell.getName().equals("Save to camera roll") || cell.getName().equals(lastOptionName)) {

                DefaultUserSettings = new Settings();
                dataModel = new DataModel();
                // The return value says whether a default user was found; the row's flags are then
                // read from DefaultUserSettings.
                isUserFound = dataModel.GetDefaultUser(DefaultUserSettings);
                if(cell.getName().equals("Save to camera roll")){

                    // The switch stays off when no default user record is found
                    if (isUserFound) {
                        if (DefaultUserSettings.isSaveToCameraRoll()) {
                            mySwitch.setChecked(true);
                        } else mySwitch.setChecked(false);
                    } else mySwitch.setChecked(false);
                }
                else
                {
                    // The only other bound row is the lastOptionName cell, which maps to the
                    // capture-weight flag.
                    if(isUserFound) {
                        if(DefaultUserSettings.isCaptureWeight()) mySwitch.setChecked(true);
                        else mySwitch.setChecked(false);
                    }
                    else mySwitch.setChecked(false);
                }

                // Attached after setChecked, so setting the initial state does not trigger a write
                // back.
                mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if(cell.getName().equals("Save to camera roll")){
                            // With no default user, toggling changes only the widget and nothing
                            // is saved.
                            if(isUserFound) {
                                DefaultUserSettings.setSaveToCameraRoll(isChecked);
                                dataModel.UpdateDefaultUser(DefaultUserSettings);
                            }
                        }
                        else
                        {
                            if(isUserFound) {
                                DefaultUserSettings.setCaptureWeight(isChecked);
                                dataModel.UpdateDefaultUser(DefaultUserSettings);
                            }
                        }

                    }
                });
                mySwitch.setVisibility(View.VISIBLE);
            }

            TextView name = (TextView) view.findViewById(R.id.name);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            name.setText(cell.getName());
            // getIconImage is used as a drawable resource id.
            icon.setImageResource(cell.getIconImage());
        }
        return view;
    }
}
