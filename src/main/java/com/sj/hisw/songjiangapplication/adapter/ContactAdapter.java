/*
 * Shows a contact list grouped by first letter, with rows that can be checked, and gathers the
 * checked users for the caller. getView uses the SectionIndexer methods to put a letter header
 * above the first row with each initial letter. In MODE_ENABLE_CHECK it also binds a checkbox
 * whose changes go into UserInfo.isCheck and to an optional OnSelectCountChangeListener.
 * getSelectUserId, getSelectUserName, getSelectUserList and getSelectCount each scan the whole
 * list for checked users. Headers land on the first row of each letter, so they mark groups only
 * when the list is sorted by first letter.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Mode values: 0 shows checkboxes and 1 hides them. Mode 2 matches no case in getView, so the
     * checkbox keeps the visibility its inflated or recycled view already had.
     */
    public static final int MODE_ENABLE_CHECK = 0;
    public static final int MODE_ENABLE_CHECK1 = 2;
    public static final int MODE_UNENABLE_CHECK = 1;
    private Context context;
    private int mode;
    private List<UserInfo> users;
    private OnSelectCountChangeListener mOnSelectCountChangeListener;

    public ContactAdapter(Context context, List<UserInfo> users, int mode) {
        this(context, users, mode, null);
    }

    public ContactAdapter(Context context, List<UserInfo> users, int mode,
                          OnSelectCountChangeListener mOnSelectCountChangeListener) {
        this.context = context;
        this.users = users;
        this.mode = mode;
        // A null listener leaves the field null, and count callbacks are then skipped.
        if (mOnSelectCountChangeListener != null) {
            this.mOnSelectCountChangeListener = mOnSelectCountChangeListener;
        }

    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<UserInfo> list) {
        // Replaces the list reference; the old list object is left unchanged.
        users = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final UserInfo bean = users.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.row_contact_with_checkbox, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.header = (TextView) convertView.findViewById(R.id.header);
            holder.box = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(bean.getName());
        // For example, with first letters A, A, B, rows 0 and 2 are the first with their letter
        // and show a header, while row 1 hides it.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.header.setVisibility(View.VISIBLE);
            holder.header.setText(bean.getFirstletter());
        } else {
            holder.header.setVisibility(View.GONE);
        }
        switch (mode) {
            case MODE_ENABLE_CHECK:
                holder.box.setVisibility(View.VISIBLE);
                // Users with getChecked() == 1 get a disabled box, and their listener and checked
                // state are not rebound here.
                if (isUnChecked(bean)) {
                    holder.box.setEnabled(false);
                } else {
                    holder.box.setEnabled(true);
                    holder.box.setOnCheckedChangeListener(new MyCheckListener(
                            position));
                    if (bean.isCheck()) {
                        // setChecked fires the listener only when the state actually changes, so
                        // binding a row can also report a count change.
                        holder.box.setChecked(true);
                    } else {
                        holder.box.setChecked(false);
                    }
                }

                break;
            case MODE_UNENABLE_CHECK:
                holder.box.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    public boolean isUnChecked(UserInfo bean) {
        return bean.getChecked() == 1 ? true : false;
    }

    private class ViewHolder {
        TextView name;
        CheckBox box;
        TextView header;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the first letter as stored, so 'A' gives 65. An empty
        // firstletter throws here.
        return users.get(position).getFirstletter().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = users.get(i).getFirstletter();
            // The comparison uses the upper-cased first letter, and -1 means no row has that
            // letter.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * CheckBox改变时所调用的监听器类
     */
    private class MyCheckListener implements CompoundButton.OnCheckedChangeListener {
        int pos;

        public MyCheckListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                users.get(pos).setIsCheck(true);
            } else {
                users.get(pos).setIsCheck(false);
            }
            if (mOnSelectCountChangeListener != null) {
                // Reports the total row count and the fresh selected count after each change, for
                // example (20, 3).
                mOnSelectCountChangeListener.onCountChange(getCount(), getSelectCount());
            }
        }
    }

    /**
     * 获取当前选择人员的user_id
     */
    public String getSelectUserId() {
        StringBuffer result = new StringBuffer();
        for (UserInfo info : users) {
            if (info.isCheck()) {
                result.append(info.getId());
                // Every id is followed by a comma, so ids 3 and 7 give "3,7,". With nothing
                // selected the result is "".
                result.append(',');
            }
        }
        return TextUtils.isEmpty(result.toString()) ? "" : result.toString();
    }

    /**
     * 获取当前选择人员的user_name
     */
    public String getSelectUserName() {
        StringBuffer result = new StringBuffer();
        for (UserInfo info : users) {
            if (info.isCheck()) {
                result.append(info.getName());
                // Same form with '/', for example "name1/name2/".
                result.append('/');
            }
        }
        return TextUtils.isEmpty(result.toString()) ? "" : result.toString();
    }

    /**
     * 获取当前选择的用户列表
     */
    public ArrayList<UserInfo> getSelectUserList() {
        ArrayList<UserInfo> result = new ArrayList<>();
        for (UserInfo info : users) {
            if (info.isCheck()) {
                result.add(info);
            }
        }
        // Returns a new list on each call, holding the same UserInfo objects as the adapter.
        return result;
    }

    /**
     * 获取当前选择用户的数量
     */
    public int getSelectCount() {
        int count = 0;
        for (UserInfo info : users) {
            if (info.isCheck()) {
                count++;
            }
        }
        return count;
    }

    public interface OnSelectCountChangeListener {
        public void onCountChange(int userCount, int selectUserCount);
    }

}
