/*
 * Reports screen size from the SDK context's resources, falling back to system resources before
 * that context is set. The visibility helpers ignore null views and hide with GONE, so a hidden
 * view takes no space.
 */
package com.tellerel.sdk2.utils;

import android.content.res.Resources;
import android.view.View;

import com.tellerel.sdk2.init.KyzhSdk;

public class ViewUtils {

    private static Resources res() {
        return KyzhSdk.Kyzhcontext != null ? KyzhSdk.Kyzhcontext.getResources() : Resources.getSystem();
    }

    public static int getScreenWidth() {
        return res().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return res().getDisplayMetrics().heightPixels;
    }

    public static void setVisibility(boolean show, View view) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 接口开关: 1 显示，其它隐藏
     */
    public static void setVisibility(int show, View view) {
        // Only 1 shows the view; for example, 0 and 2 both hide it.
        setVisibility(show == 1, view);
    }
}
