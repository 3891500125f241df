// Stand-in for the lanritra aggregation host, not part of this SDK.
package com.lanritra.basicprj.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the host's config file, assets "csdk_config.json".
 */
public class FileUtil {

    /**
     * The value of key as text; "" when the file or the key is missing.
     */
    public static String getStrConfigFassets(Context context, String key) {
        try (InputStream in = context.getAssets().open("csdk_config.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8")).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
