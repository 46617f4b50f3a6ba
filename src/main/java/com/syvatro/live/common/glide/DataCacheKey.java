/*
 * Cache key pairing a source key with a signature. Equality and hash use both parts, and the disk
 * digest is fed the source key and then the signature, so GlideDiskCache can rebuild an on-disk
 * entry name from a URL.
 */
package com.syvatro.live.common.glide;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class DataCacheKey implements Key {
    private final Key sourceKey;
    private final Key signature;

    public DataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DataCacheKey) {
            DataCacheKey other = (DataCacheKey) o;
            return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Both parts must be non-null, here and in equals.
        return sourceKey.hashCode() * 31 + signature.hashCode();
    }

    @Override
    public String toString() {
        return "DataCacheKey" + "{" + "sourceKey=" + sourceKey + ", signature=" + signature + '}';
    }

    /**
     * The order matters: swapping the two calls changes every digest and so every cache file name.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        sourceKey.updateDiskCacheKey(messageDigest);
        signature.updateDiskCacheKey(messageDigest);
    }
}
