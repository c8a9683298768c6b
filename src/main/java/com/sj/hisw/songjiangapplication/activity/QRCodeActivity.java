/*
 * Shows a notice's sign-in QR image full screen and lets the user save it to a file. initView
 * reads the NoticeDetailBean extra and loads its registerimage URL through Glide into the image
 * view. The decoded bitmap is kept in curBitMap, and the save button writes it out under the
 * notice's title. Both buttons and the background close the screen.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.entity.NoticeDetailBean;
import com.sj.hisw.songjiangapplication.utils.BitmapUtils;
import com.sj.hisw.songjiangapplication.utils.ImageLoaderUtils;

import java.io.IOException;

public class QRCodeActivity extends Activity implements View.OnClickListener {

    private ImageView ivQR;
    private TextView tvTitle;
    private NoticeDetailBean bean;

    private Button btnSave;
    private Button btnOk;
    private RelativeLayout relativeLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        // 弹窗铺满整个窗口
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT
                , WindowManager.LayoutParams.MATCH_PARENT);
        initView();
    }

    private void initView() {
        bean = (NoticeDetailBean) getIntent().getSerializableExtra("noticeBean");
        btnOk = (Button) findViewById(R.id.btn_ok);
        ivQR = (ImageView) findViewById(R.id.iv_QR);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnSave = (Button) findViewById(R.id.btn_save);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative);
        // Without a bean, the title and image stay as laid out and save has no bitmap to write.
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getRegisterimage())) {
                // asBitmap with a SimpleTarget delivers the decoded Bitmap itself, so it can be
                // shown and also kept for saving.
                Glide.with(this).load(bean.getRegisterimage()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // curBitMap is set only here, so saving works only after the image has
                        // finished loading.
                        if (resource != null) {
                            ivQR.setImageBitmap(resource);
                            //获取到二维码圖片
                            curBitMap = resource;
                        }
                    }
                });
            }
            else {
                // When there is no image URL, a placeholder drawable is shown and curBitMap stays
                // null, so the save button only closes the screen.
                ImageLoaderUtils.load(this, R.mipmap.photo, ivQR);
            }
            tvTitle.setText("扫描签到" + bean.getTitle());
        }
        btnOk.setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }


    /**
     * Null until Glide delivers the image; read only by the save button.
     */
    private Bitmap curBitMap;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                finish();
                break;
            case R.id.relative:
                finish();
                break;
            case R.id.btn_save:
                // If the image has not loaded, nothing is written and the screen closes with no
                // message.
                if (curBitMap != null) {
                    try {
                        // The notice title is passed as the name. On an IOException the error is
                        // logged and the screen closes without a toast.
                        BitmapUtils.saveBitmap2File(this, curBitMap, bean.getTitle());
                        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("zmm", "存储失败");
                        finish();
                    }
                }
                // Runs after the save attempt as well, so every save tap ends by closing the
                // screen.
                finish();
                break;
        }
    }
}
