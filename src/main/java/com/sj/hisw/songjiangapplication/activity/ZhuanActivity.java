/*
 * Loads a committee's contacts from the server into a sectioned list with sticky headers, then
 * lets the user either pick contacts or open one contact's details. init reads the launch extras,
 * builds the adapter on the contacts list and starts the first load. getDataFromService then
 * rebuilds contacts, maps and checkMaps from the response and passes them to the adapter. When
 * type is 0, tapping a row toggles its checkbox and all-select is shown. Leaving through back or
 * the back key then runs submit, which stores the checked ids in CreateNoticeActivity.values under
 * the "index" extra and returns RESULT_OK. Ids saved earlier under the same index are checked
 * again on each load.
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
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.adapter.ZhuanAdapter;
import com.sj.hisw.songjiangapplication.application.MyApplication;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.entity.ZhuanBean;
import com.sj.hisw.songjiangapplication.entity.ZhuanModel;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.LogDebug;
import com.sj.hisw.songjiangapplication.utils.ZhuanSideBar;
import com.sj.hisw.songjiangapplication.utils.stickylistheaders.StickyListHeadersListView;
import com.sj.hisw.songjiangapplication.view.EmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhuanActivity extends BaseActivity implements View.OnClickListener {

	private View back;
	private TextView beforeTitle;
	private TextView title;

	private StickyListHeadersListView listview;

	private ZhuanAdapter adapter;

	private Button sumbitBtn;
	private Button allSelectBtn;

	/**
	 * The adapter gets this same list object in init, so it is cleared and refilled in place. It
	 * holds one placeholder row with id "-1" for each empty group.
	 */
	private List<UserInfo> contacts;
	/**
	 * Maps each group key to that group's contacts and is rebuilt on each successful load.
	 */
	private Map<String, List<UserInfo>> maps;
	/**
	 * Maps the row index where each group starts in contacts to that group's contacts;
	 * getDataFromService shows a worked example.
	 */
	private Map<Integer, List<UserInfo>> checkMaps;
	private   View footer;
	private TextView count;
	

	/**
	 * True when every real contact is checked; it sets the all-select label and decides what the
	 * next all-select tap does.
	 */
	boolean isAllSelectod;

	/**
	 * 0 means selection mode (checkboxes, all-select, submit on leaving); any other value,
	 * including the -1 default, makes a tap open a detail screen.
	 */
	private int type;

	private TextView dialog;
	private ZhuanSideBar sidebar;

	/**
	 * Chooses the adapter's check mode and, outside selection mode, whether a tap opens
	 * AllScoreActivity or UserInfo2Activity.
	 */
	private boolean isshow;
/**
 * Launch extras; getDataFromService and submit read "id", "year" and "index" from it, so init must
 * run before any load.
 */
private Bundle extras;
	 private EmptyView mEmptyView;

	private static final String TAG = "ZhuanActivity";
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuan);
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
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// A pull to refresh reruns the whole request; the success and failure handlers stop the
		// spinner.
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataFromService();
			}
		});
		sidebar = (ZhuanSideBar) findViewById(R.id.sidebar);
		dialog = (TextView) findViewById(R.id.floating_header);

		mEmptyView = (EmptyView) findViewById(R.id.emptyView);
		
		// The footer sits after the last contact and shows the row count.
		footer = LayoutInflater.from(context).inflate(
				R.layout.footer_constacts_layout, null);
		count = (TextView) footer.findViewById(R.id.number);
		listview.addFooterView(footer);
	}

	@Override
	public void setListener() {
		back.setOnClickListener(this);
		sumbitBtn.setOnClickListener(this);
		allSelectBtn.setOnClickListener(this);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Positions at or beyond contacts.size(), such as the footer, are ignored, and
				// placeholder rows with id "-1" do nothing.
				if(pos < contacts.size()) {

					UserInfo user = contacts.get(pos);
					if(!user.getId().equals("-1")) {
						if(type == 0) {
							changeCheckBox(user, view);
						} else {
							if (isshow) {
								Intent intent = new Intent(ZhuanActivity.this, AllScoreActivity.class);
								Bundle bd = new Bundle();
								bd.putSerializable("user", user);
								intent.putExtras(bd);
								startActivity(intent);
							}else{
								Intent intent = new Intent(context, UserInfo2Activity.class);
								intent.putExtra("id", user.getId());
								startActivity(intent);
							}

					  }
				    }
				}
			}
		});
		sidebar.setTextView(dialog);
		sidebar.setOnTouchingLetterChangedListener(new ZhuanSideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first char of the touched letter is looked up; -1 means no section
				// starts with it, so the list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listview.setSelection(position);

				}
			}

		});
	}

	/**
	 * The view's checkbox is flipped first, then its new state is copied to the tapped row's
	 * contact. This keeps the model in step with the row on screen.
	 */
	private void changeCheckBox(UserInfo user, View view) {
		CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
		cb.toggle();
		// user was taken from contacts, so the loop finds that same object by identity and stops
		// there.
		for (UserInfo u : contacts) {
			if (user == u) {
				if (cb.isChecked()) {
					u.setIsCheck(true);
				} else {
					u.setIsCheck(false);
				}
				break;
			}
		}
	}

	@Override
	public void init() {

		Intent intent = getIntent();
		extras = intent.getExtras();
		maps = new HashMap<String, List<UserInfo>>();
		checkMaps = new HashMap<Integer, List<UserInfo>>();
		beforeTitle.setText(intent.getStringExtra("beforeTitle"));
		title.setText(intent.getStringExtra("title"));
		// With no extras, type falls back to -1 (not selection mode) and isshow to false.
		type = intent.getIntExtra("type", -1);
		isshow = intent.getBooleanExtra("isshow", false);
		contacts = new ArrayList<UserInfo>();
		adapter = new ZhuanAdapter(context, contacts);
		if (isshow) {
			adapter.setType(ZhuanAdapter.MODE_UNENABLE_CHECK);
		} else {
			adapter.setType(ZhuanAdapter.MODE_ENABLE_CHECK);
		}
		if(type == 0) {
			adapter.setIsVisity(true);
			allSelectBtn.setVisibility(View.VISIBLE);
		} else {

			adapter.setIsVisity(false);
			allSelectBtn.setVisibility(View.GONE);
		}
		listview.setAdapter(adapter);
		// The loading view stays up until the first response hides it or replaces it with the
		// empty or error view.
		mEmptyView.showLoadingView();
		getDataFromService();
	}

public void getDataFromService(){ 
	String relativeURl = "contacts/committee/list?";
	final RequestParams params = new RequestParams();
	   params.addFormDataPart("id", extras.getString("id"));
	// A "year" extra is sent when present, otherwise the app-wide current year; keyword is always
	// empty.
	if(getIntent().getStringExtra("year") != null){
		Log.e(TAG, "curyear-->"+getIntent().getStringExtra("year"));
		params.addFormDataPart("year", extras.getString("year"));
		params.addFormDataPart("keyword", "");
	}else{
		params.addFormDataPart("year", MyApplication.curYear);
		params.addFormDataPart("keyword", "");
	}
	HttpHelper.post(relativeURl, params, new BaseHttpRequestCallback<ZhuanModel>() {
		@Override
		public void onSuccess(ZhuanModel model) {
			   try{
				    mEmptyView.hideView();
				    mSwipeRefreshLayout.setRefreshing(false);
			        // A non-zero code shows the server's message and leaves the list as it was.
			        if(model.getCode()==0){
			        	List<ZhuanBean> data = model.getData();
				        	// Clearing first keeps repeated loads from refresh or retry from
				        	// duplicating rows.
				        	contacts.clear();
				        	maps.clear();
				        	checkMaps.clear(); 
				        	int sum = 0;
				        	int kong = 0;
				      if(data != null && data.size() > 0) {
				    	  for(int i = 0; i < data.size(); i++) {
				    		// key: position of the group's first row in contacts
				    		if(i == 0) {
				    			checkMaps.put(0, data.get(0).getList());
				    		} else { 
				    			// An empty previous group still takes one placeholder row, so it
				    			// moves the start by one. Example: group sizes 3, 0, 2 give starts
				    			// 0, 3 and 4, which match rows 0–2, the placeholder at 3 and rows
				    			// 4–5.
				    			if(data.get(i-1).getList().size() == 0) {
				    				sum = sum + 1;
								} else {
									sum = sum + data.get(i-1).getList().size(); 
				    		    }
				    			checkMaps.put(sum, data.get(i).getList());
				    		}
				    		// An empty group gets a placeholder row showing "无" under the group's
				    		// key and is counted in kong.
				    		if(data.get(i).getList().size() == 0) {
				    			kong = kong + 1;
				    			contacts.add(new UserInfo("-1", "无", data.get(i).getKey()));
				    		} else {
				    			
				    		contacts.addAll(data.get(i).getList());  
				    		}
				    		maps.put(data.get(i).getKey(), data.get(i).getList());
				    	  }
				    	 Log.e("zmm", "拿到数据--》"+contacts.size());
					    // Saved picks for this screen are keyed by the "index" extra; with none,
					    // checks stay as the server sent them and isAllSelectod keeps its old
					    // value.
					    if(CreateNoticeActivity.values == null  || !CreateNoticeActivity.values.containsKey(extras.getString("index"))){
					    	// no saved selection for this index
					    }else{
					    	List<String> temp = CreateNoticeActivity.values.get(extras.getString("index"));
					    	if(temp != null && temp.size() > 0){
					    		//用来稍后判别：是否需要全选
					    		Log.e("zmm", "选中了--》"+temp.size());
					    		// Placeholders are never saved, so adding kong makes the saved
					    		// count comparable to the row count. Example: 5 contacts plus one
					    		// empty group make 6 rows, and 5 saved ids switch the button to
					    		// "取消全选".
					    		if((temp.size()+kong) == contacts.size()){
					    			allSelectBtn.setText("取消全选");
					    			isAllSelectod = true;
					    		}else{
					    			allSelectBtn.setText("全选");
					    			isAllSelectod = false;
					    		}
					    		// Each saved id checks every row carrying that id.
					    		for(int i = 0;i<temp.size();i++){
					    			String id = temp.get(i);
					    			for(UserInfo bean  : contacts){
					    				if(id.equals(bean.getId())){
					    					bean.setIsCheck(true);
					    				}
					    			}
							    }
					    	}
					    }
						adapter.setZhuanBeanList(data);
						adapter.setMaps(maps);
						adapter.setCheckMaps(checkMaps);
						// The adapter gets the all-selected flag worked out above.
						adapter.refresh(isAllSelectod);
			            
						// The total counts every row in contacts, placeholders included.
						count.setText(String.format("共计%d人", contacts.size()));
				      }else{
						   // With empty data, contacts, maps and checkMaps are still left cleared.
						   mEmptyView.showEmptyView();
					  }	
			          
			        }else{
			        Toast(model.getMsg());
				  }
			   }catch(Exception e){
				   // Any exception while handling the response shows the error view, whose retry
				   // reruns the whole request.
				   try {
					LogDebug.e(TAG, "onError-->>"+e.toString());
					mEmptyView.showErrorView();
				    mEmptyView.setRetryBtnListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getDataFromService();
						}
					});
				} catch (Exception e2) {
					mEmptyView.showErrorView();
				    mEmptyView.setRetryBtnListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getDataFromService();
						}
					});
				}
			   }
			}
			@Override
			public void onFailure(int errorCode, String msg) {
				// On a request failure the spinner stops and the error view offers a retry of the
				// same request.
				super.onFailure(errorCode, msg);
				mSwipeRefreshLayout.setRefreshing(false);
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// In selection mode the toolbar back button submits the current picks; otherwise it
			// only closes the screen.
			if (type == 0) {
				submit();
			} else {
				finish();
			}
			break;
		case R.id.allSelect:
			// Each tap flips isAllSelectod and the label; only in selection mode are all rows,
			// placeholders included, marked and the adapter redrawn.
			if (!isAllSelectod) {
				allSelectBtn.setText("取消全选");
				if(type == 0) {

					for (UserInfo u : contacts) {
						u.setIsCheck(true);

					}
					adapter.refresh(true);

				}
				isAllSelectod = true;
			} else {
				allSelectBtn.setText("全选");
				if(type == 0) {

					for (UserInfo u : contacts) {
						u.setIsCheck(false);

					}
					adapter.refresh(false);

				}
				isAllSelectod = false;
			}
			break;
		}
	}

	private void submit() {
		Intent intent = new Intent();
		
		// Only checked real contacts are collected; placeholder rows are skipped.
		List<String> temp = new ArrayList<String>();
        for (UserInfo u : contacts) {
        	//排除空
			if(u.isCheck()&&!u.getId().equals("-1")){
				temp.add(u.getId());
			}
		}
        Log.e("zmm", "选中了"+temp.size());
        // These ids replace whatever was saved for this index, so an empty list clears an earlier
        // choice; if the map is null nothing is stored.
        if (CreateNoticeActivity.values != null) {
			CreateNoticeActivity.values.put(extras.getString("index"), temp);
		}
		// The caller's "pos" extra is returned unchanged, or -1 when it is absent.
		intent.putExtra("pos", getIntent().getIntExtra("pos", -1)); 
		setResult(RESULT_OK, intent); 
		finish();
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same rule as the toolbar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type == 0) {
				submit();
			} else {
				finish();
			}

		}
		return super.onKeyDown(keyCode, event);

	}


}
