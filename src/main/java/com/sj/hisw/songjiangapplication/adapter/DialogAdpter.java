/*
 * Backs a single-choice list. Each row inflates item_dialog_adpter and shows an item's label in a
 * RadioButton, checked only on the row whose position equals curPos. Rows are recycled through a
 * ViewHolder, so setChecked runs on every bind; this clears a check left over from a reused row.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.entity.SubmitUnit;

import java.util.List;

/**
 * 单选对话框的列表：每行一个显示名称的 RadioButton，curPos 所在的行被选中。
 */
public class DialogAdpter extends BaseAdapter {
    private Context context;
    private List<SubmitUnit> list;
    /**
     * Index of the checked row. A value outside 0..count-1, such as -1, leaves every row
     * unchecked.
     */
    private int curPos;

    public DialogAdpter(Context context, List<SubmitUnit> list, int curPos) {
        this.context = context;
        this.list = list;
        this.curPos = curPos;
    }

    /**
     * 记录选中的行，下次绑定时该行的 RadioButton 显示为选中。
     */
    public void setCurPos(int curPos) {
        // Does not redraw anything itself; the caller must notify the adapter before visible rows
        // show the new choice.
        this.curPos = curPos;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SubmitUnit getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_adpter, null);
            holder = new ViewHolder();
            holder.rb = (RadioButton) convertView.findViewById(R.id.rb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.rb.setText(list.get(position).getLabel());
        holder.rb.setChecked(position == curPos);
        return convertView;
    }

    private class ViewHolder {
        RadioButton rb;
    }
}
