/*
 * Shows one data item's file inside a WebView. onCreate finds the header views, applies the
 * WebView settings, then installs a WebViewClient before any URL is loaded, so the loading dialog
 * is shown when each page starts and dismissed when it finishes. Links followed inside the page
 * load in the same WebView. The back view closes the activity, while a click on the container only
 * writes a log line.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.entity.DataBean;
import com.sj.hisw.songjiangapplication.utils.LogUtil;
import com.sj.hisw.songjiangapplication.view.LoadingDialog;

/**
 * 根据显示一些网页 直接加载一个WebView显示
 *
 */

public class DataDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView mWebView;
    private DataBean curBean;
    private LoadingDialog mLoadDialog;
    private boolean flag;
    private View top, container, back;
    private TextView tvBack, tvCenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_detail);
        mWebView=(WebView)findViewById(R.id.webView);
        top=findViewById(R.id.top);
        container=findViewById(R.id.container);
        tvBack=(TextView)findViewById(R.id.beforeTitle);
        back=findViewById(R.id.back);
        tvCenter=(TextView)findViewById(R.id.title);
        container.setOnClickListener(this);
        back.setOnClickListener(this);

        initWebView();
        // The item comes from the "data" extra and may be null, in which case the guard further
        // down loads nothing and the WebView stays blank.
        curBean= (DataBean) getIntent().getSerializableExtra("data");
        // The client is set before loadUrl so that the first page's start and finish callbacks
        // already drive the loading dialog.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("zmm","--->开始了");
                // A redirect or followed link starts a new page, so the same dialog can be shown
                // again; showLoadDialog reuses one instance.
                showLoadDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadDialog();
                Log.e("zmm","--->结束了");
            }
        });
        // The page shown is the data item's file.
        if (curBean != null) {
            mWebView.loadUrl(curBean.getFileUrl());
        }
    }



    /**
     * Runs before the first loadUrl so that JavaScript, zoom and file access already apply to that
     * page.
     */
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        //让WebView有个较好的交互
        mWebView.requestFocusFromTouch();
    }



    /**
     * The dialog is created on the first page start only and reused afterwards, so repeated page
     * loads never stack several dialogs.
     */
    protected void showLoadDialog() {
        if (null != mLoadDialog) {
            mLoadDialog.show();
        } else {
            mLoadDialog = new LoadingDialog(this, R.style.load_dialog_style);
            mLoadDialog.show();
        }
    }

    protected void dismissLoadDialog() {
        // Dismisses only a dialog that exists and is visible, so a finish callback that arrives
        // without a visible dialog does nothing.
        if (null != mLoadDialog && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.container:
                LogUtil.e("zmm","点击了最外层布局"+flag);
                break;
            case R.id.webView:
                LogUtil.e("zmm","点击了WebView"+flag);
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
