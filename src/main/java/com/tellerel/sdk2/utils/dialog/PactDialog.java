/*
 * Shows the user agreement as a full-screen dialog and reports the choice to an InitListener.
 * Agreeing calls success, refusing calls error, and each button dismisses the dialog first. The
 * text may be a JSON object with title and content fields; a missing field keeps its default, and
 * text that does not parse as an object is shown whole under the default title.
 */
package com.tellerel.sdk2.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.utils.CPResourceUtil;

/**
 * 用户协议弹窗: 同意 -> listener.success(), 拒绝 -> listener.error().
 */
public class PactDialog {

    /**
     * @param pactText 协议文件 kyzhPact.json 的内容: {"title":"...","content":"..."}
     */
    public static void showPact(Activity activity, String pactText, final InitListener listener) {
        String title = "用户协议";
        String content = pactText;
        // Example: a JSON object with only content gives the default title and that content; a
        // plain sentence throws here and stays the content as it is.
        try {
            JsonObject json = JsonParser.parseString(pactText).getAsJsonObject();
            if (json.has("title")) title = json.get("title").getAsString();
            if (json.has("content")) content = json.get("content").getAsString();
        } catch (Exception ignored) {
            // 不是 JSON 时原文显示
        }
        final Dialog dialog = LoadDialog.create(activity, "kyzh_dialog_pact");
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ((TextView) dialog.findViewById(CPResourceUtil.getId("tvPactTitle"))).setText(title);
        ((TextView) dialog.findViewById(CPResourceUtil.getId("tvPactContent"))).setText(content);
        // The dialog is not cancelable, so one of these two buttons is what ends it.
        dialog.findViewById(CPResourceUtil.getId("btnAgree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.success();
            }
        });
        dialog.findViewById(CPResourceUtil.getId("btnRefuse")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.error();
            }
        });
        dialog.show();
    }
}
