/*
 * Lists push tags by name in a simple single-text row. Each row view is inflated once, keeps its
 * TextView in a ViewHolder through the view tag, and is refilled from the list on each bind.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.entity.Tag;

import java.util.List;

/**
 * 推送标签（归档）列表，每行显示标签名称。
 */
public class TuiSongTagAdapter extends BaseAdapter {
    private List<Tag> arrayList;
    private Context con;

    public TuiSongTagAdapter(List<Tag> arrayList, Context con) {
        this.arrayList = arrayList;
        this.con = con;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Tag getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the list supplies the layout parameters.
            convertView = LayoutInflater.from(con).inflate(R.layout.row_archive_fenzu_layout, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows index the caller's list directly, so any change to it needs notifyDataSetChanged.
        holder.name.setText(arrayList.get(position).getName());
        return convertView;
    }

    private class ViewHolder {
        TextView name;
    }
}
