/*
 * Shows a full-screen notice over an activity and tracks the first app start of each calendar day.
 * isTodayFirstStartApp compares today's formatted date with the day saved in the kyzh_gonggao
 * preferences and, unless onlyCheck is set, saves today. loadingStart builds its dialog through
 * LoadDialog.create and calls listener.notice() either at once, when there is nothing to show, or
 * after the close button.
 */
package com.tellerel.sdk2.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tellerel.sdk2.listener.EmptyListener;
import com.tellerel.sdk2.utils.CPResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公告弹窗, 每天第一次启动时显示.
 */
public class GongGaoDialog {
    private static final String SP_NAME = "kyzh_gonggao";
    private static final String KEY_DAY = "start_day";

    /**
     * 今天是否第一次启动
     * @param onlyCheck true: 只判断; false: 同时记下今天已启动
     */
    public static boolean isTodayFirstStartApp(Context context, boolean onlyCheck) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        // The empty default makes the very first call on a device count as first, and a saved
        // string equal to today's gives false. The day follows the device's default time zone.
        boolean first = !today.equals(sp.getString(KEY_DAY, ""));
        // Only the recording call writes, so on the same day a check call followed by a recording
        // call both return true.
        if (first && !onlyCheck) {
            sp.edit().putString(KEY_DAY, today).apply();
        }
        return first;
    }

    /**
     * 显示公告, 关闭后回调 listener.notice(); 没有公告时直接回调
     */
    public static void loadingStart(Activity activity, String notice, final EmptyListener listener) {
        // With no notice text, no activity or a finishing one, nothing is shown and the flow goes
        // on immediately.
        if (TextUtils.isEmpty(notice) || activity == null || activity.isFinishing()) {
            listener.notice();
            return;
        }
        final Dialog dialog = LoadDialog.create(activity, "kyzh_dialog_gonggao");
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ((TextView) dialog.findViewById(CPResourceUtil.getId("tvNotice"))).setText(Html.fromHtml(notice));
        // The dialog from create is not cancelable, so this button is the only way the flow moves
        // on.
        dialog.findViewById(CPResourceUtil.getId("btnNoticeClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.notice();
            }
        });
        dialog.show();
    }
}
