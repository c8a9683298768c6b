/*
 * Lists contacts in sticky letter groups. Grouping comes from getHeaderId, and fast-scroll jumps
 * come from the SectionIndexer methods, all keyed on each contact's first-letter character.
 * Selection is stored on the caller's own UserInfo objects and not in the adapter, so the caller
 * reads the picks by scanning its list. Every change to a check state calls notifyDataSetChanged,
 * so rows and headers both redraw from that shared data.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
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
import com.sj.hisw.songjiangapplication.utils.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

/**
 * 名录页面的联系人列表，按首字母（UserInfo.firstletter，调用方排序前填好）分组吸顶。
 * MODE_SHOW 只显示姓名；MODE_SELECT 每行和每个字母头都有复选框，勾选状态记在 UserInfo.isCheck。
 */
public class NewContactAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
    public static final int MODE_SHOW = 0;
    public static final int MODE_SELECT = 1;
    private Context context;
    private List<UserInfo> users;
    /**
     * Fixed at construction; it decides whether getView and getHeaderView show checkboxes and wire
     * their listeners.
     */
    private int mode;

    public NewContactAdapter(Context context, List<UserInfo> users, int mode) {
        this.context = context;
        this.users = users;
        this.mode = mode;
    }

    /**
     * Sets every contact's check state to checked and redraws. The list must already carry first
     * letters and be sorted by them, since the headers and sections are read from them.
     */
    public void refresh(boolean checked) {
        // Changes the objects the caller passed in, so the caller's list shows the new state too.
        for (UserInfo info : users) {
            info.setIsCheck(checked);
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each row view is inflated once and reused through its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_contact, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.box = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserInfo bean = users.get(position);
        holder.name.setText(bean.getName());
        if (mode == MODE_SELECT) {
            holder.box.setVisibility(View.VISIBLE);
            // Cleared before setChecked so binding a recycled box does not write to another row.
            holder.box.setOnCheckedChangeListener(null);
            holder.box.setChecked(bean.isCheck());
            holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes straight into the shared UserInfo and not into the view, so the state
                    // lasts when this row view is recycled.
                    bean.setIsCheck(isChecked);
                    // The letter header shows whether its whole section is ticked.
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.box.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Called for the first row of each group, with that row's position, so the letter comes from
     * that contact.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so the header's layout
            // parameters apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.header_constacts_layout, parent, false);
            holder = new HeaderViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.header);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        final String letter = users.get(position).getFirstletter();
        holder.text.setText(letter);
        if (mode == MODE_SELECT) {
            holder.cb.setVisibility(View.VISIBLE);
            // Recomputed on each header bind, so ticking the last unticked row of a group ticks
            // its header after the redraw. For example, with A-contacts one and two both checked
            // the header is checked; unchecking either clears it.
            holder.cb.setChecked(isSectionChecked(letter));
            // This is a click listener, not a check-change listener, so the setChecked call above
            // fires nothing during binding. By the time onClick runs the box has already toggled,
            // so isChecked holds the new state.
            holder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 整组全选或全不选
                    boolean check = ((CheckBox) v).isChecked();
                    // Scans the whole list, because a group's members are found by their letter
                    // and not by a position range.
                    for (UserInfo info : users) {
                        if (letter.equals(info.getFirstletter())) {
                            info.setIsCheck(check);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.cb.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Returns false at the first contact in the group that is not ticked, and true when every
     * contact with that letter is ticked. The scan covers the whole list on each call.
     */
    private boolean isSectionChecked(String letter) {
        for (UserInfo info : users) {
            if (letter.equals(info.getFirstletter()) && !info.isCheck()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public long getHeaderId(int position) {
        // The character code becomes the id, for example "B" gives 66. Adjacent rows that share a
        // first letter therefore share one header. getFirstletter must be non-null and non-empty,
        // or this throws.
        return users.get(position).getFirstletter().charAt(0);
    }

    /**
     * 某字母首次出现的位置；没有以该字母开头的联系人时返回 -1
     */
    @Override
    public int getPositionForSection(int section) {
        // Upper-cases the letter before comparing, so section 65 matches a contact whose letter is
        // "a" as well as "A"; the scan stops at the first match.
        for (int i = 0; i < users.size(); i++) {
            char firstChar = users.get(i).getFirstletter().toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The section of a row is the character code of its first letter, e.g. "A" gives 65.
     */
    @Override
    public int getSectionForPosition(int position) {
        return users.get(position).getFirstletter().charAt(0);
    }

    /**
     * No section label objects are supplied; sections here are only the character codes used by
     * the two methods above.
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    private class ViewHolder {
        TextView name;
        CheckBox box;
    }

    private class HeaderViewHolder {
        TextView text;
        CheckBox cb;
    }
}
