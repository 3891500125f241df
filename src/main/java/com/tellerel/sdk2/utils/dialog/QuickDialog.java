/*
 * Builds a non-cancelable AlertDialog with a message, a positive button and an optional negative
 * one. The Builder keeps the texts and the confirm callback, build creates the AlertDialog, and
 * the returned QuickDialog only shows it.
 */
package com.tellerel.sdk2.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 简单提示框：内容 + 右侧确定按钮，左侧按钮文字为空时不显示。
 */
public class QuickDialog {
    /**
     * Confirm callback; it receives the dialog so it can decide itself what to do with it.
     */
    public interface buttonClick {
        void click(AlertDialog dialog);
    }

    private final AlertDialog dialog;

    private QuickDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private String content = "";
        private String rightText = "确定";
        /**
         * Defaults to a cancel label; passing an empty string drops the left button.
         */
        private String leftText = "取消";
        private buttonClick sureListener;

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setSureListener(buttonClick sureListener) {
            this.sureListener = sureListener;
            return this;
        }

        public QuickDialog build(Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(content).setCancelable(false);
            // The click listener is created before the dialog exists, so it reads the dialog from
            // this one-slot array, filled right after create below.
            final AlertDialog[] holder = new AlertDialog[1];
            builder.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // With no callback the positive button just closes the dialog.
                    if (sureListener != null) {
                        sureListener.click(holder[0]);
                    } else {
                        d.dismiss();
                    }
                }
            });
            if (!TextUtils.isEmpty(leftText)) {
                builder.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                });
            }
            holder[0] = builder.create();
            return new QuickDialog(holder[0]);
        }
    }
}
