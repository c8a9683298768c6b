/*
 * Lists contacts as name rows, each with an optional checkbox and a tag label, and writes checkbox
 * changes back into each UserInfo so selections survive scrolling. Flags set by the owner
 * (setIsVisibity, setIsShow, setType) decide what each row shows, and refresh or updateListView
 * redraws the rows with them. When a list already exists, updateListView copies the new items into
 * it, so the list given to the constructor is changed in place.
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
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.entity.UserInfo;

import java.util.List;

public class ContactAdappter extends BaseAdapter {
    /**
     * Whether rows show their checkbox. The checked state is bound and stored either way.
     */
    private boolean isVisibity;
    /**
     * When true, the tag label shows the role taken from workflag, and type is ignored.
     */
    private boolean isShow = false;
    private List<UserInfo> contacts;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Tag mode: "1" marks convenors by contactname and "2" shows meetNames. With any other value,
     * the label keeps the text from the last row the view showed.
     */
    private String type;

    public ContactAdappter(Context context, List<UserInfo> contact) {
        contacts = contact;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }


    public boolean isVisibity() {
        return isVisibity;
    }

    public void setIsVisibity(boolean isVisibity) {
        this.isVisibity = isVisibity;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取item的布局
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final UserInfo bean = contacts.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.row_contact_with_checkbox1, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.name);
            holder.tvWorkFlag = (TextView) convertView.findViewById(R.id.tv_work_flag);
            holder.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(bean.getName());
        if (isVisibity) {
            holder.cb.setVisibility(View.VISIBLE);
        } else {
            holder.cb.setVisibility(View.GONE);
        }

        // The listener is replaced before setChecked, so the new state is written to this row's
        // item and not to the item a recycled view showed before.
        holder.cb.setOnCheckedChangeListener(new MyCheckListener(position));
        if (bean.isCheck()) {
            holder.cb.setChecked(true);
        } else {
            holder.cb.setChecked(false);
        }
        if (isShow) {
            String work = "";
            // workflag "1" reads "机关人员"; any other value, null included, reads "政协委员".
            if ("1".equals(bean.getWorkflag())) {
                work = "机关人员";
            } else {
                work = "政协委员";
            }
            holder.tvWorkFlag.setText(work);
        } else if ("1".equals(type)) {
            if ("1".equals(bean.getContactname())) {
                holder.tvWorkFlag.setText("召集人");
            } else {
                holder.tvWorkFlag.setText("");
            }
        } else if ("2".equals(type)) {
            if (!TextUtils.isEmpty(bean.getMeetNames())) {
                holder.tvWorkFlag.setText(bean.getMeetNames());
            } else {
                holder.tvWorkFlag.setText("");
            }
        }
        return convertView;
    }


    /**
     * 更新界面
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv;
        CheckBox cb;
        TextView tvWorkFlag;
    }

    public void updateListView(List<UserInfo> list) {
        if (contacts != null) {
            // Clearing and refilling keeps the same list object, so anyone holding that list sees
            // the new items.
            contacts.clear();
            contacts.addAll(list);
        } else {
            contacts = list;
        }
        notifyDataSetChanged();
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
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // pos is fixed when the listener is created. getView makes a new listener on every
            // bind, so pos always matches the row on screen.
            if (isChecked) {
                contacts.get(pos).setIsCheck(true);
            } else {
                contacts.get(pos).setIsCheck(false);
            }
        }
    }

}
