/*
 * Shows UserInfo rows under sticky group headers, either as names with checkboxes
 * (MODE_ENABLE_CHECK) or as photo, number and score (MODE_UNENABLE_CHECK). Group sizes from the
 * ZhuanBean list give each group's first row index. getHeaderId finds a row's group through its
 * contact name, and checks keeps the group's header flag at that index. Ticking a row sets the
 * user's isCheck and recomputes its group flag from maps, while a header click pushes group flags
 * onto the members in checkmap. Sections are rebuilt only by updateListView and refresh, so those
 * calls follow setZhuanBeanList.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.entity.ZhuanBean;
import com.sj.hisw.songjiangapplication.utils.ImageLoaderUtils;
import com.sj.hisw.songjiangapplication.utils.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhuanAdapter extends BaseAdapter implements SectionIndexer,
        StickyListHeadersAdapter {
    /**
     * Holds one flag per row, but only a group's first row index is read, as that group's header
     * checkbox state.
     */
    private boolean[] checks;
    public static final int MODE_ENABLE_CHECK = 0;
    public static final int MODE_UNENABLE_CHECK = 1;
    /**
     * Takes MODE_ENABLE_CHECK or MODE_UNENABLE_CHECK; for any other value getView binds nothing.
     */
    private int type;

    public boolean isVisity() {
        return isVisity;
    }

    public void setIsVisity(boolean isVisity) {
        this.isVisity = isVisity;
    }

    /**
     * When false, every row and header checkbox is hidden; it is read only while binding, so a
     * change shows after the next redraw.
     */
    private boolean isVisity;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Maps a group key to the row index where that group starts; it stays null until a rebuild
     * runs with a non-empty ZhuanBean list.
     */
    private Map<String, Integer> map;
    // 字母集合  不重复
    private String[] mSectionLetters;

    // 每个字母分界
    private int[] mSectionIndices;

    private List<UserInfo> users;
    private List<ZhuanBean> zhuanBeanList;
    private Context context;
    private OnSelectCountChangeListener mOnSelectCountChangeListener;
    /**
     * Maps a group key to that group's members; getSelectCountByKey uses it to test whether a
     * whole group is ticked.
     */
    private Map<String, List<UserInfo>> maps;

    public ZhuanAdapter(Context context, List<UserInfo> users) {
        this(context, users, null);
    }

    /**
     * checks is sized to the first list, and since zhuanBeanList is still null here, both section
     * arrays start empty.
     */
    public ZhuanAdapter(Context context, List<UserInfo> users, OnSelectCountChangeListener onselectcountChangeListener) {
        this.context = context;
        this.users = users;
        checks = new boolean[users.size()];
        if (onselectcountChangeListener != null)
            this.mOnSelectCountChangeListener = onselectcountChangeListener;
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }

    /**
     * Walks the groups in order and gives each the running total of the previous groups' sizes,
     * where an empty group still counts as one row. For example, groups A, B and C with 3, 0 and 2
     * members give indices [0, 3, 4], and map holds A to 0, B to 3 and C to 4.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        if (zhuanBeanList != null && zhuanBeanList.size() > 0) {
            map = new HashMap<>();
            sectionIndices.add(0);
            map.put(zhuanBeanList.get(0).getKey(), 0);
            int sum = 0;
            for (int i = 1; i < zhuanBeanList.size(); i++) {
                String key = zhuanBeanList.get(i).getKey();
                // 空分组也占一行
                if (zhuanBeanList.get(i - 1).getList().size() == 0) {
                    ++sum;
                    sectionIndices.add(sum);
                } else {
                    sum += zhuanBeanList.get(i - 1).getList().size();
                    sectionIndices.add(sum);
                }
                map.put(key, sum);
            }
        }

        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }


    /**
     * Gives one key per section in the same order as mSectionIndices, so both arrays have one slot
     * per group, and both are empty when there are no groups.
     */
    private String[] getSectionLetters() {
        String[] letters = new String[mSectionIndices.length];
        if (zhuanBeanList != null && zhuanBeanList.size() > 0) {
            for (int i = 0; i < zhuanBeanList.size(); i++) {
                letters[i] = zhuanBeanList.get(i).getKey();
            }
        }
        return letters;
    }


    /**
     * checks only grows: Arrays.copyOf pads the new slots with false, keeps the existing flags and
     * never shrinks the array.
     */
    public void updateListView(List<UserInfo> list) {
        this.users = list;
        if (checks.length < list.size()) {
            checks = Arrays.copyOf(checks, list.size());
        }
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    /**
     * Ticks or clears every group flag at once; the members' own isCheck values are left as they
     * are.
     */
    public void refresh(boolean checked) {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        // checks is resized to the current row count here, with every flag set to checked.
        checks = new boolean[users.size()];
        for (int i = 0; i < checks.length; i++) {
            checks[i] = checked;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Both layouts are used only in MODE_UNENABLE_CHECK; in the other mode every row reports
        // type 0.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The score card draws rows with id "-1" from the plain checkbox layout and the others from
        // the photo and score layout, so a recycled view always comes from the same layout.
        return type == MODE_UNENABLE_CHECK && "-1".equals(users.get(position).getId()) ? 1 : 0;
    }

    @Override
    public UserInfo getItem(int position) {
        // An empty list gives null instead of reading position 0.
        return users.size() > 0 ? users.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserInfo bean = users.get(position);
        if (type == MODE_ENABLE_CHECK) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_contact_with_checkbox1, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.box = (CheckBox) convertView
                        .findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(bean.getName());
            // Rows with id "-1" never show a checkbox, whatever isVisity says.
            if (!isVisity || "-1".equals(bean.getId())) {
                holder.box.setVisibility(View.GONE);
            } else {
                holder.box.setVisibility(View.VISIBLE);

                // A getChecked() value of 1 locks the row: the listener is removed before
                // setChecked, so setting the state does not fire a listener left over from the row
                // this view showed before.
                if (bean.getChecked() == 1) {
                    holder.box.setEnabled(false);
                    holder.box.setOnCheckedChangeListener(null);
                    holder.box.setChecked(bean.isCheck());
                } else {
                    holder.box.setEnabled(true);
                    // The listener is attached before setChecked, so if the reused box changes
                    // state, MyCheckListener fires for this row, writes the same value back to the
                    // bean and recomputes the group flag.
                    holder.box.setOnCheckedChangeListener(new MyCheckListener(position));
                    if (bean.isCheck()) {

                        holder.box.setChecked(true);
                    } else {
                        holder.box.setChecked(false);
                    }
                }

            }
        } else if (type == MODE_UNENABLE_CHECK) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows with id "-1" reuse the checkbox layout with the box hidden; other rows get
                // the photo layout, whose holder has no box.
                if ("-1".equals(bean.getId())) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.row_contact_with_checkbox1, null);
                    holder = new ViewHolder();
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.box = (CheckBox) convertView
                            .findViewById(R.id.checkbox);
                    convertView.setTag(holder);
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_all_zhuan, parent, false);
                    holder.ivPhoto = (ImageView) convertView
                            .findViewById(R.id.iv_photo);
                    holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.tvBian = (TextView) convertView
                            .findViewById(R.id.tv_bian);
                    holder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if ("-1".equals(bean.getId())) {
                holder.name.setText(bean.getName());
                holder.box.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(bean.getName())) {
                    holder.name.setText(bean.getName());
                } else {
                    holder.name.setText("");
                }
                if (!TextUtils.isEmpty(bean.getNo())) {
                    // The number is shown as 第N号 and the score as N分; an empty score hides the
                    // score view.
                    holder.tvBian.setText("第" + bean.getNo() + "号");
                } else {
                    holder.tvBian.setText("");
                }
                if (!TextUtils.isEmpty(bean.getPoint())) {
                    holder.tvScore.setVisibility(View.VISIBLE);
                    holder.tvScore.setText(bean.getPoint() + "分");
                } else {
                    holder.tvScore.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.getPhoto())) {
                    ImageLoaderUtils.load(context, bean.getPhoto(), holder
                            .ivPhoto, R.mipmap.logo, R.mipmap.photo);
                } else {
                    ImageLoaderUtils.load(context, R.mipmap.photo, holder
                            .ivPhoto);

                }
            }
        }
        return convertView;
    }

    /**
     * A value of 1 is the same one that locks the row's checkbox in getView.
     */
    public boolean isUnChecked(UserInfo contact) {
        return contact.getChecked() == 1;
    }

    @Override
    public int getPositionForSection(int section) {
        // section is first matched against the char code of each letter's first character; on a
        // match it becomes that group's index, otherwise it is used as an index unchanged. For
        // example, 'B' (66) with letters [A, B, C] becomes 1 and returns mSectionIndices[1]. An
        // index out of range gives -1, and with no sections the result is 0.
        for (int i = 0; i < mSectionLetters.length; i++) {
            int mchar = mSectionLetters[i].toString().charAt(0);
            if (section == mchar) {
                section = i;
                break;
            }
        }
        return mSectionIndices.length == 0 ? 0
                : section >= mSectionIndices.length ? -1 : section < 0 ? -1
                : mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the group just before the first start index greater than position. For example,
        // with indices [0, 3, 4], position 3 gives 1, and position 5 falls through to the last
        // group, 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public View getHeaderView(final int position, View convertView,
                              ViewGroup parent) {
        final HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.header_constacts_layout, parent,false);
            holder.text = (TextView) convertView.findViewById(R.id.header);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The header follows the same visibility rules as its row's own checkbox, including hiding
        // it for id "-1".
        if (!isVisity || "-1".equals(users.get(position).getId())) {
            holder.cb.setVisibility(View.GONE);
        } else {
            holder.cb.setVisibility(View.VISIBLE);
        }
        // The flag of the group this row belongs to, kept at the group's first row.
        int pos = (int) getHeaderId(position);

        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag, then applyHeaderChecks() pushes every set flag and this group's cleared
                // flag onto their groups' members and redraws.
                checks[pos] = !checks[pos];
                //遍历 选中
                applyHeaderChecks(pos);
            }
        });
        // setChecked fires no click, so binding the flag here does not run applyHeaderChecks
        // again.
        holder.cb.setChecked(checks[pos]);

        // The header text is the row's contact name, the same key getHeaderId looks up in map.
        if (mSectionLetters.length > 0) {
            holder.text.setText(users.get(position).getContactname());
        }
        return convertView;
    }

    /**
     * Walks the members that checkmap keeps under pos. While members are ticked, it sets each
     * one's group flag in checks to true; at the first unticked member it sets that flag false and
     * stops.
     */
    private void updateHeaderCheck(int pos, CheckBox cb) {
        if (checkmap.containsKey(pos)) {
            List<UserInfo> list = checkmap.get(pos);
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isCheck() == false) {
                        int index = map.get(list.get(i).getContactname());
                        checks[index] = false;
                        return;
                    } else {
                        int index = map.get(list.get(i).getContactname());
                        checks[index] = true;
                    }
                }
            }
        }

    }

    /**
     * 按分组选中状态同步组内成员的选中状态并刷新
     */
    private void applyHeaderChecks(int pos) {
        // Every set flag is applied, but only the toggled group pos is cleared when its flag is
        // false, so members ticked one by one in other groups stay checked.
        for (int i = 0; i < checks.length; i++) {

            if (checks[i] == true) {//全部选中
                if (checkmap.containsKey(i)) {
                    List<UserInfo> members = checkmap.get(i);
                    if (members.size() > 0) {
                        for (int j = 0; j < members.size(); j++) {
                            members.get(j).setIsCheck(true);
                        }
                    }
                }
            } else if (i == pos) {
                if (checkmap.containsKey(i)) {
                    List<UserInfo> members = checkmap.get(i);
                    if (members.size() > 0) {
                        for (int j = 0; j < members.size(); j++) {
                            members.get(j).setIsCheck(false);
                        }
                    }
                }

            }
        }
        notifyDataSetChanged();
    }

    class HeaderViewHolder {
        TextView text;
        CheckBox cb;
    }

    private class ViewHolder {
        TextView name;
        TextView tvName;
        TextView tvBian;
        TextView tvScore;
        ImageView ivPhoto;
        CheckBox box;
    }

    /**
     * Copies the entries into the adapter's own map, which is reused across calls; the member
     * lists themselves are shared, not copied.
     */
    public void setMaps(Map<String, List<UserInfo>> maps) {
        if (this.maps != null) {
            this.maps.clear();
        } else {
            this.maps = new HashMap<String, List<UserInfo>>();
        }
        this.maps.putAll(maps);
    }

    /**
     * Maps a group's first row index, as getHeaderId returns it, to that group's members;
     * applyHeaderChecks sets their isCheck.
     */
    private Map<Integer, List<UserInfo>> checkmap;

    public void setCheckMaps(Map<Integer, List<UserInfo>> maps) {
        if (this.checkmap != null) {
            this.checkmap.clear();
        } else {
            this.checkmap = new HashMap<Integer, List<UserInfo>>();
        }
        this.checkmap.putAll(maps);

    }

    /**
     * Reads map, so it relies on sections built from a non-empty ZhuanBean list; a null or empty
     * user list gives 0. For example, with map A to 0, B to 3 and C to 4, every row whose contact
     * name is C gets header id 4.
     */
    public long getHeaderId(int position) {
        long id = 0;
        if (users != null && users.size() > 0) {
            String key = users.get(position).getContactname();

            id = map.get(key);
        }

        return id;
    }

    /**
     * Lists the ids of ticked users, each followed by a comma, so ids 5 and 9 give "5,9," and no
     * ticks give an empty string.
     */
    public String getSelectUserId() {
        StringBuffer buffer = new StringBuffer();
        for (UserInfo user : users) {
            if (user.isCheck()) {
                buffer.append(user.getId());
                buffer.append(',');
            }
        }

        return TextUtils.isEmpty(buffer.toString()) ? "" : buffer.toString();
    }

    public void setZhuanBeanList(List<ZhuanBean> zhuanBeanList) {
        if (this.zhuanBeanList != null) {
            this.zhuanBeanList.clear();
        } else {
            this.zhuanBeanList = new ArrayList<>();
        }
        this.zhuanBeanList.addAll(zhuanBeanList);
    }

    /**
     * Does the same walk as getSelectUserId but with names, each followed by '/'.
     */
    public String getSelectUserName() {
        StringBuffer buffer = new StringBuffer();
        for (UserInfo user : users) {
            if (user.isCheck()) {
                buffer.append(user.getName());
                buffer.append('/');
            }
        }

        return TextUtils.isEmpty(buffer.toString()) ? "" : buffer.toString();
    }

    public ArrayList<UserInfo> getSelectUserList() {
        ArrayList<UserInfo> selected = new ArrayList<>();
        for (UserInfo user : users) {
            if (user.isCheck()) {
                selected.add(user);
            }
        }
        return selected;
    }

    /**
     * Counts over all rows, including those whose box is hidden or locked.
     */
    public int getSelectCount() {
        int selectCount = 0;
        for (UserInfo user : users) {
            if (user.isCheck()) {
                selectCount++;
            }
        }

        return selectCount;
    }

    /**
     * Returns true only when the group has members and every one is ticked; an unknown key or an
     * empty group gives false. For example, 4 members with 4 ticked give true, and 3 ticked give
     * false.
     */
    public boolean getSelectCountByKey(String key) {
        int count = 0;
        if (maps.containsKey(key)) {
            List<UserInfo> members = maps.get(key);
            if (members.size() > 0) {
                for (UserInfo user : members) {
                    if (user.isCheck()) {
                        count++;
                    }
                }

                Log.e("zmm", "key222-->" + key + "22-->" + count);
                if (count == members.size()) {
                    return true;
                }
            }
        }


        Log.e("zmm", "key-->" + key + "-->" + count);
        return false;

    }

    /**
     * Returns true when the ticked count is exactly one less than the group size: 4 members with 3
     * ticked give true, and 4 ticked give false.
     */
    public boolean getSelectCountByKey1(String key) {
        int count = 0;
        if (maps.containsKey(key)) {
            List<UserInfo> members = maps.get(key);
            if (members.size() > 0) {
                for (UserInfo user : members) {
                    if (user.isCheck()) {
                        count++;
                    }
                }


                Log.e("zmm", "list:" + (members.size() - 1) + "count" + count);
                if (count == members.size() - 1) {
                    return true;
                }
            }
        }


        Log.e("zmm", "key1-->" + key + "-->" + count);
        return false;
    }

    /**
     * A new listener is set on each bind of an unlocked row, so pos is the row the box currently
     * shows.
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
                Log.e("zmm", "选择了--》" + users.get(pos).getName());
            } else {
                users.get(pos).setIsCheck(false);
            }
            String key = users.get(pos).getContactname();
            // The group flag sits at the group's first row index and becomes true only when every
            // member of that group in maps is ticked.
            int index = map.get(key);

            if (getSelectCountByKey(key)) {
                if (map.containsKey(key)) {
                    checks[index] = true;
                }
            } else {
                checks[index] = false;
            }
            if (mOnSelectCountChangeListener != null) {
                //回调，获取所有item 总数 和 选中的数量
                mOnSelectCountChangeListener.onCountChange(getCount(),
                        getSelectCount());
            }

        }
    }

    /**
     * Reports the row count and the ticked count after each change to a row checkbox.
     */
    public interface OnSelectCountChangeListener {
        void onCountChange(int totalCount, int newSelectCount);

    }

}
