/*
 * Keeps the saved account list as Gson JSON under "kyzh_accounts" in the same preferences as
 * SPUtils, with the most recent login first.
 */
package com.tellerel.sdk2.utils.account;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellerel.sdk2.beans.MemberUserBean;
import com.tellerel.sdk2.utils.SPUtils;

import java.util.ArrayList;

/**
 * 本地保存的账号列表(JSON 存在 SharedPreferences "kyzh_sp")，最近登录的排在最前。
 */
public class AccountUtils {
    private static final String KEY = "kyzh_accounts";

    /**
     * @param rememberPassword 是否记住密码，false 时只保存账号
     */
    public static void save(String name, String pwd, boolean rememberPassword) {
        if (TextUtils.isEmpty(name) || SPUtils.sp() == null) {
            return;
        }
        ArrayList<MemberUserBean> list = getSave();
        // Walking backwards keeps the indexes valid while removing, and removes every entry with
        // the same name.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (name.equals(list.get(i).getName())) {
                list.remove(i);
            }
        }
        // For example, saving "a" into [b, a] gives [a, b]. The password is stored only when
        // remembered and not null, otherwise an empty string.
        list.add(0, new MemberUserBean(name, rememberPassword && pwd != null ? pwd : ""));
        SPUtils.sp().edit().putString(KEY, new Gson().toJson(list)).apply();
    }

    public static ArrayList<MemberUserBean> getSave() {
        ArrayList<MemberUserBean> list = null;
        if (SPUtils.sp() != null) {
            try {
                // The "[]" default yields an empty list when nothing has been saved.
                list = new Gson().fromJson(SPUtils.sp().getString(KEY, "[]"),
                        new TypeToken<ArrayList<MemberUserBean>>() {
                        }.getType());
            } catch (Exception ignored) {
            }
        }
        // Unparsable or "null" JSON ends up as an empty list, and the next save overwrites the
        // stored value.
        return list == null ? new ArrayList<MemberUserBean>() : list;
    }
}
