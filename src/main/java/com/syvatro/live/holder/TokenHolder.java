package com.syvatro.live.holder;

public class TokenHolder {
    /**
     * Token is stored as given and nothing here changes it afterwards.
     */
    private String token;

    public TokenHolder(String token) {
        this.token = token;
    }
}
