package com.tellerel.gamesdk.common.config.store;

import android.content.Context;

import com.tellerel.gamesdk.common.utils_base.tools.LogUtils;
import com.tellerel.sdk2.utils.AppUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The game SDK's settings, loaded from assets "kyzh_game_config.json" (game_channel_app_id,
 * game_channel_login, game_channel_pay, platform_url, channel_class). A value put before the file
 * is loaded is kept.
 */
public class ConfigStore {
    private static final String FILE = "kyzh_game_config.json";
    private static final ConfigStore INSTANCE = new ConfigStore();
    private final HashMap<String, Object> values = new HashMap<>();
    /**
     * Set only after a successful read, so a failed load is tried again on the next call.
     */
    private boolean loaded = false;

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    /**
     * Access is synchronized because the host, the UI thread and request code may read or put at
     * any time.
     */
    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Reads the file; once it was read, later calls do nothing.
     */
    public synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        try {
            JSONObject json = new JSONObject(AppUtils.readAssetsFile(context, FILE).toString());
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Keys already put win over the file, e.g. a platform_url set by the host before
                // load runs.
                if (!values.containsKey(key)) {
                    values.put(key, json.get(key));
                }
            }
            loaded = true;
        } catch (Exception e) {
            // A missing or malformed file leaves the values untouched and is only logged.
            LogUtils.error("ConfigStore", "cannot read " + FILE + ": " + e);
        }
    }
}
