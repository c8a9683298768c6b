/*
 * Shows one news item whose id arrives in the "id" intent extra. onCreate binds the views and,
 * only when that id is non-empty, configures the WebView and starts getNewsDetail. The request
 * carries the stored user's id and access token. Its callback either fills the page through
 * updateView or shows the EmptyView error state, whose retry button reissues the same request.
 * updateView renders the HTML body in the WebView and splits the attachment string into the others
 * list, which onClick later hands to DialogActivity.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.entity.News;
import com.sj.hisw.songjiangapplication.entity.NewsRoot;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.TimeUtil;
import com.sj.hisw.songjiangapplication.view.EmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻资讯详情
 */
public class NewsDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView mWebView;
    private TextView weidu;
    private TextView other;
    private View bottom;
    private ImageView ivBack;
    private TextView author;
    private TextView editor;
    private TextView title;

    /**
     * Read once from the "id" extra; when it is null or empty, neither the WebView setup nor the
     * request runs, so the page keeps its layout defaults.
     */
    private String newsid;     //新闻id
    private News news;

    /**
     * Attachment addresses filled by updateView and passed whole to DialogActivity when the
     * attachment label is tapped.
     */
    private List<String> others;
    private EmptyView emptyView;
    private boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        mWebView = (WebView) findViewById(R.id.webView);
        weidu = (TextView) findViewById(R.id.tv_weidu);
        other = (TextView) findViewById(R.id.tv_other);
        bottom = findViewById(R.id.linear);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        author = (TextView) findViewById(R.id.tv_author);
        editor = (TextView) findViewById(R.id.tv_editor);
        title = (TextView) findViewById(R.id.tv_title);
        emptyView = (EmptyView) findViewById(R.id.emptyView);

        Intent intent = getIntent();
        others = new ArrayList<>();

        newsid = intent.getStringExtra("id");
        if (!TextUtils.isEmpty(newsid)) {
            initWebView();
            getNewsDetail();
        }
        other.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // 设置不用系统浏览器打开,直接显示在当前Webview
        mWebView.setWebViewClient(new WebViewClient() {
            // Returning true after loading the URL into the same view keeps link taps inside this
            // WebView instead of handing them to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }


    /**
     * Switches the EmptyView to loading before posting user id, access token and news id to
     * "news/get?", so the content stays covered until a callback hides it or replaces it with the
     * error view.
     */
    private void getNewsDetail() {
        emptyView.showLoadingView();
        RequestParams params = new RequestParams();
        UserInfo user = AppHelper.getUserInfo(NewsDetailActivity.this);
        params.addFormDataPart("userId", user.getId());
        params.addFormDataPart("accessToken", user.getAccessToken());
        params.addFormDataPart("id", newsid);
        HttpHelper.post("news/get?", params, new BaseHttpRequestCallback<NewsRoot>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                emptyView.showErrorView();
                // 设置重试按钮的点击监听
                emptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry calls this method again, which shows the loading view and sends a
                        // fresh request with the same id.
                        getNewsDetail();
                    }
                });
                Toast.makeText(NewsDetailActivity.this, "获取详情失败,请稍后重试"+msg, Toast.LENGTH_SHORT).show();

            }

            @Override
            protected void onSuccess(NewsRoot bean) {
                super.onSuccess(bean);
                emptyView.hideView();
                // Code 0 means the server accepted the request; any other code only shows a toast
                // with the server message, and the EmptyView has already been hidden above.
                if (bean.getCode() == 0) {
                    News news = bean.getData();
                    if (news != null) {
                        flag = true;
                        NewsDetailActivity.this.updateView(news);
                    } else {
                        // A successful reply with no data is handled like a failure: error view
                        // plus the same retry path.
                        emptyView.showErrorView();
                        // 设置重试按钮的点击监听
                        emptyView.setRetryBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getNewsDetail();
                            }
                        });
                        Toast.makeText(NewsDetailActivity.this, "获取详情为空" + bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewsDetailActivity.this, "获取详情失败" + bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 设置数据
     */
    private void updateView(News news) {

        // The content string is shown as UTF-8 HTML with a null base URL, which the WebView treats
        // as about:blank.
        mWebView.loadDataWithBaseURL(null, news.getContent(), "text/html", "utf-8", null);
        editor.setText("松江政协");
        title.setText(news.getTitle());

        // A create date of 0 is treated as missing, which leaves the author line with its layout
        // text.
        if (news.getCreateDate() != 0) {
            author.setText("松江政协  " + TimeUtil.getDateFormatStr(news.getCreateDate(), "yyyy年MM月dd日"));
        }

        // A null or empty attachment string hides the count, the label and the bottom bar.
        // Otherwise the string is split on commas: for example "a.pdf,b.doc" gives two entries and
        // the count label shows "2".
        if (news.getFileUrl() == null || news.getFileUrl().length() <= 0) {
            weidu.setVisibility(View.GONE);
            other.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
        } else {
            String[] uris = news.getFileUrl().split(",");
            for (int i=0;i<uris.length;i++){
                others.add(uris[i]);
            }
            weidu.setText("" + uris.length);
            other.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Enables JavaScript, zoom, file access and image loading; onCreate calls this ahead of
     * getNewsDetail, so the settings are in place before updateView loads content.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");//设置编码格式
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);//设置字体大小
        webSettings.setBuiltInZoomControls(true);//设置显示缩放按钮
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        mWebView.requestFocusFromTouch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The list is an ArrayList, so the cast to Serializable lets it travel in the intent
            // under the key "others".
            case R.id.tv_other:
                Intent intent = new Intent(NewsDetailActivity.this,DialogActivity.class);
                intent.putExtra("others",(Serializable)others);
                startActivity(intent);
                break;
        }
    }
}
