package com.syvatro.live.holder;

public class TagLabelHolder {
    private String tag;
    private String label;

    /**
     * Tag and label are set once here and have no accessors.
     */
    public TagLabelHolder(String tag, String label) {
        this.tag = tag;
        this.label = label;
    }
}
