/*
 * Theme helpers that read the color resource "kyzh_btn" by name and apply it to selected text
 * views. They need KyzhSdk.Kyzhcontext set and the color defined.
 */
package com.tellerel.sdk2.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.TextView;

import com.tellerel.sdk2.init.KyzhSdk;

/**
 * 主题色: 按钮背景 kyzh_btn，选中文字白色。
 */
public class StyleUtil {

    public static int getBtnBgColor() {
        return KyzhSdk.Kyzhcontext.getResources().getColor(CPResourceUtil.getColorId("kyzh_btn"));
    }

    /**
     * 选中样式: 背景着主题色，文字白色
     */
    public static void setTextStyle(TextView tv) {
        if (tv == null) {
            return;
        }
        // Tinting recolors the existing background and keeps its shape.
        tv.setBackgroundTintList(ColorStateList.valueOf(getBtnBgColor()));
        tv.setTextColor(Color.WHITE);
    }
}
