/*
 * Lists contact groups (ContactFenZu), each with a name, an optional single-choice check box and a
 * red "已选N人" count. The count comes from the static map CreateNoticeActivity.values, keyed by the
 * group's contact id; any bound group found in that map is also stored as selectGroup. getView
 * fills the count through updateData for every row. updateView does the same for one visible row
 * once setmListView has supplied the list. Checking a box clears every group's flag through
 * MyCheckListener, sets the tapped one and redraws, and the getCheckGroup methods read the checked
 * group back.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.activity.CreateNoticeActivity;
import com.sj.hisw.songjiangapplication.entity.ContactBean;
import com.sj.hisw.songjiangapplication.entity.ContactFenZu;

import java.util.ArrayList;
import java.util.List;

public class FenZuAdapter extends BaseAdapter {
    private List<ContactFenZu> arrayList;
    private Context con;
    private static final String TAG = "FenZuAdapter";
    /**
     * When false, getView hides every check box and rows show only names and counts.
     */
    private boolean isVisibilty;
    /**
     * Set by updateData to the last bound group whose id is in CreateNoticeActivity.values, so its
     * value depends on which rows have been drawn.
     */
    private ContactFenZu selectGroup;
    private ListView mListView;
    private List<CheckBox> checkedBox = new ArrayList<CheckBox>();

    public FenZuAdapter(List<ContactFenZu> arrayList, Context con) {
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

    public boolean isVisibilty() {
        return isVisibilty;
    }

    public void setIsVisibilty(boolean isVisibilty) {
        this.isVisibilty = isVisibilty;
    }

    public ListView getmListView() {
        return mListView;
    }

    public void setmListView(ListView mListView) {
        this.mListView = mListView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ContactFenZu bean = arrayList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(con).inflate(
                    R.layout.row_fen_zu, null);
            holder = new ViewHolder();
            holder.header = (TextView) convertView.findViewById(R.id.header);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else { //复用convertView没有刷新数据,根据状态找到自己需要的数据刷新数据
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs before the check box is bound, so the count shows the map as it is at this bind.
        updateData(position,holder);

        // The header is hidden on every row; the text set for row 0 does not show.
        if (position == 0) {
            holder.header.setVisibility(View.GONE);
            holder.header.setText("通讯录");
        } else {
            holder.header.setVisibility(View.GONE);
        }
        if (isVisibilty()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The recycled box's listener still holds the row it showed before.
            holder.checkBox.setOnCheckedChangeListener(null);
            // The state is set while no listener is attached, so this bind does not call
            // clearAllChecked and notifyDataSetChanged again.
            if (bean.getContacts().isCheck()) {
                holder.checkBox.setChecked(true);
            }else {
                holder.checkBox.setChecked(false);
            }
            // 这里需要作设置，不然会复用viewholder里的checkbox
            holder.checkBox
                    .setOnCheckedChangeListener(new MyCheckListener(position, holder.checkBox));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // The name is set on every bind, so a recycled row always shows its current group.
        holder.name.setText(bean.getContacts().getName());
        return convertView;
    }

    /**
     * 清空点击
     */
    private void clearAllChecked() {
        // Clears every group's flag. MyCheckListener then sets one again, which keeps at most one
        // group checked.
        for (ContactFenZu bean : arrayList) {
            if (bean.getContacts().isCheck()) {
                bean.getContacts().setIsCheck(false);
            }
        }
    }

    /**
     * 返回当前选择分组的id
     */
    public String getCheckGroupId() {
        // Returns the id of the first checked group, or "" when none is checked.
        for (ContactFenZu bean : arrayList) {
            if (bean.getContacts().isCheck()) {
                return  bean.getContacts().getId();
            }
        }
        return "";
    }

    public void updateView(int itemIndex) {
        // Children of the list are counted from the first visible row. For example, with rows 4 to
        // 9 on screen, itemIndex 6 is child 2, while itemIndex 2 gives a negative offset and
        // nothing is redrawn.
        int visiblePosition = mListView.getFirstVisiblePosition();
        //只有可见视图才更新
        if (itemIndex - visiblePosition >= 0) {
            //获取指定位置view对象
            View view = mListView.getChildAt(itemIndex - visiblePosition);
            // 不在可见范围内的item没有对应的子View
            if (view == null) {
                return;
            }
            ViewHolder holder = (ViewHolder)view.getTag();
            // The views are looked up again from the row and stored back in its holder before
            // updateData refills the count.
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.count = (TextView) view.findViewById(R.id.count);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            updateData(itemIndex,holder);
        }
    }

    //更新数据
    private void updateData(int itemIndex,ViewHolder holder){
        ContactFenZu contactFenZu = arrayList.get(itemIndex);
        ContactBean bean  = contactFenZu.getContacts();
        //选中头信息统计
        if(contactFenZu.getList().size()>0){
            // Both branches fill the count the same way; the branch for groups with an empty
            // member list also logs the selected size. While values is null, the count view is
            // left as it was.
            if(CreateNoticeActivity.values != null){
                if(CreateNoticeActivity.values.containsKey(bean.getId())){
                    setSelectGroup(contactFenZu);
                    //说明选中了
                    List<String> list = CreateNoticeActivity.values.get(bean.getId());
                    if(list != null && list.size() > 0){
                        holder.count.setVisibility(View.VISIBLE);
                        StringBuffer sb = new StringBuffer();
                        sb.append("已选");
                        sb.append(list.size());
                        sb.append("人");
                        // With 3 selected the text is "已选3人": indexOf("人") is 3, so len is 4 and
                        // the red span covers the whole text, number included.
                        SpannableString sp = new SpannableString(sb.toString());
                        //设置所选的人的数字颜色
                        int index = sb.indexOf("人");
                        int len = index + 1;
                        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#E32E2E")),
                                0,len,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.count.setText(sp);
                    }else{
                        holder.count.setVisibility(View.GONE);
                    }
                }else{
                    holder.count.setVisibility(View.GONE);
                }
            }
        }else{
            if(CreateNoticeActivity.values != null){
                if(CreateNoticeActivity.values.containsKey(bean.getId())){
                    List<String> list = CreateNoticeActivity.values.get(bean.getId());
                    Log.e("zmm","已选人--》" + (list == null ? 0 : list.size()));
                    setSelectGroup(contactFenZu);
                    if(list != null && list.size() > 0){
                        holder.count.setVisibility(View.VISIBLE);
                        StringBuffer sb = new StringBuffer();
                        sb.append("已选");
                        sb.append(list.size());
                        sb.append("人");
                        SpannableString sp = new SpannableString(sb.toString());
                        //设置所选的人的数字颜色
                        int index = sb.indexOf("人");
                        int len = index + 1;
                        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#E32E2E")),
                                0,len,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.count.setText(sp);
                    }else {
                        holder.count.setVisibility(View.GONE);
                    }
                }else{
                    holder.count.setVisibility(View.GONE);
                }
            }
        }
    }

    private class ViewHolder {
        public TextView header;
        public TextView name;
        public CheckBox checkBox;
        public TextView count;
    }

    private class MyCheckListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * The row position captured at bind time; a new listener replaces it on each bind while
         * boxes are visible.
         */
        int pos;
        CheckBox checkBox;

        public MyCheckListener(int pos, CheckBox checkBox) {
            this.pos = pos;
            this.checkBox = checkBox;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // 因为单选，每次点击都需要清空其他点击
            clearAllChecked();

            // Unchecking a box leaves no group checked, since clearAllChecked has already run.
            if (isChecked) {
                arrayList.get(pos).getContacts().setIsCheck(true);
            } else {
                arrayList.get(pos).getContacts().setIsCheck(false);
            }
            // Rebinds all rows so the other groups' boxes show their cleared state.
            notifyDataSetChanged();
        }
    }

    /**
     * 返回当前选择的名称
     */
    public String getCheckGroupName() {
        // Returns the name of the first checked group, or "" when none is checked.
        for (ContactFenZu bean : arrayList) {
            if (bean.getContacts().isCheck()) {
                return  bean.getContacts().getName();
            }
        }
        return "";
    }

    /**
     * 返回当前选择的数量
     */
    public int getCheckGroupCount() {
        // Counts all checked groups; after a change made through MyCheckListener, this is 0 or 1.
        int count = 0;
        for (ContactFenZu bean : arrayList) {
            if(bean.getContacts().isCheck()){
                count ++;
            }
        }
        return count;
    }
    public ContactFenZu getSelectGroup() {
        return selectGroup;
    }
    public void setSelectGroup(ContactFenZu selectGroup) {
        this.selectGroup = selectGroup;
    }
}
