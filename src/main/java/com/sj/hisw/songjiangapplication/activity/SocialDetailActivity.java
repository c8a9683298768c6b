/*
 * Shows one public-opinion item (a Social object passed in the intent extras) in one of two modes
 * chosen by the "type" extra. In preview mode the comment list and bottom bar are hidden and a
 * submit button is shown; confirming returns RESULT_OK to the caller. In detail mode the item's
 * comments and image URLs are fetched from "socialandpublic/get". If curRose is 1, a bottom bar
 * opens two reply screens, and the text they return is posted to "feedbackview/save" and inserted
 * at the top of the list. The list, the image list and their adapters are shared state: findView
 * creates them, and the network callbacks later fill them.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.adapter.SocialComAdapter;
import com.sj.hisw.songjiangapplication.adapter.UpImageAdapter;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.ComBean;
import com.sj.hisw.songjiangapplication.entity.Social;
import com.sj.hisw.songjiangapplication.entity.SocialCom;
import com.sj.hisw.songjiangapplication.entity.SocialComBean;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.fragment.ShowImageFragment;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.LogUtil;
import com.sj.hisw.songjiangapplication.utils.ScreenUtil;
import com.sj.hisw.songjiangapplication.utils.TimeUtil;
import com.sj.hisw.songjiangapplication.view.EmptyView;
import com.sj.hisw.songjiangapplication.view.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 社情民意详情
 * 查看当前跟帖列表
 */

public class SocialDetailActivity extends BaseActivity {


    /**
     * Bound by ButterKnife.bind in onCreate, so these views are null until then and must not be
     * touched earlier.
     */
    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.com)
    TextView com;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_duty)
    TextView tvDuty;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_content2)
    TextView tvContent2;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.submitTitle)
    Button submit;
    @BindView(R.id.layout_bottom)
    View layoutBottom;
    @BindView(R.id.myGridView)
    MyGridView myGridView;
    @BindView(R.id.tv_com)
    TextView tvCom;
    @BindView(R.id.emptyView)
    EmptyView emptyView;
    /**
     * Holds the launching intent's extras; if it is null, findView finishes the activity without
     * building anything.
     */
    private Bundle extras;

    /**
     * Request codes that onActivityResult uses to tell which reply screen returned.
     */
    public static final int CODE_QUICK = 100;
    public static final int CODE_COM = 101;
    /**
     * Values of the "type" extra; findView treats any value other than TYPE_PREVIEW as detail
     * mode.
     */
    public static final int TYPE_PREVIEW = 1;
    public static final int TYPE_DETAIL = 2;
    /**
     * One list reference shared by upImageAdapter and the image viewer intent. In preview it comes
     * from the "imageSources" extra; in detail it is replaced in place with the server's image
     * URLs.
     */
    private ArrayList<String> imageModels;
    private UpImageAdapter upImageAdapter;
    /**
     * curRose comes from AppHelper.getCurRosr; only the value 1 shows the bottom reply bar in
     * detail mode.
     */
    private int curType, curRose;
    /**
     * Created only in detail mode; fetched comments are appended and newly posted ones go to index
     * 0.
     */
    private List<SocialCom> list;
    private SocialComAdapter adapter;
    private Social curModel;
    String id;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must come before findView, because findView reads and changes the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_social);
        mBinder = ButterKnife.bind(this);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        // Read before the mode branch because it decides the bottom bar's visibility and the
        // scroll view's margin.
        curRose = AppHelper.getCurRosr(this);
        extras = getIntent().getExtras();
        if (extras != null) {
            title.setText(extras.getString("centerTitle"));
            beforeTitle.setText(extras.getString("beforeTitle"));
            curType = extras.getInt("type");
            if (curType == TYPE_PREVIEW) {//预览
                listView.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
                // No empty list is created here, so the grid shows exactly what the caller passed.
                imageModels = extras.getStringArrayList("imageSources");
            } else {
                listView.setVisibility(View.VISIBLE);
                // The cast relies on the scroll view's parent supplying MarginLayoutParams; any
                // other parent type throws ClassCastException.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)scrollView.getLayoutParams();
                if (curRose==1){
                    layoutBottom.setVisibility(View.VISIBLE);
                    // Reserves 30dp under the scroll view while the bottom bar is visible.
                    layoutParams.bottomMargin= ScreenUtil.dip2px(this,30);
                    scrollView.setLayoutParams(layoutParams);
                }else{
                    layoutBottom.setVisibility(View.GONE);
                    layoutParams.bottomMargin= ScreenUtil.px2dip(this,0);
                    scrollView.setLayoutParams(layoutParams);
                }
                submit.setVisibility(View.GONE);
                // list and adapter exist only in detail mode; getComList and update both depend on
                // them.
                list = new ArrayList<>();
                imageModels = new ArrayList<>();
                adapter = new SocialComAdapter(this, list);
                listView.setAdapter(adapter);
            }
            // A missing or null "detail" extra leaves every text field unset and skips the comment
            // request.
            curModel = (Social) extras.getSerializable("detail");
            myGridView.setVisibility(View.VISIBLE);
            upImageAdapter = new UpImageAdapter(this, imageModels);
            upImageAdapter.setType(1);
            myGridView.setAdapter(upImageAdapter);
            if (curModel != null) {
                // Comments are requested only when the item has a non-empty id.
                updateView(curModel);
                //发送socialandpublic/get接口获取评论,
                if (!TextUtils.isEmpty(curModel.getId()))
                    getComList();
            }
        } else {
            finish();
        }
    }

    /**
     * Sets each text view only when the matching field is non-empty, so empty fields keep whatever
     * text the layout supplies.
     */
    private void updateView(Social curModel) {
        if (!TextUtils.isEmpty(curModel.getTitle()))
            tvTitle.setText(curModel.getTitle());
        if (!TextUtils.isEmpty(curModel.getCreateDate())) {
            //转换为目标格式
            long time = Long.parseLong(curModel.getCreateDate());
            tvTime.setText(TimeUtil.getDateFormatStr(time, "yy年MM月dd日"));
        }
        if (!TextUtils.isEmpty(curModel.getAuthor()))
            tvName.setText(curModel.getAuthor());
        if (!TextUtils.isEmpty(curModel.getSubmitDepartment()))
            tvSubmit.setText(curModel.getSubmitDepartment());
        if (!TextUtils.isEmpty(curModel.getDutyOfauthor()))
            tvDuty.setText(curModel.getDutyOfauthor());
        if (!TextUtils.isEmpty(curModel.getMobile()))
            tvPhone.setText(curModel.getMobile());
        if (!TextUtils.isEmpty(curModel.getReportCondition()))
            tvContent.setText(curModel.getReportCondition());
        if (!TextUtils.isEmpty(curModel.getSuggest()))
            tvContent2.setText(curModel.getSuggest());
    }


    /**
     * Shows the loading state, then posts the item id. On success it fills the comment list and
     * the image grid. On a non-zero code, null data or a network failure it shows the error view,
     * whose retry button calls this method again.
     */
    private void getComList() {
        emptyView.showLoadingView();
        RequestParams params = new RequestParams();
        params.addFormDataPart("id", curModel.getId());
        HttpHelper.post("socialandpublic/get?", params,
                new BaseHttpRequestCallback<SocialComBean>() {
                    @Override
                    protected void onSuccess(SocialComBean socialComBean) {
                        super.onSuccess(socialComBean);
                        emptyView.hideView();
                        LogUtil.e("zmm", "获取评论--》" + socialComBean);
                        // A code of 0 marks success; any other code takes the error path at the
                        // bottom.
                        if (socialComBean.getCode() == 0) {
                            Social data = socialComBean.getData();
                            if (data != null) {
                                List<SocialCom> feedbackviewList = data.getFeedbackviewList();
                                // Comments are appended to whatever list already holds; the list
                                // is not cleared first.
                                if (feedbackviewList != null && feedbackviewList.size() > 0)
                                    list.addAll(feedbackviewList);
                                else
                                    emptyView.showEmptyView("");
                                String images = data.getImages();
                                if (!TextUtils.isEmpty(images)) {
                                    // Images arrive as one comma-separated string, e.g.
                                    // "a.jpg,b.jpg" gives two entries. "," gives a zero-length
                                    // array because trailing empty strings are dropped, which the
                                    // length check catches.
                                    String[] split = images.split(",");
                                    if (split != null && split.length > 0) {
                                        // Clearing and refilling the same list object keeps
                                        // upImageAdapter and later viewer intents pointed at the
                                        // current URLs.
                                        imageModels.clear();
                                        imageModels.addAll(Arrays.asList(split));
                                        upImageAdapter.notifyDataSetChanged();
                                    }
                                }
                                // Called even when nothing was added, which is harmless.
                                adapter.notifyDataSetChanged();

                            } else {
                                // A success code with null data is treated as a failure.
                                Toast("获取社情民意失败" + socialComBean.getMsg());
                                emptyView.showErrorView();
                                // Retry calls getComList again, which shows the loading view
                                // before sending a new request.
                                emptyView.setRetryBtnListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getComList();
                                    }
                                });
                            }
                        } else {
                            Toast("获取社情民意失败" + socialComBean.getMsg());
                            emptyView.showErrorView();
                            emptyView.setRetryBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getComList();
                                }
                            });

                        }

                    }


                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        // Network or parse failure follows the same error and retry path as a bad
                        // response code.
                        Toast("获取社情民意失败" + msg);
                        emptyView.showErrorView();
                        emptyView.setRetryBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getComList();
                            }
                        });
                    }
                });
    }


    @Override
    public void setListener() {
        // Tapping a grid cell opens the full-screen viewer at that image's position.
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toShowPictures(position);
            }
        });

    }

    /**
     * Passes the whole image list and the tapped index, and marks every entry as a URL source in
     * both modes.
     */
    private void toShowPictures(int position) {
        Intent intent = new Intent(this, ImageSetActivity.class);
        intent.putExtra("imageSources", imageModels);
        intent.putExtra("type", ShowImageFragment.ImageSourceType.SOURCE_URL);
        //点击的图片位置
        intent.putExtra("index", position);
        context.startActivity(intent);
    }



    /**
     * Called last by onCreate; all setup currently happens in findView.
     */
    @Override
    public void init() {

    }

    /**
     * Handles the submit button (preview), the back control, and the two reply entry points
     * (detail).
     */
    @OnClick({R.id.submitTitle, R.id.back, R.id.tv_com,R.id.com})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_com:
                // Opens the quick reply picker; its chosen text returns through onActivityResult
                // under CODE_QUICK.
                Intent intent = new Intent(this, QuickReplyActivity.class);
                startActivityForResult(intent,CODE_QUICK);
                break;
            case R.id.com:
                // Opens the free-text comment screen, whose result returns under CODE_COM.
                Intent comIntent = new Intent(this, SocialComActivity.class);
                startActivityForResult(comIntent,CODE_COM);
                break;
            case R.id.submitTitle:
                submit();
                break;

            default:
                break;
        }
    }

    //确认发布后返回上一页
    private void submit() {
        // Asks for confirmation before returning. "否" only closes the dialog; "是" sets RESULT_OK
        // without data and finishes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示!");
        builder.setIcon(R.mipmap.logo);
        builder.setMessage("确认发布吗?");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // Kept in a field so the dialog instance stays reachable after it is shown.
        dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, and both reply screens must return a "content" extra
        // in data.
        if (resultCode == RESULT_OK) {
            //发送评论，更新listView
                 if (requestCode==CODE_QUICK){//新增快速评论
                String content = data.getStringExtra("content");
                update(content);
                LogUtil.e("zmm", "选择了-->" + content);
            }else if (requestCode==CODE_COM){//执行新增当前评论的操作
                String content = data.getStringExtra("content");
                LogUtil.e("zmm", "评论了-->" + content);
                update(content);
            }

            // The "refresh" broadcast goes out for every RESULT_OK result right away, before
            // update's asynchronous request has finished.
            Intent intent = new Intent();
            intent.setAction("refresh");
            sendBroadcast(intent);
        }

    }

    /**
     * Shows a loading dialog, then posts the comment with the stored user's photo, id and name. A
     * successful reply is inserted into list.
     */
    private void update(String content) {
        showLoadDialog("正在提交建议");
        UserInfo userInfo = AppHelper.getUserInfo(this);
        // The request is sent only when AppHelper has a stored user.
        if (userInfo != null) {
            //新增的项都是自己的
            RequestParams params = new RequestParams();
            params.addFormDataPart("content", content);
            // The server key is spelled "socialandpubilcid" and is sent exactly as written.
            params.addFormDataPart("socialandpubilcid", curModel.getId());
            params.addFormDataPart("photo", userInfo.getPhoto());
            params.addFormDataPart("userid", userInfo.getId());
            params.addFormDataPart("name", userInfo.getName());
            HttpHelper.post("feedbackview/save?", params,
                    new BaseHttpRequestCallback<ComBean>() {
                        @Override
                        protected void onSuccess(ComBean comBean) {
                            super.onSuccess(comBean);
                            dismissLoadDialog();
                            LogUtil.e("zmm", "提交意见--》" + comBean);
                            if (comBean.getCode() == 0) {

                                SocialCom data = comBean.getData();
                                if (data != null){
                                    LogUtil.e("zmm", "-->" + list.size());
                                    Toast("提交成功");
                                    // Adding to an empty list and inserting at 0 give the same
                                    // order; this branch exists to hide the empty view first.
                                    if (list.size()==0){
                                        emptyView.hideView();
                                        list.add(data);
                                        adapter.notifyDataSetChanged();
                                    }else{
                                        // New comments go to the top, ahead of those fetched by
                                        // getComList.
                                        list.add(0,data);
                                        adapter.notifyDataSetChanged();
                                    }


                                    LogUtil.e("zmm", "加过之后-->" + list.size());
                                }
                                else
                                    Toast("提交意见失败" + comBean.getMsg() + "请稍后重试");
                            } else {
                                Toast("提交意见失败" + comBean.getMsg() + "请稍后重试");
                            }


                        }


                        @Override
                        public void onFailure(int errorCode, String msg) {
                            super.onFailure(errorCode, msg);
                            // The loading dialog is dismissed on every server response and network
                            // failure, so the user is never left behind it.
                            dismissLoadDialog();
                            Toast("提交意见失败" + msg + "请稍后重试");
                        }
                    });
        }
    }


}
