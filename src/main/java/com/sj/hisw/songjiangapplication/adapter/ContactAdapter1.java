/*
 * Drives a sticky-header contact list whose sections are runs of consecutive users sharing the
 * upper-cased first letter of CharacterParser.getSelling(name). getSectionIndices records each
 * run's start position and fills map (letter to start). getSectionLetters then reads the letter at
 * each start, and sortNames splits users into per-section lists keyed by start (checkmap) and by
 * letter (maps); the constructor, refresh and updateListView run these three in that order because
 * each reads the previous one's output. Row check boxes write isCheck on the UserInfo beans and
 * recompute their section's header flag in checks, while header boxes push a flag down to every
 * bean of a section. Selection is read back through the getSelect methods and the optional count
 * listener.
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
import com.sj.hisw.songjiangapplication.utils.CharacterParser;
import com.sj.hisw.songjiangapplication.utils.ImageLoaderUtils;
import com.sj.hisw.songjiangapplication.utils.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实现stickylistheaders的联系人列表Adapter
 */
public class ContactAdapter1 extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

    /**
     * Modes for rows and headers when type is not 1: 0 shows editable boxes except on rows whose
     * getChecked() is 1, 1 hides every box, and 2 shows boxes but locks rows whose flag is "1" and
     * forces them checked.
     */
    public static final int MODE_ENABLE_CHECK = 0;
    public static final int MODE_UNENABLE_CHECK = 1;
    public static final int MODE_ENABLE_CHECK1 = 2;
    private Context context;
    private List<UserInfo> users;
    /**
     * Start position of each section in users, in ascending order; empty when users is null or
     * empty.
     */
    private int[] mSectionIndices;
    /**
     * Header check flags, indexed by list position; only section start positions matter. The array
     * is first allocated in refresh, so refresh must run before any header is drawn or any row box
     * is toggled.
     */
    private boolean[] checks;
    /**
     * First letter of each section, parallel to mSectionIndices.
     */
    private Character[] mSectionLetters;
    private CharacterParser characterParser;
    /**
     * Stays null unless passed to the four-argument constructor; each caller checks for null
     * before use.
     */
    private OnSelectCountChangeListener mOnSelectCountChangeListener;
    /**
     * Letter to start position of its section; only replaced when users is non-empty, so an empty
     * list keeps the previous mapping.
     */
    private Map<Character, Integer> map;
    /**
     * Section start position to that section's users; applyHeaderChecks looks entries up by index
     * into checks.
     */
    private Map<Integer, List<UserInfo>> checkmap;
    /**
     * The same section lists keyed by letter, read by getSelectCountByKey; both maps hold the same
     * list objects.
     */
    private Map<Character, List<UserInfo>> maps;
    private int mode;
    /**
     * When 1, getView ignores mode and draws rows with id "-1" as name-only rows and the others
     * from the photo and score layout.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ContactAdapter1(Context context, List<UserInfo> users, int mode) {
        this(context, users, mode, null);
    }

    public ContactAdapter1(Context context, List<UserInfo> users, int mode, OnSelectCountChangeListener mOnSelectCountChangeListener) {
        this.context = context;
        this.users = users;
        this.mode = mode;
        if (null != mOnSelectCountChangeListener) {
            this.mOnSelectCountChangeListener = mOnSelectCountChangeListener;
        }
        characterParser = CharacterParser.getInstance();
        // getSectionLetters reads mSectionIndices and sortNames reads both arrays, so these three
        // calls must stay in this order.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        checkmap = new HashMap<>();
        maps = new HashMap<>();
        sortNames();
    }

    /**
     * Position to list of user positions; MyCheckListener1 reads it to find which users one box
     * controls.
     */
    private Map<Integer, List<Integer>> listMap = new HashMap<>();

    /**
     * 按分组把联系人放入checkmap（以分组起始位置为键）和maps（以首字母为键）
     */
    private void sortNames() {
        checkmap.clear();
        maps.clear();
        // An empty list adds nothing. With several sections, section i-1 spans from its start up
        // to the next start and the last one up to the list end; starts [0, 3, 5] over 7 users
        // give ranges 0-2, 3-4 and 5-6.
        if (mSectionIndices.length > 0) {
            int start = mSectionIndices[0];
            if (mSectionIndices.length == 1) {
                List<UserInfo> sectionUsers = new ArrayList<>();
                for (int i = 0; i < users.size(); i++) {
                    sectionUsers.add(users.get(i));
                }
                checkmap.put(mSectionIndices[0], sectionUsers);
                maps.put(mSectionLetters[0], sectionUsers);
            } else {
                for (int i = 1; i <= mSectionIndices.length; i++) {
                    int end;
                    if (i == mSectionIndices.length) {
                        end = users.size();
                    } else {
                        end = mSectionIndices[i];
                    }
                    List<UserInfo> sectionUsers = new ArrayList<>();
                    for (int j = start; j < end; j++) {
                        sectionUsers.add(users.get(j));
                    }
                    checkmap.put(mSectionIndices[i - 1], sectionUsers);
                    // If a letter starts two separate runs, the later run overwrites the earlier
                    // one in maps, while checkmap keeps both because their start positions differ.
                    maps.put(mSectionLetters[i - 1], sectionUsers);
                    start = end;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return null == users ? 0 : users.size();
    }

    /**
     * Rebuilds the sections and sets every header flag to checked. The flags array is sized by the
     * current user count.
     */
    public void refresh(boolean checked) {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        sortNames();
        // Sized by users so that positions index it directly; every section start lies below this
        // length.
        checks = new boolean[users.size()];
        for (int i = 0; i < checks.length; i++) {
            checks[i] = checked;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 draws rows with id "-1" from the plain checkbox layout and the others from the
        // photo and score layout, so a recycled view always comes from the same layout.
        return type == 1 && "-1".equals(users.get(position).getId()) ? 1 : 0;
    }

    @Override
    public UserInfo getItem(int position) {
        // Returns null only for an empty list; any other out-of-range position throws from
        // List.get.
        return users.size() > 0 ? users.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserInfo bean = users.get(position);
        // Type 1 rows show only the name with the box hidden for id "-1", and name, number, score
        // and photo for everyone else.
        if (type == 1) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                if ("-1".equals(bean.getId())) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.row_contact_with_checkbox1, null);
                    holder = new ViewHolder();
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.box = (CheckBox) convertView.findViewById(R.id.checkbox);
                    convertView.setTag(holder);
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_all_zhuan, parent, false);
                    holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
                    holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.tvBian = (TextView) convertView.findViewById(R.id.tv_bian);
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
                    // A number "12" is shown as 第12号; a missing number clears the text so a
                    // recycled view shows nothing stale.
                    holder.tvBian.setText("第" + bean.getNo() + "号");
                } else {
                    holder.tvBian.setText("");
                }
                // The score view is hidden when there is no point value, otherwise it shows the
                // value followed by 分.
                if (!TextUtils.isEmpty(bean.getPoint())) {
                    holder.tvScore.setVisibility(View.VISIBLE);
                    holder.tvScore.setText(bean.getPoint() + "分");
                } else {
                    holder.tvScore.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.getPhoto())) {
                    // A photo URL is loaded with R.mipmap.logo and R.mipmap.photo as the two
                    // resource arguments; with no URL the R.mipmap.photo resource is shown.
                    ImageLoaderUtils.load(context, bean.getPhoto(), holder.ivPhoto, R.mipmap.logo, R.mipmap.photo);
                } else {
                    ImageLoaderUtils.load(context, R.mipmap.photo, holder.ivPhoto);
                }
            }
        } else {
            ViewHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_contact_with_checkbox1, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.box = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(bean.getName());
            // Disabled branches clear the listener before setChecked so that setting the state
            // cannot fire a listener left from a recycled row. Enabled branches attach the new
            // listener first, so when a recycled box differs from the bean, setChecked fires it
            // with the bean's own value, which rewrites that value and recomputes the header flag.
            switch (mode) {
                case MODE_ENABLE_CHECK:
                    holder.box.setVisibility(View.VISIBLE);
                    // A row with getChecked() == 1 gets a disabled box and no listener. Its
                    // bean's check state is left as it is and shown.
                    if (isUnChecked(bean)) {
                        holder.box.setEnabled(false);
                        holder.box.setOnCheckedChangeListener(null);
                        holder.box.setChecked(bean.isCheck());
                    } else {
                        holder.box.setEnabled(true);
                        holder.box.setOnCheckedChangeListener(new MyCheckListener(position));
                        if (bean.isCheck()) {
                            holder.box.setChecked(true);
                        } else {
                            holder.box.setChecked(false);
                        }
                    }
                    break;
                case MODE_UNENABLE_CHECK:
                    holder.box.setVisibility(View.GONE);
                    break;
                case MODE_ENABLE_CHECK1:
                    holder.box.setVisibility(View.VISIBLE);
                    // Besides locking the box, flag "1" writes isCheck true into the bean, so once
                    // drawn such rows count as selected in every getSelect method.
                    if ("1".equals(bean.getFlag())) {
                        //不能选
                        holder.box.setEnabled(false);
                        bean.setIsCheck(true);
                        holder.box.setOnCheckedChangeListener(null);
                        holder.box.setChecked(true);
                    } else {
                        holder.box.setEnabled(true);
                        holder.box.setOnCheckedChangeListener(new MyCheckListener(position));
                        if (bean.isCheck()) {
                            holder.box.setChecked(true);
                        } else {
                            holder.box.setChecked(false);
                        }
                    }
                    break;
            }
        }
        return convertView;
    }

    /**
     * Rows with getChecked() equal to 1 are shown read-only in mode 0.
     */
    public boolean isUnChecked(UserInfo bean) {
        if (bean.getChecked() == 1) {
            return true;
        } else {
            return false;
        }
    }

    private class ViewHolder {
        TextView name;
        CheckBox box;
        TextView tvBian;
        TextView tvScore;
        ImageView ivPhoto;
    }

    /**
     * CheckBox选择监听器
     */
    private class MyCheckListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * Position captured when the row was bound; getView attaches a new listener on each bind,
         * so it matches the row on screen.
         */
        int pos;

        public MyCheckListener(int pos) {
            super();
            this.pos = pos;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                users.get(pos).setIsCheck(true);
            } else {
                users.get(pos).setIsCheck(false);
            }
            // Recomputes the flag of this row's section: the letter finds the section start in
            // map, and the flag is set only when every user under that letter in maps is checked.
            // Example: section B starts at 3 and holds users 3 and 4; checking user 3 alone leaves
            // checks[3] false, and checking user 4 too sets it true.
            Character key = characterParser.getSelling(users.get(pos).getName()).toUpperCase().charAt(0);
            int index = map.get(key);
            Log.e("zmm", "拿到位置" + index);
            if (getSelectCountByKey(key)) {
                if (map.containsKey(key)) {
                    checks[index] = true;
                }
            } else {
                checks[index] = false;
            }
            notifyDataSetChanged();
            if (mOnSelectCountChangeListener != null) {
                // Reports the total row count and the current checked count after every toggle.
                mOnSelectCountChangeListener.onCountChange(getCount(), getSelectCount());
            }
        }
    }

    private class MyCheckListener1 implements CompoundButton.OnCheckedChangeListener {
        int pos;

        public MyCheckListener1(int pos) {
            super();
            this.pos = pos;
        }

        @Override
        //选择
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Applies the box state to every user position listed under pos in listMap; a missing
            // or empty entry changes nothing, but the count is still reported.
            if (isChecked) {
                if (listMap.size() > 0) {
                    List<Integer> selects = listMap.get(pos);
                    if (selects != null && selects.size() > 0) {
                        for (int i = 0; i < selects.size(); i++) {
                            users.get(selects.get(i)).setIsCheck(true);
                        }
                    }
                }
            } else if (listMap.size() > 0) {
                List<Integer> selects = listMap.get(pos);
                if (selects != null && selects.size() > 0) {
                    for (int i = 0; i < selects.size(); i++) {
                        users.get(selects.get(i)).setIsCheck(false);
                    }
                }
            }
            notifyDataSetChanged();
            if (mOnSelectCountChangeListener != null) {
                mOnSelectCountChangeListener.onCountChange(getCount(), getSelectCount());
            }
        }
    }

    /**
     * Unlike refresh, this keeps the existing header flags; the array only grows to the new list's
     * size.
     */
    public void updateListView(List<UserInfo> list) {
        this.users = list;
        // A null array stays null, and a shorter list keeps the old length, so flags past the new
        // count remain in the array.
        if (checks != null && checks.length < list.size()) {
            checks = Arrays.copyOf(checks, list.size());
        }
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        sortNames();
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int section) {
        int seccetid = 0;
        for (int i = 0; i < mSectionLetters.length; i++) {
            int mchar = mSectionLetters[i].toString().charAt(0);
            if (section == mchar) {
                section = i;
                break;
            }
        }
        return mSectionIndices.length == 0 ? seccetid : (section >= mSectionIndices.length ? -1 : (section < 0 ? -1 : mSectionIndices[section]));
    }

    @Override
    public int getSectionForPosition(int position) {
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

    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        // A new section begins wherever a row's first upper-cased letter differs from the previous
        // row's. Example: results starting a, A, b, B, B, c give starts [0, 2, 5] and map {A=0,
        // B=2, C=5}.
        if (users != null && users.size() > 0) {
            //清空map集合
            map = new HashMap<>();
            String pinyin = characterParser.getSelling(users.get(0).getName());
            char lastFirstChar = pinyin.toUpperCase().charAt(0);
            sectionIndices.add(0);
            map.put(lastFirstChar, 0);
            for (int i = 1; i < users.size(); i++) {
                pinyin = characterParser.getSelling(users.get(i).getName());
                if (pinyin.toUpperCase().charAt(0) != lastFirstChar) {
                    lastFirstChar = pinyin.toUpperCase().charAt(0);
                    sectionIndices.add(i);
                    //存进去
                    map.put(lastFirstChar, i);
                }
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    private Character[] getSectionLetters() {
        // Reads the letter back from each start row, so mSectionIndices must be built from the
        // current users.
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = characterParser.getSelling(users.get(mSectionIndices[i]).getName()).toUpperCase().charAt(0);
        }
        return letters;
    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.header_constacts_layout, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.header);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header shows the upper-cased first character of the row's getSelling result, the
        // same letter used to form sections.
        String pinyin = characterParser.getSelling(users.get(position).getName());
        holder.text.setText(pinyin.toUpperCase().substring(0, 1));
        switch (mode) {
            case MODE_ENABLE_CHECK:
                holder.cb.setVisibility(View.VISIBLE);
                break;
            case MODE_UNENABLE_CHECK:
                holder.cb.setVisibility(View.GONE);
                break;
            case MODE_ENABLE_CHECK1:
                holder.cb.setVisibility(View.VISIBLE);
                break;
        }
        // Any header position is mapped to its section's start so that all rows of one section
        // read and write the same flag.
        final int pos = mSectionIndices[getSectionForPosition(position)];
        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking toggles only this header's flag, kept at its section's start. applyHeaderChecks()
                // then reapplies every set flag to its section and clears this one's if unset.
                checks[pos] = !checks[pos];
                applyHeaderChecks(pos);
            }
        });
        //设置是biao中的某一个没有钩的时候，把header默认的复选框设为不选中，否则就选中
        holder.cb.setChecked(checks[pos]);
        return convertView;
    }

    /**
     * Only section start positions have checkmap entries. Each set flag checks all users in that
     * section; a clear flag unchecks them only for the tapped section pos.
     */
    private void applyHeaderChecks(int pos) {
        // Every set flag is reapplied, not just the tapped one; after refresh(true) sets all
        // flags, the first header tap therefore checks every user in every section whose flag is
        // still set.
        for (int i = 0; i < checks.length; i++) {
            if (checks[i]) {
                if (checkmap.containsKey(i)) {
                    List<UserInfo> select = checkmap.get(i);
                    if (select.size() > 0) {
                        for (int j = 0; j < select.size(); j++) {
                            select.get(j).setIsCheck(true);
                        }
                        Log.e("zmm", "选择的是--》" + select.get(0).getName());
                    }
                }
            } else if (i == pos) {
                if (checkmap.containsKey(i)) {
                    List<UserInfo> select = checkmap.get(i);
                    if (select.size() > 0) {
                        for (int j = 0; j < select.size(); j++) {
                            select.get(j).setIsCheck(false);
                        }
                        Log.e("zmm", "没有选择的是--》" + select.get(0).getName());
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the char value of the first character of getSelling, taken without
        // upper-casing, unlike the section letters.
        return characterParser.getSelling(users.get(position).getName()).subSequence(0, 1).charAt(0);
    }

    /**
     * 向Activity提供选择状态变化的监听器
     */
    public interface OnSelectCountChangeListener {

        /**
         * 当选择状态改变时
         *
         * @param totalCount
         * @param selectCount 当前选中的item的数量
         */
        void onCountChange(int totalCount, int selectCount);
    }

    /**
     * 判断传入字母的下面的所有人是否选中
     */
    public boolean getSelectCountByKey(Character key) {
        // True only when the letter has a non-empty section and every user in it is checked; a
        // missing or empty section gives false.
        int count = 0;
        //查看Map集合中是否包含Key
        if (maps.containsKey(key)) {
            List<UserInfo> list = maps.get(key);
            if (list.size() > 0) {
                for (UserInfo info : list) {
                    if (info.isCheck()) {
                        count++;
                    }
                }
                if (count == list.size()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获得选择的用户的id，以逗号分隔
     */
    public String getSelectUserId() {
        // Each selected id is followed by a comma, the last included: ids 5 and 7 give "5,7,". No
        // selection gives an empty string.
        StringBuffer ids = new StringBuffer();
        for (UserInfo info : users) {
            if (info.isCheck()) {
                ids.append(info.getId());
                ids.append(',');
            }
        }
        return TextUtils.isEmpty(ids.toString()) ? "" : ids.toString();
    }

    /**
     * 获得选择的用户的名字，以/分隔
     */
    public String getSelectUserName() {
        // Same pattern with '/' after each name, so names A and B give "A/B/".
        StringBuffer names = new StringBuffer();
        for (UserInfo info : users) {
            if (info.isCheck()) {
                names.append(info.getName());
                names.append('/');
            }
        }
        return TextUtils.isEmpty(names.toString()) ? "" : names.toString();
    }

    public ArrayList<UserInfo> getSelectUserList() {
        // Returns a new list holding the checked beans themselves, in list order.
        ArrayList<UserInfo> selected = new ArrayList<>();
        for (UserInfo info : users) {
            if (info.isCheck()) {
                selected.add(info);
            }
        }
        return selected;
    }

    public int getSelectCount() {
        // Counts checked beans over all users, including rows that mode 2 forced checked when
        // drawn.
        int count = 0;
        for (UserInfo info : users) {
            if (info.isCheck()) {
                count++;
            }
        }
        return count;
    }

    class HeaderViewHolder {
        TextView text;
        CheckBox cb;
    }
}
