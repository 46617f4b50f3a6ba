// Stand-in for the SingSound speech-scoring SDK com.constraint.ZipMD5Entity (not on Maven Central): the
// record of an unzipped offline resource pack, kept as JSON in shared preferences under KEY:
// {"zipMD5": md5 of the pack, "files": {file name: md5 of the file}}.
package com.constraint;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZipMD5Entity {
    public static final String KEY = "ssound_sdk";

    public boolean hasRecord;
    public String zipMD5;

    public ZipMD5Entity(String json) {
        JSONObject record = parse(json);
        hasRecord = record.has("zipMD5");
        zipMD5 = record.optString("zipMD5", null);
    }

    private static JSONObject parse(String json) {
        try {
            return json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The files of the language's resources under the unzip folder. */
    public static List<String> getResourceFilePaths(File unzipDir, LanguageSource source) {
        List<String> paths = new ArrayList<>();
        collect(new File(unzipDir, source.getFolder()), paths);
        return paths;
    }

    private static void collect(File file, List<String> paths) {
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, paths);
            } else {
                paths.add(child.getPath());
            }
        }
    }

    public int getFileCount(String json) {
        JSONObject files = parse(json).optJSONObject("files");
        return files == null ? 0 : files.length();
    }

    public String getFileMD5(String json, String fileName) {
        JSONObject files = parse(json).optJSONObject("files");
        return files == null ? "" : files.optString(fileName, "");
    }

    /** Adds one file's md5 to the record and saves it. */
    public void saveFileMD5(JSONObject record, SharedPreferences preferences, String fileName, String fileMD5,
                            String packMD5) {
        try {
            JSONObject files = record.optJSONObject("files");
            if (files == null) {
                files = new JSONObject();
                record.put("files", files);
            }
            files.put(fileName, fileMD5);
            record.put("zipMD5", packMD5);
            preferences.edit().putString(KEY, record.toString()).apply();
            hasRecord = true;
            zipMD5 = packMD5;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
