/*
 * Holds one secret_key string, exposed only through a getter.
 */
package com.syvatro.live.domain.common;

public class SecretKey {
    private String secret_key;

    public String getSecret_key() {
        return secret_key;
    }
}
