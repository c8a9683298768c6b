/*
 * Opens a PDF described by the launching Intent and shows the current page and the page count in a
 * bottom label. init reads the "url" and "id" extras and closes at once when url is empty.
 * Otherwise it passes the url, plus a file name built from id, to the PDFView, with this activity
 * registered as the page, load and draw listener. loadComplete hides the loading view and writes
 * the first label, and onPageChanged rewrites it on every page turn.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lidong.pdf.PDFView;
import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;
import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.view.EmptyView;

public class PdfActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnDrawListener {

    @BindView(R.id.emptyView)
    EmptyView emptyView;
    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.bottom)
    LinearLayout bottom;
    @BindView(R.id.tv_page)
    TextView tvPage;
    private static final String TAG = "PdfActivity";

    /**
     * PDF文件名
     */
    private String pdfFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        // Fills the @BindView fields. They stay null until this call, so it must run before init
        // touches emptyView or pdfView.
        mBinder = ButterKnife.bind(this);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void init() {
        emptyView.showLoadingView();

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // The "id" extra only serves as the base of the file name; e.g. id "12" becomes "12.pdf".
        String name = intent.getStringExtra("id");


        // An empty or missing url shows a toast and finishes, so the PDF view is never loaded.
        if (TextUtils.isEmpty(url)) {
            Toast("没有找到数据");
            finish();
        } else {
            Log.e("zmm", "--->" + url);
            displayFromFile1(url, name + ".pdf");
        }

    }


    /**
     * 通过文件方式，显示pdf
     */
    private void displayFromFile1(String fileUrl, String fileName) {
        pdfView.fileFromLocalStorage(this, this, this, fileUrl, fileName);
    }

    /**
     * 绘制PDF监听
     */
    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    int pageNumber = 1;
    /**
     * Starts at 0, so loadComplete shows "0/N" unless onPageChanged has already run.
     */
    int curPage = 0;

    /**
     * PDF翻页监听
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        curPage = page;
        // Label format is page/count; e.g. page 3 of 10 shows "3/10", using whatever page
        // numbering the library reports.
        tvPage.setText(curPage + "/" + pageCount);
        Log.e("zmm", "-->" + page + "-->" + pageCount);
    }

    /**
     * PDF加载完成
     */
    @Override
    public void loadComplete(int nbPages) {
        // Removes the loading view that init showed before the file started loading.
        emptyView.hideView();
        tvPage.setText(curPage + "/" + nbPages);
    }


}
