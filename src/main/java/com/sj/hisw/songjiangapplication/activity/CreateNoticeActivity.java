/*
 * Composes a notice, either new or an edit of a notice passed in as "selectBean", and sends it to
 * the server. onCreate reads the intent, then findView, setListener and init run in that order.
 * Each picker (groups, tag, contacts, people, map address, dates, times, radius) is opened from
 * onClick, and its answer comes back through onActivityResult or a dialog callback, which stores
 * it in fields and labels. sumbit() checks the form and opens a preview screen, and publish()
 * posts the form to one of two endpoints only after that preview returns RESULT_OK. Selected
 * person ids arrive through the static map values, which this class reads, flattens and clears in
 * onDestroy.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.amap.api.maps2d.model.LatLng;
import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.adapter.DialogAdpter;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.NoticeBean;
import com.sj.hisw.songjiangapplication.entity.NoticeDetailBean;
import com.sj.hisw.songjiangapplication.entity.SubmitUnit;
import com.sj.hisw.songjiangapplication.entity.Tag;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.ActivityUtils;
import com.sj.hisw.songjiangapplication.utils.LogDebug;
import com.sj.hisw.songjiangapplication.utils.LogUtil;
import com.sj.hisw.songjiangapplication.utils.TimeUtil;
import com.sj.hisw.songjiangapplication.view.DateWithTimeDialog;
import com.sj.hisw.songjiangapplication.view.DateWithTimeDialog2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 通知群发和新建通知界面
 */
public class CreateNoticeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used by hide() and by the error path of publish().
     */
    private final static String TAG = "CreateNoticeActivity";

    private TextView time,hour;
    private EditText title_et, subtitle_et, content_et, chuXiDuiXiang_et, zhu_et,edAddress;
    private Button sumbitBtn;
    private View fenZuBtn, tagBtn, timeBtn, hourBtn, lianXiRenBtn, back,radiusBtn,workFenZuBtn;
    private View addressBtn;
    private TextView tagTv, lianxiren, beforeTitle,title,workNames;
    private TextView fenZuNames,tvAddress,tvRadius;
    /**
     * Coordinates from the map screen. They stay null until a location comes back, and publish()
     * sends longitude and latitude only when they are set.
     */
    private LatLng curLat;
    /**
     * Request codes 100 to 105 pair each startActivityForResult call in onClick and sumbit with
     * its branch in onActivityResult, so they must stay distinct.
     */
    private  static final int CODE_SELECT_WORK=104;
    private  static final int CODE_SELECT_ADDRESS=105;
    private AlertDialog abandonEditDialog;
    private static final int CODE_SELECT_FEN_ZU = 100;
    private static final int CODE_NOTICE_TAG = 101;
    private static final int CODE_LIAN_XI_REN = 102;
    private static final int CODE_NOTICE_PREVIEW = 103;
    /**
     * Chosen notice tag. sumbit() will not open the preview while it is null, and in edit mode
     * init() rebuilds it from the bean's archive id and name.
     */
    private Tag tag;
    private ListView listView;
    private List<Tag> list = new ArrayList<>();
    private DialogAdpter dialogAdpter;
    /**
     * Zero-based index into the 1 to 5 km radius list. The default 1 selects "2公里", so the server
     * gets 2 until the user picks another row.
     */
    private int curRadius = 1;
    private AlertDialog alertDialog = null;
    private DateWithTimeDialog dateDialog;
    private DateWithTimeDialog2 timeDialog;
    /**
     * Reused builders holding "day time" strings. sumbit() empties and refills them on each call,
     * and publish() sends them as startDate and endDate.
     */
    private StringBuilder startTimeStr, endTimeStr;
    /**
     * Day parts in y-M-d form without zero padding, set by init() in edit mode or by the date
     * dialog.
     */
    private String startDayStr = "", endDayStr = "";
    /**
     * When this is "1", the address, date and time rows are hidden and sumbit() skips the date and
     * time checks. The value is also posted as the type of a new notice.
     */
    private String noticeType;
    private String startTime, endTime;
    private String groupId;
    /**
     * Contact id string returned by the contact picker, posted unchanged as workerids.
     */
    private String ids;
    /**
     * Contact or group name, taken from the edited bean or from the group picker, and copied into
     * the preview bean.
     */
    private String name;
    /**
     * Non-null means an existing notice is being edited: init() fills the form from it, and
     * publish() posts to the edit endpoint with its id.
     */
    private NoticeDetailBean curBean;
    private ArrayList<UserInfo> users;
    /**
     * Shared lists of selected person ids, keyed by a string. This class only reads, flattens and
     * clears the map, and init() assigns a new empty map on every creation.
     */
    public static Map<String, List<String>> values;
    /**
     * Union of every id list in values. It is a set, so a person listed under two keys is counted
     * and sent only once.
     */
    private Set<String> selectIds;
    private String groupids;
    /**
     * These values are passed as the "type" extra to contact screens; the people picker in onClick
     * sends TYPE_FEN_ZU.
     */
    public static final int TYPE_SELCT_PEOPLE = 0; //选择人员
    public static final int TYPE_FEN_ZU = 0; //选择分组

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_notice_layout);
        // noticeType must be read before findView(), which uses it to choose the visible rows.
        // curBean must be read before init(), which uses it to choose between edit and new mode.
        noticeType = getIntent().getStringExtra("noticeType");
        curBean = (NoticeDetailBean) getIntent().getSerializableExtra("selectBean");
        findView();
        setListener();
        init();
    }


    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        fenZuNames = (TextView) findViewById(R.id.fenZuNames);
        time = (TextView) findViewById(R.id.day);
        hour = (TextView) findViewById(R.id.hour);
        tagTv = (TextView) findViewById(R.id.tag);
        lianxiren = (TextView) findViewById(R.id.lianxiren);
        title = (TextView) findViewById(R.id.title);
        sumbitBtn = (Button) findViewById(R.id.submitTitle);
        title_et = (EditText) findViewById(R.id.notice_title);
        subtitle_et = (EditText) findViewById(R.id.notice_subTitle);
        content_et = (EditText) findViewById(R.id.notice_content);
        chuXiDuiXiang_et = (EditText) findViewById(R.id.chuXiDuiXiang);
        zhu_et = (EditText) findViewById(R.id.zhu);
        fenZuBtn = findViewById(R.id.fenZuBtn);
        tagBtn = findViewById(R.id.tagBtn);
        timeBtn = findViewById(R.id.timeBtn);
        hourBtn = findViewById(R.id.timeBtn1);
        lianXiRenBtn = findViewById(R.id.lianXiRenBtn);
        addressBtn=findViewById(R.id.address_layout);
        tvAddress=(TextView)findViewById(R.id.tv_address);
        workFenZuBtn=findViewById(R.id.workFenZuBtn);
        workNames=(TextView)findViewById(R.id.workNames);
        radiusBtn = findViewById(R.id.radius_layout);
        tvRadius = (TextView) findViewById(R.id.tv_radius);
        edAddress = (EditText) findViewById(R.id.notice_address);
        // The builders are created here so that sumbit() can reset them even before any date is
        // picked.
        startTimeStr = new StringBuilder();
        endTimeStr = new StringBuilder();
        // Type "1" hides the address, date and time rows. Any other value shows them, including
        // null when the extra is absent, since "1".equals(null) is false.
        if("1".equals(noticeType)){
            addressBtn.setVisibility(View.GONE);
            hourBtn.setVisibility(View.GONE);
            timeBtn.setVisibility(View.GONE);
        }else {
            addressBtn.setVisibility(View.VISIBLE);
            hourBtn.setVisibility(View.VISIBLE);
            timeBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {
        // Every clickable row routes to this activity's onClick, which dispatches on the view id.
        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
        fenZuBtn.setOnClickListener(this);
        tagBtn.setOnClickListener(this);
        timeBtn.setOnClickListener(this);
        hourBtn.setOnClickListener(this);
        lianXiRenBtn.setOnClickListener(this);
        workFenZuBtn.setOnClickListener(this);
        addressBtn.setOnClickListener(this);
        radiusBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
        // In edit mode the form is filled from curBean. The tag is rebuilt here so sumbit() passes
        // its tag check without a new pick.
        if (curBean != null) {
            sumbitBtn.setVisibility(View.VISIBLE);
            beforeTitle.setText("通知详情");
            title.setText("编辑通知");
            sumbitBtn.setText("通知预览");
            fenZuNames.setText("点击添加新成员");
            tvAddress.setText(curBean.getPlace());
            if (!TextUtils.isEmpty(curBean.getMeettingPlace()))
            edAddress.setText(curBean.getMeettingPlace());
            title_et.setText(curBean.getTitle());
            tagTv.setText(curBean.getArchivename());
            tag = new Tag();
            tag.setId(curBean.getArchiveid());
            tag.setName(curBean.getArchivename());
            StringBuffer timeStr = new StringBuffer();
            // A span longer than one day (86,400,000 ms) shows both the start and end dates;
            // otherwise only the start date is shown. For example, a start and end on the same
            // afternoon show one date.
            if (curBean.getEndDate() - curBean.getStartDate() > 24 * 60 * 60 * 1000) {
                timeStr.append(TimeUtil.getDateFormatStr(curBean.getStartDate(), "yyyy年MM月dd日"));
                timeStr.append('\t');
                timeStr.append("至");
                timeStr.append('\t');
                timeStr.append(TimeUtil.getDateFormatStr(curBean.getEndDate(), "yyyy年MM月dd日"));
            } else
                timeStr.append(TimeUtil.getDateFormatStr(curBean.getStartDate(), "yyyy年MM月dd日"));
            time.setText(timeStr);
            // The shown dates are kept for sumbit() until the date dialog replaces them.
            startDayStr = TimeUtil.getDateFormatStr(curBean.getStartDate(), "yyyy-M-d");
            endDayStr = TimeUtil.getDateFormatStr(curBean.getEndDate(), "yyyy-M-d");
            List<UserInfo> workerUser = curBean.getWorkerUser();
            // users keeps the same worker list, so the preview shows these workers unless the
            // contact picker replaces them.
            users = (ArrayList<UserInfo>) curBean.getWorkerUser();
            StringBuffer works = new StringBuffer();
            name = curBean.getContactsname();
            // Names are joined with a trailing slash, so workers A and B show "A/B/". With no
            // workers the contact label stays empty and sumbit() asks for a contact.
            if (workerUser != null && workerUser.size() > 0) {
                for (int i = 0; i < workerUser.size(); i++) {
                    works.append(workerUser.get(i).getName());
                    works.append('/');
                }
                lianxiren.setText(works);
            }
            content_et.setText(curBean.getContent());
            chuXiDuiXiang_et.setText(curBean.getAttend());
            zhu_et.setText(curBean.getRemarks());
        } else {
            sumbitBtn.setVisibility(View.VISIBLE);
            beforeTitle.setText("通知群发");
            title.setText("新建通知");
            sumbitBtn.setText("通知预览");
        }
        // Both collections are recreated on every creation, so ids from an earlier instance of the
        // screen are not counted here.
        selectIds = new HashSet<>();
        values=new HashMap<>();
    }


    /**
     * Builds and shows a new dialog on each call. The adapter is made only once and keeps the
     * chosen position between openings. A tap stores the index, updates the radio buttons and the
     * label, then closes the dialog.
     */
    private void creatDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("请选择签到的半径").setIcon(R.mipmap.logo);
        View layout = LayoutInflater.from(this).inflate(R.layout.item_dialog, null);
        listView = (ListView) layout.findViewById(R.id.listview);
        list.clear();
        if (dialogAdpter == null) {
            // 签到半径 1 到 5 公里，publish() 发送 curRadius + 1
            List<SubmitUnit> radii = new ArrayList<>();
            for (int i = 1; i <= 5; i++) {
                SubmitUnit radius = new SubmitUnit();
                radius.setLabel(i + "公里");
                radii.add(radius);
            }
            dialogAdpter = new DialogAdpter(this, radii, curRadius);
        }
        listView.setAdapter(dialogAdpter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping the third row sets curRadius to 2, shows "3公里", and
                // publish() then sends signRadius 3.
                curRadius = position;
                dialogAdpter.setCurPos(curRadius);
                // Only rows currently attached to the list are walked. Each RadioButton is set so
                // that only the row at the tapped index shows as checked.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) parent.getChildAt(i).findViewById(R.id.rb);
                    if (i == curRadius) {
                        rb.setChecked(true);
                    } else {
                        rb.setChecked(false);
                    }
                }
                tvRadius.setText(dialogAdpter.getItem(position).getLabel());
                // alertDialog is assigned after this listener is set but before show(), so it
                // holds the dialog by the time any tap arrives.
                alertDialog.dismiss();
            }
        });
        dialog.setView(layout);
        alertDialog = dialog.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK and CANCELED results are handled; any other result code is ignored.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case CODE_SELECT_FEN_ZU: //选择人员
                    name = data.getStringExtra("name");
                    groupId = data.getStringExtra("id");
                    StringBuffer strFi=new StringBuffer();
                    // The group picker's answer is read from the shared values map, not from the
                    // intent. Every id list is merged into selectIds and the count is shown; for
                    // example, lists [a, b] and [b, c] give 3 and "合计3人".
                    Iterator<Map.Entry<String, List<String>>> iter = values.entrySet().iterator();
                    selectIds.clear();
                    while (iter.hasNext()) {
                        Map.Entry<String, List<String>> entry = iter.next();
                        String key = entry.getKey();
                        List<String> ids = entry.getValue();
                        if (ids != null && ids.size() > 0) {
                            for (int i = 0; i < ids.size(); i++) {
                                  selectIds.add(ids.get(i));
                            }
                        }
                    }
                    if (selectIds != null && selectIds.size() > 0) {
                        fenZuNames.setText("合计" + selectIds.size() + "人");
                    } else {
                        fenZuNames.setText("暂没有选择人");
                    }
                    break;
                case CODE_NOTICE_TAG:
                    // The returned tag replaces the one rebuilt from the bean in edit mode.
                    tag = (Tag) data.getSerializableExtra("tags");
                    tagTv.setText(tag.getName());
                    break;
                case CODE_LIAN_XI_REN: //联系人
                    String names = data.getStringExtra("names");
                    ids = data.getStringExtra("ids");
                    // Users from the picker replace the edited notice's workers in the preview
                    // bean.
                    users = (ArrayList<UserInfo>) data.getSerializableExtra("users");
                    lianxiren.setText(names);
                    break;
                case CODE_NOTICE_PREVIEW:
                    // The preview returned RESULT_OK, so the form is read again from the views,
                    // not from the preview bean, and published. The subtitle reaches publish()
                    // from here, since the preview bean never carries one.
                    String titleStr = title_et.getText().toString().trim();
                    String subtitleStr = subtitle_et.getText().toString().trim();
                    String contentStr = content_et.getText().toString().trim();
                    String chuXiStr = chuXiDuiXiang_et.getText().toString().trim();
                    String zhuStr = zhu_et.getText().toString().trim();
                    String timeStr = time.getText().toString().trim();
                    String lianXiRenStr = lianxiren.getText().toString().trim();
                    String groupNameStr = name;
                    String address=tvAddress.getText().toString().trim();
                    String meetPlace=edAddress.getText().toString().trim();
                    Log.e("dbg","title-->"+titleStr+"_>"+contentStr+"name111-->"+groupNameStr+"222-->"+curLat);
                    publish(titleStr, subtitleStr, contentStr, chuXiStr, address,groupids,meetPlace);
                    break;
                case CODE_SELECT_WORK:
                    // The people picker's names are joined with a trailing comma, so [A, B] shows
                    // "A,B,". An empty or absent list shows the none-selected text instead.
                    List<String> list=(List<String>)data.getSerializableExtra("select");
                    if(list!=null&& list.size()>0){
                        StringBuffer names1=new StringBuffer();
                        for(int i=0;i<list.size();i++){
                            names1.append(list.get(i));
                            names1.append(",");
                        }
                        workNames.setText(names1);
                    }else{
                        workNames.setText("暂没有选择人");
                    }
                    break;
                case CODE_SELECT_ADDRESS:
                    String address1=data.getStringExtra("address");
                    // curLat may stay null when the map screen returns no location. The address
                    // label is replaced only by a non-empty address.
                    curLat=data.getParcelableExtra("loca");
                    LogUtil.e("CreateNoticeActivity","选择的会议地址-->"+address1);
                    if(address1!=null && address1.length()>0){
                        tvAddress.setText(address1);
                    }
                    if(curLat!=null){
                        LogUtil.e("CreateNoticeActivity","定位到数据"+curLat.toString());
                    }else{
                        LogUtil.e("CreateNoticeActivity","没有定位成功");
                    }

                    break;
                default:
                    break;
            }
        } else if (Activity.RESULT_CANCELED == resultCode) {
            switch (requestCode) {
                // Cancelling the group picker resets the label. values is created by init(), so
                // this check passes once init() has run.
                case CODE_SELECT_FEN_ZU:
                    if(values!=null){
                        fenZuNames.setText("暂没有选择人");
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Each picker row first hides the keyboard, then opens its screen or dialog. Results come
        // back through onActivityResult under the matching request code.
        switch (v.getId()) {
            case R.id.radius_layout:
                creatDialog();
                break;
            case R.id.address_layout:
                hide();
                ActivityUtils.toForResult(context, MapActivity.class, CODE_SELECT_ADDRESS);
                break;
            case R.id.fenZuBtn: //分组
                hide();
                ActivityUtils.toForResult(context, SelectFenZuActivity.class, CODE_SELECT_FEN_ZU);
                break;
            case R.id.workFenZuBtn: //选择人员
                hide();
                // Extras for the people picker. Its answer returns under CODE_SELECT_WORK as a
                // list of names under "select".
                Bundle bd1 = new Bundle();
                bd1.putInt("type", TYPE_FEN_ZU);
                bd1.putString("beforeTitle","返回");
                bd1.putString("title","选择人员");
                bd1.putString("contactId","6");
                bd1.putString("workflag","0");
                bd1.putString("index","6");
                bd1.putString("groupId","6");
                Intent i=new Intent(context,ContactActivity.class);
                i.putExtra("activity","CreateNoticeActivity");
                i.putExtras(bd1);
                startActivityForResult(i,CODE_SELECT_WORK);
                break;
            case R.id.tagBtn: //标签
                hide();
                ActivityUtils.toForResult(context, NoticeTagActivity.class, CODE_NOTICE_TAG);
                break;
            case R.id.timeBtn: //选择日期
                hide();
                // The date dialog is created on first use and then reused, so every later opening
                // keeps the same listener.
                if (dateDialog == null) {
                    dateDialog = new DateWithTimeDialog(context, new DateWithTimeDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(int startYear, int startMoonth, int startDay, int endYear, int endMoonth, int endDay) {
                            // One is added to each month, so a month value of 0 is shown and
                            // stored as 1. None of the numbers are zero-padded.
                            String textString = String.format("%d-%d-%d\t至\t%d-%d-%d", startYear,
                                    startMoonth + 1, startDay, endYear, endMoonth + 1, endDay);
                            // Kept apart; sumbit() builds "date time" from them each time.
                            startDayStr = String.format("%d-%d-%d", startYear,
                                    startMoonth + 1, startDay);
                            endDayStr = String.format("%d-%d-%d", endYear, endMoonth + 1, endDay);
                            time.setText(textString);
                        }
                    });
                }
                dateDialog.show();
                break;
            case R.id.timeBtn1: //选择时间
                hide();
                if (timeDialog == null) {
                    timeDialog = new DateWithTimeDialog2(context, new DateWithTimeDialog2.OnDateSetListener() {
                        @Override
                        public void onDateSet(int startHour, int startMinute, int endHour, int endMinute) {
                            String textString = String.format("%d:%d\t至\t%d:%d", startHour,
                                    startMinute, endHour, endMinute);
                            // Times are not padded, so 9 hours and 5 minutes become "9:5".
                            // sumbit() appends them to the day strings, and SimpleDateFormat still
                            // reads the short fields because they are split by separators.
                            startTime = String.format("%d:%d", startHour, startMinute);
                            endTime = String.format("%d:%d", endHour, endMinute);
                            hour.setText(textString);
                        }
                    });
                }
                timeDialog.show();
                break;
            case R.id.lianXiRenBtn:
                hide();
                Bundle bd = new Bundle();
                // The contact picker's answer returns under CODE_LIAN_XI_REN with "names", "ids"
                // and "users".
                bd.putInt("type", ContactActivity1.TYPE_CREATE_NOTICE);
                bd.putString("beforeTitle", "新建通知");
                bd.putString("title", "选择联系人");
                ActivityUtils.toForResult(context, ContactActivity1.class, bd, CODE_LIAN_XI_REN);
                break;
            case R.id.back:
                hide();
                // With an empty title the screen closes at once. Otherwise a confirmation dialog,
                // built once and reused, closes the screen only on "是", while "否" just dismisses
                // the dialog.
                if (TextUtils.isEmpty(title_et.getText())) {
                    finish();
                } else {
                    if (abandonEditDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示!");
                        builder.setIcon(R.mipmap.logo);
                        builder.setMessage("要放弃本地编辑?");
                        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        abandonEditDialog = builder.create();
                    }
                    abandonEditDialog.show();
                }
                break;
            case R.id.submitTitle:
                hide();
                sumbit();
                break;
            default:
                break;
        }
    }

    //隐藏键盘
    public void hide(){
       // Hides the soft keyboard for the window that holds title_et. It is called at the start of
       // each click branch.
       InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
       imm.hideSoftInputFromWindow(title_et.getWindowToken(), 0);
        LogUtil.e(TAG,"隐藏键盘");
    }

    /**
     * Checks fields in a fixed order and stops at the first problem with a toast: title, subtitle
     * and tag, then date and time for types other than "1", then contact, content, attendees and
     * meeting place. When every check passes it opens the preview; it does not publish.
     */
    private void sumbit() {
        String titleStr = title_et.getText().toString().trim();
        String subtitleStr = subtitle_et.getText().toString().trim();
        String contentStr = content_et.getText().toString().trim();
        String chuXiStr = chuXiDuiXiang_et.getText().toString().trim();
        String zhuStr = zhu_et.getText().toString().trim();
        String timeStr = time.getText().toString().trim();
        String hourStr = hour.getText().toString().trim();
        String lianXiRenStr = lianxiren.getText().toString().trim();
        String groupNameStr = name;
        String address=tvAddress.getText().toString().trim();
        String meetAddress=edAddress.getText().toString().trim();

        if (TextUtils.isEmpty(titleStr)) {
            Toast("主标题不能为空");
        } else if (TextUtils.isEmpty(subtitleStr)) {
            Toast("副标题不能为空");
        } else if (tag == null) {
            Toast("尚未选择通知标签");
        } else {
            if(!"1".equals(noticeType)){
                // These checks read the shown labels. In edit mode the date label filled by init()
                // passes, but the time label must still be picked.
                if (TextUtils.isEmpty(timeStr)) {
                    Toast("尚未选择日期");
                    return;
                }else if (TextUtils.isEmpty(hourStr)) {
                    Toast("尚未选择时间");
                    return;
                }else {
                    // The builders are cleared before appending, so picking again and resubmitting
                    // never adds to an old value.
                    startTimeStr.setLength(0);
                    startTimeStr.append(startDayStr).append(" ").append(startTime);
                    endTimeStr.setLength(0);
                    endTimeStr.append(endDayStr).append(" ").append(endTime);
                    LogUtil.e("dbg","-->"+startTimeStr+"-->"+endTimeStr);
                }
            }
            // lianXiRenStr is the contact text, so a contact must be chosen, or kept from the
            // edited notice, before the preview opens.
            if (TextUtils.isEmpty(lianXiRenStr)){
                Toast("尚未选择联系人");
            }else if (TextUtils.isEmpty(contentStr)) {
                Toast("通知内容不能为空");
            } else if (TextUtils.isEmpty(chuXiStr)) {
                Toast("出席对象不能为空");
            }else if (TextUtils.isEmpty(meetAddress)) {
                Toast("会议地点不能为空");
            } else {
                // The preview bean only holds what the preview screen shows. What gets published
                // is read from the views again after the preview returns.
                NoticeDetailBean bean = new NoticeDetailBean();
                bean.setTitle(titleStr);
                bean.setArchivename(tag.getName());
                bean.setContactsname(groupNameStr);
                bean.setContent(contentStr);
                bean.setAttend(chuXiStr);
                bean.setWorkerUser(users);
                bean.setPlace(address);
                bean.setMeettingPlace(meetAddress);
                if (!TextUtils.isEmpty(zhuStr)) {
                    bean.setRemarks(zhuStr);
                }
                // Parsing fills the bean's start and end times. For type "1" the builders stay
                // empty, parse throws, and the catch leaves both dates unset.
                try {
                    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date=format.parse(startTimeStr.toString());
                    bean.setStartDate(date.getTime());
                    bean.setEndDate(format.parse(endTimeStr.toString()).getTime());
                }catch (Exception ex){

                }

                Intent i = new Intent(context, NoticeDetailActivity.class);
                i.putExtra("noticeBean", bean);
                // TYPE_NOTICE_PREVIEW is passed to the preview screen, whose RESULT_OK comes back under
                // CODE_NOTICE_PREVIEW and triggers publish().
                i.putExtra("type", NoticeDetailActivity.TYPE_NOTICE_PREVIEW);
                startActivityForResult(i, CODE_NOTICE_PREVIEW);
            }
        }
    }


    /**
     * Posts the notice. On a zero result code with data, it returns that data to the caller with
     * RESULT_OK and closes the screen.
     */
    private void publish(String titleStr, String subtitleStr, String contentStr, String chuXiStr, String address,
                         String groupids,String meetAddress) {
        showLoadDialog("正在创建通知...");
        Log.e("dbg", "publish-->" + curLat);
        RequestParams params = new RequestParams();
        StringBuffer select=new StringBuffer();
        // selectIds is rebuilt from values here too, so it reflects any change since the group
        // picker returned. The ids are then joined with a trailing comma in the set's iteration
        // order; for example, a and b give "a,b,".
        selectIds.clear();
        Iterator<Map.Entry<String, List<String>>> iter = values.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<String>> entry = iter.next();
            String key = entry.getKey();
            List<String> ids = entry.getValue();
            Log.e("dbg","key-->"+key);
            if (ids != null && ids.size() > 0) {
                for (int i = 0; i < ids.size(); i++) {
                    Log.e("dbg","ids-->"+ids.get(i));
                    selectIds.add(ids.get(i));
                }
            }
        }
        Iterator<String> iterator=selectIds.iterator();
        while(iterator.hasNext()){
             select.append(iterator.next());
             select.append(',');
        }
        Log.e("dbg","总共选了--》"+select.toString());
        String curUrl;
        // Edit mode posts to the edit endpoint with the notice id and adds optional fields only
        // when they have a value. New mode posts to the save endpoint and adds every field.
        if (curBean != null) {
            params.addFormDataPart("noticeid", curBean.getId());
            params.addFormDataPart("content", contentStr);
            params.addFormDataPart("attend", chuXiStr);
            params.addFormDataPart("remarks", getRemarks());
            params.addFormDataPart("title", titleStr);
            params.addFormDataPart("place", address);
            params.addFormDataPart("meettingPlace", meetAddress);
            params.addFormDataPart("author", "示例单位");
            params.addFormDataPart("subtitle", subtitleStr);
            if (curLat != null) {
                params.addFormDataPart("longitude", curLat.longitude);
                params.addFormDataPart("latitude", curLat.latitude);
            }
            // Index plus one gives the radius in km, so index 1 sends "2".
            params.addFormDataPart("signRadius", "" + (curRadius + 1));
            if (!TextUtils.isEmpty(groupId))
                params.addFormDataPart("contactsid", groupId);
            if (tag != null)
                params.addFormDataPart("archiveid", tag.getId());
            if (!TextUtils.isEmpty(startTimeStr))
                params.addFormDataPart("startDate", startTimeStr.toString());
            if (!TextUtils.isEmpty(endTimeStr))
                params.addFormDataPart("endDate", endTimeStr.toString());
            // workerids and the bean's type are both added only when ids is non-empty.
            if (!TextUtils.isEmpty(ids))
                params.addFormDataPart("workerids", ids);
            if (!TextUtils.isEmpty(ids))
                params.addFormDataPart("type", curBean.getType());
            if(!TextUtils.isEmpty(select)){
                params.addFormDataPart("userIdList",select.toString());
            }
                curUrl = "notice/official?";
        } else {
            Log.e("dbg","groupdids-->"+noticeType);
            params.addFormDataPart("title", titleStr);
            params.addFormDataPart("subtitle", subtitleStr);
            params.addFormDataPart("contactsid", groupId);
            params.addFormDataPart("archiveid", tag.getId());
            params.addFormDataPart("startDate", startTimeStr.toString());
            params.addFormDataPart("endDate", endTimeStr.toString());
            params.addFormDataPart("workerids", ids);
            params.addFormDataPart("content", contentStr);
            params.addFormDataPart("attend", chuXiStr);
            params.addFormDataPart("remarks", getRemarks());
            params.addFormDataPart("type", noticeType);
            params.addFormDataPart("userIdList",select.toString());
            params.addFormDataPart("place", address);
            params.addFormDataPart("meettingPlace", meetAddress);
            params.addFormDataPart("author", "示例单位");
            if (curLat != null) {
                Log.e("dbg", "定位数据不为空-->" + curLat);
                params.addFormDataPart("longitude", curLat.longitude);
                params.addFormDataPart("latitude", curLat.latitude);
            }
            params.addFormDataPart("signRadius", "" + (curRadius + 1));
            curUrl = "notice/save?";
        }
        HttpHelper.post(curUrl, params, new BaseHttpRequestCallback<NoticeBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast("发布失败");
                dismissLoadDialog();
            }

            @Override
            public void onSuccess(NoticeBean bean) {
                try {
                    dismissLoadDialog();
                    // A code other than 0 shows the server's message. With code 0 but no data, the
                    // loading dialog closes and the screen stays open.
                    if (bean.getCode() == 0) {
                        NoticeDetailBean data = bean.getData();
                        if (data != null) {
                            Intent intent = new Intent();
                            intent.putExtra("NoticeDetailBean", data);
                            Log.e("dbg","新建data--->"+data.toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        Toast(bean.getMsg());
                    }
                } catch (Exception e) {
                    // Any exception while handling the response is logged, and the loading dialog
                    // is closed.
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                    dismissLoadDialog();
                }
            }
        });
    }

    /**
     * Returns the remarks text untrimmed, unlike the value read in sumbit(), or "" when it is
     * empty.
     */
    private String getRemarks() {
        return TextUtils.isEmpty(zhu_et.getText().toString()) ? "" : zhu_et.getText().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared map, so a later reader of it finds no ids. init() also assigns a new
        // map on the next creation.
        values.clear();
    }
}
