/*
 * Draws each grid cell as a TextView built in code instead of an inflated layout, reusing the view
 * when the grid recycles it. The cell is colored by checked[position]. The adapter keeps the
 * caller's array by reference, so when an entry is flipped elsewhere, notifying the adapter
 * redraws that cell.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * ExpandAdapter 子项里的网格：每格一个文字，checked[i] 为 true 的格子显示为选中（红底白字）。
 * checked 由 ExpandAdapter 持有并在点击时取反，之后调用 notifyDataSetChanged 重画。
 */
public class ExpertGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * Must be at least as long as list, because it is indexed by the same position.
     */
    private boolean[] checked;

    public ExpertGridAdapter(Context context, List<String> list, boolean[] checked) {
        this.context = context;
        this.list = list;
        this.checked = checked;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            tv = new TextView(context);
            tv.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.CENTER);
            // setPadding takes pixels, while setTextSize(14) is read as sp, so the padding does
            // not scale with screen density.
            tv.setPadding(8, 16, 8, 16);
            tv.setTextSize(14);
            convertView = tv;
        } else {
            tv = (TextView) convertView;
        }
        tv.setText(list.get(position));
        // Both branches set the background and the text color, so a recycled cell never keeps the
        // previous cell's selected look.
        if (checked[position]) {
            tv.setBackgroundColor(Color.parseColor("#E32E2E"));
            tv.setTextColor(Color.WHITE);
        } else {
            tv.setBackgroundColor(Color.parseColor("#F2F2F2"));
            tv.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }
}
