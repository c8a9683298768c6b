/*
 * Shows a contact list whose endpoint, row click behaviour and selection rules all depend on the
 * integer "type" extra held in type1. onCreate finds the views, attaches listeners, then calls
 * init, which reads the extras and calls initData to build the adapter over the shared contacts
 * list and start getDataFromService. Each successful load refills contacts in place, sets first
 * letters through filledData and sorts with PinyinComparator, so the adapter, side bar and search
 * filter all read that same list. Check state lives on each UserInfo's isCheck flag. Selections
 * leave through setResult extras in sumbit, or for TYPE_CREATE_GROUP_SELECT_PEOPLE1 through the
 * static CreateNoticeActivity.values map keyed by the "index" extra.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.adapter.ContactAdapter1;
import com.sj.hisw.songjiangapplication.application.MyApplication;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.ContactListBean;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.CharacterParser;
import com.sj.hisw.songjiangapplication.utils.LogDebug;
import com.sj.hisw.songjiangapplication.utils.LogUtil;
import com.sj.hisw.songjiangapplication.utils.PinyinComparator;
import com.sj.hisw.songjiangapplication.utils.SideBar;
import com.sj.hisw.songjiangapplication.utils.stickylistheaders.StickyListHeadersListView;
import com.sj.hisw.songjiangapplication.view.ClearEditText;
import com.sj.hisw.songjiangapplication.view.EmptyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that is also the click listener for the back, submit and select-all views; callers
 * choose its mode through the TYPE_ constants below.
 */
public class ContactActivity1 extends BaseActivity implements View.OnClickListener {
    /**
     * Mode values read from the "type" extra; every switch on type1 picks its endpoint, request
     * fields, click action and result from them.
     */
    public static final int TYPE_FEN_ZU = 100;
    public static final int TYPE_NOTICE_ADD = 99;
    public static final int TYPE_CREATE_NOTICE = 101;//创建通知
    public static final int TYPE_GROUP_ADD_PEOPLE = 102;//群组添加人员
    public static final int TYPE_GROUP_DELETE_PEOPLE = 103;//群组删除人员
    public static final int TYPE_CREATE_GROUP_SELECT_PEOPLE = 104;//创建分组选择人员
    public static final int TYPE_RENAME_GROUP = 105;
    public static final int TYPE_GET_CONTACT = 106;
    public static final int TYPE_DELETE_GROUP = 107;


    /**
     * Loads like TYPE_CREATE_GROUP_SELECT_PEOPLE, but also restores and saves its selection
     * through CreateNoticeActivity.values.
     */
    public static final int TYPE_CREATE_GROUP_SELECT_PEOPLE1 = 109;


    private static final String CREATE_GROUP = "createGroup";
    private static final String TAG = "ContactActivity1";

    private View back;
    private TextView beforeTitle;
    private TextView title;
    private Button sumbitBtn;
    private Button allSelectBtn;
    private EmptyView mEmptyView;

    private TextView count;
    private StickyListHeadersListView listview;
    private ClearEditText mClearEditText;
    private TextView dialog;
    private SideBar sidebar;

    /**
     * The single backing list handed to the adapter; loads clear and refill it rather than
     * replacing it, so the adapter keeps seeing current data.
     */
    private List<UserInfo> contacts;// 联系人
    private ContactAdapter1 adapter;

    /**
     * True while the search box holds text; changeCheckBox then copies each toggle onto the
     * matching entry in contacts by id.
     */
    public boolean isSearching = false;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private View footer;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Mode from the "type" extra, or -1 when the extra is missing, which matches no case in any
     * switch.
     */
    private int type1;
    private Bundle extras;
    /**
     * Rebuilt on each getSelectUserId call with the checked users, in contacts order.
     */
    private List<UserInfo> selectUser;
    private View search_layout;
    /**
     * When true, the adapter gets type 1 and TYPE_FEN_ZU rows open AllScoreActivity; when false,
     * type 0 and UserInfo2Activity.
     */
    private boolean isshow;
    /**
     * Set by the select-all button; decides whether the next press checks or clears every contact
     * and which label the button shows.
     */
    boolean isAllSelectod;
    /**
     * Maps each name's full pinyin to characterParser.getFirstZi of that name, for search. Names
     * with equal pinyin share one key, so the last one processed wins.
     */
    private Map<String, String> firstZi = null;
    /**
     * Taken from the "activity" extra in init.
     */
    private String backActivity=null; //从哪个Activity过来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run first because setListener and init dereference the views it assigns;
        // init then starts the first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_pick_contacts1);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);

        sumbitBtn = (Button) findViewById(R.id.submitTitle);
        allSelectBtn = (Button) findViewById(R.id.allSelect);
        listview = (StickyListHeadersListView) findViewById(R.id.list);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Pull-to-refresh reloads the whole list; both network callbacks turn the spinner off
        // again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromService();
            }
        });

        sidebar = (SideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.floating_header);
        mEmptyView=(EmptyView)findViewById(R.id.emptyView);

        // The search box is a list header, so it takes list position 0 and the item click handler
        // subtracts one.
        search_layout = LayoutInflater.from(context)
                .inflate(R.layout.header_search_layout, null);
        mClearEditText = (ClearEditText) search_layout.findViewById(R.id.filter_edit);
        // The footer holds the count TextView that shows the "共计%d人" total after loads and
        // filtering.
        footer = LayoutInflater.from(context).inflate(R.layout.footer_constacts_layout, null);

        count = (TextView) footer.findViewById(R.id.number);

        listview.addHeaderView(search_layout);
        listview.addFooterView(footer);
    }


    @Override
    public void setListener() {
        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
        allSelectBtn.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the search header; the footer follows the shown rows
                if (position > 0 && position <= adapter.getCount()) {
                    Intent intent;
                    // Example with 10 contacts shown: positions 1 to 10 map to items 0 to 9, and
                    // position 11, the footer, fails the bound check above.
                    UserInfo user = (UserInfo) listview.getAdapter().getItem(position - 1);
                    if (user != null) {
                        // Modes without a case here, TYPE_NOTICE_ADD and TYPE_GET_CONTACT, do
                        // nothing on row clicks.
                        switch (type1) {
                            case TYPE_FEN_ZU:
                                // AllScoreActivity receives the whole UserInfo as a serializable
                                // extra; UserInfo2Activity receives only the id.
                                if (isshow) {
                                    intent = new Intent(ContactActivity1.this, AllScoreActivity.class);
                                    Bundle bd = new Bundle();
                                    bd.putSerializable("user", user);
                                    intent.putExtras(bd);
                                    startActivity(intent);
                                } else {
                                    intent = new Intent(context, UserInfo2Activity.class);
                                    intent.putExtra("id", user.getId());
                                    startActivity(intent);
                                }
                                break;
                            case TYPE_CREATE_GROUP_SELECT_PEOPLE:
                                changeCheckBox(user, view);
                                break;
                            case TYPE_CREATE_NOTICE:
                                changeCheckBox(user, view);
                                break;
                            case TYPE_GROUP_ADD_PEOPLE:
                                // Rows for which adapter.isUnChecked returns true cannot be
                                // toggled in this mode.
                                if (!adapter.isUnChecked(adapter.getItem(position - 1))) {
                                    changeCheckBox(user, view);
                                }
                                break;
                            case TYPE_GROUP_DELETE_PEOPLE:
                                changeCheckBox(user, view);
                            

                                break;
                            
                            case TYPE_CREATE_GROUP_SELECT_PEOPLE1:
                                changeCheckBox(user, view);

                                break;
                        }
                    }
                }
            }
        });
        // The side bar shows the letter being touched in the floating_header TextView.
        sidebar.setTextView(dialog);
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the letter's first char is passed; -1 means no section starts with it, so
                // the list position is left unchanged.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listview.setSelection(position);
                }
            }
        });
        // Filtering runs on every text change; the other two callbacks are intentionally empty.
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Toggles the row's CheckBox view directly. While a search is active it also sets isCheck on
     * the first contact whose id matches, then stops; when not searching this method changes only
     * the view, and the item's flag must be updated elsewhere.
     */
    private void changeCheckBox(UserInfo user, View view) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.toggle();
        if (isSearching) {
            for (UserInfo contact : contacts) {
                if (user.getId().equals(contact.getId())) {
                    if (checkBox.isChecked()) {
                        contact.setIsCheck(true);
                    } else {
                        contact.setIsCheck(false);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void init() {
        // Requires the launching intent to carry extras; getExtras returns null otherwise and the
        // reads below would fail.
        Intent intent=getIntent();
        extras = intent.getExtras();
        beforeTitle.setText(extras.getString("beforeTitle"));
        title.setText(extras.getString("title"));
        // Any value not in the switch below falls to default, which builds no adapter and starts
        // no load.
        type1 = extras.getInt("type", -1);
        isshow = extras.getBoolean("isshow");
        backActivity=intent.getStringExtra("activity");
        contacts = new ArrayList<UserInfo>();
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // contacts is still empty here, so these two calls only create an empty firstZi map; the
        // real letters and order are set after each load.
        filledData(contacts);
        // 根据a-z进行排序源数据
        Collections.sort(contacts, pinyinComparator);
        // Select-all modes (99, 104, 109) show the select-all button and hide submit.
        // TYPE_GET_CONTACT passes 1 as the last argument, which gives the "编辑" label and no count
        // listener.
        switch (type1) {
            case TYPE_FEN_ZU:
                initData(View.VISIBLE, View.GONE, "contacts/detail/get?", ContactAdapter1.MODE_UNENABLE_CHECK,0);
                break;
            case TYPE_NOTICE_ADD:
                allSelectBtn.setVisibility(View.VISIBLE);
                sumbitBtn.setVisibility(View.GONE);
                initData(View.VISIBLE, View.GONE, "contacts/detail/get?", ContactAdapter1.MODE_ENABLE_CHECK1,0);
                break;
            case TYPE_CREATE_NOTICE:
                initData(View.VISIBLE, View.VISIBLE, "contacts/select/person?", ContactAdapter1.MODE_ENABLE_CHECK,0);
                break;
            case TYPE_GROUP_ADD_PEOPLE:
                initData(View.VISIBLE, View.VISIBLE, "chatgroup/detail/get?", ContactAdapter1.MODE_ENABLE_CHECK,0);
                break;
            case TYPE_GROUP_DELETE_PEOPLE:
                initData(View.VISIBLE, View.VISIBLE, "chatgroup/person/get?", ContactAdapter1.MODE_ENABLE_CHECK,0);
                break;
            case TYPE_CREATE_GROUP_SELECT_PEOPLE:

                allSelectBtn.setVisibility(View.VISIBLE);
                sumbitBtn.setVisibility(View.GONE);
                initData(View.VISIBLE, View.GONE, "contacts/detail/get?", ContactAdapter1.MODE_ENABLE_CHECK, 0);
                break;
            case TYPE_GET_CONTACT:
                initData(View.VISIBLE,View.VISIBLE, "chatgroup/person/get?", ContactAdapter1.MODE_UNENABLE_CHECK,1);
                break;
            case TYPE_CREATE_GROUP_SELECT_PEOPLE1:
                allSelectBtn.setVisibility(View.VISIBLE);
                sumbitBtn.setVisibility(View.GONE);
                initData(View.VISIBLE, View.GONE, "contacts/detail/get?", ContactAdapter1.MODE_ENABLE_CHECK, 0);
                break;
            default:
                break;
        }


    }

    /**
     * Sets the search header and submit visibility, then builds the adapter over contacts. Type 0
     * attaches a listener that keeps the submit label showing the selected count; type 1 labels it
     * "编辑" with no listener; any other type leaves adapter unassigned.
     */
    private void initData(int isShowSearch, int isShowSumbit, String relativeRul, int mode,int type) {
        search_layout.setVisibility(isShowSearch);
        sumbitBtn.setVisibility(isShowSumbit);
        switch (type) {
            case 0:
                sumbitBtn.setText("选择");
                adapter = new ContactAdapter1(context, contacts, mode, new ContactAdapter1.OnSelectCountChangeListener() {
                    @Override
                    public void onCountChange(int sum, int count) {
                        // Ignores the callback's sum and count and recounts over the full contacts
                        // list; for example, 3 checked of 20 gives "3/20选择".
                        String countStr = String.format("%d/%d选择", getSelectCount(), contacts.size());
                        sumbitBtn.setText(countStr);

                    }
                });
                break;
            case 1:
                sumbitBtn.setText("编辑");
                adapter = new ContactAdapter1(context, contacts, mode, null);
                break;
            default:
                break;
        }

        // isshow is passed to the adapter as type 1 or 0.
        if (isshow) {
            adapter.setType(1);
        } else {
            adapter.setType(0);
        }

        listview.setAdapter(adapter);
        // The loading view stays until the network callback hides it or switches to the error
        // view.
        mEmptyView.showLoadingView();
        getDataFromService();

    }

    /**
     * Counts across the full contacts list rather than the filtered rows, so checks hidden by an
     * active search still count.
     */
    private int getSelectCount() {
        int count = 0;
        for (UserInfo contact : contacts) {
            if (contact.isCheck()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds the endpoint and form fields from type1 and the extras, then posts them; used for the
     * first load, pull-to-refresh and the error view's retry button.
     */
    public void getDataFromService() {
        String relativeURl = null;
        RequestParams params = null;
        switch (type1) {

            case TYPE_FEN_ZU:
                relativeURl = "contacts/detail/get?";
                params = new RequestParams();

                params.addFormDataPart("id", extras.getString("contactId"));
                params.addFormDataPart("keyword", "");
                // An explicit "year" extra wins; otherwise the app-wide MyApplication.curYear is
                // sent.
                if (extras.getString("year") != null) {
                    Log.e(TAG, "curyear-->" + extras.getString("year"));
                    params.addFormDataPart("year", extras.getString("year"));
                    params.addFormDataPart("keyword", "");
                } else {
                    params.addFormDataPart("year", MyApplication.curYear);
                    params.addFormDataPart("keyword", "");

                }

                params.addFormDataPart("workflag", extras.getString("workflag"));
                break;
            // In this mode the "contactId" extra is sent as the notice id.
            case TYPE_NOTICE_ADD:
                relativeURl = "notice/official/people?";
                params = new RequestParams();
                params.addFormDataPart("noticeid", extras.getString("contactId"));
                break;
            case TYPE_CREATE_NOTICE:
                relativeURl = "contacts/select/person?";
                params = new RequestParams();
                params.addFormDataPart("type", String.valueOf(1));
                break;
            // Group modes send the "groupId" extra rather than "contactId".
            case TYPE_GROUP_ADD_PEOPLE:
                relativeURl = "contacts/select/person?";
                params = new RequestParams();
                params.addFormDataPart("id", extras.getString("groupId"));
                break;
            case TYPE_GROUP_DELETE_PEOPLE:
                relativeURl = "chatgroup/person/get?";
                params = new RequestParams();
                params.addFormDataPart("id", extras.getString("groupId"));
                break;
            
            case TYPE_CREATE_GROUP_SELECT_PEOPLE:
                relativeURl = "contacts/detail/get?";
                params = new RequestParams();
                params.addFormDataPart("id", extras.getString("contactId"));
                params.addFormDataPart("keyword", "");
                params.addFormDataPart("year", MyApplication.curYear);
                params.addFormDataPart("workflag", extras.getString("workflag"));
                break;
            case TYPE_GET_CONTACT:
                relativeURl = "chatgroup/person/get?";
                params = new RequestParams();
                params.addFormDataPart("id", extras.getString("groupId"));
                break;
            case TYPE_CREATE_GROUP_SELECT_PEOPLE1:
                relativeURl = "contacts/detail/get?";
                params = new RequestParams();
                params.addFormDataPart("id", extras.getString("contactId"));
                params.addFormDataPart("keyword", "");
                params.addFormDataPart("year", MyApplication.curYear);
                params.addFormDataPart("workflag", extras.getString("workflag"));
                break;
            default:
                break;
        }

        HttpHelper.post(relativeURl, params, new BaseHttpRequestCallback<ContactListBean>() {
            @Override
            public void onSuccess(ContactListBean bean) {
                try {
                    // The loading view and refresh spinner end before the code check, so they also
                    // stop when the server returns an error code.
                    mEmptyView.hideView();
                    mSwipeRefreshLayout.setRefreshing(false);

                    // Code 0 means success; any other code only shows the server message and
                    // leaves the list as it was.
                    if (bean.getCode() == 0) {
                        List<UserInfo> temp = bean.getData();
                        // Clearing before adding makes a reload replace the list instead of
                        // appending to it.
                        contacts.clear();
                        if (temp != null && temp.size() > 0) {
                            contacts.addAll(temp);
                            Log.e(TAG, "拿到的联系人--》" + contacts.size());
                            // 获取待选联系人的时候 没有选中
                            if (type1 == TYPE_CREATE_GROUP_SELECT_PEOPLE) {


                            } else if (type1 == TYPE_CREATE_GROUP_SELECT_PEOPLE1) {
                                // Restores an earlier selection: every id stored under this
                                // "index" in the static map marks the contacts with that id as
                                // checked, comparing each id against every contact.
                                if (CreateNoticeActivity.values != null) {
                                    if (CreateNoticeActivity.values.containsKey(extras.getString("index"))) {
                                        List<String> ids = CreateNoticeActivity.values.get(extras.getString("index"));
                                        if (ids != null && ids.size() > 0) {
                                            for (int i = 0; i < ids.size(); i++) {
                                                String id = ids.get(i);
                                                for (UserInfo contact : contacts) {
                                                    if (id.equals(contact.getId())) {
                                                        contact.setIsCheck(true);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Runs after the server data is in place and before sorting, so each
                            // contact has its first letter and firstZi is rebuilt for the new
                            // names.
                            filledData(contacts);
                            // 根据a-z进行排序源数据
                            Collections.sort(contacts, pinyinComparator);

                        } else {
                            // An empty result still reaches the refresh and count below, so the
                            // footer reads "共计0人".
                            mEmptyView.showEmptyView();
                        }

                        adapter.refresh(false);
                        count.setText(String.format("共计%d人", contacts.size()));
                    } else {
                        Toast(bean.getMsg());
                    }

                } catch (Exception e) {
                    try {

                        // Only if logging itself throws does the error view appear; otherwise an
                        // exception just leaves whatever view state was reached.
                        LogDebug.e(TAG, "onError-->>" + e.toString());

                    } catch (Exception e1) {
                        mEmptyView.showErrorView();
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // On transport failure the spinner stops and the error view's retry button repeats
                // the same request.
                super.onFailure(errorCode, msg);
                mSwipeRefreshLayout.setRefreshing(false);
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDataFromService();
                    }
                });
            }
        });


    }


    /**
     * For the back key in mode 109, the ids of checked contacts replace the list stored under
     * "index" in CreateNoticeActivity.values and RESULT_OK is returned with the caller's "pos";
     * other modes finish with no result. super.onKeyDown still runs after finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        StringBuffer sysUserIds = new StringBuffer();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回键
            switch (type1) {
                
                case TYPE_CREATE_GROUP_SELECT_PEOPLE:
                    
                    break;
                case TYPE_CREATE_GROUP_SELECT_PEOPLE1:
                    Intent intent = new Intent();
                    List<String> temp = new ArrayList<>();
                    // Scans the full contacts list, so contacts hidden by the current search are
                    // still included when checked.
                    for (UserInfo user : contacts) {
                        if (user.isCheck()) {
                            temp.add(user.getId());
                        }
                    }
                    if (CreateNoticeActivity.values != null) {
                        if (CreateNoticeActivity.values.containsKey(extras.getString("index"))) {
                            // remove returns the list that was stored; only its size is logged
                            // before the new list is put.
                            List<String> removedIds = CreateNoticeActivity.values.remove(extras.getString("index"));
                            LogUtil.e("zmm", "删除了某项" + removedIds.size());

                        }
                        CreateNoticeActivity.values.put(extras.getString("index"), temp);
                        intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
                    }
                    setResult(RESULT_OK, intent);
                    break;
            }

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The back button repeats the back-key handling; submit goes to sumbit; select-all toggles
     * every contact between checked and unchecked.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                switch (type1) {

                    case TYPE_CREATE_GROUP_SELECT_PEOPLE:

                        break;
                    case TYPE_CREATE_GROUP_SELECT_PEOPLE1:
                        Intent intent = new Intent();
                        List<String> temp = new ArrayList<>();
                        for (UserInfo user : contacts) {
                            if (user.isCheck()) {
                                temp.add(user.getId());
                            }
                        }
                        if (CreateNoticeActivity.values != null) {
                            if (CreateNoticeActivity.values.containsKey(extras.getString("index"))) {
                                CreateNoticeActivity.values.remove(extras.getString("index"));

                            }
                            CreateNoticeActivity.values.put(extras.getString("index"), temp);
                        }
                        intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
                        setResult(RESULT_OK, intent);
                        break;
                }
                finish();
                break;
            case R.id.submitTitle:
                sumbit();
                break;
            case R.id.allSelect:
                // Only modes 104, 109 and 99 change any checks; in other modes the label and
                // isAllSelectod still flip but no contact changes.
                if (!isAllSelectod) {
                    allSelectBtn.setText("取消全选");
                    switch (type1) {
                        
                        case TYPE_CREATE_GROUP_SELECT_PEOPLE:
                        case TYPE_CREATE_GROUP_SELECT_PEOPLE1:
                        case TYPE_NOTICE_ADD:
                            // Sets every contact, including ones hidden by an active search, since
                            // this loops over contacts rather than the shown rows.
                            for (UserInfo user : contacts) {
                                user.setIsCheck(true);
                            }
                            adapter.refresh(true);
                            break;
                    }
                    isAllSelectod = true;

                } else {
                    allSelectBtn.setText("全选");
                    switch (type1) {
                        case TYPE_CREATE_GROUP_SELECT_PEOPLE:
                        case TYPE_CREATE_GROUP_SELECT_PEOPLE1:
                        case TYPE_NOTICE_ADD:
                            for (UserInfo user : contacts) {
                                user.setIsCheck(false);
                            }
                            adapter.refresh(false);
                            break;
                    }
                    isAllSelectod = false;
                }

                break;
        }

    }

    private void editor() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with RESULT_OK only updates the footer count and redraws the adapter from
        // the current list.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    count.setText(String.format("共计%d人", contacts.size()));
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }


    /**
     * 为ListView填充数据
     *
     * @param data
     */
    private void filledData(List<UserInfo> data) {
        // A new map on each call drops entries for names no longer loaded.
        firstZi = new HashMap<String, String>();

        for (int i = 0; i < data.size(); i++) {
            UserInfo sortModel = data.get(i);


            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(data.get(i).getName());
            // Needs a non-empty pinyin; the first char is uppercased, so pinyin starting "zhang"
            // gives "Z", and a name starting with a digit gives "#" below.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setFirstletter(sortString.toUpperCase());
            } else {
                sortModel.setFirstletter("#");
            }

            // Keyed by the full pinyin so filterData can look the entry up from a name it has
            // converted again.
            firstZi.put(pinyin, characterParser.getFirstZi(data.get(i).getName()));
        }

    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Empty text shows all contacts and clears isSearching. Otherwise a contact matches if its
        // name contains the text ignoring case, its pinyin starts with it, or its firstZi entry
        // starts with it in lowercase; typed "ZS" is compared as "zs" in that last test.
        List<UserInfo> filterDateList = new ArrayList<UserInfo>();

        if (TextUtils.isEmpty(filterStr)) {
            // Empty text reuses contacts itself, so the sort below reorders the backing list in
            // place.
            filterDateList = contacts;
            isSearching = false;
        } else {
            isSearching = true;
            filterDateList.clear();
            for (UserInfo sortModel : contacts) {
                String name = sortModel.getName();
                //拼音
               String pinyin = characterParser.getSelling(name);
                //首字
                String frist = firstZi.get(pinyin);

                if (name.toUpperCase().indexOf(
                        filterStr.toString().toUpperCase()) != -1
                        || characterParser.getSelling(name).toUpperCase()
                        .startsWith(filterStr.toString().toUpperCase()) || frist.startsWith(filterStr.toString().toLowerCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter now shows the filtered list and the footer shows its size, not the full
        // total.
        adapter.updateListView(filterDateList);
        count.setText(String.format("共计%d人", filterDateList.size()));
    }


    /**
     * TYPE_CREATE_NOTICE returns ids, names and the UserInfo list; TYPE_CREATE_GROUP_SELECT_PEOPLE
     * returns ids only. Both need at least one checked contact and finish on success.
     * TYPE_GET_CONTACT calls editor, and other modes do nothing.
     */
    private void sumbit() {
        Intent intent = new Intent();
        String ids;
        String names;
        ArrayList<UserInfo> users;

        switch (type1) {
            case TYPE_CREATE_NOTICE:
                if (getSelectCount() == 0) {
                    Toast("请选择至少一位联系人");
                } else {
                    ids = getSelectUserId();
                    names = getSelectUserName();
                    users = getSelectUserList();
                    intent.putExtra("ids", ids);
                    intent.putExtra("names", names);
                    intent.putExtra("users", users);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
          
            case TYPE_CREATE_GROUP_SELECT_PEOPLE:
                if (getSelectCount() == 0) {
                    Toast("请选择至少一位联系人");
                } else {
                    ids = getSelectUserId();
                    intent.putExtra("ids", ids);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case TYPE_GET_CONTACT:
                editor();
                break;
        }


    }

    /**
     * Joins checked names with a trailing slash, so checking A and B gives "A/B/"; no checks gives
     * "".
     */
    private String getSelectUserName() {
        StringBuffer names = new StringBuffer();

        for (UserInfo user : contacts) {
            if (user.isCheck()) {
                names.append(user.getName());
                names.append('/');
            }
        }


        return TextUtils.isEmpty(names.toString()) ? "" : names.toString();
    }

    /**
     * Returns the same UserInfo objects that contacts holds, in list order.
     */
    private ArrayList<UserInfo> getSelectUserList() {

        ArrayList<UserInfo> users=new ArrayList<>();
        for (UserInfo user : contacts) {
            if (user.isCheck()) {
                users.add(user);
            }
        }



        return users;
    }

    /**
     * Joins checked ids with a trailing comma, so ids 12 and 15 give "12,15,"; it also refills
     * selectUser as a side effect.
     */
    private String getSelectUserId() {
        selectUser = new ArrayList<>();
        StringBuffer ids = new StringBuffer();
        for (UserInfo user : contacts) {
            if (user.isCheck()) {
                ids.append(user.getId());
                ids.append(',');
                selectUser.add(user);
            }
        }
        return TextUtils.isEmpty(ids.toString()) ? "" : ids.toString();
    }


}
