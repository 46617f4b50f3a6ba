package com.syvatro.live.domain.common;

import android.text.TextUtils;

/**
 * One entry of the type filter of the my-curriculum list; ids are the genre ids it stands for.
 */
public class CurriculumGenre {
    private String id;
    private String name;
    private String[] ids;

    public CurriculumGenre(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String[] getIds() {
        return ids;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CurriculumGenre)) {
            return false;
        }
        CurriculumGenre other = (CurriculumGenre) o;
        return TextUtils.equals(id, other.id) && TextUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
