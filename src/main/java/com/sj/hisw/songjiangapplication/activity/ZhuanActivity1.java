/*
 * Shows a pull-to-refresh list of committee members fetched from the server. Depending on the
 * launch type, it either lets the user tick people or opens a detail screen for a tapped person.
 * init reads the launch extras, builds the adapter and calls getContact, whose callback flattens
 * the returned groups into contacts, restores earlier ticks from CreateNoticeActivity.values and
 * updates the footer count. Back, by button or key, runs submit, which writes the ticked ids into
 * that shared map and returns the ticked names and the caller's pos as the result.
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
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.entity.ZhuanBean;
import com.sj.hisw.songjiangapplication.entity.ZhuanModel;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.LogDebug;
import com.sj.hisw.songjiangapplication.utils.LogUtil;
import com.sj.hisw.songjiangapplication.view.EmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZhuanActivity1 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private EmptyView mEmptyView;
    private ListView listView;
    private ContactAdappter adappter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * footer sits after the last contact row, so its list position always equals contacts.size().
     */
    private View back, footer;
    private Button sumbitBtn, allSelectBtn;
    private TextView beforeTitle, title, count;
    private final static String TAG = "ContactActivity";
    public final static int TYPE_CREATE_GROUP_SELECT_PEOPLE = 104;
    public final static int TYPE_GET_CONTACT = 106;//搜索联系人获取联系人
    /**
     * 0 is the tick mode, TYPE_GET_CONTACT hides select-all, and -1 is used when the extras carry
     * no type.
     */
    private int type;//标识在什么地方跳转到该activity的
    /**
     * Flat list of every member across all returned groups; it is created once in init, handed to
     * the adapter, and cleared and refilled in place on each load.
     */
    private List<UserInfo> contacts;
    private Bundle extras;
    /**
     * When true and type is not 0, a tapped contact opens AllScoreActivity with the whole UserInfo
     * instead of UserInfo2Activity with only its id.
     */
    private boolean isshow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        findView();
        setListener();
        // init writes into the views found by findView, so it must run after it; the listeners
        // only read contacts on a tap, by which time init has created the list.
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
        //设置刷新时动画的颜色，可以设置4个
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        footer = LayoutInflater.from(context).inflate(R.layout.footer_constacts_layout, null);
        count = (TextView) footer.findViewById(R.id.number);
        // The footer is added here, before init calls setAdapter, as older ListView versions
        // require for footer views.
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
                // Positions at or past contacts.size() belong to the footer: with 3 contacts the
                // footer is position 3 and a tap on it does nothing.
                if(position < contacts.size()) {
                    UserInfo item = contacts.get(position);
                    Log.e("dev", "点击的是-》" + item.getId());
                    // Rows whose id is "-1" ignore taps in every mode.
                    if(!item.getId().equals("-1")){
                        // type 0 ticks the row; any other type navigates, and isshow chooses which
                        // screen opens.
                        if(type == 0 ){
                            changeCheckBox(item, view);
                        }else if(isshow){
                            Intent intent = new Intent(ZhuanActivity1.this,AllScoreActivity.class);
                            Bundle bd = new Bundle();
                            bd.putSerializable("user",item);
                            intent.putExtras(bd);
                            startActivity(intent);
                        }else{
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
     * Toggles the row's checkbox first, then copies its state to the tapped row's contact. Other
     * rows of the same person keep their own flag.
     */
    private void changeCheckBox(UserInfo item, View view) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        // toggle flips the visible box at once, so the row shows the tap before any adapter
        // refresh.
        checkBox.toggle();
        for (UserInfo bean : contacts) {
            // Matched by reference, so only the exact tapped object is updated and the loop stops
            // there.
            if (item == bean) {
                if (checkBox.isChecked()) {
                    bean.setIsCheck(true);
                } else {
                    bean.setIsCheck(false);
                }
                break;
            }
        }
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        extras = intent.getExtras();
        // This needs the launching intent to carry extras; without them extras is null here and
        // every read fails.
        type = extras.getInt("type", -1);
        isshow = extras.getBoolean("isshow");
        beforeTitle.setText(extras.getString("beforeTitle"));
        title.setText(extras.getString("title"));
        contacts = new ArrayList<>();
        adappter = new ContactAdappter(this, contacts);
        Log.e("dev","type-->" + type);
        // Only TYPE_GET_CONTACT hides select-all and the adapter's checkbox flag; every other
        // type, 0 included, shows them.
        if (type == TYPE_GET_CONTACT) {
            allSelectBtn.setVisibility(View.GONE);
            adappter.setIsVisibity(false);
        } else {
            allSelectBtn.setVisibility(View.VISIBLE);
            adappter.setIsVisibity(true);
        }
        adappter.setType("2");
        listView.setAdapter(adappter);
        // The loading view stays up until the request callback hides it or swaps it for the error
        // view.
        mEmptyView.showLoadingView();
        //获取联系人
        getContact();
    }

    /**
     * 获取通讯录
     */
    private void getContact() {
        String relativeURl;
        RequestParams params = new RequestParams();
        // contactId picks which groups are listed; a missing year extra falls back to
        // MyApplication.curYear.
        params.addFormDataPart("id", extras.getString("contactId"));
        params.addFormDataPart("keyword","");
        if (extras.getString("year")!= null){
            params.addFormDataPart("year", extras.getString("year"));
            params.addFormDataPart("keyword","");
        }else {
            params.addFormDataPart("year", MyApplication.curYear);
            params.addFormDataPart("keyword","");
        }
        params.addFormDataPart("workflag", extras.getString("workflag"));
        relativeURl = "contacts/committee/list?";
        HttpHelper.post(relativeURl, params, new BaseHttpRequestCallback<ZhuanModel>() {
            @Override
            public void onSuccess(ZhuanModel bean) {
                try{
                    try {
                        mEmptyView.hideView();
                        // Stops the pull-to-refresh spinner for the first load and for later
                        // refreshes alike.
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Any code other than 0 only shows the message as a toast; contacts and
                        // the count keep their earlier values.
                        if (bean.getCode() == 0) {
                            List<ZhuanBean> temp = bean.getData();
                            // Cleared before filling so a refresh replaces the old rows rather
                            // than appending to them.
                            contacts.clear();
                            if(temp != null && temp.size() > 0){
                                for(int i = 0; i < temp.size();i++){
                                    if(temp.get(i).getList() != null && temp.get(i).getList().size() > 0){
                                        // The group key is copied into each of its members as
                                        // meetNames, so a person listed in two groups gives two
                                        // rows with different meetNames.
                                        String meetNames = temp.get(i).getKey();
                                        for(int j = 0; j < temp.get(i).getList().size(); j++){
                                            temp.get(i).getList().get(j).setMeetNames(meetNames);
                                            UserInfo userInfo = temp.get(i).getList().get(j);
                                            LogUtil.e("dev","该专委会里面的人的职务是--->" + userInfo.getMeetNames());
                                            contacts.add(userInfo);
                                        }
                                    }
                                }
                                // All groups were empty: the cleared list is redrawn and counts 0.
                                if (contacts.size() == 0) {
                                    mEmptyView.showEmptyView();
                                    adappter.refresh();
                                    count.setText(String.format("共计%d人", contacts.size()));
                                    return;
                                }
                                Log.e(TAG, "拿到的联系人--》" + contacts.size());
                                // Restores earlier ticks: the shared map holds, per index extra,
                                // the ids that submit saved last time.
                                if (CreateNoticeActivity.values != null) {
                                    if (CreateNoticeActivity.values.containsKey(extras.getString("index"))) {
                                        List<String> ids = CreateNoticeActivity.values.get(extras.getString("index"));
                                        if (ids != null && ids.size() > 0) {
                                            // Select-all state is judged by counts: with 4
                                            // contacts and 4 stored ids the button shows the
                                            // cancel label and isAllSelectod becomes true.
                                            if (ids.size() == contacts.size()) {
                                                allSelectBtn.setText("取消全选");
                                                isAllSelectod = true;
                                            } else {
                                                allSelectBtn.setText("全选");
                                                isAllSelectod = false;
                                            }
                                            // Every contact whose id appears in ids is ticked;
                                            // stored ids with no matching contact are skipped.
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
                                // A null or empty data array shows the empty view, then still
                                // falls through to refresh and a count of 0.
                                mEmptyView.showEmptyView();
                            }
                            adappter.refresh();
                            count.setText(String.format("共计%d人", contacts.size()));
                        } else {
                            Toast(bean.getMsg());
                        }
                    } catch (Exception e) {
                        LogDebug.e(TAG, "onError-->>" + e.toString());
                        dismissLoadDialog();
                        mEmptyView.showErrorView();
                        mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getContact();
                            }
                        });
                    }
                }catch (Exception e){
                    dismissLoadDialog();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same footer guard as the tap listener in setListener; TYPE_GET_CONTACT opens the
        // person's details, other types tick the row.
        if(position < contacts.size()) {
            UserInfo item = (UserInfo) listView.getAdapter().getItem(position);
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
    public void onRefresh() {
        getContact();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                submit();
                break;
            case R.id.allSelect://全选与取消全选
                // isAllSelectod starts false (true when a restored selection covers everyone), so
                // the first press selects everyone. The button text and the flag change in every
                // mode, but ticks change only when type is 0.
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
     * Only type 0 writes a selection: ticked ids go into CreateNoticeActivity.values under the
     * index extra, and their names, in list order, go back as select. pos is copied from the
     * launching intent, -1 if absent, and RESULT_OK is set in every case.
     */
    private void submit() {
        Intent intent = new Intent();
        if (type == 0) {
            List<String> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();

            for (UserInfo info : contacts) {
                if (info.isCheck()) {
                    ids.add(info.getId());
                    names.add(info.getName());
                }
            }
            // When the map is null the ids are not stored, but the names are still returned.
            if (CreateNoticeActivity.values != null) {
                CreateNoticeActivity.values.put(extras.getString("index"), ids);
            }
            intent.putExtra("select", (Serializable) names);
        }
        intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Tracks the select-all button state; onClick toggles it and the restore step in getContact
     * sets it.
     */
    boolean isAllSelectod;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves the selection through submit before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //需要在此保存用户选中的人
            submit();
        }
        return super.onKeyDown(keyCode, event);
    }


}
