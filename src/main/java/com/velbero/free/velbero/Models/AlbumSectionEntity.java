/*
 * Groups album rows under a title; AlbumEntity holds these sections, and each row holds photos.
 */
package com.velbero.free.velbero.Models;

import java.util.ArrayList;
import java.util.List;

public class AlbumSectionEntity {
    public String titles = "";
    /**
     * Starts empty; initWithTitleAndRows replaces it with the caller's list.
     */
    public List<AlbumRowEntity> rows = new ArrayList<>();

    public AlbumSectionEntity() {

    }

    public AlbumSectionEntity initWithTitle(String title) {
        titles = title;
        return this;
    }

    public AlbumSectionEntity initWithTitleAndRows(String title, List<AlbumRowEntity> sectionRows) {
        titles = title;
        // The given list itself is stored, not copied, so later changes made through either
        // reference show in both.
        rows = sectionRows;
        return this;
    }

    public void AddRow(AlbumRowEntity item) {
        rows.add(item);
    }

    public int RowCount() {
        return rows.size();
    }

    /**
     * Returns a new section with the same title and its own list of the same rows.
     */
    public AlbumSectionEntity copy() {
        return new AlbumSectionEntity().initWithTitleAndRows(titles, new ArrayList<>(rows));
    }
}
