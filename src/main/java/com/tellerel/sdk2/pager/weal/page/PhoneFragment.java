/*
 * Binds or unbinds a phone number, and the nav content decides which: non-empty content is the
 * bound number and puts the page in unbind mode. In both modes sendCode sends an SMS code with the
 * type for that mode. On confirm, codeReady checks number and code, then signPhone or bindPhone is
 * called with the session id and doneListener from WealPage.
 */
package com.tellerel.sdk2.pager.weal.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tellerel.sdk2.net.request.user.UserRequest;
import com.tellerel.sdk2.utils.CPResourceUtil;

/**
 * 手机页：未绑定时绑定手机(bindPhone)，已绑定(导航项内容为手机号)时解绑(signPhone)，都先发短信验证码。
 */
public class PhoneFragment extends WealPage {
    /**
     * Type codes given to sendCode: SMS_BIND when no phone is bound, SMS_UNBIND when one is.
     */
    public static final String SMS_BIND = "2";
    public static final String SMS_UNBIND = "3";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_page_phone"), container, false);
        final String bound = getNav().getContent();
        final boolean hasPhone = !TextUtils.isEmpty(bound);
        bindTitle(view, hasPhone ? "解绑手机" : "绑定手机");
        final EditText etPhone = view.findViewById(CPResourceUtil.getId("etPhone"));
        TextView tvTip = view.findViewById(CPResourceUtil.getId("tvPhoneTip"));
        TextView btnSure = view.findViewById(CPResourceUtil.getId("btnPhoneSure"));
        if (hasPhone) {
            tvTip.setText("当前绑定手机：" + bound);
            etPhone.setText(bound);
            // In unbind mode the field holds the bound number and is locked, so the code goes to
            // that number.
            etPhone.setEnabled(false);
            btnSure.setText("解绑手机");
        } else {
            tvTip.setText("绑定手机后可用手机号找回密码");
            btnSure.setText("绑定手机");
        }
        final TextView tvSend = view.findViewById(CPResourceUtil.getId("tvSendCode"));
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read at tap time, not when the view was built.
                sendCode(tvSend, text(view, "etPhone"), hasPhone ? SMS_UNBIND : SMS_BIND);
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = text(view, "etPhone");
                String code = text(view, "etCode");
                // Nothing is sent when codeReady rejects the input.
                if (!codeReady(phone, code)) {
                    return;
                }
                if (hasPhone) {
                    UserRequest.signPhone(phone, code, sessionid, doneListener());
                } else {
                    UserRequest.bindPhone("", phone, code, sessionid, doneListener());
                }
            }
        });
        return view;
    }
}
