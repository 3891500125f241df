/*
 * Base class for the pages shown inside the welfare center. A page receives its Nav item as Gson
 * JSON in the fragment arguments through setNav, and getNav decodes it again on every call, so
 * setNav must run before the fragment reads it. Subclasses use bindTitle for the header and
 * sendCode plus codeReady for SMS-code forms, which share the sessionid field. They use
 * doneListener to toast a server reply and then call pageDone on the hosting KyzhWealActivity.
 */
package com.tellerel.sdk2.pager.weal.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellerel.sdk2.base.BaseFragment;
import com.tellerel.sdk2.beans.Nav;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.net.request.user.UserRequest;
import com.tellerel.sdk2.pager.weal.KyzhWealActivity;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ToastUtils;

/**
 * 福利中心里的一个页面：标题栏(返回 + 标题)，导航项放在 arguments 里。
 */
public class WealPage extends BaseFragment {
    private static final String ARG_NAV = "nav";
    /** 短信验证码会话，发送成功后由服务端给出 */
    protected String sessionid;

    public void setNav(Nav nav) {
        Bundle args = new Bundle();
        // Storing the Nav as a JSON string lets it travel in the argument Bundle without Nav
        // having to be Parcelable.
        args.putString(ARG_NAV, new Gson().toJson(nav));
        setArguments(args);
    }

    protected Nav getNav() {
        // Requires setNav to have run first. Each call parses a new Nav, so changes made to a
        // returned object are not kept.
        return new Gson().fromJson(getArguments().getString(ARG_NAV), Nav.class);
    }

    protected KyzhWealActivity weal() {
        return (KyzhWealActivity) getActivity();
    }

    protected void bindTitle(View view, String title) {
        ((TextView) view.findViewById(CPResourceUtil.getId("tvWealTitle"))).setText(title);
        view.findViewById(CPResourceUtil.getId("tvWealBack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back=true 回到福利中心，false 直接关闭
                if (getNav().getBack()) {
                    // The back flag is read from the arguments when the button is tapped.
                    // NavUtils.jumpTo sets it to true when the page opens inside KyzhWealActivity
                    // and to false otherwise.
                    getActivity().onBackPressed();
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    protected String text(View root, String id) {
        // Trimming makes input of only spaces count as empty in the TextUtils.isEmpty checks of
        // codeReady and sendCode.
        return ((TextView) root.findViewById(CPResourceUtil.getId(id))).getText().toString().trim();
    }

    /**
     * Sends an SMS code of the given type to the phone; the session id it returns goes with the
     * code in the following request.
     */
    protected void sendCode(final TextView tvSend, String phone, String type) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showL(getActivity(), "请输入手机号");
            return;
        }
        // The button stays disabled until the request answers, which blocks repeat taps; both
        // callbacks enable it again.
        tvSend.setEnabled(false);
        UserRequest.sendMsg(phone, type, new RequestListener<String>() {
            @Override
            public void onSuccess(String newSessionId) {
                // Each successful send replaces the earlier session id, so only the most recent
                // code matches what the next request sends.
                sessionid = newSessionId;
                tvSend.setText("重新发送");
                tvSend.setEnabled(true);
                toast("验证码已发送");
            }

            @Override
            public void error(String msg) {
                tvSend.setEnabled(true);
                toast(msg);
            }
        });
    }

    /** The checks every code form shares; false (with a toast) when something is missing. */
    protected boolean codeReady(String phone, String code) {
        // The checks stop at the first gap, so only one toast shows. For example, with a phone
        // entered but no code requested yet, the user sees the get-code-first message even when
        // the code field is also empty.
        if (TextUtils.isEmpty(phone)) {
            toast("请输入手机号");
        } else if (TextUtils.isEmpty(sessionid)) {
            toast("请先获取验证码");
        } else if (TextUtils.isEmpty(code)) {
            toast("请输入验证码");
        } else {
            return true;
        }
        return false;
    }

    /** A request listener that shows the answer and, on success, leaves the page. */
    protected RequestListener<String> doneListener() {
        return new RequestListener<String>() {
            @Override
            public void onSuccess(String msg) {
                toast(msg);
                // The reply can arrive after the fragment is detached. weal() would then cast
                // null, so pageDone is skipped.
                if (getActivity() != null) {
                    weal().pageDone();
                }
            }

            @Override
            public void error(String msg) {
                toast(msg);
            }
        };
    }

    protected void toast(String msg) {
        // Callbacks may run after detach; when they do, nothing is shown.
        if (getActivity() != null) {
            ToastUtils.showL(getActivity(), msg);
        }
    }
}
