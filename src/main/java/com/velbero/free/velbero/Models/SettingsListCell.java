/*
 * Holds one settings-list row: its label, an icon resource id and a section-header flag.
 * setToSectionHeader can turn the flag on, and no member here turns it off. compareTo reports
 * every cell equal to any other.
 */
package com.velbero.free.velbero.Models;

import android.support.annotation.NonNull;

public class SettingsListCell implements Comparable {

    private String name;
    private int iconImage;
    private boolean isSectionHeader;

    public SettingsListCell(String name, int iconImage, boolean isSectionHeader) {
        this.name = name;
        this.iconImage = iconImage;
        this.isSectionHeader = isSectionHeader;
    }

    public String getName() {
        return name;
    }

    public int getIconImage() {
        return iconImage;
    }

    public void setToSectionHeader() {
        isSectionHeader = true;
    }

    public boolean isSectionHeader() {
        return isSectionHeader;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return 0;
    }
}
