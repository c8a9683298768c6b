/*
 * Shows three fixed reply phrases as checkable buttons in a flow layout, keeps at most one of them
 * checked, and hands the checked phrase back to the caller. Checking a button records it in
 * curChecked and unchecks the others. The OK button then returns its text as the "content" extra
 * with RESULT_OK and closes, while the back icon or the outer layout closes with no result set.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.view.CheckableButton;
import com.sj.hisw.songjiangapplication.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class QuickReplyActivity extends Activity implements CheckableButton.OnCheckedChangeListener {

    private Unbinder mBinder ;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.relative)
    RelativeLayout relative;
    private List<String> titles;

    private CheckableButton curChecked;
    FlowLayout flowLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds and before findViewById runs, or neither
        // finds the views.
        setContentView(R.layout.item_quick_reply);
        mBinder = ButterKnife.bind(this);
        // Stretches the activity window to full width and full height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // flowLayout is not bound by ButterKnife, so it has to be assigned here before buttons are
        // added, because onCheckedChanged walks its children through this field.
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        //动态添加子view
        addChildTo(flowLayout);
    }

    private void addChildTo(FlowLayout flowLayout) {
        titles = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        titles.add("感谢您的建议！");
        titles.add("已反馈，谢谢！");
        titles.add("我会提交至相关部门，谢谢！");
        for (int i = 0; i < titles.size(); i++) {
            // Inflated with the flow layout as parent but not attached, so the button gets that
            // parent's layout params; addView below attaches it.
            CheckableButton tv = (CheckableButton) inflater.inflate(R.layout.tv, flowLayout,false);
            //需要设置一下回调事件，不然无法得知其改变
            tv.setOnCheckedChangeWidgetListener(this);
            tv.setText(titles.get(i));
            flowLayout.addView(tv);
        }
    }

    @Override
    public void onCheckedChanged(CheckableButton buttonView, boolean isChecked) {
        // Unchecking the current button clears curChecked, so OK then does nothing.
        if (isChecked) {
            curChecked = buttonView;
            //遍历当前flowlayout的子项目，并且设置未选中
            for (int i = 0; i < flowLayout.getChildCount(); i++) {
                CheckableButton childAt = (CheckableButton) flowLayout.getChildAt(i);
                // Other buttons are told apart by their text, not by identity, so a button whose
                // text equals the checked one keeps its state.
                if (!buttonView.getText().equals(childAt.getText())) {
                    childAt.setChecked(false);
                }
            }
        } else if (buttonView == curChecked) {
            curChecked = null;
        }


    }


    @OnClick({R.id.iv_back, R.id.btn_ok ,R.id.relative})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.relative:
                finish();
                break;
            case R.id.btn_ok:
                if (curChecked != null && !TextUtils.isEmpty(curChecked.getText())) {
                    // The result reuses the intent that started this activity, so any extras it
                    // already carries travel back together with "content".
                    Intent intent = getIntent();
                    intent.putExtra("content", curChecked.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBinder!=null){
            // Releases the view bindings made in onCreate.
            mBinder.unbind();
        }
    }
}
