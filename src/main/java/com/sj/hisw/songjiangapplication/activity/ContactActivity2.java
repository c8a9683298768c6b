/*
 * Shows a pull-to-refresh list of contacts loaded by a form POST, and opens a scoring screen for a
 * tapped contact, writing the returned score back into that row. onCreate runs findView,
 * setListener and init in that order, and init stores the launching Intent's extras, which
 * getContact reads again on every load, refresh and retry. The contacts list is shared by
 * reference with the adapter, so each response clears and refills it instead of replacing it.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.adapter.ContactAdapter2;
import com.sj.hisw.songjiangapplication.application.MyApplication;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.ContactListBean;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.LogDebug;
import com.sj.hisw.songjiangapplication.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表页面
 * 点击联系人后进入评分页面，返回时更新列表中的分数
 */
public class ContactActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "ContactActivity";

    /**
     * Request code given to startActivityForResult and checked in onActivityResult, so only
     * results from the scoring screen update a row.
     */
    private static final int CODE_SCORE = 100;


    private TextView beforeTitle;
    private TextView title;
    private Button sumbitBtn;
    private ListView listView;
    private View back;
    private TextView count;
    private ContactAdapter2 adappter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EmptyView mEmptyView;
    private View footer;
    private String groupId;
    private Button allSelectBtn;

    /**
     * The same instance is handed to ContactAdapter2, so assigning a new list here would leave the
     * adapter showing the old one.
     */
    private List<UserInfo> contacts;


    /**
     * Kept so getContact can rebuild its parameters on refresh and retry; init must set it before
     * any request is made.
     */
    private Bundle extras;

    public static final int TYPE_GET_CONTACT = 106;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact2);
        // Must run first, because setListener and init both dereference the views it assigns.
        findView();
        setListener();
        init();
    }


    @Override
    public void findView() {
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        listView = (ListView) findViewById(R.id.lianXiRenList);
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        sumbitBtn = (Button) findViewById(R.id.submitTitle);
        allSelectBtn = (Button) findViewById(R.id.allSelect);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The footer is one extra row after the contacts, so the ListView position equal to
        // contacts.size() is the footer, not a contact.
        footer = LayoutInflater.from(context).inflate(R.layout.footer_constacts_layout, null);
        count = (TextView) footer.findViewById(R.id.number);
        // Added here, before init calls setAdapter, which older Android versions require for
        // footer views.
        listView.addFooterView(footer);
    }

    @Override
    public void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        extras = intent.getExtras();
        // The launching Intent must carry extras, since they are read here and in getContact
        // without a null check.
        beforeTitle.setText(extras.getString("beforeTitle"));
        title.setText(extras.getString("title"));
        groupId = extras.getString("groupId");
        contacts = new ArrayList<>();
        adappter = new ContactAdapter2(this, contacts);
        adappter.setmListView(listView);
        allSelectBtn.setVisibility(View.GONE);
        // Only an exact "37" switches the adapter to type "1"; a null groupId simply keeps the
        // adapter's default.
        if ("37".equals(groupId)) {
            adappter.setType("1");
        }
        listView.setAdapter(adappter);
        // The loading view stays until a callback hides it or replaces it with the error view.
        mEmptyView.showLoadingView();
        getContact();
    }

    private void getContact() {
        RequestParams params = new RequestParams();
        params.addFormDataPart("id", extras.getString("contactId"));
        // Without a "year" extra the request falls back to MyApplication.curYear.
        if (extras.getString("year") != null) {
            Log.e("zmm", "year" + extras.getString("year"));
            params.addFormDataPart("year", extras.getString("year"));
        } else {
            params.addFormDataPart("year", MyApplication.curYear);
        }
        // The keyword is always sent empty, so this screen never filters the list.
        params.addFormDataPart("keyword", "");
        params.addFormDataPart("workflag", extras.getString("workflag"));

        String relativeURl = "contacts/detail/get?";
        HttpHelper.post(relativeURl, params, new BaseHttpRequestCallback<ContactListBean>() {
            @Override
            public void onSuccess(ContactListBean bean) {
                try {
                    try {
                        mEmptyView.hideView();
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Only code 0 refreshes the list; any other code shows the server message
                        // and leaves the current rows untouched.
                        if (bean.getCode() == 0) {
                            List<UserInfo> temp = bean.getData();
                            // Cleared before addAll so a refresh replaces the rows instead of
                            // appending; null or empty data leaves the list empty, and the adapter
                            // is still notified so the old rows disappear.
                            contacts.clear();
                            if (temp != null && temp.size() > 0) {

                                contacts.addAll(temp);
                            } else {
                                mEmptyView.showEmptyView();
                            }
                            adappter.notifyDataSetChanged();

                            // The count is read after the refill, so 12 returned contacts put 12
                            // into %d, and an empty result puts 0.
                            count.setText(String.format("\u5171\u8ba1%d\u4eba", contacts.size()));
                        } else {
                            Toast(bean.getMsg());
                        }
                    } catch (Exception e) {
                        LogDebug.e(TAG, "onError-->>" + e.toString());
                    }
                } catch (Exception e) {
                    // logging itself failed: show the error view with a retry option
                    mEmptyView.showErrorView();
                    mEmptyView.setRetryBtnListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            getContact();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Stops the spinner whether the request came from the first load or a
                // pull-to-refresh; the retry button calls getContact again with the same extras.
                mSwipeRefreshLayout.setRefreshing(false);
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getContact();
                    }
                });
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // A position equal to or past contacts.size() is the footer row and is ignored.
        if (position < contacts.size()) {
            UserInfo userInfo = contacts.get(position);
            Intent intent = new Intent(this, AllScoreActivity.class);
            Bundle bd = new Bundle();
            bd.putSerializable("user", userInfo);
            intent.putExtras(bd);
            // The position travels to the scoring screen so it can be sent back and the right row
            // updated.
            intent.putExtra("pos", position);
            startActivityForResult(intent, CODE_SCORE);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the whole list; both callbacks stop the refresh spinner.
        getContact();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == CODE_SCORE) {
            String score = data.getStringExtra("score");
            // -1 marks a result without a position, in which case no row is updated.
            int pos = data.getIntExtra("pos", -1);
            Log.e("zmm", "分数跟新--》" + score + "-->" + pos);
            if (pos != -1) {
                // Updates the tapped row in place instead of reloading the list from the server.
                adappter.updateView(pos, score);
            }
        }
    }
}
