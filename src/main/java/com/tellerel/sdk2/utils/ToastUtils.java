/*
 * Shows a long toast from any thread, using the given context or KyzhSdk.Kyzhcontext when it is
 * null. With no context or an empty message, nothing is shown.
 */
package com.tellerel.sdk2.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tellerel.sdk2.init.KyzhSdk;

public class ToastUtils {

    public static void showL(Context context, final String msg) {
        final Context c = context != null ? context : KyzhSdk.Kyzhcontext;
        if (c == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // A Toast needs a looper thread, so calls from other threads are posted to the main looper
        // and shown later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
