/*
 * Shows a contact list fetched from the server and, depending on the launch extras, either lets
 * the user tick contacts or opens a contact's detail screen. onCreate binds the views and wires
 * the listeners, then init reads the intent extras, builds the adapter over the contacts list and
 * starts getContact. The request callback fills that list, restores earlier ticks from
 * CreateNoticeActivity.values and refreshes the adapter. Leaving through the back button or the
 * back key runs submit, which writes the ticked ids back into that map and returns the ticked
 * names plus the caller's pos as the result.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.sj.hisw.songjiangapplication.view.EmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ContactActivity";
    private View back;
    private TextView beforeTitle;
    private TextView title;
    private Button sumbitBtn;
    private Button allSelectBtn;
    private ListView listView;
    private View footer;
    private TextView count;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EmptyView mEmptyView;
    /**
     * Tracks the select-all button's label state; onClick toggles it, and onSuccess sets it from
     * the restored selection.
     */
    boolean isAllSelectod = false;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<UserInfo> contacts;
    private ContactAdappter adappter;
    private Bundle extras;
    private String groupId;
    /**
     * Mode taken from the "type" extra, -1 when absent; mode 0 enables ticking, and the anonymous
     * listener opens UserInfo2Activity for any other value.
     */
    private int type;
    public static final int TYPE_CREATE_GROUP_SELECT_PEOPLE = 104;
    public static final int TYPE_GET_CONTACT = 106;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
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
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The footer shows the total count; because it is added as the last row it sits at
        // position contacts.size(), which the click handlers exclude.
        footer = LayoutInflater.from(context).inflate(R.layout.footer_constacts_layout, null);
        count = (TextView) footer.findViewById(R.id.number);
        listView.addFooterView(footer);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        allSelectBtn.setOnClickListener(this);
         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 if(position < contacts.size()) {
                     UserInfo item = contacts.get(position);
                     Log.e("zmm","点击的是-》"+item.getId());
                     if(!item.getId().equals("-1")) {
                         if (type == 0) {
                             changeCheckBox(item, view);
                         } else {
                             Intent intent = new Intent(context, UserInfo2Activity.class);
                             intent.putExtra("id", item.getId());
                             startActivity(intent);
                         }
                     }
                 }
             }
         });
    }

    /**
     * Flips the row's visible checkbox first, then copies its new state to the first contact with
     * a matching id, so the tick survives adapter refreshes; only that first match is updated.
     */
    private void changeCheckBox(UserInfo item, View view) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.toggle();
        for (UserInfo bean : contacts) {
            if (!item.getId().equals(bean.getId()))
                continue;
            if (checkBox.isChecked()) {
                bean.setIsCheck(true);
            } else {
                bean.setIsCheck(false);
            }
            break;
        }
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        extras = intent.getExtras();
        // All screen parameters come from this Bundle; contactId, workflag and index are read from
        // it later in getContact and submit.
        type = extras.getInt("type", -1);
        beforeTitle.setText(extras.getString("beforeTitle"));
        title.setText(extras.getString("title"));
        groupId = extras.getString("groupId");
        contacts = new ArrayList<>();
        adappter = new ContactAdappter(this, contacts);
        // Contact-lookup mode hides both the select-all button and the adapter's checkboxes.
        if (type == TYPE_GET_CONTACT) {
            allSelectBtn.setVisibility(View.GONE);
            adappter.setIsVisibity(false);
        } else {
            allSelectBtn.setVisibility(View.VISIBLE);
            adappter.setIsVisibity(true);
        }
        if ("37".equals(groupId)) {
            adappter.setType("1");
        }
        listView.setAdapter(adappter);
       // The loading view stays until the request callback hides it or replaces it with the error
       // view.
       mEmptyView.showLoadingView();
        getContact();
    }

    /**
     * Posts the query and rebuilds contacts from the reply; pull-to-refresh and the error view's
     * retry button also call it, so each call replaces the list rather than appending to it.
     */
    private void getContact() {
        RequestParams params = new RequestParams();
        params.addFormDataPart("id", extras.getString("contactId"));
        params.addFormDataPart("keyword", "");
        params.addFormDataPart("year", MyApplication.curYear);
        params.addFormDataPart("workflag", extras.getString("workflag"));
        String relativeURl;
        // contactId "6" selects the section list endpoint; every other value, including null, uses
        // the detail endpoint.
        if ("6".equals(extras.getString("contactId"))){
            relativeURl = "contacts/section/list?";
        }else {
            relativeURl = "contacts/detail/get?";
        }
        HttpHelper.post(relativeURl, params, new BaseHttpRequestCallback<ContactListBean>() {
            @Override
            public void onSuccess(ContactListBean bean) {
                try {
                    mEmptyView.hideView();
                    mSwipeRefreshLayout.setRefreshing(false);
                    // A non-zero code only shows the server message; the list and the count keep
                    // their previous contents.
                    if (bean.getCode() == 0) {
                        List<UserInfo> temp = bean.getData();
                        // Cleared before the data is checked, so an empty or null reply empties
                        // the list and shows the empty view.
                        contacts.clear();
                        if(temp!=null && temp.size()>0) {
                            contacts.addAll(temp);
                            Log.e("ContactActivity","拿到的联系人--》"+contacts.size());
                            if (CreateNoticeActivity.values != null) {
                                if (CreateNoticeActivity.values.containsKey(extras.getString("index"))) {
                                    List<String> ids = CreateNoticeActivity.values.get(extras.getString("index"));
                                    if (ids != null && ids.size() > 0) {
                                        // Only counts are compared: with 3 stored ids and 3
                                        // contacts the button reads 取消全选 even if some stored ids
                                        // are not in this list.
                                        if (ids.size() == contacts.size()) {
                                            allSelectBtn.setText("取消全选");
                                            isAllSelectod = true;
                                        } else {
                                            allSelectBtn.setText("全选");
                                            isAllSelectod = false;
                                        }
                                        // Marks each contact whose id is stored for this index;
                                        // stored ids missing from the fetched list are ignored.
                                        for (int i = 0; i < ids.size(); i++) {
                                            String id = ids.get(i);
                                            for (UserInfo info : contacts) {
                                                if (id.equals(info.getId())) {
                                                    info.setIsCheck(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }else {
                          mEmptyView.showEmptyView();
                        }
                        adappter.refresh();
                        // For example, 12 contacts gives 共计12人.
                        count.setText(String.format("共计%d人", contacts.size()));
                    } else {
                        Toast(bean.getMsg());
                    }
                } catch (Exception e) {
                    try {
                        LogDebug.e(TAG, "onError-->>" + e.toString());
                        dismissLoadDialog();
                        mEmptyView.showErrorView();
                        mEmptyView.setRetryBtnListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                getContact();
                            }
                        });
                    } catch (Exception e1) {
                        dismissLoadDialog();
                        mEmptyView.showErrorView();
                        mEmptyView.setRetryBtnListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                getContact();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Stops the refresh spinner so that a failed pull-to-refresh does not keep
                // spinning.
                mSwipeRefreshLayout.setRefreshing(false);
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        getContact();
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,int position, long id)
    {
        if(position < contacts.size()) {
            UserInfo item = (UserInfo) listView.getAdapter().getItem(position);
            //查看用户详情
            if (type == TYPE_GET_CONTACT) {
                Intent intent = new Intent(context, UserInfo2Activity.class);
                intent.putExtra("id", item.getId());
                startActivity(intent);
            } else {
                changeCheckBox(item, view);
            }
        }
    }

    @Override
    public void onRefresh()
    {
       getContact();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                submit();
                break;
            case R.id.allSelect:
                // The button label and the flag always flip, but the contacts' ticks change only
                // in mode 0.
                if (!isAllSelectod) {
                    allSelectBtn.setText("取消全选");
                    if (type == 0) {
                        for (UserInfo info : contacts) {
                            info.setIsCheck(true);
                        }
                        adappter.refresh();
                    }
                    isAllSelectod = true;
                } else {
                    allSelectBtn.setText("全选");
                    if (type == 0) {
                        for (UserInfo info : contacts) {
                            info.setIsCheck(false);
                        }
                        adappter.refresh();
                    }
                    isAllSelectod = false;
                }
                break;
        }
    }

    /**
     * Builds the result: in mode 0 it collects ticked ids and names in list order. In every mode
     * the pos extra is echoed back, -1 if absent, and the result code is RESULT_OK.
     */
    private void submit() {
        Intent intent = new Intent();
        if (type == 0) {
            List<String> checkedIds = new ArrayList<>();
            List<String> checkedNames = new ArrayList<>();
            for (UserInfo info : contacts) {
                if (info.isCheck()) {
                    checkedIds.add(info.getId());
                    checkedNames.add(info.getName());
                }
            }

            // The map is keyed by the index extra; remove-then-put replaces the old selection, and
            // an empty list is stored when nothing is ticked. When the map is null this step is
            // skipped, but the names are still returned.
            if (CreateNoticeActivity.values != null) {
                if(CreateNoticeActivity.values.containsKey(extras.getString("index")))
                {
                    CreateNoticeActivity.values.remove(extras.getString("index"));
                }
                CreateNoticeActivity.values.put(extras.getString("index"), checkedIds);
            }
            intent.putExtra("select", (Serializable) checkedNames);
        }
        intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key submits and finishes before the default handling runs, so leaving this way
        // still returns the selection.
        if (keyCode == event.KEYCODE_BACK) {
            submit();
        }
        return super.onKeyDown(keyCode, event);
    }
}
