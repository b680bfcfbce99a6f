/*
 * A Cordova activity that loads the page from the "url" extra inside its own layout, with an
 * optional title bar. An inflater factory is installed before super.onCreate, so the
 * support-library AppCompat layout names are built as androidx classes. createViews puts appView's
 * view into web_container instead of using Cordova's default layout, and onMessage copies the page
 * title into the bar when a page finishes.
 */
package com.zalnonia.mobileplatform.business.activity.web;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ContentFrameLayout;
import androidx.appcompat.widget.FitWindowsLinearLayout;
import androidx.appcompat.widget.ViewStubCompat;

import com.zalnonia.mobileplatform.R;

import org.apache.cordova.CordovaActivity;

/**
 * H5应用容器:加载 url(远端地址或本地 index.html),承载 Cordova 插件(res/xml/config.xml)
 * extras: "url" 页面地址, "showBar" 是否显示标题栏
 */
public class WebViewActivity extends CordovaActivity {

    private TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // AppCompat(androidx)的界面框架使用support库的同名布局,其中的控件换成androidx的控件
        getLayoutInflater().setFactory2(new AndroidxWidgetFactory());
        // setFactory2 can be set only once per inflater, so it has to come before super.onCreate
        // and any inflation.
        super.onCreate(savedInstanceState);
        loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void createViews() {
        setContentView(R.layout.activity_web_view);
        // Without the extra the title bar is hidden.
        boolean showBar = getIntent().getBooleanExtra("showBar", false);
        findViewById(R.id.web_title_bar).setVisibility(showBar ? View.VISIBLE : View.GONE);
        mTitle = findViewById(R.id.web_title);
        findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 页面有历史时返回上一页,否则关闭
                if (!appView.backHistory()) {
                    onBackPressed();
                }
            }
        });
        View webView = appView.getView();
        webView.setId(100);
        FrameLayout container = findViewById(R.id.web_container);
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Makes the web view take focus, including in touch mode.
        webView.requestFocusFromTouch();
    }

    @Override
    public Object onMessage(String id, Object data) {
        // The title is read only when the engine's view is a WebView; the title is set even while
        // the bar is hidden.
        if ("onPageFinished".equals(id) && appView.getView() instanceof WebView) {
            mTitle.setText(((WebView) appView.getView()).getTitle());
        }
        // Passes every message on so that Cordova's own handling still runs.
        return super.onMessage(id, data);
    }

    private static class AndroidxWidgetFactory implements LayoutInflater.Factory2 {
        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            // The parent is ignored, and both variants create views from the name alone.
            return onCreateView(name, context, attrs);
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            switch (name) {
                case "android.support.v7.widget.FitWindowsLinearLayout":
                    return new FitWindowsLinearLayout(context, attrs);
                case "android.support.v7.widget.ContentFrameLayout":
                    return new ContentFrameLayout(context, attrs);
                case "android.support.v7.widget.ViewStubCompat":
                    return new ViewStubCompat(context, attrs);
                default:
                    // Any other name returns null, so the inflater falls back to its normal view
                    // creation.
                    return null;
            }
        }
    }
}
