package com.velbero.free.velbero.Activities.Utils;

import android.content.Context;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.view.menu.MenuItemImpl;
import android.util.AttributeSet;

/**
 * Action bar button (layout/abc_action_menu_item_layout) that shows the title of a "withText" item
 * beside its icon on a phone too, where AppCompat shows the icon alone: the icons carry no word.
 */
public class TitledActionMenuItemView extends ActionMenuItemView {

    public TitledActionMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        MenuItemImpl item = getItemData();
        super.setText(item != null && item.showsTextAsAction() ? item.getTitle() : text, type);
    }
}
