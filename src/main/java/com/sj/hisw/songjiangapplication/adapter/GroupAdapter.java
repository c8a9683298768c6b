/*
 * Binds notice details (NoticeDetailBean) into rows with a title, archive name, creator, contact
 * tag, date range, unread marker and QR code button. curNoticeType, set from outside, decides
 * whether the QR code button is hidden. Tapping the button opens QRCodeActivity with the notice
 * when it has a register image, and shows a toast otherwise. updateView hides the unread marker on
 * one visible row.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.activity.QRCodeActivity;
import com.sj.hisw.songjiangapplication.entity.NoticeDetailBean;
import com.sj.hisw.songjiangapplication.utils.TimeUtil;

import java.io.Serializable;
import java.util.List;

public class GroupAdapter extends BaseAdapter {
    private List<NoticeDetailBean> arrayList;
    private Context con;
    /**
     * Compared with "1" in getView. Any other value, null included, leaves the QR code view as the
     * layout or an earlier bind left it.
     */
    private String curNoticeType;
    private ListView mListView;

    public GroupAdapter(List<NoticeDetailBean> arrayList, Context con) {
        this.arrayList = arrayList;
        this.con = con;
    }

    public ListView getmListView() {
        return mListView;
    }

    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    public String getCurNoticeType() {
        return curNoticeType;
    }

    public void setCurNoticeType(String curNoticeType) {
        this.curNoticeType = curNoticeType;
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
        NoticeDetailBean bean = arrayList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(con).inflate(
                    R.layout.row_notice_layout, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.tag = (TextView) convertView.findViewById(R.id.tag);
            holder.QRCode = convertView.findViewById(R.id.layout_qrcode);
            holder.author = (TextView) convertView.findViewById(R.id.tv_author);
            holder.weidu = convertView.findViewById(R.id.weidu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if("1".equals(curNoticeType)) {
            holder.QRCode.setVisibility(View.GONE);
        }

        // Empty fields clear the TextView, so a recycled row shows nothing of the notice before.
        if(!TextUtils.isEmpty(bean.getTitle())){
            holder.title.setText(bean.getTitle());
        }else{
            holder.title.setText("");
        }

        if(!TextUtils.isEmpty(bean.getArchivename())){
            holder.subtitle.setText(bean.getArchivename());
        }else{
            holder.subtitle.setText("");
        }

        if(!TextUtils.isEmpty(bean.getPublistname())){
            // A publisher name N is shown as "由N创建".
            holder.author.setText("由" + bean.getPublistname() + "创建");
        }else{
            holder.author.setText("");
        }

        // The range text is built only when both dates are non-zero: two "yyyy年MM月dd日 HH:mm" times
        // joined by a tab, 至 and another tab.
        StringBuffer timeStr = new StringBuffer();
        if (bean.getStartDate() != 0  && bean.getEndDate() != 0 ) {
            timeStr.append(TimeUtil.getDateFormatStr(bean.getStartDate(), "yyyy年MM月dd日 HH:mm"));
            timeStr.append('\t');
            timeStr.append("至");
            timeStr.append('\t');
            timeStr.append(TimeUtil.getDateFormatStr(bean.getEndDate(), "yyyy年MM月dd日 HH:mm"));
        }

        //设置和隐藏时间
        if (bean.getStartDate() == 0  && bean.getEndDate() == 0) {
            holder.time.setVisibility(View.GONE);
        } else {
            // If just one of the two dates is 0, the view stays visible and shows the empty
            // buffer.
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(timeStr.toString());
        }

        if(!TextUtils.isEmpty(bean.getContactsname())){
            holder.tag.setText(bean.getContactsname());
        }else{
            holder.tag.setText("");
        }

        // A new listener is set on every bind, so a recycled button opens the notice at its
        // current position.
        holder.QRCode.setOnClickListener(new MyClickListener(position));
        // An isread of "0" shows the unread marker; any other value, null included, hides it.
        if ("0".equals(bean.getIsread())) {
            holder.weidu.setVisibility(View.VISIBLE);
        } else {
            holder.weidu.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Hides the unread marker on one visible row without rebinding the list; rows out of sight are
     * left to their next bind. setmListView must be called first.
     */
    public void updateView(int itemIndex) {
        // itemIndex minus the first visible position is the row's index among the list's children.
        // A negative value means the row has scrolled above the view.
        int visiblePosition = mListView.getFirstVisiblePosition();
        //只有可见视图才更新
        if (itemIndex - visiblePosition >= 0) {
            //获取指定位置view对象
            View view = mListView.getChildAt(itemIndex - visiblePosition);
            if (view == null) {
                return;
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            // The marker is looked up again from the row and stored in the holder before it is
            // hidden.
            holder.weidu = view.findViewById(R.id.weidu);
            holder.weidu.setVisibility(View.GONE);
        }
    }

    private class ViewHolder {
        private TextView title, subtitle, time, tag;
        private View QRCode;
        private TextView author;
        private View weidu;
    }

    class MyClickListener implements View.OnClickListener {
        /**
         * The position captured at bind time, used to read the notice from arrayList when the
         * button is clicked.
         */
        int curPos;

        public MyClickListener(int pos) {
            curPos = pos;
        }

        @Override
        public void onClick(View v) {
            //判断是有二维码
            if(arrayList.get(curPos).getRegisterimage() != null){
                //点击事件跳转到二维码的界面
                Intent intent = new Intent(con, QRCodeActivity.class);
                //传递当前notice
                intent.putExtra("noticeBean",(Serializable) arrayList.get(curPos));
                // The notice is sent under the key noticeBean. The Serializable cast needs
                // NoticeDetailBean to implement Serializable, or the click throws
                // ClassCastException.
                con.startActivity(intent);
            }else{
                //不显示二维码
                Toast.makeText(con, "暂无二维码", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
