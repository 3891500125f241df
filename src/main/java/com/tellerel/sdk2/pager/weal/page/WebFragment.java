/*
 * Shows the Nav item's url in a WebView with JavaScript and DOM storage turned on, under the
 * header from bindTitle. The first url and every link the page follows are passed to
 * QunChatHelper.captureGidFromUrl. Links that QunChatHelper.shouldInterceptInWebView accepts open
 * through QunChatHelper.open instead of loading.
 */
package com.tellerel.sdk2.pager.weal.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellerel.sdk2.beans.Nav;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.QunChatHelper;

/**
 * 网页页面：加载导航项的 url；页面里的群聊链接交给 QunChatHelper。
 */
public class WebFragment extends WealPage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_page_web"), container, false);
        Nav nav = getNav();
        bindTitle(view, nav.getName());
        WebView webView = view.findViewById(CPResourceUtil.getId("wvWeal"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                QunChatHelper.captureGidFromUrl(url);
                if (QunChatHelper.shouldInterceptInWebView(url)) {
                    QunChatHelper.open(getActivity());
                    // Returning true stops the WebView from loading the link; false lets it load
                    // as usual.
                    return true;
                }
                return false;
            }
        });
        // loadUrl does not pass through shouldOverrideUrlLoading, so the first url is given to
        // captureGidFromUrl here.
        QunChatHelper.captureGidFromUrl(nav.getUrl());
        webView.loadUrl(nav.getUrl());
        return view;
    }
}
