/*
 * Keeps at most one loading dialog in a static field and also builds the bare dialogs that the
 * other dialog classes fill. showLoadingDialog closes any previous dialog before storing the new
 * one. dismissLoadingDialog may be called from any thread and does its work on the main thread.
 */
package com.tellerel.sdk2.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.tellerel.sdk2.utils.CPResourceUtil;

/**
 * 加载中弹窗, 同一时间只有一个.
 */
public class LoadDialog {
    private static Dialog loadingDialog;

    public static void showLoadingDialog(Context context) {
        // Only a live Activity can host a dialog window, so other contexts are ignored.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        loadingDialog = create(context, "kyzh_dialog_loading");
        loadingDialog.show();
    }

    /**
     * 无标题、透明背景、不可取消的弹窗, 内容为 layout.
     */
    static Dialog create(Context context, String layout) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(CPResourceUtil.getLayoutId(layout));
        dialog.setCancelable(false);
        return dialog;
    }

    public static void dismissLoadingDialog() {
        // Off the main thread the same method is re-posted to the main looper, so the dismiss and
        // the field update both happen there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            });
            return;
        }
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception ignored) {
                // 所在的页面已关闭
            }
            // Cleared even when dismiss threw, so a later call does not touch the old dialog
            // again.
            loadingDialog = null;
        }
    }
}
