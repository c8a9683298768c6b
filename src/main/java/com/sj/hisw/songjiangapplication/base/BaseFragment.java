/*
 * Base fragment: it stores the host Context when attached and keeps a field for the subclass's
 * root view.
 */
package com.sj.hisw.songjiangapplication.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 所有页面碎片的基类：context 在 onAttach 时取得，mView 由子类保存它的布局。
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected View mView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context stays null until the fragment is attached.
        this.context = context;
    }
}
