/*
 * Shows a contact directory in a sticky-header list, grouped by the first letter of each person's
 * name in pinyin, with a side letter bar for jumping between letter sections. init runs once, when
 * the view is first inflated. It wires the views, uses the first argument to pick show or select
 * mode, and starts getDataFromService. The success callback replaces contacts, tags each one with
 * a letter in filledData, sorts the list in place, then refreshes the adapter and the footer
 * count. Item taps either toggle a row's checkbox and store that state on the matching contact, or
 * open a detail screen for that contact. Swipe refresh and the retry buttons both re-run the same
 * request.
 */
package com.sj.hisw.songjiangapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.activity.UserInfo2Activity;
import com.sj.hisw.songjiangapplication.adapter.NewContactAdapter;
import com.sj.hisw.songjiangapplication.application.MyApplication;
import com.sj.hisw.songjiangapplication.base.BaseFragment;
import com.sj.hisw.songjiangapplication.entity.ContactListBean;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.CharacterParser;
import com.sj.hisw.songjiangapplication.utils.LogDebug;
import com.sj.hisw.songjiangapplication.utils.PinyinComparator;
import com.sj.hisw.songjiangapplication.utils.SideBar;
import com.sj.hisw.songjiangapplication.utils.stickylistheaders.StickyListHeadersListView;
import com.sj.hisw.songjiangapplication.view.EmptyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 名录页面
 */
public class NewContactFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The two values init can store in type1; they choose the id sent by getDataFromService and
     * what onItemClick does.
     */
    public static final int TYPE_GET_CONTACT = 106;
    public static final int TYPE_CREATE_GROUP_SELECT_PEOPLE = 109;
    private String mParam1;
    private String mParam2;

    private PinyinComparator pinyinComparator;
    private List<UserInfo> contacts;
    private static final String TAG = "NewContactFragment";
    private CharacterParser characterParser;
    private TextView dialog;
    private StickyListHeadersListView listview;
    private NewContactAdapter adapter;
    private SideBar sidebar;
    private View footer;
    private TextView count;
    private EmptyView mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set once in init and read afterwards by getDataFromService and onItemClick.
     */
    public int type1;
    /**
     * Rebuilt on every filledData call and keyed by full pinyin, so two names with the same pinyin
     * share one entry and the later contact wins.
     */
    private Map<String, String> firstZi = null;
    private OnFragmentInteractionListener mListener;

    public NewContactFragment() {
        // Required empty public constructor
    }

    /**
     * Passing "0" as param1 gives show mode; any other value, including null, gives select mode.
     */
    public static NewContactFragment newInstance(String param1, String param2) {
        NewContactFragment fragment = new NewContactFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParam1 stays null, so init falls through to select mode.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mView == null) {
            // The inflated view is kept in mView and returned on later calls, so init and the
            // first request run once per fragment instance.
            mView = inflater.inflate(R.layout.fragment_new_contact, container, false);
            init(mView);
        }
        return mView;
    }

    private void init(View mView) {
        sidebar = (SideBar) mView.findViewById(R.id.sidebar);
        listview = (StickyListHeadersListView) mView.findViewById(R.id.list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        dialog = (TextView) mView.findViewById(R.id.floating_header);
        mEmptyView = (EmptyView) mView.findViewById(R.id.emptyView);
        // The footer holds the count TextView that shows the total number of contacts after each
        // successful load.
        footer = LayoutInflater.from(context).inflate(R.layout.footer_constacts_layout, null);
        count = (TextView) footer.findViewById(R.id.number);

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        listview.addFooterView(footer);
        contacts = new ArrayList<>();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        // Calling equals on the literal keeps a null mParam1 from throwing and sends it to the
        // else branch.
        if ("0".equals(mParam1)) {
            type1 = TYPE_GET_CONTACT;
            // The adapter is given the same contacts list the fragment later clears, refills and
            // sorts, which is why refresh is called after each of those changes.
            adapter = new NewContactAdapter(context, contacts, NewContactAdapter.MODE_SHOW);
        } else {
            type1 = TYPE_CREATE_GROUP_SELECT_PEOPLE;
            adapter = new NewContactAdapter(context, contacts, NewContactAdapter.MODE_SELECT);
        }
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The sidebar shows the touched letter in the floating header TextView.
        sidebar.setTextView(dialog);
        //设置右侧触摸监听
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 is skipped, so touching a letter that no contact has leaves the list where it
                // is.
                if (position != -1) {
                    listview.setSelection(position);
                }

            }
        });
        //获取数据
        getDataFromService();
    }

    /**
     * Posts to the contacts endpoint with an id that depends on type1, an empty keyword, the
     * current year from MyApplication and workflag "1"; init, onRefresh and each retry button all
     * call it.
     */
    private void getDataFromService() {
        String relativeURl = "contacts/detail/get?";
        RequestParams params = new RequestParams();
        if (type1 == TYPE_GET_CONTACT) {
            params.addFormDataPart("id", 90);
        } else {
            params.addFormDataPart("id", 43);
        }
        params.addFormDataPart("keyword", "");
        params.addFormDataPart("year", MyApplication.curYear);
        params.addFormDataPart("workflag", "1");
        HttpHelper.post(relativeURl, params, new BaseHttpRequestCallback<ContactListBean>() {
            @Override
            public void onSuccess(ContactListBean bean) {
                try {
                    try {
                        // Each response first hides the empty view and stops the swipe spinner, so
                        // every branch below starts from the plain list.
                        mEmptyView.hideView();
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (bean.getCode() == 0) {
                            List<UserInfo> temp = bean.getData();
                            // A null or empty list leaves the previous contacts in place while the
                            // empty view is shown over them.
                            if (temp != null && temp.size() > 0) {
                                contacts.clear();
                                contacts.addAll(temp);
                                Log.e(TAG, "拿到的联系人--》" + contacts.size());
                                if (type1 == TYPE_CREATE_GROUP_SELECT_PEOPLE) {
                                }
                                // Each contact gets its first letter from filledData, then the
                                // list is sorted in place with pinyinComparator.
                                filledData(contacts);
                                Collections.sort(contacts, pinyinComparator);
                            } else {
                                mEmptyView.showEmptyView();
                            }
                            adapter.refresh(false);
                            // The footer shows the current list size, e.g. 25 contacts put 25 in
                            // the %d slot.
                            count.setText(String.format("共计%d人", contacts.size()));
                        } else {
                            // A non-zero code toasts the server message, then shows the error view
                            // whose retry button repeats the request.
                            Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            mEmptyView.showErrorView();
                            mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getDataFromService();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any exception thrown while handling the response is only logged, so the
                        // views stay in whatever state they had reached.
                        LogDebug.e(TAG, "onError-->>" + e.toString());
                    }
                } catch (Exception e) {
                    mEmptyView.showErrorView();
                    mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getDataFromService();
                        }
                    });
                }


            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // On failure the error view is shown, and its retry button re-runs the same
                // request.
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDataFromService();
                    }
                });
            }
        });
    }


    /**
     * Converts each name to pinyin and takes its first character in upper case. For example,
     * pinyin "zhang" becomes "Z", while a name whose pinyin starts with a digit or symbol gets
     * "#". The full pinyin is also mapped to the name's first character.
     */
    private void filledData(List<UserInfo> data) {
        firstZi = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            UserInfo info = data.get(i);
            String pinyin = characterParser.getSelling(info.getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                info.setFirstletter(sortString.toUpperCase());
            } else {
                info.setFirstletter("#");
            }
            //保存联系人姓名的首字
            firstZi.put(pinyin, characterParser.getFirstZi(info.getName()));
        }
    }


    /**
     * Forwards the uri to the host, but only if the host implements the listener interface.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface leave mListener null, so onButtonPressed does
        // nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past contacts.size(), such as the footer row added after the items, are
        // ignored.
        if (position < contacts.size()) {
            UserInfo userInfo = contacts.get(position);
            if (type1 == TYPE_CREATE_GROUP_SELECT_PEOPLE) {
                changeCheckBox(userInfo, view);
            } else {
                Intent intent = new Intent(context, UserInfo2Activity.class);
                // The detail screen receives the contact's id under the "id" extra.
                intent.putExtra("id", userInfo.getId());
                startActivity(intent);
            }
        }
    }

    /**
     * Toggles the checkbox inside the tapped row, then copies its new state onto the first contact
     * with the same id; the break stops the search after that match.
     */
    private void changeCheckBox(UserInfo item, View view) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.toggle();
        for (UserInfo bean : contacts) {
            if (item.getId().equals(bean.getId())) {
                // 设置点击后状态
                bean.setIsCheck(checkBox.isChecked());
                break;
            }
        }
    }

    /**
     * Implemented by a host activity that wants the uri passed on by onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onRefresh() {
        getDataFromService();
    }
}
