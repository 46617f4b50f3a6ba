// Stand-in for the SingSound speech-scoring SDK com.xs.utils.MD5Utils (not on Maven Central).
package com.xs.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /** The stream's MD5 as lower-case hex; the stream is read to its end and closed. */
    public static String getMD5ByInputStream(InputStream in) {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String getFileMD5(File file) throws FileNotFoundException {
        return getMD5ByInputStream(new FileInputStream(file));
    }
}
