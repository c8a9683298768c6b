/*
 * Lists the child groups handed over in the "data" extra and routes each tap by the group's own
 * children and the launch extras. init caches the year, the parent group id and the list that
 * backs both the adapter and the click lookup. A tap on a group with children, when the parent id
 * is not "37" or "39", either opens this screen again one level down or, when "isSkip" is set, a
 * ZhuanActivity1 page. Otherwise it opens a contact list: ContactActivity2 when "isshow" is set
 * and ContactActivity1 when not.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.adapter.LianXiRenFenZuAdapter;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.ContactBean;
import com.sj.hisw.songjiangapplication.entity.ContactFenZu;
import com.sj.hisw.songjiangapplication.utils.ActivityUtils;
import com.sj.hisw.songjiangapplication.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录里面点击它里面列表的子项进入到子项时的页面
 */

public class AllXiaoZuActivity extends BaseActivity implements View.OnClickListener {

    private View back;
    private TextView beforeTitle, title;
    private static final String TAG = "AllXiaoZuActivity";
    private LianXiRenFenZuAdapter adapter;
    private Boolean isVisibilty;
    /**
     * Replaced in init by the "data" extra; positions must match the adapter built from the same
     * list.
     */
    List<ContactFenZu> contacts = new ArrayList<>();
    private ListView listview;
    /**
     * One list reused per tap: cleared and refilled just before it is put in the child intent.
     */
    private ArrayList<ContactFenZu> childContacts;
    private String backTag = null;
    /**
     * The "id" extra, naming the group this screen lists; it steers which branch a tap takes and
     * is passed on to contact screens.
     */
    private String beforeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_xiao_zu_layout);
        backTag = getIntent().getStringExtra("activity");
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        listview = (ListView) findViewById(R.id.list);
        title = (TextView) findViewById(R.id.title);
    }

    private int TYPE_SELECT_PEOPLE = 109;

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactFenZu contactFenZu = contacts.get(position);
                ContactBean contactBean = contacts.get(position).getContacts();
                // Both flags default to false when the caller omits them.
                boolean isshow = getIntent().getBooleanExtra("isshow", false);
                boolean isSkip=getIntent().getBooleanExtra("isSkip",false);
                // Example: with beforeId "37", a group holding 3 children still takes the else
                // branch and opens a contact list.
                if (contactFenZu.getList().size() > 0&&!"37".equals(beforeId)&&!"39".equals(beforeId)) {
                    //证明不是一级目录要跳转
                    if (isSkip) {
                        //如果是跳转
                        if(isshow){
                            // With isshow the bundle is built by hand so year and groupId go
                            // along; the helper call below omits them.
                            Bundle bd = new Bundle();
                            bd.putInt("type", ZhuanActivity1.TYPE_GET_CONTACT);
                            bd.putString("beforeTitle", "返回");
                            bd.putString("title", contactBean.getName());
                            bd.putString("contactId", contactBean.getId());
                            bd.putString("workflag", contactBean.getWorkflag());
                            bd.putString("index", contactBean.getId());
                            bd.putString("year", curYear);
                            bd.putString("groupId", contactBean.getId());
                            bd.putBoolean("isshow", isshow);
                            Intent i = new Intent(context, ZhuanActivity1.class);
                            i.putExtras(bd);
                            startActivity(i);
                        }else{
                            ActivityUtils.toZhuanActivity1(context, ZhuanActivity1.TYPE_GET_CONTACT, "返回", contactBean.getName(), contactBean.getId(), "0", contactBean.getWorkflag());
                        }
                    } else {
                        Intent i = new Intent(context, AllXiaoZuActivity.class);
                        // Clearing first keeps children from an earlier tap out of this intent.
                        childContacts.clear();
                        childContacts.addAll(contactFenZu.getList());
                        i.putExtra("name", contactBean.getName());
                        i.putExtra("isVisibilty", false);
                        i.putExtra("isshow", isshow);
                        // Only a child of the "36" screen gets isSkip true, so a tap on one of its
                        // groups with children leads to ZhuanActivity1 instead of another level.
                        if ("36".equals(beforeId)) {
                            i.putExtra("isSkip", true);
                        } else {
                            i.putExtra("isSkip", false);
                        }
                        // The tapped group is the child screen's "id" (its beforeId); the year
                        // goes on down.
                        i.putExtra("id", contactBean.getId());
                        i.putExtra("year", curYear);
                        i.putExtra("data", childContacts);
                        startActivity(i);
                    }
                } else {
                    // Leaf groups, and groups under parents "37" or "39", end here, passing this
                    // screen's beforeId as the parent.
                    String name = contactBean.getName();
                    String contactId = contactBean.getId();
                    String workflag = contactBean.getWorkflag();
                    if (isshow) {
                        LogUtil.e("zmm","-->委员履职--》"+beforeId);
                        //查阅
                        ActivityUtils.toContactActivity2(context, ContactActivity2.TYPE_GET_CONTACT, "返回", name, contactId, beforeId, workflag,curYear);
                    } else {
                        //非查阅
                        ActivityUtils.toContactActivity1(context, ContactActivity1.TYPE_GET_CONTACT, "返回", name, contactId, beforeId, workflag);
                    }
                }
            }
        });
    }

    private String curYear;

    @Override
    public void init() {
        // Year from the caller, forwarded to every screen opened from here.
        curYear=getIntent().getStringExtra("year");
        beforeTitle.setText("");
        title.setText(getIntent().getStringExtra("name"));
        beforeId = getIntent().getStringExtra("id");
        // Unchecked cast of the caller's list; the same reference backs the adapter and the click
        // lookup.
        contacts = (List<ContactFenZu>) getIntent().getSerializableExtra("data");
        adapter = new LianXiRenFenZuAdapter(contacts, context);
        isVisibilty = getIntent().getBooleanExtra("isVisibilty", false);
        listview.setAdapter(adapter);
        childContacts = new ArrayList<ContactFenZu>();
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Returns RESULT_OK with no data.
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * 此处加载完页面后返回到上一级的事件返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
