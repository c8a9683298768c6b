/*
 * Collects a score, a notice title, a tag picked in NoticeTagActivity and a date range from
 * DateWithTimeDialog, then posts them as a form to create a points notice for the user whose id
 * came in the "id" extra. onCreate calls findView, setListener and init in that order because the
 * listeners are attached to the views found first. The tag returns through onActivityResult, and
 * the date callback fills both the shown range and the two strings sent to the server. On a reply
 * with code 0 and data, the created NoticeDetailBean is passed back to the caller with RESULT_OK.
 * Cancelling after typing asks for confirmation first.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.NoticeBean;
import com.sj.hisw.songjiangapplication.entity.NoticeDetailBean;
import com.sj.hisw.songjiangapplication.entity.Tag;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.LogDebug;
import com.sj.hisw.songjiangapplication.view.DateWithTimeDialog;

/**
 * 管理员这边对用户进行加分、减分
 */

public class EditeScoreActivity extends BaseActivity implements View.OnClickListener {
    private static final int CODE_SELECT_FEN_ZU=100;//选择分组
    /**
     * Request code for the tag picker, matched in onActivityResult.
     */
    private static final int CODE_NOTICE_TAG=101;//选择通知标签
    private Button btnSubmit;
    private TextView cancle,tvTime,tvTag;
    private EditText edScore,edTitle;
    private View layoutTag,layoutTime;

    /**
     * Stays null until a tag is returned; submit refuses to send while it is null.
     */
    private Tag tag;
    private DateWithTimeDialog dateDialog;

    /**
     * Both are assigned in the same date callback that fills tvTime, in unpadded year-month-day
     * form.
     */
    private String startTimeStr,endTimeStr;
    private AlertDialog abandonEditDialog;
    private static final String TAG="EditeScoreActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_score);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        cancle= (TextView) findViewById(R.id.tv_cancle);
        edScore= (EditText) findViewById(R.id.ed_add_score);
        btnSubmit= (Button)findViewById(R.id.btn_edit);
        layoutTag=  findViewById(R.id.tagBtn);
        layoutTime=  findViewById(R.id.timeBtn);
        edTitle=  (EditText)findViewById(R.id.ed_notice_title);
        tvTime= (TextView) findViewById(R.id.time);
        tvTag= (TextView) findViewById(R.id.tag);
    }

    @Override
    public void setListener() {
		btnSubmit.setOnClickListener(this);
        layoutTime.setOnClickListener(this);
        layoutTag.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
		switch (v.getId()){
            case R.id.tagBtn:
                Intent tagIntent = new Intent(this, NoticeTagActivity.class);
                startActivityForResult(tagIntent, CODE_NOTICE_TAG);
                break;
            case R.id.timeBtn:
                if (dateDialog == null) {
                    // The dialog and its listener are built on the first tap only and reused, so
                    // the range picked last is the one kept.
                    dateDialog = new DateWithTimeDialog(context, new DateWithTimeDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(int startYear, int startMoonth, int startDay, int endYear, int endMoonth, int endDay) {
                            // The callback's months are zero-based, hence the +1: a start month of
                            // 0 is written as 1. Fields are not zero-padded, so month 3 and day 7
                            // appear as "-3-7".
                            String textString = String.format("%d-%d-%d\t至\t%d-%d-%d", startYear, (startMoonth + 1), startDay, endYear, (endMoonth + 1), endDay);
                            startTimeStr=String.format("%d-%d-%d",startYear,startMoonth+1,startDay);
                            endTimeStr=String.format("%d-%d-%d",endYear,endMoonth+1,endDay);
                            tvTime.setText(textString);
                        }
                    });
                }
                dateDialog.show();
                break;
            case R.id.tv_cancle:
                // Only the title and score fields count as edits here; a chosen tag or date range
                // alone still lets the screen close without asking.
                if(TextUtils.isEmpty(edTitle.getText())&&TextUtils.isEmpty(edScore.getText())){
                    finish();
                }else{
                    // The confirmation dialog is built once and reused on later cancel taps.
                    if(abandonEditDialog==null){
                        AlertDialog.Builder builder=new AlertDialog.Builder(context);
                        builder.setTitle("提示!");
                        builder.setIcon(R.mipmap.logo);
                        builder.setMessage("要放弃本地编辑?");
                        // The negative button only closes the dialog, leaving the entered text in
                        // place.
                        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        abandonEditDialog=builder.create();
                    }
                    abandonEditDialog.show();
                }
                break;
			case R.id.btn_edit:
                submit();
                break;
		}
	
	}

    /**
     * Checks run in a fixed order (score, tag, date range, title), and the first missing value
     * shows its toast with no request sent.
     */
    private void submit() {
        String timeStr=tvTime.getText().toString().trim();
        String titleStr=edTitle.getText().toString().trim();
        String score=edScore.getText().toString().trim();
        if(TextUtils.isEmpty(score)){
            Toast("请填写一个分数");
        }else{
            if(tag==null){
                Toast("尚未选择通知标签");
            }else if(TextUtils.isEmpty(timeStr)){
                Toast("尚未选择时间");
            }else if(TextUtils.isEmpty(titleStr)){
                Toast("尚未填写标题");
            }else{
                // The loading dialog opens before the request, and each callback path below
                // dismisses it.
                showLoadDialog("正在创建通知...");
                RequestParams params=new RequestParams();
                params.addFormDataPart("point",score);
                params.addFormDataPart("title",titleStr);
                params.addFormDataPart("archiveid",tag.getId());
                // uid is taken from the "id" extra of the intent that started this screen.
                params.addFormDataPart("uid",getIntent().getStringExtra("id"));
                params.addFormDataPart("startDate",startTimeStr);
                params.addFormDataPart("endDate",endTimeStr);
                HttpHelper.post("notice/point/increase?", params, new BaseHttpRequestCallback<NoticeBean>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        Toast("发布失败"+msg);
                        dismissLoadDialog();
                    }

                    @Override
                    public void onSuccess(NoticeBean bean) {
                        try {
                            dismissLoadDialog();
                            // A code of 0 counts as success; if its data is null the dialog closes
                            // but the activity stays open with no message shown.
                            if(bean.getCode()==0){
                                NoticeDetailBean detailData=bean.getData();
                                if(detailData!=null){
                                    Intent intent=new Intent();
                                    intent.putExtra("NoticeDetailBean",detailData);
                                    setResult(RESULT_OK,intent);
                                    finish();
                                }
                            }else{
                                Toast(bean.getMsg());
                                dismissLoadDialog();
                            }

                        } catch (Exception e) {
                            LogDebug.e(TAG,"onError-->>"+e.toString());
                            dismissLoadDialog();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored and the previously
        // chosen tag is kept.
        if(resultCode==RESULT_OK){
            switch(requestCode){
                case CODE_NOTICE_TAG:
                    // The "tags" extra carries a single Tag, whose name is then shown.
                    tag=(Tag)data.getSerializableExtra("tags");
                    tvTag.setText(tag.getName());
                    break;
            }
        }
    }
}
