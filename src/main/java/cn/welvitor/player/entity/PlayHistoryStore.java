/*
 * Keeps one process-wide list of MediaItem entries. The list is read once from the preferences'
 * "items" JSON on the first getInstance call and rewritten in full after each add or position
 * change. Lookups scan the list in order by id or by path, and updates change the item that was
 * found.
 */
package cn.welvitor.player.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The media played in the player fragment and the position each was left at, kept in preferences so
 * a video resumes where it stopped.
 */
public class PlayHistoryStore {

    public enum PositionKey {
        MEDIA_TIME
    }

    /**
     * Created lazily by getInstance, which is synchronized so two threads can't each build an
     * instance.
     */
    private static PlayHistoryStore instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private final List<MediaItem> items;

    private PlayHistoryStore(Context context) {
        // Using the application context keeps the singleton from holding on to whichever Activity
        // asked first.
        prefs = context.getApplicationContext().getSharedPreferences("play_history", Context.MODE_PRIVATE);
        List<MediaItem> saved = gson.fromJson(prefs.getString("items", "[]"), new TypeToken<List<MediaItem>>() { }.getType());
        // Gson turns a stored JSON null into null, so the list falls back to empty.
        items = saved != null ? saved : new ArrayList<MediaItem>();
    }

    public static synchronized PlayHistoryStore getInstance(Context context) {
        if (instance == null) {
            instance = new PlayHistoryStore(context);
        }
        return instance;
    }

    public boolean containsId(String videoId) {
        return findById(videoId) != null;
    }

    public boolean containsPath(String videoPath) {
        return findByPath(videoPath) != null;
    }

    public void add(MediaItem item) {
        // Nothing checks for an existing entry, so a repeated id or path stays in the list and the
        // find methods return the earliest one.
        items.add(item);
        save();
    }

    public MediaItem findById(String videoId) {
        for (MediaItem item : items) {
            // A null id matches nothing, not even items whose own id is null.
            if (videoId != null && videoId.equals(item.getVideoId())) {
                return item;
            }
        }
        return null;
    }

    public MediaItem findByPath(String videoPath) {
        for (MediaItem item : items) {
            if (videoPath != null && videoPath.equals(item.getVideoPath())) {
                return item;
            }
        }
        return null;
    }

    public void updateById(String videoId, PositionKey key, long value) {
        update(findById(videoId), value);
    }

    public void updateByPath(String videoPath, PositionKey key, long value) {
        update(findByPath(videoPath), value);
    }

    private void update(MediaItem item, long value) {
        // An unknown id or path finds no item, so nothing changes and nothing is written.
        if (item != null) {
            item.setPlayPosition(value);
            save();
        }
    }

    private void save() {
        // apply writes in the background, but the in-memory list is already current, so reads
        // don't wait for it.
        prefs.edit().putString("items", gson.toJson(items)).apply();
    }
}
