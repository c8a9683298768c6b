/*
 * Binds a list of meeting notices to list rows and turns taps on those rows into server calls.
 * Each item's flag picks one of three row layouts: pending, absent, or attending. Row buttons open
 * confirm dialogs. Confirming either posts an attendance state through setState, whose refreshed
 * list goes back to the host's OnStateChangeListener, or starts a location run whose fix leads
 * into signInByCode. The fields curPos and curHolder carry the tapped row from the click into the
 * dialog and into the asynchronous callbacks, so they must be set before the dialog that reads
 * them is shown. setmListView must be called before either updateView, since both reach into the
 * visible rows directly.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.activity.AbsenceReasonActivity;
import com.sj.hisw.songjiangapplication.activity.MeetingSuggestActivity;
import com.sj.hisw.songjiangapplication.entity.NoticeBean;
import com.sj.hisw.songjiangapplication.entity.NoticeDetailBean;
import com.sj.hisw.songjiangapplication.entity.NoticeListBean;
import com.sj.hisw.songjiangapplication.fragment.MeetListFragment;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.ActivityUtils;
import com.sj.hisw.songjiangapplication.utils.LogDebug;
import com.sj.hisw.songjiangapplication.utils.LogUtil;
import com.sj.hisw.songjiangapplication.utils.PackageUtils;
import com.sj.hisw.songjiangapplication.utils.TimeUtil;
import com.sj.hisw.songjiangapplication.view.LoadingDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MettingAdapter2 extends BaseAdapter {
    /**
     * Row view types and dialog actions share one number space. getItemViewType returns only 0, 1
     * and 3, while 4, 5 and 6 are passed to showCancleDialog to choose what its Yes button does.
     */
    public static final int TYPE_INIT = 0; //待确认
    public static final int TYPE_ABSENCE = 1; //无法参加

    public static final int TYPE_ATTEND_WITH_SUGGEST = 3; //可参加并有意见
    public static final int TYPE_CANCLE = 4; //无法参加
    public static final int TYPE_SIGN = 5; //签到
    public static final int TYPE_ATTEND = 6; //可以参加
    private static final String TAG = "MettingAdapter";
    /**
     * The caller's list is stored by reference, not copied. Every position used by rows, clicks
     * and the location callback indexes into it, so the caller must call notifyDataSetChanged
     * after changing it.
     */
    private List<NoticeDetailBean> arrayList;

    private Context con;
    private LayoutInflater layoutInflater;
    // absenceDialog holds the absence, message and confirm questions in turn; each is built anew
    // when shown, so one left with Back never answers for another.
    private AlertDialog absenceDialog, sureAttendsDialog,cancleDialog;
    /**
     * Position of the row whose button was tapped last. Dialog Yes handlers and the location
     * listener read it later, so they act on whichever row was tapped most recently.
     */
    private int curPos;

    /**
     * Item of the row that getView is building. It is overwritten at the start of each getView
     * call and read further down in that same call.
     */
    private NoticeDetailBean bean;
    private String curDay;
    /**
     * One loading dialog is shared by setState, signInByCode and location. Each shows it with its
     * own text and dismisses it when its work ends.
     */
    private LoadingDialog mLoadDialog;
    /**
     * Receives the list returned by setState. If this is null, a successful state change reports
     * nothing.
     */
    private OnStateChangeListener mOnStateChangeListener;
    /**
     * Holder of the attending row whose sign-in button was tapped. showCancleDialog checks its
     * label, and signInByCode restyles it when the server answers.
     */
    private TypeHolder3 curHolder;

    public LatLng getCurLat() {
        return curLat;
    }

    public void setCurLat(LatLng curLat) {
        this.curLat = curLat;
    }

    /**
     * Last location fix, set by the listener or through setCurLat. signInByCode sends it as
     * longitude and latitude, and leaves both out while it is null.
     */
    private LatLng curLat;

    public ListView getmListView() {
        return mListView;
    }

    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    /**
     * Needed by both updateView methods to map an item index to a visible child. It must be set
     * before either is called.
     */
    private ListView mListView;

    /**
     * The context is kept for inflating rows, building dialogs, showing toasts, reading resources
     * and starting activities for result.
     */
    public MettingAdapter2(List<NoticeDetailBean> list, Context c, OnStateChangeListener l) {
        arrayList = list;
        con = c;

        mLoadDialog = new LoadingDialog(c, R.style.load_dialog_style);
        mOnStateChangeListener = l;

    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public NoticeDetailBean getItem(int position) {
        return arrayList.get(position);
    }


    /**
     * A ListView requires every value from getItemViewType to be below this count. The returned
     * values 0, 1 and 3 all fit under 5.
     */
    private int TYPE_COUNT = 5;

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Flag "1" gives TYPE_ATTEND_WITH_SUGGEST (3) and "2" gives TYPE_ABSENCE (1). "0", null and
     * any other value fall through to TYPE_INIT (0). For example, an item with flag "2" gets the
     * absent layout.
     */
    @Override
    public int getItemViewType(int position) {
        NoticeDetailBean item = arrayList.get(position);
        String flag = item.getFlag();
        int type = TYPE_INIT;
        // Flag "0" keeps the TYPE_INIT default, which is why this branch is empty.
        if ("0".equals(flag)) {

        } else if ("1".equals(flag)) {
            type = TYPE_ATTEND_WITH_SUGGEST;
        } else if ("2".equals(flag)) {
            type = TYPE_ABSENCE;
        }



        return type;
    }

    @Override
    public long getItemId(int position) {
        // The string id is parsed as a number, so a null or non-numeric id throws
        // NumberFormatException here.
        return Integer.parseInt(arrayList.get(position).getId());
    }

    /**
     * Reuses the holder of a recycled view or inflates a new one for the row's type. It then
     * rebinds text, visibility and listeners on every call, because recycled views still carry the
     * state of whatever row they showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        TypeHolder0 holder0 = null;
        TypeHolder1 holder1 = null;
        TypeHolder3 holder3 = null;
        // Later checks in this call read isread, issignin and type from this field, not from a
        // local variable.
        bean = arrayList.get(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_INIT:
                    // Inflating with a null parent means the layout's root layout parameters are
                    // not applied.
                    convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_init_layout,
                            null);
                    holder0 = new TypeHolder0();
                    holder0.title = (TextView) convertView.findViewById(R.id.mainTitle);
                    holder0.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
                    holder0.absenceBtn = convertView.findViewById(R.id.absence_layout);
                    holder0.attendBtn = convertView.findViewById(R.id.attend_layout);
                    holder0.tvNoAbsence = (TextView) convertView.findViewById(R.id.tv_no_absence);
                    holder0.tvAttend = (TextView) convertView.findViewById(R.id.tv_attend);
                    holder0.weidu = convertView.findViewById(R.id.weidu);
                    // The button labels are set only when a new view is inflated, since recycled
                    // TYPE_INIT views keep them.
                    holder0.tvAttend.setText("确认参加");
                    holder0.tvNoAbsence.setText("无法参加");
                    convertView.setTag(holder0);
                    break;
                case TYPE_ABSENCE:
                    convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_absence_layout,
                            null);
                    holder1 = new TypeHolder1();
                    holder1.title = (TextView) convertView.findViewById(R.id.mainTitle);
                    holder1.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
                    holder1.sureAbsenceBtn = convertView.findViewById(R.id.sure_absence_layout);
                    convertView.setTag(holder1);
                    break;
                // getItemViewType never returns 4, so this case is not reached.
                case TYPE_CANCLE:
                    break;
                case TYPE_ATTEND_WITH_SUGGEST:
                    convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_attend,
                            null);

                    holder3 = new TypeHolder3();
                    holder3.title = (TextView) convertView.findViewById(R.id.mainTitle);
                    holder3.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
                    holder3.absenceBtn = convertView.findViewById(R.id.absence_layout);
                    holder3.signInBtn = convertView.findViewById(R.id.sign_in_layout);
                    holder3.tvNoAbsence = (TextView) convertView.findViewById(R.id.tv_no_absence);
                    holder3.tvSignIn = (TextView) convertView.findViewById(R.id.tv_sign_in);
                    convertView.setTag(holder3);
                    break;
            }

        } else {
            // ListView passes back only a convertView of the same view type, so the tag cast
            // matches the holder that was created for that type.
            switch (type) {
                case TYPE_INIT:
                    holder0 = (TypeHolder0) convertView.getTag();
                    break;
                case TYPE_ABSENCE:
                    holder1 = (TypeHolder1) convertView.getTag();
                    break;
                case TYPE_ATTEND_WITH_SUGGEST:
                    holder3 = (TypeHolder3) convertView.getTag();
                    break;
            }
        }
        // Binding runs for new and recycled views alike, so each branch sets both states of
        // anything it toggles.
        switch (type) {
            case TYPE_INIT:
                setView(holder0, position);
                // isread "0" shows weidu and any other value hides it. Both branches are needed
                // because a recycled view may still show the marker from another row.
                if ("0".equals(bean.getIsread())) {
                    holder0.weidu.setVisibility(View.VISIBLE);
                } else {
                    holder0.weidu.setVisibility(View.GONE);
                }
                // MyClickListener matches absence_layout by id and opens the absence reason screen
                // for this position.
                holder0.absenceBtn.setOnClickListener(new MyClickListener(position));
                holder0.attendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // curPos must be set before the dialog opens, because its Yes handler
                        // posts the state for curPos.
                        curPos = position;
                        Log.e("zmm", "确定出席第" + position + "项");

                        showSureAttendsDialog(position);

                    }
                });
                break;
            case TYPE_ABSENCE:
                setView(holder1, position);
                holder1.sureAbsenceBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        curPos = position;

                        // The absent row's only button asks to attend again. TYPE_ATTEND makes the
                        // Yes button post flag "1" for curPos.
                        showCancleDialog("确认重新参加本次会议吗?", TYPE_ATTEND);


                    }
                });
                break;
            case TYPE_ATTEND_WITH_SUGGEST:
                setView(holder3, position);
                // issignin "1" means already signed in. The sign button is restyled and made
                // unclickable, and the cancel button is hidden.
                if ("1".equals(bean.getIssignin())) {
                    holder3.signInBtn.setBackgroundResource(R.drawable.absence_btn_bg);
                    holder3.tvSignIn.setText("已签到");
                    holder3.signInBtn.setClickable(false);
                    holder3.absenceBtn.setVisibility(View.GONE);
                    holder3.tvSignIn.setTextColor(con.getResources().getColor(R.color.color_red));
                } else {
                    // Clickability is restored because a recycled view may come from a signed-in
                    // row that turned it off.
                    holder3.signInBtn.setClickable(true);
                    // This final copy lets the click listener below capture the holder of this
                    // row.
                    final TypeHolder3 finalHolder = holder3;
                    if ("1".equals(bean.getType())) {
                        holder3.signInBtn.setVisibility(View.GONE);
                        holder3.absenceBtn.setVisibility(View.VISIBLE);
                        holder3.tvNoAbsence.setText("取消参加");
                    } else if ("2".equals(bean.getType())) {
                        holder3.signInBtn.setVisibility(View.VISIBLE);
                        holder3.absenceBtn.setVisibility(View.VISIBLE);
                        holder3.tvSignIn.setText("签到");
                        holder3.signInBtn.setBackgroundResource(R.drawable.login_btn_bg);
                        holder3.tvSignIn.setTextColor(con.getResources().getColor(R.color.mainBgColor));
                        holder3.tvNoAbsence.setText("取消参加");
                        // Saves the row and its holder, then asks for confirmation. After Yes,
                        // showCancleDialog starts location only if the label still reads as
                        // unsigned.
                        holder3.signInBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                curPos = position;
                                curHolder = finalHolder;
                                showCancleDialog("确认签到本次会议吗?", TYPE_SIGN);

                            }
                        });

                    }

                    // The cancel button opens the absence reason screen through MyClickListener's
                    // absence_layout case.
                    holder3.absenceBtn.setOnClickListener(new MyClickListener(position));
                }
                break;
        }


        return convertView;
    }


    /**
     * Common title and subtitle fields, so setView can fill any of the three holder types.
     */
    private class ViewHolder {
        public TextView title;
        public TextView subtitle;
    }

    private class TypeHolder0 extends ViewHolder {
        TextView tvNoAbsence, tvAttend;
        View absenceBtn, attendBtn, weidu;
    }


    private class TypeHolder1 extends ViewHolder {
        View sureAbsenceBtn;
    }

    private class TypeHolder3 extends ViewHolder {
        View absenceBtn, signInBtn;
        TextView tvNoAbsence, tvSignIn;
    }

    /**
     * Responds only to sure_absence_layout clicks. It starts a location run when the given label,
     * trimmed, reads as the unsigned sign-in text.
     */
    private class MyClickListener1 implements View.OnClickListener {
        private TextView tvStatus;
        private int pos;

        public MyClickListener1(TextView tvStatus) {
            this.tvStatus = tvStatus;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sure_absence_layout:
                    LogUtil.e("zmm", "可以签到了");
                    if ("签到".equals(tvStatus.getText().toString().trim())) {
                        //定位并签到
                        location();
                    }
                    break;
            }
        }
    }

    /**
     * Remembers its row position. edit_reason_layout and absence_layout both open
     * AbsenceReasonActivity with the notice id and type, edit_suggest_layout opens
     * MeetingSuggestActivity with the whole item, and any other id does nothing.
     */
    private class MyClickListener implements View.OnClickListener {
        private int pos;

        public MyClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_reason_layout:
                case R.id.absence_layout: {
                    Bundle bd2 = new Bundle();
                    bd2.putString("id", arrayList.get(pos).getId());
                    bd2.putString("type1", arrayList.get(pos).getType());
                    bd2.putInt("type", AbsenceReasonActivity.TYPE_ABSENCE_REASON);
                    bd2.putString("beforeTitle", "会议列表");
                    ActivityUtils.toForResult(con, AbsenceReasonActivity.class, bd2, MeetListFragment.REQUEST_CODE_ABSENCE_RENSON);
                    break;
                }
                case R.id.edit_suggest_layout: {
                    Bundle bd = new Bundle();
                    // The cast lets the whole bean go into the Bundle as one extra for the
                    // suggestion screen.
                    bd.putSerializable("meeting", (Serializable) arrayList.get(pos));
                    bd.putString("beforeTitle", "会议列表");
                    bd.putString("type1", arrayList.get(pos).getType());
                    ActivityUtils.toForResult(con, MeetingSuggestActivity.class, bd, MeetListFragment.REQUEST_CODE_MEETTING_SUGGEST);
                    break;
                }
            }
        }
    }

    /**
     * Builds the subtitle from the archive name followed by a tab, then the start time, a tab, the
     * range word, a tab and the end time. With archive name A and both dates set it reads A, tab,
     * start, tab, range word, tab, end. If either date is 0, only A and a tab remain.
     */
    private void setView(ViewHolder holder, int position) {
        NoticeDetailBean bean = arrayList.get(position);
        holder.title.setText(bean.getTitle());
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(bean.getArchivename())) {
            sb.append(bean.getArchivename());
            sb.append('\t');
        }

        // A date of 0 counts as unset, so the time range appears only when both dates are nonzero.
        if (bean.getStartDate() != 0 && bean.getEndDate() != 0) {
            sb.append(TimeUtil.getDateFormatStr(bean.getStartDate(), "yyyy年MM月dd日 HH:mm"));
            sb.append('\t');
            sb.append("至");
            sb.append('\t');
            sb.append(TimeUtil.getDateFormatStr(bean.getEndDate(), "yyyy年MM月dd日 HH:mm"));
        }
        holder.subtitle.setText(sb.toString());
    }

    /**
     * Refreshes one row in place without notifyDataSetChanged. The child index is relative to the
     * first visible row: item 7 with row 5 first visible is child 2. A row out of sight is left as
     * it is.
     */
    public void updateView(int itemIndex, NoticeDetailBean itemAtPosition) {
        //得到第一个可显示控件的位置，
        int visiblePosition = mListView.getFirstVisiblePosition();
        //只有在可看见区域才更新
        if (itemIndex - visiblePosition >= 0) {
            //得到要更新的item的view
            View view = mListView.getChildAt(itemIndex - visiblePosition);
            // getChildAt returns null when the index is past the last visible child, which means
            // the row is below the screen.
            if (view == null) {
                return;
            }
            //调用adapter更新界面
            setDate(itemAtPosition, view);
        }
    }

    /**
     * Restyles only attending rows and ignores other holder types. A row with issignin "1" gets
     * the signed-in look. Otherwise the labels are reset and the sign button is shown for type "2"
     * and hidden for type "1".
     */
    private void setDate(NoticeDetailBean itemAtPosition, View view) {
        Object tag = view.getTag();
        if (tag instanceof TypeHolder3) {
            Log.e("zmm", "MeetingAdapter改变状态-->" + itemAtPosition);
            TypeHolder3 holder3 = (TypeHolder3) tag;
            if ("1".equals(itemAtPosition.getIssignin())) {
                holder3.signInBtn.setBackgroundResource(R.drawable.absence_btn_bg);
                holder3.tvSignIn.setText("已签到");
                holder3.signInBtn.setClickable(false);
                holder3.absenceBtn.setVisibility(View.GONE);
                holder3.tvSignIn.setTextColor(con.getResources().getColor(R.color.color_red));

            } else {
                holder3.tvSignIn.setText("签到");
                holder3.tvNoAbsence.setText("取消参加");
                if ("1".equals(itemAtPosition.getType())) {
                    holder3.signInBtn.setVisibility(View.GONE);
                } else if ("2".equals(itemAtPosition.getType())) {
                    holder3.signInBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Posts uuid, the optional coordinates, noticeId and platform 1. Code 0 with data is a
     * success: curHolder is restyled and a "signIn" broadcast is sent. Code 0 without data shows a
     * failure toast. Codes 110, 111 and 5 each show a message dialog, and any other code shows a
     * toast with the server message. curHolder must already be set.
     */
    public void signInByCode(String uuid, String noticeId) {
        mLoadDialog.show("正在签到");
        RequestParams params = new RequestParams();
        params.addFormDataPart("uuid", uuid);
        if (curLat != null) {
            params.addFormDataPart("longitude", curLat.longitude);
            params.addFormDataPart("latitude", curLat.latitude);
        }
        params.addFormDataPart("noticeId", noticeId);
        params.addFormDataPart("platform", 1);
        HttpHelper.post("signofregion/sign?", params, new BaseHttpRequestCallback<NoticeBean>() {

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(con, "签到失败", Toast.LENGTH_SHORT).show();
                mLoadDialog.dismiss();
            }

            @Override
            protected void onSuccess(NoticeBean model) {
                Log.e("zmm", "签到--》" + model.toString());
                // The intent is broadcast only on a success with data, carrying the "signIn"
                // action so receivers elsewhere can refresh sign-in state.
                Intent intent = new Intent();
                if (model.getCode() == 0) {
                    if (model.getData() != null) {
                        Toast.makeText(con, "签到成功", Toast.LENGTH_SHORT).show();
                        if ("1".equals(model.getData().getIssignin())) {
                            // Follows the same branches as setDate, but applies them to the holder
                            // saved when the sign button was tapped.
                            curHolder.signInBtn.setBackgroundResource(R.drawable.absence_btn_bg);
                            curHolder.tvSignIn.setText("已签到");
                            curHolder.absenceBtn.setVisibility(View.GONE);
                            curHolder.tvSignIn.setTextColor(con.getResources().getColor(R.color.color_red));

                        } else {
                            curHolder.tvSignIn.setText("签到");
                            curHolder.tvNoAbsence.setText("取消参加");
                            if ("1".equals(model.getData().getType())) {
                                curHolder.signInBtn.setVisibility(View.GONE);
                            } else if ("2".equals(model.getData().getType())) {
                                curHolder.signInBtn.setVisibility(View.VISIBLE);
                            }
                        }
                        //签到状态改变了
                        intent.setAction("signIn");
                        con.sendBroadcast(intent);
                    } else {
                        Toast.makeText(con, "签到失败", Toast.LENGTH_SHORT).show();

                    }
                } else if (model.getCode() == 110) {
                    showDialog(model.getMsg());
                } else if (model.getCode() == 111) {
                    showDialog("已经过了签到时间，请联系工作人员");
                } else if (model.getCode() == 5) {
                    showDialog("您不在签到范围内,请到指定地点签到");

                } else {
                    Toast.makeText(con, "签到失败" + model.getMsg(), Toast.LENGTH_SHORT).show();
                }
                // Dismissed after every code branch, because each success-path branch above leaves
                // the loading dialog open.
                mLoadDialog.dismiss();
            }
        });
    }

    //声明mlocationClient对象
    public AMapLocationClient mLocationClient = null;
    /**
     * Built once by initOption and reused for every later location run.
     */
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Coordinates of the last successful fix. They are copied into curLat when the sign-in fires.
     */
    private double latitude;
    private double longitude;

    /**
     * Starts continuous location. The listener signs in on the first fix from the third callback
     * on, or gives up after three errors.
     */
    private void location() {
        mLoadDialog.show("正在定位");
        // Both counters restart on each attempt, as in MeetingDetailActivity2.
        count = 0;
        errCount = 0;
        initOption();
    }

    /**
     * The client and its option are created once and reused, while the listener and option are set
     * again before each startLocation call.
     */
    private void initOption() {
        //初始化定位
        if(mLocationClient==null){
            // The client is built on the application context, which outlives any single activity.
            mLocationClient = new AMapLocationClient(con.getApplicationContext());
        }
        //初始化AMapLocationClientOption对象

        if(mLocationOption==null){
            mLocationOption = getDefaultOption();
        }
        //设置定位监听

        mLocationClient.setLocationListener(mAMapLocationListener);

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Counts every non-null callback since the last reset, both fixes and errors.
     */
    private int count = 0;
    /**
     * Counts only error callbacks since the last reset.
     */
    private int errCount = 0;
    /**
     * 定位监听：第三次回调起首次定位成功后停止定位并签到，第三次失败后停止定位并提示
     */
    private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (null != amapLocation) {
                // The count goes up before the error check, so errors also move it toward 3. For
                // example, error, error, then a fix gives count 3 at the fix, and the sign-in
                // fires there while errCount is still 2.
                count++;
                if (amapLocation.getErrorCode() == 0) {
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间

                    // The sign-in fires on the first fix from the third callback on. With the 2 s
                    // interval and no errors, that is about 4 s after the first callback.
                    if (count >= 3) {
                        curLat = new LatLng(latitude,longitude);
                        stopLocation();
                        mLoadDialog.dismiss();
                        count = 0;
                        // If the SIM code is null or empty, no request is sent. The loading dialog
                        // is already dismissed at this point, so nothing more is shown.
                        String uuid = PackageUtils.getSIMCode(con);
                        if (!TextUtils.isEmpty(uuid)) {

                            LogUtil.e("zmm","定位的时候的id-->->"+arrayList.get(curPos).getId());
                            signInByCode(uuid, arrayList.get(curPos).getId());
                        }

                    }

                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    errCount++;
                    // Only the third error stops location and shows the failure toast, so a fix
                    // that arrives after two errors can still sign in.
                    if(errCount==3) {
                        mLoadDialog.dismiss();
                        stopLocation();
                        Toast.makeText(con, "定位失败,无法签到,请选择扫码签到-->" + amapLocation.getErrorInfo(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption(){
        // Continuous mode with a 2 s interval lets the listener count up to three callbacks.
        // setLocationProtocol is static, so it sets the protocol for every client, not just this
        // option.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        mOption.setInterval(2000);//设置定位间隔为2秒
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//设置是否使用传感器
        return mOption;
    }

    /**
     * 停止定位
     */
    private void stopLocation(){
        // Requires mLocationClient to exist. It is called only from the listener, which runs after
        // initOption has created the client.
        mLocationClient.stopLocation();
    }

    /**
     * Reuses the dialog while the field is non-null, and both buttons clear the field, so the next
     * tap builds a fresh one. Yes reads curPos, which the tap set just before; pos is used only in
     * the log line.
     */
    private void showSureAttendsDialog(final int pos) {
        if (sureAttendsDialog == null) {


            AlertDialog.Builder builder = new AlertDialog.Builder(con);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage("确定参加本次会议?");

            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    sureAttendsDialog = null;
                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Log.e("zmm", "点击了确认出席" + curPos + "--->" + pos);
                    // Flag "1" means attending. The row's current isread and type are passed
                    // through so the listener receives them with the new list.
                    setState(arrayList.get(curPos).getId(), "1", arrayList.get(curPos).getIsread(), arrayList.get(curPos).getType());
                    sureAttendsDialog = null;
                }
            });
            sureAttendsDialog = builder.create();

        }
        sureAttendsDialog.show();
    }


    /**
     * Hides the unread marker of a visible row. Only a TYPE_INIT row has one; rows out of sight or
     * of another type are left as they are.
     */
    public void updateView(int itemIndex) {
        //得到第一个可显示控件的位置，
        int visiblePosition = mListView.getFirstVisiblePosition();
        //只有在可看见区域才更新
        if (itemIndex - visiblePosition >= 0) {
            //得到要更新的item的view
            View view = mListView.getChildAt(itemIndex - visiblePosition);
            if (view == null || !(view.getTag() instanceof TypeHolder0)) {
                return;
            }
            TypeHolder0 holder = (TypeHolder0) view.getTag();
            holder.weidu = view.findViewById(R.id.weidu);
            holder.weidu.setVisibility(View.GONE);
        }
    }


    /**
     * Posts noticeid, flag and an empty reasion. On code 0 with a non-empty list, it passes that
     * list, plus the isread and type1 values from the caller, to the listener. A non-zero code
     * shows a toast. Any exception while handling the response is logged.
     */
    private void setState(String id, final String state, final String isread, final String type1) {
        mLoadDialog.show("请稍后...");
        Log.e("zmm", "adapter-->" + isread);
        RequestParams params = new RequestParams();
        params.addFormDataPart("noticeid", id);
        params.addFormDataPart("flag", state);
        params.addFormDataPart("reasion", "");
        HttpHelper.post("attendUser/save?",
                params, new BaseHttpRequestCallback<NoticeListBean>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        Toast.makeText(con, "状态更新失败", Toast.LENGTH_SHORT).show();
                        mLoadDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(NoticeListBean bean) {

                        try {

                            // Dismissing first means a throw in the steps below still leaves the
                            // dialog closed; the catch dismisses it again as well.
                            mLoadDialog.dismiss();
                            if (bean.getCode() == 0) {
                                NoticeListBean.NoticeList data = bean.getData();
                                if (data != null) {
                                    List<NoticeDetailBean> temp = data.getList();
                                    // Null data or an empty list ends the call with no listener
                                    // callback and no message.
                                    if (temp != null && temp.size() > 0) {

                                        if (mOnStateChangeListener != null) {
                                            mOnStateChangeListener.stateChange(temp, isread, type1);
                                        }

                                    }
                                }
                            } else {
                                Toast.makeText(con, "状态更新失败:" + bean.getMsg(), Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                            LogDebug.e(TAG, "onError-->>" + e.toString());
                            mLoadDialog.dismiss();

                        }
                    }
                });
    }


    /**
     * Yes posts flag "2", which marks absence, for curPos. No only closes the dialog.
     */
    private void showAbsenceDialog(final int pos) {
        absenceDialog = null;
        if (absenceDialog == null) {


            AlertDialog.Builder builder = new AlertDialog.Builder(con);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage("您确认无法参加本次活动吗?");

            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setState(arrayList.get(curPos).getId(), "2", arrayList.get(curPos).getIsread(), arrayList.get(curPos).getType());
                    absenceDialog = null;
                }
            });
            absenceDialog = builder.create();

        }
        absenceDialog.show();
    }

    /**
     * Has a single OK button. signInByCode uses it to show error results that the user has to
     * acknowledge.
     */
    private void showDialog(String info) {
        absenceDialog = null;
        if (absenceDialog == null) {


            AlertDialog.Builder builder = new AlertDialog.Builder(con);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage(info);

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    absenceDialog = null;
                }
            });
            absenceDialog = builder.create();

        }
        absenceDialog.show();
    }

    /**
     * type chooses the action of the Yes button. TYPE_SIGN starts location, TYPE_ATTEND posts flag
     * "1", and TYPE_CANCLE opens the absence reason screen. Any other value only closes the
     * dialog. curPos must be set, and for TYPE_SIGN curHolder as well.
     */
    private void showCancleDialog(String info, final int type) {
        absenceDialog = null;
        if (absenceDialog == null) {


            AlertDialog.Builder builder = new AlertDialog.Builder(con);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage(info);

            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    absenceDialog = null;
                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Checking the label again means a row already marked as signed in starts no
                    // new location run.
                    if (type == TYPE_SIGN) {
                        if ("签到".equals(curHolder.tvSignIn.getText().toString().trim())) {
                            location();
                        }
                    } else if (type == TYPE_ATTEND) {
                        setState(arrayList.get(curPos).getId(), "1", arrayList.get(curPos).getIsread(), arrayList.get(curPos).getType());
                    } else if (type == TYPE_CANCLE) {
                        Bundle bd2 = new Bundle();
                        bd2.putString("id", arrayList.get(curPos).getId());
                        bd2.putString("type1",  arrayList.get(curPos).getType());
                        bd2.putInt("type", AbsenceReasonActivity.TYPE_ABSENCE_REASON);
                        bd2.putString("beforeTitle",  "会议列表");
                        ActivityUtils.toForResult(con, AbsenceReasonActivity.class, bd2, MeetListFragment.REQUEST_CODE_ABSENCE_RENSON);
                    }

                    absenceDialog = null;
                }
            });
            absenceDialog = builder.create();

        }
        absenceDialog.show();
    }

    /**
     * stateChange receives the server's refreshed list, along with the isread and type values the
     * row had before the change.
     */
    public interface OnStateChangeListener {

        void stateChange(List<NoticeDetailBean> data, String isread, String type1);
    }

}
