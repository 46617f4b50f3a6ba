package com.syvatro.live.holder;

public class NameHolder {
    /**
     * Name is stored as given and nothing here changes it afterwards.
     */
    private String name;

    public NameHolder(String name) {
        this.name = name;
    }
}
