/*
 * Sets up a WebView for rich HTML in the constructor that both entry points share. It turns
 * JavaScript on, sets UTF-8 as the default encoding, and adds a client that injects a stylesheet
 * after each page finishes loading.
 */
package com.calmetra.book.widget.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示富文本 HTML 的 WebView：开启 JavaScript（页面通过接口回调原生），图片按宽度自适应
 */
public class RichWebView extends WebView {

    public RichWebView(Context context) {
        this(context, null);
    }

    public RichWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Used only when the content declares no charset of its own.
        getSettings().setDefaultTextEncodingName("utf-8");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, so each page gets its own style element;
                // height:auto keeps the aspect ratio when max-width shrinks an image.
                super.onPageFinished(view, url);
                // 图片不超出屏幕宽度
                view.evaluateJavascript("(function(){var s=document.createElement('style');"
                        + "s.innerHTML='img{max-width:100%;height:auto;}';"
                        + "document.head.appendChild(s);})()", null);
            }
        });
    }
}
