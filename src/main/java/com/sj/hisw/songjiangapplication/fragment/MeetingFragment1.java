package com.sj.hisw.songjiangapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.activity.AllXiaoZuActivity;
import com.sj.hisw.songjiangapplication.activity.ContactActivity1;
import com.sj.hisw.songjiangapplication.activity.SearchActivity;
import com.sj.hisw.songjiangapplication.adapter.LianXiRenFenZuAdapter;
import com.sj.hisw.songjiangapplication.base.BaseFragment;
import com.sj.hisw.songjiangapplication.entity.ContactBean;
import com.sj.hisw.songjiangapplication.entity.ContactFenZu;
import com.sj.hisw.songjiangapplication.entity.ContactFenZuBean;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.ActivityUtils;
import com.sj.hisw.songjiangapplication.view.ClearEditText;
import com.sj.hisw.songjiangapplication.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录页面
 */
public class MeetingFragment1 extends BaseFragment
        implements
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "MeetingFragment";
    private static final int TYPE_SELECT_PEOPLE = 100;
    public static final int CODE_CREATE_GROUP = 100;
    public static final int CODE_EDIT_GROUP = 101;
    private ListView listView0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private List<ContactFenZu> contacts = new ArrayList<>();
    private ArrayList<ContactFenZu> clildContacts = new ArrayList<>();
    private LianXiRenFenZuAdapter adapter0;
    private EmptyView mEmptyView;
    private ClearEditText mClearEditText;
    private TextView tvSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = null;
        if (container != null) {
            if (mView == null) {
                mView = LayoutInflater.from(context).inflate(R.layout.fragment_meeting_layout, null);
                init(mView);
            }
            view = mView;
        }

        return view;
    }

    public void init(View view) {
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyView);
        tvSearch = (TextView) view.findViewById(R.id.tv_search);
        listView0 = (ListView) view.findViewById(R.id.lianXiRenList);
        mClearEditText= (ClearEditText) view.findViewById(R.id.filter_edit);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter0 = new LianXiRenFenZuAdapter(contacts, context);
        listView0.setAdapter(adapter0);
        listView0.setOnItemClickListener(this);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(context, SearchActivity.class);
                i.putExtra("type","tongxun");
                startActivity(i);
            }
        });
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEmptyView.showLoadingView();
        getTongXuLuList();
    }

    @Override
    public void onRefresh() {
        getTongXuLuList();
    }

    /**
     * 获取通讯录的列表
     */
    private void getTongXuLuList() {
        RequestParams params = new RequestParams();
        HttpHelper.post("contacts/list?", params, new BaseHttpRequestCallback<ContactFenZuBean>() {
            @Override
            public void onSuccess(ContactFenZuBean bean) {
                try {
                    mEmptyView.hideView();
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (bean.getCode() == 0) {
                        List<ContactFenZu> temp = bean.getData();
                        if (temp != null && temp.size() > 0) {
                            contacts.clear();
                            for (int i = 0; i < temp.size(); i++) {
                                if (!temp.get(i).getContacts().getId().equals("139") && !temp.get(i).getContacts().getId().equals("163")) {
                                    contacts.add(temp.get(i));
                                }
                            }
                            adapter0.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getTongXuLuList();
                    }
                });
            }
        });
    }


    public void getContacts(List<ContactFenZu> data) {
        if (data != null && data.size() == 0) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        ContactFenZu contactFenZu = contacts.get(position);
        ContactBean contactBean = contactFenZu.getContacts();
        if (contactFenZu.getList() != null && contactFenZu.getList().size() > 0) {
            Intent i = new Intent(context, AllXiaoZuActivity.class);
            clildContacts.clear();
            clildContacts.addAll(contactFenZu.getList());
            i.putExtra("name", contactBean.getName());
            i.putExtra("id", contactBean.getId());
            i.putExtra("isVisibilty", false);
            i.putExtra("data", clildContacts);
            startActivity(i);
        } else {
            String name = contactBean.getName();
            String contactId = contactBean.getId();
            String workflag=contactBean.getWorkflag();
            if("163".equals(contactId)){
                ActivityUtils.toContactActivity(context, TYPE_SELECT_PEOPLE,"返回",name,contactId,"0",workflag);
            }else if("6".equals(contactId)){
                ActivityUtils.toContactActivity1(context, ContactActivity1.TYPE_GET_CONTACT, "返回", name, contactId, "0",workflag);
            }else{
                ActivityUtils.toContactActivity1(context, ContactActivity1.TYPE_GET_CONTACT, "返回", name, contactId, "0",workflag);
            }
        }
    }
}
