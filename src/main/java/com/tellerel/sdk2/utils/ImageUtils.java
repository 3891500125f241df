/*
 * Loads a remote image into an ImageView. The view first gets the placeholder and the url as its
 * tag. A daemon thread then downloads and decodes the bitmap and posts it to the main thread. On
 * delivery, the tag check drops the bitmap if the view has since been given another url. Failures,
 * non-200 answers and undecodable data leave the placeholder.
 */
package com.tellerel.sdk2.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tellerel.sdk2.utils.log.LogU;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片: 后台线程下载解码，主线程设置；url 为空或加载失败显示占位图 kyzh_ic_placeholder。
 */
public class ImageUtils {

    public static void loadImage(Activity activity, String url, ImageView imageView) {
        // A finishing or destroyed activity gets nothing, not even the placeholder; a null
        // activity skips this check.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        loadImage(url, imageView);
    }

    public static void loadImage(final String url, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // The tag is set before the url checks. Even an empty or non-http url therefore replaces
        // an earlier pending one, and the late bitmap for that earlier url then fails the tag
        // check.
        imageView.setTag(url);
        setPlaceholder(imageView);
        // Only absolute http or https urls are fetched; for example, a relative "/img/a.png" stops
        // here with the placeholder.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Each timeout is 10000 ms, so a stalled server ends the attempt after about
                    // 10 seconds per phase.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    LogU.getInstance("ImageUtils").e("loadImage " + url + ": " + e.getMessage());
                }
                final Bitmap b = bitmap;
                // Views may only be changed on the main thread, so the result is posted to the
                // main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // 复用的 ImageView 已换成别的 url 时不再设置
                        if (b != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(b);
                        }
                    }
                });
            }
        });
        // As a daemon thread, a pending download does not keep the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }

    private static void setPlaceholder(ImageView imageView) {
        int id = CPResourceUtil.getDrawableId("kyzh_ic_placeholder");
        // A 0 id means the drawable was not found, so the view keeps its current image.
        if (id != 0) {
            imageView.setImageResource(id);
        }
    }
}
