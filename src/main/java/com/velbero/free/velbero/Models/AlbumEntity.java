/*
 * Holds an album as an ordered list of sections, which AddSection appends and SectionCount counts.
 */
package com.velbero.free.velbero.Models;

import java.util.ArrayList;
import java.util.List;

public class AlbumEntity {

    public List<AlbumSectionEntity> sections = new ArrayList<>();

    public AlbumEntity() {
    }

    public void AddSection(AlbumSectionEntity section) {
        sections.add(section);
    }

    public int SectionCount() {
        return sections.size();
    }
}
