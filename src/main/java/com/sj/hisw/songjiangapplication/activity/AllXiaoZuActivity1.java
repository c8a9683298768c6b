/*
 * Shows one level of a contact-group tree, passed in by the caller as a list of ContactFenZu, and
 * lets the user drill down or pick people. Tapping a group that has children reopens this same
 * activity on that sub-list, or opens ZhuanActivity1 when the isSkip extra is set. Tapping a group
 * with no children, or any group when the parent id is "37" or "39", opens ContactActivity. Each
 * child screen is started for a result that carries the tapped position, and this screen uses it
 * to refresh that row. On leaving, the selections stored in CreateNoticeActivity.values under each
 * child group id are merged under this screen's own id, so the parent level sees them.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.adapter.LianXiRenFenZuAdapter;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.ContactBean;
import com.sj.hisw.songjiangapplication.entity.ContactFenZu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllXiaoZuActivity1 extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AllXiaoZuActivity1";
    public static final int TYPE_SELCT_PEOPLE = 0;
    public static final int REQUEST_CONTACTS = 201;
    public static final int REQUEST_GROUP = 200;
    /**
     * Static, so every open level shares it. init replaces it with an empty map each time an
     * instance is created, so the newest level resets it.
     */
    public static Map<String, List<String>> values;
    public static Map<String, List<String>> values1;
    private View back;
    private TextView title;
    private TextView beforeTitle;
    private ListView listview;
    private String beforeId;
    private LianXiRenFenZuAdapter adapter;
    private ArrayList<ContactFenZu> childContacts;
    private String backActivity;
    private Boolean isVisibilty;
    /**
     * Set to -1 on every item tap, before any child screen is opened.
     */
    public static int curpos;//选中的child
    /**
     * Position carried by the last child screen's result, or -1 when the result carries none.
     */
    int pos;
    private String selectGroupId;
    public static String selectGroup;
    /**
     * Reused buffer for the merged child selections, stored into CreateNoticeActivity.values on
     * exit.
     */
    private List<String> selectIds;
    /**
     * init replaces this with the list from the data extra. The adapter, the item clicks and the
     * exit merge all index into that same list.
     */
    List<ContactFenZu> contacts = new ArrayList<ContactFenZu>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_xiao_zu_layout);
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

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                curpos = -1;
                ContactFenZu contactFenZu = contacts.get(position);
                ContactBean contactBean = contacts.get(position).getContacts();

                // isSkip comes from the intent that opened this level. A parent level sets it true
                // only when its own id was "36".
                boolean isSkip = getIntent().getBooleanExtra("isSkip", false);
                // Example: with beforeId "36" and a tapped group that has 3 children, the else
                // branch opens a new level whose isSkip is true. On that level, a further tap on a
                // group with children goes to ZhuanActivity1.
                if (contactFenZu.getList().size() > 0 && !"37".equals(beforeId) && !"39".equals(beforeId)) {
                    if (isSkip) {
                        Intent i = new Intent(context, ZhuanActivity1.class);
                        Bundle bd = new Bundle();
                        bd.putInt("type", TYPE_SELCT_PEOPLE);
                        bd.putString("beforeTitle", "返回");
                        bd.putString("title", "选择人员");
                        bd.putString("id", contactBean.getId());
                        bd.putString("workflag", contactBean.getWorkflag());
                        bd.putString("index", contactBean.getId());
                        bd.putString("groupId", contactBean.getId());
                        bd.putString("contactId", contactBean.getId());
                        i.putExtras(bd);
                        i.putExtra("pos",position);
                        startActivityForResult(i, REQUEST_CONTACTS);
                    } else {
                        Intent intent = new Intent(AllXiaoZuActivity1.this, AllXiaoZuActivity1.class);
                        intent.putExtra("name", contactFenZu.getContacts().getName());
                        // The child list is passed whole as a Serializable extra, and the new
                        // level reads it back in init.
                        intent.putExtra("data", (Serializable) contactFenZu.getList());
                        intent.putExtra("activity", "AllXiaoZuActivity1");
                        if ("36".equals(beforeId)) {
                            intent.putExtra("isSkip", true);
                        } else {
                            intent.putExtra("isSkip", false);
                        }
                        intent.putExtra("id", contactBean.getId());
                        intent.putExtra("pos", position);
                        startActivityForResult(intent, REQUEST_GROUP);
                    }
                } else {
                    String contactId = contactBean.getId();
                    String workflag = contactBean.getWorkflag();
                    Bundle bd = new Bundle();
                    bd.putInt("type", TYPE_SELCT_PEOPLE);
                    bd.putString("beforeTitle", "返回");
                    bd.putString("title", "选择人员");
                    bd.putString("contactId", contactId);
                    bd.putString("workflag", workflag);
                    bd.putString("index", contactBean.getId());
                    // Unlike the ZhuanActivity1 branch, groupId here is this level's own id, not
                    // the tapped group's id.
                    bd.putString("groupId", beforeId);
                    Intent i = new Intent(context, ContactActivity.class);
                    i.putExtra("activity", "AllXiaoZuActivity1");
                    i.putExtra("pos", position);
                    i.putExtras(bd);
                    startActivityForResult(i, REQUEST_CONTACTS);
                }
            }
        });
    }

    @Override
    public void init() {
        values = new HashMap<String, List<String>>();
        selectIds = new ArrayList<>();
        beforeTitle.setText("");
        title.setText(getIntent().getStringExtra("name"));
        beforeId = getIntent().getStringExtra("id");
        // Unchecked cast. The caller must put a List of ContactFenZu under "data".
        contacts = (List<ContactFenZu>) getIntent().getSerializableExtra("data");
        adapter = new LianXiRenFenZuAdapter(contacts, context);
        backActivity = getIntent().getStringExtra("activity");
        adapter.setmListView(listview);
        listview.setAdapter(adapter);
        childContacts = new ArrayList<ContactFenZu>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                Intent intent = new Intent();
                // Returns the position this level was opened with, so the parent can refresh that
                // row. It is -1 if none was given.
                intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
                Log.e("zmm","第二个页面-》"+getIntent().getStringExtra("id"));
                // Rebuilt on each exit by appending, for every child group, the ids stored under
                // that group's id. Example: children A with [1,2] and B with [3] give [1,2,3],
                // stored under this level's id.
                selectIds.clear();
                for (int i = 0; i < contacts.size(); i++) {
                    String groupId = contacts.get(i).getContacts().getId();
                    if(CreateNoticeActivity.values!=null&&CreateNoticeActivity.values.containsKey(groupId)) {
                        selectIds.addAll(CreateNoticeActivity.values.get(groupId));
                    }
                }
                // Nothing is stored when CreateNoticeActivity.values has not been created.
                if(CreateNoticeActivity.values!=null)
                CreateNoticeActivity.values.put(getIntent().getStringExtra("id"), selectIds);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results refresh a row. Both request codes are handled alike: the row at
        // the returned position is updated unless it is -1.
        if (resultCode == RESULT_OK) {
            pos = data.getIntExtra("pos", -1);
            switch (requestCode) {
                case REQUEST_GROUP:
                    Log.e("zmm","从联系人页面选中的小组--》"+pos);
                    if (pos != -1) {
                        adapter.updateView(pos);
                    }

                    break;
                case REQUEST_CONTACTS:
                    if (pos != -1)
                        adapter.updateView(pos);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same merge and result as the back button in onClick, here for the hardware back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
            selectIds.clear();
            for (int i = 0; i < contacts.size(); i++) {
                String groupId = contacts.get(i).getContacts().getId();
                if(CreateNoticeActivity.values!=null&&CreateNoticeActivity.values.containsKey(groupId)) {
                    selectIds.addAll(CreateNoticeActivity.values.get(groupId));
                }
            }
            if(CreateNoticeActivity.values!=null)
                CreateNoticeActivity.values.put(getIntent().getStringExtra("id"), selectIds);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
