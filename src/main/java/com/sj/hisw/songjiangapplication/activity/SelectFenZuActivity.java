/*
 * Shows a list of contact groups and returns the group the user picks to the caller. init wires an
 * adapter to the shared datas list and starts getFenZuList, which refills that same list on first
 * load, on pull-to-refresh and on retry. Tapping a row opens either a subgroup screen or a people
 * picker for result, passing the row position. onActivityResult hands that position back to the
 * adapter. Leaving through the back control removes the listed group ids from
 * CreateNoticeActivity.values, while the hardware back key clears that whole map.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.adapter.FenZuAdapter;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.ContactBean;
import com.sj.hisw.songjiangapplication.entity.ContactFenZu;
import com.sj.hisw.songjiangapplication.entity.ContactFenZuBean;
import com.sj.hisw.songjiangapplication.entity.Tag;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.ActivityUtils;
import com.sj.hisw.songjiangapplication.utils.LogDebug;
import com.sj.hisw.songjiangapplication.utils.LogUtil;
import com.sj.hisw.songjiangapplication.view.EmptyView;
import com.sj.hisw.songjiangapplication.view.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectFenZuActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "SelectFenZuActivity";
    public static final int TYPE_TAG = 1;
    public static final int TYPE_FEN_ZU = 0;
    private View back;
    private TextView beforeTitle;
    private TextView title;
    private ListView listView;
    private FenZuAdapter adapter;
    private RefreshLayout swipeRefreshLayout;
    private Button sumbitBtn;
    private List<Tag> tags;
    private EmptyView mEmptyView;
    /**
     * The only list the adapter wraps; getFenZuList clears and refills it in place rather than
     * replacing it, so the adapter keeps showing the current data.
     */
    private List<ContactFenZu> datas;
    /**
     * Sent as the "type" extra when ContactActivity is opened to pick people from a group.
     */
    public static final int TYPE_SELCT_PEOPLE = 0;
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qu_ren_dai_meeting);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) findViewById(R.id.listview);
        sumbitBtn = (Button) findViewById(R.id.submitTitle);
    }
    /**
     * Set to -1 on each row click, before any screen is opened.
     */
    public static int curPos ;
    @Override
    public void setListener() {
        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                curPos = -1;
                ContactFenZu contactFenZu = datas.get(position);
                ContactBean contactBean = datas.get(position).getContacts();
                // A group with entries in its sub-list opens AllXiaoZuActivity1 with that list;
                // other groups go to a people picker, except the two named chair groups, for which
                // the click does nothing.
                if (contactFenZu.getList().size() > 0) {
                    Intent intent = new Intent(SelectFenZuActivity.this, AllXiaoZuActivity1.class);
                    intent.putExtra("name", contactFenZu.getContacts().getName());
                    intent.putExtra("data", (Serializable) contactFenZu.getList());
                    intent.putExtra("activity", "SelectFenZuActivity");
                    intent.putExtra("id", contactBean.getId());
                    intent.putExtra("pos", position);
                    // Request code 0 is the only code onActivityResult acts on, and "pos" lets it
                    // find the row to refresh.
                    SelectFenZuActivity.this.startActivityForResult(intent, 0);
                } else {
                    String name = contactBean.getName();
                    String contactId = contactBean.getId();
                    String workflag = contactBean.getWorkflag();
                    Bundle bd = new Bundle();
                    if ("专委会主任".equals(name) || "专委会副主任".equals(name)){
                        // committee chair groups open nothing here
                    }else if("163".equals(contactId)){
                        // The group with id "163" goes through ActivityUtils.toContactActivity
                        // with its own selection type instead of the Bundle-built ContactActivity
                        // launch below.
                        ActivityUtils.toContactActivity(SelectFenZuActivity.this.context,ContactActivity1.TYPE_CREATE_GROUP_SELECT_PEOPLE1,"选择人员",name,contactId,"0",workflag);
                    }else{
                        // The group id is sent three times, as "contactId", "index" and "groupId",
                        // and the row position goes under "pos" so the result can name the row to
                        // update.
                        bd.putInt("type", TYPE_SELCT_PEOPLE);
                        bd.putString("beforeTitle", "返回");
                        bd.putString("title", "选择人员");
                        bd.putString("contactId", contactId);
                        bd.putString("workflag",workflag);
                        bd.putString("index", contactBean.getId());
                        bd.putString("groupId", contactBean.getId());
                        Intent i = new Intent(context,ContactActivity.class);
                        i.putExtra("activity",SelectFenZuActivity.class.getSimpleName());
                        i.putExtra("pos",position);
                        i.putExtras(bd);
                        startActivityForResult(i,0);
                    }
                }
            }
        });
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        intent.getExtras();
        beforeTitle.setText("新建通知");
        title.setText("推送分组");
        sumbitBtn.setVisibility(View.VISIBLE);
        sumbitBtn.setText("选择");

        datas = new ArrayList<>();
        adapter = new FenZuAdapter(datas, context);
        adapter.setIsVisibilty(false);
        adapter.setmListView(listView);
        swipeRefreshLayout.setColorSchemeResources(R.color.topbarColor, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        listView.setAdapter(adapter);
        // The loading overlay stays up until the first response; onSuccess hides it, onFailure
        // swaps it for the error view.
        mEmptyView.showLoadingView();
        getFenZuList();
    }
    /**
     * Row position from the last RESULT_OK result, or -1 when that result carries no "pos" extra.
     */
    int pos ;
    public void getFenZuList() {
        RequestParams params = new RequestParams();
        HttpHelper.post("contacts/list?", params, new BaseHttpRequestCallback<ContactFenZuBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // On failure the refresh spinner stops and the error view's retry button reissues
                // this same request, so repeated failures can be retried without limit.
                swipeRefreshLayout.setRefreshing(false);
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFenZuList();
                    }
                });
            }

            @Override
            public void onSuccess(ContactFenZuBean bean) {
                try {
                    // The spinner and overlay are reset before the code is checked, so a non-zero
                    // code only shows the server message and leaves the current rows untouched.
                    swipeRefreshLayout.setRefreshing(false);
                    mEmptyView.hideView();
                    if (bean.getCode() == 0) {
                        List<ContactFenZu> temp = bean.getData();
                        // Null data leaves the list as it was; an empty list clears the rows and
                        // shows the empty view.
                        if (temp != null) {
                            datas.clear();
                            if (temp != null && temp.size() > 0) {
                                for (int i = 0; i < temp.size(); i++) {
                                    // Groups with ids "139", "163" and "6" are skipped. For data
                                    // with ids 6, 12 and 139, only 12 is kept. If every item is
                                    // skipped, the list ends up empty but the empty view is not
                                    // shown, because temp itself was not empty.
                                    if(!temp.get(i).getContacts().getId().equals("139")
                                            &&!temp.get(i).getContacts().getId().equals("163")
                                            &&!"6".equals(temp.get(i).getContacts().getId())){
                                        datas.add(temp.get(i));
                                    }
                                }
                            } else {
                                mEmptyView.showEmptyView();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast(bean.getMsg());
                    }

                } catch (Exception e) {
                    // Any exception while handling the response is only logged. Whatever steps ran
                    // before it, such as clearing the list, stay in effect.
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // For each listed group whose id is a key in CreateNoticeActivity.values, that
                // entry is removed before the screen closes with RESULT_CANCELED. Entries for
                // other ids are kept.
                if(datas!=null&&datas.size()>0&&CreateNoticeActivity.values!=null){
                    for(int i = 0;i < datas.size();i++){
                        if(CreateNoticeActivity.values.containsKey(datas.get(i).getContacts().getId())){
                            LogUtil.e("dev","删除了----》"+datas.get(i).getContacts().getName());
                            CreateNoticeActivity.values.remove(datas.get(i).getContacts().getId());

                        }
                    }
                }
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.submitTitle:
                sumbit();
                break;
        }
    }

    private void sumbit() {
        // Without a group selected in the adapter, submit only shows a toast and the screen stays
        // open. Otherwise the selected group's name and id are returned with RESULT_OK.
        if (adapter.getSelectGroup() == null) {
            Toast("请选择一个分组");
        } else {
            adapter.getCheckGroupName();
            adapter.getCheckGroupId();
            ContactFenZu contactFenZu = adapter.getSelectGroup();
            Intent intent = new Intent();

            intent.putExtra("name", contactFenZu.getContacts().getName());
            intent.putExtra("id", contactFenZu.getContacts().getId());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the whole list. Both callbacks stop the spinner.
        getFenZuList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // pos is only updated on RESULT_OK, so a cancelled child screen leaves the previous
            // value in place.
            pos = data.getIntExtra("pos",-1);
            switch (requestCode) {
                case 0:
                    if(pos != -1){
                        // Only the row at the returned position is refreshed, and a missing
                        // position (-1) is skipped.
                        adapter.updateView(pos);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key clears every entry in CreateNoticeActivity.values. The back
        // control above only removes the ids shown here. Default key handling then runs.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(CreateNoticeActivity.class != null){
                CreateNoticeActivity.values.clear();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
