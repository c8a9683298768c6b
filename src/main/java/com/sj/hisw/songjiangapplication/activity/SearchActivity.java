/*
 * Searches contacts as the user types and lists the matches with a footer showing their count.
 * Each non-empty text change shows the loading view and posts the keyword with the current year to
 * the contact search endpoint. The callback refills the shared contacts list in place and
 * refreshes the adapter. The "type" extra decides both the request, adding a work flag for
 * "lvzhi", and where tapping a result goes: the full user to a score screen for "lvzhi", or just
 * the id to a user detail screen for "tongxun".
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.adapter.ContactAdappter;
import com.sj.hisw.songjiangapplication.application.MyApplication;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.ContactListBean;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.LogDebug;
import com.sj.hisw.songjiangapplication.view.ClearEditText;
import com.sj.hisw.songjiangapplication.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG="SearchActivity";
    private View back , footer;
    private TextView count;
    private EmptyView mEmptyView;
    private ClearEditText mClearEditText ;
    private ListView listView;
    private List<UserInfo> contacts;
    private ContactAdappter adappter;
    private boolean isSearch;
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        listView = (ListView) findViewById(R.id.lianXiRenList);
        back = findViewById(R.id.back);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        // Inflated without a parent and kept hidden until a search returns results. addFooterView
        // has to run before setAdapter on older Android releases, which the findView-then-init
        // order ensures.
        footer = LayoutInflater.from(context).inflate(R.layout.footer_constacts_layout,null);
        count = (TextView) footer.findViewById(R.id.number);
        footer.setVisibility(View.GONE);
        listView.addFooterView(footer);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // isSearch only gates this method: it ends true either way, and cleared text makes
                // it true first so no request is sent. So every non-empty change fires a search:
                // typing "ab" sends one for "a" and one for "ab". Clearing the field sends nothing
                // and leaves the last results on screen.
                isSearch = false;
                if(TextUtils.isEmpty(s.toString())){
                    isSearch = true;
                }
                if(!isSearch){
                    isSearch = true;
                    mEmptyView.showLoadingView();
                    getContact(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer takes the position just after the last contact, so with 3 results a
                // tap on position 3 fails this bound check and is ignored.
                if(position<contacts.size()){
                    UserInfo userInfo = contacts.get(position);
                    // An id of "-1" is skipped; getId() must not be null, or this call throws.
                    if (!userInfo.getId().equals("-1")) {
                        // Any type other than the two handled ones, including a missing extra,
                        // makes taps do nothing.
                        if ("lvzhi".equals(type)){
                            Intent intent = new Intent(context, AllScoreActivity.class);
                            Bundle bd = new Bundle();
                            bd.putSerializable("user", userInfo);
                            intent.putExtras(bd);
                            startActivity(intent);
                        } else if ("tongxun".equals(type)){
                            Intent intent = new Intent(context, UserInfo2Activity.class);
                            intent.putExtra("id", userInfo.getId());
                            startActivity(intent);
                        }
                    }

                }



            }
        });
    }

    @Override
    public void init() {
        // The adapter is given this list, and the search callback only clears and refills it,
        // never reassigning contacts, so notifyDataSetChanged picks up the new rows.
        contacts = new ArrayList<>();
        adappter = new ContactAdappter(this, contacts);
        adappter.setIsVisibity(false);
        adappter.setIsShow(true);
        listView.setAdapter(adappter);
        mEmptyView.showEmptyView();
        // Read once here; a null type adds no work flag to requests.
        type = getIntent().getStringExtra("type");
    }

    /**
     * 获取联系人
     * @param keyword  搜索关键词
     */
    private void getContact(final String keyword) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("keyword",keyword);
        params.addFormDataPart("year", MyApplication.curYear);
        if("lvzhi".equals(type)){
            // The work flag is sent only for the "lvzhi" type.
            params.addFormDataPart("workflag","1");
        }
        String relativeURL = "contacts/search/people?";
        HttpHelper.post(relativeURL, params, new BaseHttpRequestCallback<ContactListBean>() {
            @Override
            public void onSuccess( ContactListBean bean) {
                try{
                    try {
                        // The loading view is hidden on every successful response, whatever its
                        // code.
                        mEmptyView.hideView();
                        if (bean.getCode() == 0) {
                            List<UserInfo> infos = bean.getData();
                            // Old results are cleared before the new ones are added; with an empty
                            // or null data list, the empty view and a hidden footer replace them.
                            contacts.clear();
                            if (infos != null && infos.size() > 0) {
                                contacts.addAll(infos);
                                footer.setVisibility(View.VISIBLE);
                            } else {
                                mEmptyView.showEmptyView();
                                footer.setVisibility(View.GONE);
                            }
                            adappter.notifyDataSetChanged();
                            isSearch = false;
                            // The count reflects contacts after the refill: 12 matches give 共计12人.
                            count.setText(String.format("共计%d人",contacts.size()));
                        } else {
                            // A non-zero code shows the server message and keeps the previous
                            // results, with the loading view already hidden.
                            Toast(bean.getMsg());
                        }
                    } catch (Exception e) {
                        LogDebug.e(TAG, "onError-->>" + e.toString());
                    }
                }catch (Exception e){
                    mEmptyView.showErrorView();
                    footer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                mEmptyView.showErrorView();
                // Retry resends the search for the field's current text, not the keyword that
                // failed, and does nothing if the field is empty. It shows no loading view itself,
                // and a new failure sets this listener again.
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!TextUtils.isEmpty(mClearEditText.getText())){
                            getContact(mClearEditText.getText().toString());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
