package com.syvatro.live.holder;

/**
 * Key and value are set once in the constructor; no accessors here.
 */
public class CredentialHolder {
    private String key;
    private String value;

    public CredentialHolder(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
