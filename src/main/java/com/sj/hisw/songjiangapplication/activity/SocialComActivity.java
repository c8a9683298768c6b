/*
 * Full-screen text entry that gives its text back to the caller. On submit with non-empty text,
 * the text is put under "content" in the launching intent, which is returned with RESULT_OK.
 * Cancel or a tap on the background closes the screen without setting a result. The field takes
 * focus on start and the soft keyboard is requested shortly after.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sj.hisw.songjiangapplication.R;

public class SocialComActivity extends Activity {

    private Unbinder mBinder;
    @BindView(R.id.content)
    EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_com);
        mBinder = ButterKnife.bind(this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        content.requestFocus();
        // The keyboard request waits 100 ms so the window has time to attach and the focused field
        // can receive input.
        content.postDelayed(new Runnable() {

            @Override
            public void run() {

                InputMethodManager inputManager =

                        (InputMethodManager) content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.showSoftInput(content, 0);

            }

        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding in onDestroy releases the view references ButterKnife set up in onCreate.
        if (mBinder != null){
            mBinder.unbind();
        }
    }

    @OnClick({R.id.tv_submit, R.id.tv_cancle, R.id.relative})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.tv_submit:
                // With an empty field, submit does nothing and the screen stays open.
                if (!TextUtils.isEmpty(content.getText())){
                    // The launching intent is reused as the result, so the caller gets back its
                    // own extras plus "content".
                    Intent intent = getIntent();
                    intent.putExtra("content",content.getText().toString());
                    setResult(RESULT_OK,intent);
                    finish();
                }

                break;
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.relative:
                finish();
                break;

        }
    }
}
