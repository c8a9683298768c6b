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

public class MettingAdapter extends BaseAdapter{
	
	private static final String TAG = "MettingAdapter";
	private List<NoticeDetailBean> arrayList;
	private Context con;
	private LoadingDialog mLoadDialog;
	private LayoutInflater layoutInflater;
	private int count=0;
	private int errCount = 0;
	private OnStateChangeListener mOnStateChangeListener;
	private int curPos;
	public static final int TYPE_INIT = 0;
	public static final int TYPE_ABSENCE = 1;
	public static final int TYPE_ATTEND_NO_SUGGEST = 2;
	public static final int TYPE_ATTEND_WITH_SUGGEST = 3;
	public static final int TYPE_ABSENCE_NO_REASON = 4;
	private AlertDialog absenceDialog;
	private AlertDialog sureAttendsDialog;
	private ListView mListView;
	public LatLng getCurLat() {
		return curLat;
	}

	public void setCurLat(LatLng curLat) {
		this.curLat = curLat;
	}

	private int TYPE_COUNT = 5;
	private NoticeDetailBean bean;
	private String curDay;

	public ListView getmListView() {
		return mListView;
	}

	public void setmListView(ListView mListView) {
		this.mListView = mListView;
	}




	public MettingAdapter(List<NoticeDetailBean> arrayList, Context con,
			OnStateChangeListener listener) {
		this.arrayList = arrayList;
		this.con = con;
		mLoadDialog = new LoadingDialog(con,R.style.load_dialog_style);
		mOnStateChangeListener = listener;
	}


	@Override
	public int getCount() {
		return this.arrayList.size();
	}


	@Override
	public NoticeDetailBean getItem(int position) {
		return this.arrayList.get(position);
	}
	
	@Override
	public int getViewTypeCount() {
		return this.TYPE_COUNT;
	}
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		NoticeDetailBean item = arrayList.get(position);
		String states = item.getStatus();
		String flag = item.getFlag();
		if("0".equals(flag)){
			type = TYPE_INIT;
		}else if("1".equals(flag)){
			type = TYPE_ATTEND_WITH_SUGGEST;
		}else if ("2".equals(flag)) {
			if("0".equals(states)){
				type = TYPE_ABSENCE_NO_REASON;
			}else if ("1".equals(states)) {
				type = TYPE_ABSENCE;
			}else{
				type = TYPE_ABSENCE;
			}
			
		}
		return type;
	}


	@Override
	public long getItemId(int position) {
		return Integer.parseInt(arrayList.get(position).getId());
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		curDay = TimeUtil.getcurDate();
		LogUtil.e("zmm", "当前时间-->"+curDay);
		TypeHolder0 holder0 = null;
		TypeHolder1 holder1 = null;
		TypeHolder2 holder2 = null;
		TypeHolder3 holder3 = null;
		TypeHolder4 holder4 = null;
		int type = getItemViewType(position);
		bean = arrayList.get(position);
		if(convertView == null){
			switch (type) {
			case TYPE_INIT:
				convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_init_layout, null);
				holder0 = new TypeHolder0();
				holder0.title = (TextView) convertView.findViewById(R.id.mainTitle);
				holder0.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
				holder0.absenceBtn = convertView.findViewById(R.id.absence_layout);
				holder0.attendBtn = convertView.findViewById(R.id.attend_layout);
				holder0.tvNoAbsence = (TextView) convertView.findViewById(R.id.tv_no_absence);
				holder0.tvAttend = (TextView) convertView.findViewById(R.id.tv_attend);
				holder0.weidu = convertView.findViewById(R.id.weidu);
				holder0.tvAttend.setText("确认参加");
				holder0.tvNoAbsence.setText("无法参加");
				convertView.setTag(holder0);
				break;
			case TYPE_ABSENCE:
				convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_absence_layout, null);
				holder1 = new TypeHolder1();
				holder1.title = (TextView) convertView.findViewById(R.id.mainTitle);
				holder1.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
				holder1.sureAbsenceBtn = convertView.findViewById(R.id.sure_absence_layout);
				convertView.setTag(holder1);
				break;
			case TYPE_ATTEND_NO_SUGGEST:
				convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_attend_no_suggest_layout, null);
				holder2 = new TypeHolder2();
				holder2.title = (TextView) convertView.findViewById(R.id.mainTitle);
				holder2.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
				holder2.sureAttend = convertView.findViewById(R.id.sure_attend_layout);
				holder2.editSuggestBtn = convertView.findViewById(R.id.edit_suggest_layout);
				convertView.setTag(holder2);
				break;
			case TYPE_ATTEND_WITH_SUGGEST:
				convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_attend_layout, null);
				holder3 = new TypeHolder3();
				holder3.title = (TextView) convertView.findViewById(R.id.mainTitle);
				holder3.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
				holder3.sureAttend = convertView.findViewById(R.id.sure_absence_layout);
				holder3.alreadySuggestBtn = convertView.findViewById(R.id.edit_suggest_layout);
				holder3.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(holder3);
				break;
			case TYPE_ABSENCE_NO_REASON:
				convertView = LayoutInflater.from(con).inflate(R.layout.item_meeting_absence_no_reason_layout, null);
				holder4 = new TypeHolder4();
				holder4.title = (TextView) convertView.findViewById(R.id.mainTitle);
				holder4.subtitle = (TextView) convertView.findViewById(R.id.subTitle);
				holder4.editReasonBtn = convertView.findViewById(R.id.edit_reason_layout);
				holder4.sureAasence = convertView.findViewById(R.id.sure_attend_layout);
				convertView.setTag(holder4);
				break;
			default:
				break;
			}
			
			
			
		}else{
			switch (type) {
			case TYPE_INIT:
				holder0 = (TypeHolder0) convertView.getTag();
				break;
			case TYPE_ABSENCE:
				holder1 = (TypeHolder1) convertView.getTag();
				break;
			case TYPE_ATTEND_NO_SUGGEST:
				holder2 = (TypeHolder2) convertView.getTag();
				break;
			case TYPE_ATTEND_WITH_SUGGEST:
				holder3 = (TypeHolder3) convertView.getTag();
				break;
			case TYPE_ABSENCE_NO_REASON:
				holder4 = (TypeHolder4) convertView.getTag();
				break;
			default:
				break;
			}
		}
		
		switch (type) {
		case TYPE_INIT:
			setView(holder0,position);
			if("0".equals(bean.getIsread())){
				holder0.weidu.setVisibility(View.VISIBLE);
			}else{
				holder0.weidu.setVisibility(View.GONE);
			}
			holder0.absenceBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					curPos = position;
					showAbsenceDialog(position);
				}
			});
			holder0.attendBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					curPos = position;
					showSureAttendsDialog(position);
				}
			});
			break;
		case TYPE_ABSENCE:
			setView(holder1, position);
			break;
		case TYPE_ATTEND_NO_SUGGEST:
			setView(holder2, position);

			holder2.editSuggestBtn.setOnClickListener(new MyClickListener(position));
			break;
		case TYPE_ATTEND_WITH_SUGGEST:
			if("1".equals(bean.getType())){
				if("1".equals(bean.getIssignin())){
					holder3.tvStatus.setText("已签到");
				}else{
					holder3.tvStatus.setText("已确认参加");
				}
			}else {
				if("1".equals(bean.getIssignin())){
					holder3.sureAttend.setBackgroundResource(R.drawable.absence_btn_bg);
					holder3.tvStatus.setText("已签到");
					holder3.tvStatus.setTextColor(con.getResources().getColor(R.color.color_red));
					LogUtil.e("zmm","已签到");
				}else{
					String creatTime = TimeUtil.getDateFormatStr(bean.getStartDate(), "yyyy年MM月dd日");
					if(curDay.equals(creatTime)){
						LogUtil.e("zmm", "可签到");
						holder3.tvStatus.setText("可签到");
						holder3.tvStatus.setTextColor(con.getResources().getColor(R.color.mainBgColor));
						holder3.sureAttend.setBackgroundResource(R.drawable.sign_shape);
					}
					else{
						LogUtil.e("zmm", "已确认参加");
						holder3.sureAttend.setBackgroundResource(R.drawable.absence_btn_bg);
						holder3.tvStatus.setText("已确认参加");
						holder3.tvStatus.setTextColor(con.getResources().getColor(R.color.color_red));
					}
					signPos = position;
					curHolder = holder3;
					LogUtil.e("zmm", "MeetingAdapter-->"+arrayList.get(signPos).getId()+"-->"+signPos);
					holder3.sureAttend.setOnClickListener(new MyClickListener1(position,holder3));
				}
			}
			setView(holder3, position);
			break;
		case TYPE_ABSENCE_NO_REASON:
			setView(holder4, position);
			holder4.editReasonBtn.setOnClickListener(new MyClickListener(position));
			break;
		default:
			break;
		}
		return convertView;
	}	
	
	private TypeHolder3 curHolder;
	private int signPos;
	private class MyClickListener1 implements View.OnClickListener{
		private int pos;
		private TextView tvStatus;
		private TypeHolder3 holder;
		public MyClickListener1(int pos,TypeHolder3 holder){
			this.pos = pos;
			this.tvStatus = holder.tvStatus;
			this.holder = holder;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sure_absence_layout:
				if("可签到".equals(tvStatus.getText().toString().trim())){
					// the sign-in goes to the tapped row, not the last one bound
					signPos = pos;
					curHolder = holder;
					location();
				}
				break;

			default:
				break;
			}
		}
		
	}
	private class MyClickListener implements View.OnClickListener{
		private int pos;
		public MyClickListener(int pos){
			this.pos = pos;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edit_reason_layout:
				Bundle bd1 = new Bundle();
				bd1.putString("id", arrayList.get(pos).getId());
				bd1.putInt("type", AbsenceReasonActivity.TYPE_ABSENCE_REASON);
				bd1.putString("beforeTitle","会议列表");
				ActivityUtils.toForResult(con, AbsenceReasonActivity.class, bd1, MeetListFragment.REQUEST_CODE_ABSENCE_RENSON);
				break;
			case R.id.edit_suggest_layout:
				Bundle bd = new Bundle();
				bd.putSerializable("meeting", (Serializable) arrayList.get(pos));
				bd.putString("beforeTitle","会议列表");
				ActivityUtils.toForResult(con, MeetingSuggestActivity.class, bd, MeetListFragment.REQUEST_CODE_MEETTING_SUGGEST);
				break;

			default:
				break;
			}
		}
		
	}

	private void setView(ViewHolder holder, int position) {
		NoticeDetailBean bean = arrayList.get(position);
		holder.title.setText(bean.getTitle());
		StringBuffer sb = new StringBuffer();
		if(!TextUtils.isEmpty(bean.getArchivename())){
			sb.append(bean.getArchivename());
			sb.append('\u0009');
		}
		sb.append(TimeUtil.getDateFormatStr(bean.getStartDate(), "yyyy年MM月dd日"));
		holder.subtitle.setText(sb.toString());
	}

	public void updateView(int itemIndex, NoticeDetailBean itemAtPosition) {
		int visiblePosition = mListView.getFirstVisiblePosition();
		if (itemIndex - visiblePosition >= 0) {
			View view = mListView.getChildAt(itemIndex - visiblePosition);
			if (view == null) {
				return;
			}
		  setDate(itemAtPosition, view);
		}
	}

	private void setDate(NoticeDetailBean itemAtPosition, View view) {
		Object tag = view.getTag();
		if(tag instanceof TypeHolder3){
			Log.e("zmm","MeetingAdapter改变状态-->"+itemAtPosition);
			TypeHolder3 holder3 = (TypeHolder3)tag;
			if("1".equals(itemAtPosition.getIssignin())){
				holder3.sureAttend.setBackgroundResource(R.drawable.absence_btn_bg);
				holder3.tvStatus.setText("已签到");
				holder3.tvStatus.setTextColor(con.getResources().getColor(R.color.color_red));
			}else {
				holder3.sureAttend.setBackgroundResource(R.drawable.absence_btn_bg);
				holder3.tvStatus.setText("已确认参加");
				holder3.tvStatus.setTextColor(con.getResources().getColor(R.color.color_red));
			}
		}
	}


	
	private class ViewHolder{
		public  TextView title,subtitle;
		
	}
	private class TypeHolder0 extends ViewHolder{
		View weidu;
		View absenceBtn,attendBtn;
		TextView tvNoAbsence ,tvAttend;
	}
	
	private class TypeHolder1 extends ViewHolder{
		View sureAbsenceBtn;
	}
	
	private class TypeHolder2 extends ViewHolder{
		View sureAttend,editSuggestBtn;
		
	}
	private class TypeHolder3 extends ViewHolder{
		View sureAttend,alreadySuggestBtn;
		TextView tvStatus;
	}
	private class TypeHolder4 extends ViewHolder{
		View editReasonBtn;
		View sureAasence;
	}

	
	private LatLng curLat;
	private double latitude;
	private double longitude;
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	 private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
		 @Override
		 public void onLocationChanged(AMapLocation loc) {
			 if (null != loc) {
				 count++;
				 if(loc.getErrorCode() == 0){
					 latitude = loc.getLatitude();
					 longitude = loc.getLongitude();
					 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					 Date curDate =  new Date(loc.getTime());
					 String date = df.format(curDate);
					 // sign in with the first fix from the third callback on
					 if(count>=3){
						 curLat = new LatLng(latitude,longitude);
						 stopLocation();
						 mLoadDialog.dismiss();
						 count = 0;
						 String uuid = PackageUtils.getSIMCode(con);
						 if(!TextUtils.isEmpty(uuid)){
							 LogUtil.e("zmm", "定位的时候的id-->"+arrayList.get(signPos).getId()+"-->"+arrayList.get(curPos).getId());
							 signInByCode(uuid, arrayList.get(signPos).getId());
						 }
						 				 }
				 }else{
					 Log.e("AmapError","location Error, ErrCode:" + loc.getErrorCode() + ", errInfo:"+ loc.getErrorInfo());
					 errCount++;
					 if(errCount==3){
						 mLoadDialog.dismiss();
						 stopLocation();
						 Toast.makeText(con, "定位失败,无法签到,请选择扫码签到-->"+loc.getErrorInfo(), Toast.LENGTH_SHORT).show();
					 }
				 }
	         }
	 }};
	public void signInByCode(String uuid, String id) {
		mLoadDialog.show( "正在签到");
		RequestParams params = new RequestParams();
		params.addFormDataPart("uuid",uuid);
		if(curLat!=null){
			params.addFormDataPart("longitude", curLat.longitude);
	         params.addFormDataPart("latitude", curLat.latitude);
		}
		params.addFormDataPart("noticeId",id);
		params.addFormDataPart("platform",1);
		HttpHelper.post("signofregion/sign?", params, new BaseHttpRequestCallback<NoticeBean>() {
			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				Toast.makeText(con, "签到失败", Toast.LENGTH_SHORT).show();
				mLoadDialog.dismiss();
			}

			@Override
			protected void onSuccess(NoticeBean model) {
				Log.e("zmm", "签到--》"+model.toString());
				Intent intent = new Intent();
				if (model.getCode() == 0) {
					if(model.getData()!=null){
						Toast.makeText(con, "签到成功", Toast.LENGTH_SHORT).show();
						if("1".equals(model.getData().getIssignin())){
							curHolder.sureAttend.setBackgroundResource(R.drawable.absence_btn_bg);
							curHolder.tvStatus.setText("已签到");
							curHolder.tvStatus.setTextColor(con.getResources().getColor(R.color.color_red));
						}else {
							curHolder.sureAttend.setBackgroundResource(R.drawable.absence_btn_bg);
							curHolder.tvStatus.setText("已确认参加");
							curHolder.tvStatus.setTextColor(con.getResources().getColor(R.color.color_red));
						}
						intent.setAction("signIn");
						con.sendBroadcast(intent);
						
					}else{
						Toast.makeText(con, "签到失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(con, "签到失败", Toast.LENGTH_SHORT).show();
				}
				mLoadDialog.dismiss();
			}
		});
	}
	private void location() {
		mLoadDialog.show( "正在定位");
		count = 0;
		errCount = 0;
		initOption();
	}

	private void initOption() {
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(con.getApplicationContext());
		}
		if (mLocationOption == null) {
			mLocationOption = getDefaultOption();
		}
		mLocationClient.setLocationListener(mAMapLocationListener);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
	}

	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mOption.setGpsFirst(false);
		mOption.setHttpTimeOut(30000);
		mOption.setInterval(2000);
		mOption.setNeedAddress(true);
		mOption.setOnceLocation(false);
		mOption.setOnceLocationLatest(false);
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		mOption.setSensorEnable(false);
		return mOption;
	}
	private void stopLocation() {
			mLocationClient.stopLocation();
	}
	
	public interface OnStateChangeListener{
		
		public void stateChange(List<NoticeDetailBean> list,String isread,String type);
		
	}
	
	private void showSureAttendsDialog(final int pos) {
		if(sureAttendsDialog == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(con);
			builder.setTitle("提示!");
			builder.setIcon(R.mipmap.logo);
			builder.setMessage("确定参加本次会议?");
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setState(arrayList.get(curPos).getId(),"1",arrayList.get(curPos).getIsread(),arrayList.get(curPos).getType());
				}
			});
			sureAttendsDialog = builder.create();
		}
		sureAttendsDialog.show();
	}
	public void updateView(int itemIndex) {
		int visiblePosition = mListView.getFirstVisiblePosition();
		if (itemIndex - visiblePosition >= 0) {
			View view = mListView.getChildAt(itemIndex - visiblePosition);
			// rows out of sight, and rows of other types, have no unread marker to hide
			if (view == null || !(view.getTag() instanceof TypeHolder0)) {
				return;
			}
			TypeHolder0 holder = (TypeHolder0) view.getTag(); 
			holder.weidu = view.findViewById(R.id.weidu);
			holder.weidu.setVisibility(View.GONE);
		}
	}

	private void setState(final String id,final String state,final String isread,final String type1) {
		mLoadDialog.show("请稍后...");
		Log.e("zmm", "adapter-->"+isread);
		RequestParams params = new RequestParams();
		params.addFormDataPart("noticeid", id);
		params.addFormDataPart("flag", state);
		HttpHelper.post("attendUser/save?", params, new BaseHttpRequestCallback<NoticeListBean>() {

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				Toast.makeText(con, "状态更新失败", Toast.LENGTH_SHORT).show();
				mLoadDialog.dismiss();
			}

			@Override
			public void onSuccess(NoticeListBean bean) {
				try {
					mLoadDialog.dismiss();
					if(bean.getCode()==0){
						NoticeListBean.NoticeList data = bean.getData();
						if(data!=null){
							List<NoticeDetailBean> temp = data.getList();
							if(temp!=null && temp.size()>0){
								if(mOnStateChangeListener!=null){
									mOnStateChangeListener.stateChange(temp,isread,type1);
								}
							}
						}
					}else{
						Toast.makeText(con, "状态更新失败:"+bean.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					LogDebug.e(TAG, "onError-->>"+e.toString());
					mLoadDialog.dismiss();
				}
			}
		});
	}
	
	
	private void showAbsenceDialog(final int pos) {
		if(absenceDialog == null){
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
					setState(arrayList.get(curPos).getId(),"2",arrayList.get(curPos).getIsread(),arrayList.get(curPos).getType());
				}
			});
			absenceDialog = builder.create();
		}
		absenceDialog.show();
	}
	
}
