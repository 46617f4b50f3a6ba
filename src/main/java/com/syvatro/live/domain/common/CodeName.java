package com.syvatro.live.domain.common;

/**
 * A coded option with the name shown for it.
 */
public class CodeName {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
