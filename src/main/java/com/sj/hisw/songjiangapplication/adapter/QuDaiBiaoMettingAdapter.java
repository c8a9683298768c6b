/*
 * Fills meeting-notice rows from a list of NoticeDetailBean, one row per entry, and reuses rows
 * through a ViewHolder kept in the view's tag. For each entry getView sets the title. It picks the
 * status button's background and label from the flag and sign-in fields. It formats the start and
 * end timestamps into one range, shows the day count and builds the remarks line. The title, time,
 * day and remarks views are written on every bind, empty when data is missing, so a recycled row
 * keeps none of its previous entry's text there.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.entity.NoticeDetailBean;
import com.sj.hisw.songjiangapplication.utils.TimeUtil;

import java.util.List;

public class QuDaiBiaoMettingAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<NoticeDetailBean> arrayList;
	private Context con;

	public QuDaiBiaoMettingAdapter(List<NoticeDetailBean> arrayList,
                                   Context con) {
		super();
		this.arrayList = arrayList;
		this.con = con;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public NoticeDetailBean getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(con).inflate(R.layout.item_mine_dang_an_layout0, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (Button) convertView.findViewById(R.id.icon);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.time=(TextView)convertView.findViewById(R.id.time);
			viewHolder.day=(TextView)convertView.findViewById(R.id.day);
			viewHolder.zhu=(TextView)convertView.findViewById(R.id.zhu);
			viewHolder.score=(TextView)convertView.findViewById(R.id.tv_score);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		NoticeDetailBean bean=arrayList.get(position);
		if(!TextUtils.isEmpty(bean.getTitle())){
			viewHolder.title.setText(bean.getTitle());
		}else{
			viewHolder.title.setText("");
		}
		// Flag "1" is split by the sign-in field: "1" gives the signed-in background, anything
		// else the confirmed one. Flag "2" and every other value, null included, use the normal
		// background with their own labels.
		if("1".equals(bean.getFlag())){
			if("1".equals(bean.getIssignin())){
				viewHolder.icon.setBackgroundResource(R.drawable.sign_in_btn_focus_bg);
				viewHolder.icon.setText("已签到");
			}else{
				viewHolder.icon.setBackgroundResource(R.drawable.chu_xi_btn_focus_bg);
				viewHolder.icon.setText("已确认");
			}
		}else if("2".equals(bean.getFlag())){
			viewHolder.icon.setBackgroundResource(R.drawable.chu_xi_btn_normal_bg);
			viewHolder.icon.setText("未出席");
		}else{
			viewHolder.icon.setBackgroundResource(R.drawable.chu_xi_btn_normal_bg);
			viewHolder.icon.setText("未确认");
		}
		StringBuffer timeStr=new StringBuffer();
		// The range appears only when both timestamps are nonzero; if either is 0 the time view
		// gets an empty string. Otherwise the text is two full date-time strings joined by a tab,
		// the separator character and a tab.
		if(bean.getStartDate()!=0&&bean.getEndDate()!=0){
			timeStr.append(TimeUtil.getDateFormatStr(bean.getStartDate(),"yyyy年MM月dd日 HH:mm"));
			timeStr.append('\t');
			timeStr.append('至');
			timeStr.append('\t');
			timeStr.append(TimeUtil.getDateFormatStr(bean.getEndDate(),"yyyy年MM月dd日 HH:mm"));
		}
		viewHolder.time.setText(timeStr.toString());
		if(!TextUtils.isEmpty(bean.getDay())){
			viewHolder.day.setText(String.format("共%s天",bean.getDay()));
		}else{
			viewHolder.day.setText("");
		}
		// The remarks label is always shown. A colon and the remarks text follow it only when the
		// remarks are non-empty.
		StringBuffer beizhu=new StringBuffer("备注");
		if(!TextUtils.isEmpty(bean.getRemarks())){
			beizhu.append(':');
			beizhu.append(bean.getRemarks());
		}
		viewHolder.zhu.setText(beizhu.toString());
		return convertView;
	}
	static class ViewHolder{
		Button icon;
		TextView title;
		TextView time;
		TextView day;
		TextView score;
		TextView zhu;
	}
}
