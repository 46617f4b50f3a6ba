/*
 * Resolves the playlist path a player should open for a cached download by turning the encrypted
 * index written by M3u8Parser into a decrypted copy beside it. Both files live in localDir under a
 * name M3u8Crypto derives from the unique id, and the copy adds a "0000" suffix. getLocalPlaylist
 * creates the copy once and reuses it afterwards. deleteCachedIndex removes only the copy, so the
 * next getLocalPlaylist call rebuilds it from the encrypted file.
 */
package com.syvatro.live.download.cache;

import com.syvatro.xhwx.comm.util.ByteArrays;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class LocalM3u8Index {
    private final M3u8Crypto crypto;
    private final String localDir;

    /**
     * localLocation is joined to file names by plain string concatenation, so it must end with its
     * separator.
     */
    public LocalM3u8Index(String uniqueId, String localLocation) {
        localDir = localLocation;
        crypto = new M3u8Crypto(uniqueId);
    }

    public boolean deleteCachedIndex() {
        String fileName = crypto.indexFileName();
        String localFilePath = localDir+ fileName +"0000";
        File output = new File(localFilePath);
        if(output.exists()) {
            return output.delete();
        } else return false;
    }

    public String getLocalPlaylist() throws IOException {
        String playlistUrl = localDir;
        String localFilePath = localDir + crypto.indexFileName();
        File input = new File(localFilePath);
        if(!input.exists()) {
            return playlistUrl + "index.m3u8";
        }
        String localIndexPath = localFilePath + "0000";
        File output = new File(localIndexPath);
        if(!output.exists()) {
            FileInputStream fileInputStream = new FileInputStream(input);
            byte[] data = new byte[]{};
            int index;
            byte[] b = new byte[1024];
            try {
                // The whole file is read in 1024-byte chunks. A short read is trimmed to its
                // length, so stale bytes left in the buffer from an earlier read are never
                // appended.
                while((index = fileInputStream.read(b)) != -1) {
                    if(index == 1024) {
                        data = ByteArrays.concat(data, b);
                    } else {
                        byte[] temp = Arrays.copyOfRange(b, 0, index);
                        data = ByteArrays.concat(data, temp);
                    }
                }
            } finally {
                fileInputStream.close();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(output);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            bufferedOutputStream.write(crypto.decrypt(data));
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            return localIndexPath;
        } else {
            return localIndexPath;
        }
    }

}
