package com.velbero.free.velbero.Library.horizontalscrollmenulibrary.extras;

import android.graphics.Bitmap;

/**
 * One cell of the horizontal menu: an avatar and a name. selected marks the "Add" entry.
 */
public class MenuItem {

    private Bitmap bitmap;
    private String name;
    private boolean selected;

    public MenuItem(Bitmap bitmap, String name, boolean selected) {
        this.bitmap = bitmap;
        this.name = name;
        this.selected = selected;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
