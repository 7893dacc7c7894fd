/*
 * Feeds a RecyclerView with one cell per MenuItem. Each cell is a vertical LinearLayout of a
 * square avatar over a one-line name, with sizes in dp scaled by the display density.
 * onBindViewHolder fills a reused cell with the item's bitmap or a placeholder. It also installs a
 * click handler that looks the item up by its current adapter position and passes it to the
 * listener from setOnHSItemClickListener. setMenuItems only swaps the list reference, so the
 * caller must notify the RecyclerView itself.
 */
package com.velbero.free.velbero.Library.horizontalscrollmenulibrary.extras;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbero.free.velbero.R;

import java.util.ArrayList;

/**
 * Horizontal list of avatar + name cells, built in code. A tap reports the item and its position.
 */
public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

    public Context context;
    private ArrayList<MenuItem> menuItems;
    private ItemAdapter.OnHSItemClickListener listener;

    public HorizontalAdapter(ArrayList<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    public void setOnHSItemClickListener(ItemAdapter.OnHSItemClickListener listener) {
        this.listener = listener;
    }

    public void setMenuItems(ArrayList<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context c = parent.getContext();
        // Density is rounded to a whole number. For example, 2.625 becomes 3, so the 56 dp avatar
        // is 168 px. At density 1.5 it rounds to 2, giving 112 px rather than 84.
        int dp = Math.round(c.getResources().getDisplayMetrics().density);
        LinearLayout cell = new LinearLayout(c);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
        ImageView avatar = new ImageView(c);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(avatar, new LinearLayout.LayoutParams(56 * dp, 56 * dp));
        TextView name = new TextView(c);
        name.setGravity(Gravity.CENTER);
        name.setMaxWidth(72 * dp);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        cell.addView(name);
        return new ViewHolder(cell, avatar, name);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MenuItem item = menuItems.get(position);
        // The placeholder is set explicitly so that a reused cell does not keep the previous
        // item's picture.
        if (item.getBitmap() != null) {
            holder.avatar.setImageBitmap(item.getBitmap());
        } else {
            holder.avatar.setImageResource(R.drawable.user_image_placeholder);
        }
        holder.name.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured when binding, because items can
                // move after binding. NO_POSITION means the holder no longer stands for any item.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onHSClick(menuItems.get(pos), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built with null and filled later.
        return menuItems == null ? 0 : menuItems.size();
    }

    /**
     * Keeps direct references to the two child views so binding needs no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;

        ViewHolder(View itemView, ImageView avatar, TextView name) {
            super(itemView);
            this.avatar = avatar;
            this.name = name;
        }
    }
}
