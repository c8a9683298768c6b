/*
 * Base screen for the app. It keeps the activity as context and lazily creates one reusable
 * loading dialog. It also hides the soft keyboard and, in onDestroy, closes the dialog and
 * releases the ButterKnife binding a subclass stored in mBinder.
 */
package com.sj.hisw.songjiangapplication.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.view.LoadingDialog;

import butterknife.Unbinder;

/**
 * 所有界面的基类：子类在 onCreate 里 setContentView 之后自己调用 findView、setListener、init。
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;
    /**
     * Set by a subclass after binding views; unbound in onDestroy.
     */
    protected Unbinder mBinder;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public abstract void findView();

    public abstract void setListener();

    public abstract void init();

    public void Toast(String msg) {
        android.widget.Toast.makeText(this, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    public void showLoadDialog() {
        showLoadDialog("加载中...");
    }

    /**
     * The dialog is created on first use and reused after that, so repeated calls only change its
     * message.
     */
    public void showLoadDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.load_dialog_style);
        }
        loadingDialog.show(msg);
    }

    public void dismissLoadDialog() {
        // Only dismisses a dialog that is showing, so it is safe to call more than once or before
        // any dialog exists.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** 收起软键盘 */
    public void hide(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the field must be attached to a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the window goes away, so the window is not leaked.
        dismissLoadDialog();
        if (mBinder != null) {
            mBinder.unbind();
        }
        super.onDestroy();
    }
}
