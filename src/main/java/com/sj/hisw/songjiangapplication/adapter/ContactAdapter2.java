/*
 * Binds a list of UserInfo to two row layouts: ordinary members use the photo, number and score
 * layout, and rows with id "-1" use a name-only layout with the check box and duty text hidden.
 * getItemViewType picks the layout both when inflating and when binding, so recycled views always
 * match. The string passed to setType adds a work label to either layout: 召集人 for contactname "1"
 * under type "1", or the meeting names under type "2". updateView rewrites one visible row's score
 * in place and needs setmListView to have been called first.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 联系人列表的adapter
 */
public class ContactAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<UserInfo> list;
    /**
     * Only updateView reads this; set it with setmListView before calling updateView.
     */
    private ListView mListView;
    /**
     * Selects the work-label text; any value other than "1" or "2" leaves the label text
     * untouched, so a recycled view keeps what it showed before.
     */
    private String type1;

    public ContactAdapter2(Context mContext, List<UserInfo> list){
        this.context = mContext;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    public ListView getmListView() {
        return mListView;
    }

    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public String getType() {
        return type1;
    }

    public void setType(String type) {
        type1 = type;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows whose id is the string "-1" use layout 1; a null or empty list returns 0.
        if(list != null && list.size()>0){
            return "-1".equals(list.get(position).getId()) ? 1 : 0;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // 区分两种item的类型加载不同的布局
            if (type == 0) {
                convertView = mInflater.inflate(R.layout.item_all_zhuan, parent, false);
                viewHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvWorkFlag = (TextView) convertView.findViewById(R.id.tv_work_flag);
                viewHolder.tvBian = (TextView) convertView.findViewById(R.id.tv_bian);
                viewHolder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
            } else {
                // In this layout tvBian holds the duty view, while tvScore and ivPhoto stay null.
                convertView = mInflater.inflate(R.layout.row_contact_with_checkbox, parent, false);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
                viewHolder.tvBian = (TextView) convertView.findViewById(R.id.duty);
                viewHolder.tvWorkFlag = (TextView) convertView.findViewById(R.id.tv_work_flag);
                viewHolder.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UserInfo userInfo = list.get(position);
        if (type == 0) {
            if (!TextUtils.isEmpty(userInfo.getName())) {
                viewHolder.tvName.setText(userInfo.getName());
            } else {
                viewHolder.tvName.setText("");
            }
            if (!TextUtils.isEmpty(userInfo.getNo())) {
                viewHolder.tvBian.setText("第" + userInfo.getNo() + "号");
            } else {
                viewHolder.tvBian.setText("");
            }
            if (!TextUtils.isEmpty(userInfo.getPoint())) {
                viewHolder.tvScore.setVisibility(View.VISIBLE);
                viewHolder.tvScore.setText(userInfo.getPoint() + "分");
            } else {
                viewHolder.tvScore.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfo.getPhoto())) {
                ImageLoaderUtils.load(context, userInfo.getPhoto(), viewHolder.ivPhoto, R.mipmap.logo, R.mipmap.photo);
            } else {
                ImageLoaderUtils.load(context, R.mipmap.photo, viewHolder.ivPhoto);
            }
        } else {
            viewHolder.tvName.setText(userInfo.getName());
            viewHolder.cb.setVisibility(View.GONE);
            viewHolder.tvBian.setVisibility(View.GONE);
        }
        if ("1".equals(type1)) {
            //设置当时的成员是否是召集人员
            if ("1".equals(userInfo.getContactname())) {
                viewHolder.tvWorkFlag.setText("召集人");
            } else {
                viewHolder.tvWorkFlag.setText("");
            }
        } else if ("2".equals(type1)) {
            if (!TextUtils.isEmpty(userInfo.getMeetNames())) {
                viewHolder.tvWorkFlag.setText(userInfo.getMeetNames());
            } else {
                viewHolder.tvWorkFlag.setText("");
            }
        }
        return convertView;
    }

    /**
     * Works only for rows on screen: the child index is the position minus the first visible
     * position. Example: with first visible 10, index 13 reads child 3, and index 8 gives a
     * negative offset and does nothing.
     */
    public void updateView(int index, String score) {
        int visibleFirstPosi = mListView.getFirstVisiblePosition();
        if ((index - visibleFirstPosi >= 0)) {
            View view = mListView.getChildAt(index - visibleFirstPosi);
            // 不在可见范围内的item没有对应的子View
            if (view == null) {
                return;
            }
            ViewHolder vh = (ViewHolder) view.getTag();
            // The views are looked up again and stored back into the row's holder; this relies on
            // the row using the photo layout that provides tv_score, and only the score text
            // changes on screen.
            vh.ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            vh.tvName = (TextView) view.findViewById(R.id.tv_name);
            vh.tvBian = (TextView) view.findViewById(R.id.tv_bian);
            vh.tvScore = (TextView) view.findViewById(R.id.tv_score);
            vh.tvScore.setText(score + "分");
        }
    }

    class ViewHolder {
        TextView tvName;
        TextView tvWorkFlag;
        TextView tvBian;
        TextView tvScore;
        CheckBox cb;
        ImageView ivPhoto;
    }
}
