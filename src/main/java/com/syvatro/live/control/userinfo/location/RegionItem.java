/*
 * Holds one region entry built by LocationManager.parseChildren: its code, display name, whether
 * deeper levels exist, and a municipality flag. Items sort by their pinyin text.
 */
package com.syvatro.live.control.userinfo.location;

public class RegionItem implements Comparable<RegionItem> {
    private String code;
    private boolean hasChildren;
    private String name;
    private String pinyin;
    private boolean municipality; //是否是直辖市

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public boolean isMunicipality() {
        return municipality;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMunicipality(boolean municipality) {
        this.municipality = municipality;
    }

    @Override
    public int compareTo(RegionItem item) {
        // A null pinyin counts as an empty string, so items without pinyin sort first and compare
        // equal to each other.
        String own = this.pinyin != null ? this.pinyin : "";
        String other = item.pinyin != null ? item.pinyin : "";
        return own.compareTo(other);
    }
}
