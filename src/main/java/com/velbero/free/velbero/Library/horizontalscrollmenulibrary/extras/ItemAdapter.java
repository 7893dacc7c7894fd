package com.velbero.free.velbero.Library.horizontalscrollmenulibrary.extras;

/**
 * Holds the click callback of the horizontal menu.
 */
public class ItemAdapter {

    public interface OnHSItemClickListener {
        void onHSClick(MenuItem item, int position);
    }
}
