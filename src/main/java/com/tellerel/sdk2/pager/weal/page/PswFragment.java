/*
 * Changes the password with an SMS code. The phone field is filled from the nav content but stays
 * editable, and sendCode uses SMS_PSW. Confirm checks number and code, then the new password's
 * length, before calling changePsw with the session id.
 */
package com.tellerel.sdk2.pager.weal.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tellerel.sdk2.net.request.user.UserRequest;
import com.tellerel.sdk2.utils.CPResourceUtil;

/**
 * 修改密码页：手机号(导航项内容为已绑定手机) + 短信验证码 + 新密码 -> changePsw。
 */
public class PswFragment extends WealPage {
    /**
     * Type code given to sendCode for the password change SMS.
     */
    public static final String SMS_PSW = "4";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_page_psw"), container, false);
        bindTitle(view, "修改密码");
        EditText etPhone = view.findViewById(CPResourceUtil.getId("etPhone"));
        etPhone.setText(getNav().getContent());
        final TextView tvSend = view.findViewById(CPResourceUtil.getId("tvSendCode"));
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(tvSend, text(view, "etPhone"), SMS_PSW);
            }
        });
        view.findViewById(CPResourceUtil.getId("btnPswSure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = text(view, "etPhone");
                String code = text(view, "etCode");
                String psw = text(view, "etPsw");
                if (!codeReady(phone, code)) {
                    return;
                }
                // This check comes after codeReady, so code problems are reported first; "12345"
                // has 5 characters and is refused with "密码至少6位".
                if (psw.length() < 6) {
                    toast("密码至少6位");
                    return;
                }
                UserRequest.changePsw(phone, code, sessionid, psw, doneListener());
            }
        });
        return view;
    }
}
