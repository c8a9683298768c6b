/*
 * Lists contact groups and shows beside each one how many people are already picked for it, read
 * from the static CreateNoticeActivity.values map keyed by group id. getView binds every row
 * through updateData. updateView lets a caller refresh one visible row in place after the
 * selection changes, without rebuilding the list. Rows are recycled through a ViewHolder, so every
 * bind sets or hides the count.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.activity.CreateNoticeActivity;
import com.sj.hisw.songjiangapplication.entity.ContactFenZu;

import java.util.List;

/**
 * 联系人分组列表（通讯录、委员履职、选择人员的各级分组）。每行显示分组名称；
 * 新建通知时在 CreateNoticeActivity.values 里记下了该分组选中的人，行尾显示"已选N人"。
 */
public class LianXiRenFenZuAdapter extends BaseAdapter {
    private List<ContactFenZu> arrayList;
    private Context con;
    /**
     * Used only by updateView, to turn a list position into its child view.
     */
    private ListView mListView;

    public LianXiRenFenZuAdapter(List<ContactFenZu> arrayList, Context con) {
        this.arrayList = arrayList;
        this.con = con;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public ContactFenZu getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(con).inflate(R.layout.row_fen_zu, null);
            holder = new ViewHolder();
            holder.header = (TextView) convertView.findViewById(R.id.header);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 分组列表不分段，也不在行内勾选
        holder.header.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        // The name, like the id used in updateData, comes from the group's getContacts() object.
        holder.name.setText(arrayList.get(position).getContacts().getName());
        updateData(position, holder);
        return convertView;
    }

    /**
     * setmListView must be called first. Refreshes the selected count of one row if it is
     * visible; itemIndex is the list position.
     */
    public void updateView(int itemIndex) {
        int visiblePosition = mListView.getFirstVisiblePosition();
        //只有可见视图才更新
        if (itemIndex - visiblePosition >= 0 && itemIndex - visiblePosition < mListView.getChildCount()) {
            // The child index is the position minus the first visible position. For example,
            // position 12 with row 10 at the top is child 2. Rows off screen pick up the new count
            // on their next getView.
            View view = mListView.getChildAt(itemIndex - visiblePosition);
            ViewHolder holder = (ViewHolder) view.getTag();
            updateData(itemIndex, holder);
        }
    }

    //选中人数统计
    private void updateData(int itemIndex, ViewHolder holder) {
        // This id is the key into CreateNoticeActivity.values.
        String groupId = arrayList.get(itemIndex).getContacts().getId();
        List<String> list = null;
        if (CreateNoticeActivity.values != null) {
            list = CreateNoticeActivity.values.get(groupId);
        }
        // A null map, a missing entry and an empty list all hide the count.
        if (list != null && list.size() > 0) {
            holder.count.setVisibility(View.VISIBLE);
            // For example, 3 people gives "已选3人", with the whole text colored red.
            String text = "已选" + list.size() + "人";
            SpannableString sp = new SpannableString(text);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#E32E2E")), 0, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.count.setText(sp);
        } else {
            // Hiding the count matters because rows are recycled; otherwise a previous group's
            // count would stay on a reused row.
            holder.count.setVisibility(View.GONE);
        }
    }

    private class ViewHolder {
        TextView header;
        TextView name;
        TextView count;
        CheckBox checkBox;
    }
}
