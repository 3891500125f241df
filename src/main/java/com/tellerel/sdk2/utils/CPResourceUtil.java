/*
 * Looks up resource ids by name and type in the package of KyzhSdk.Kyzhcontext, so SDK layouts,
 * ids, drawables and colors are found at run time. A result of 0 means not found, and ImageUtils
 * checks for it.
 */
package com.tellerel.sdk2.utils;

import android.content.Context;

import com.tellerel.sdk2.init.KyzhSdk;

/**
 * 按名称查资源 id(getIdentifier)，找不到时为 0。
 */
public class CPResourceUtil {

    private static int get(String name, String type) {
        Context c = KyzhSdk.Kyzhcontext;
        if (c == null) {
            return 0;
        }
        // getIdentifier also returns 0 for an unknown name, so callers cannot tell a missing
        // context from a missing resource.
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    public static int getLayoutId(String name) {
        return get(name, "layout");
    }

    public static int getId(String name) {
        return get(name, "id");
    }

    public static int getDrawableId(String name) {
        return get(name, "drawable");
    }

    public static int getColorId(String name) {
        return get(name, "color");
    }
}
