/*
 * Binds a list of ScoreModel entries to rows, using a header layout for the first entry and a
 * plain layout for every other entry. getView inflates or recycles a row by view type and shows
 * the entry's key. For the header it also fills a score label from the adapter's score field,
 * which setScore may change before the next redraw.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.entity.ScoreModel;

import java.util.List;

public class ArchiveFenzuAdapter extends BaseAdapter {
    private List<ScoreModel> arrayList;
    private Context con;
    /**
     * Score text for the header row. If it is still null when row 0 is drawn, getView stores "0"
     * here, so getScore returns "0" from then on.
     */
    private String score;


    public ArchiveFenzuAdapter(List<ScoreModel> arrayList, Context con) {
        this.arrayList = arrayList;
        this.con = con;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public ScoreModel getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types keep the recycler from handing the header layout to a plain row, or the
     * reverse. Values from getItemViewType must stay within 0 and 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ScoreModel bean = arrayList.get(position);
        ViewHolder holder1 = null;
        int type = getItemViewType(position);
        // A fresh view is picked by position, which matches the type because only position 0 has
        // type 0.
        if (convertView == null) {
            if (position == 0) {
                convertView = LayoutInflater.from(con).inflate(
                        R.layout.row_archive_fenzu_layout1, null);
                holder = new ViewHolder();
                holder.groupName = (TextView) convertView.findViewById(R.id.name);
                holder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
                convertView.setTag(holder);
            } else {
                convertView = LayoutInflater.from(con).inflate(
                        R.layout.row_archive_fenzu_layout, null);
                holder1 = new ViewHolder();
                holder1.groupName = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder1);
            }
        } else {
            // A recycled view comes from a row of the same type, so its tag holds the holder for
            // that layout. Only the holder for the current type is set; the other stays null.
            switch (type) {
                case 0:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case 1:
                    holder1 = (ViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case 0:
                if (position == 0) {
                    holder.groupName.setTextColor(con.getResources().getColor(R.color.black_deep));
                    holder.groupName.setText(bean.getKey());
                    if (score == null) {
                        score = "0";
                    }
                    holder.tvScore.setVisibility(View.GONE);
                    // For score "85" the label reads "85 分".
                    holder.tvScore.setText(score + " 分");
                }
                break;
            case 1:
                // Plain rows never touch tvScore, since their holder leaves that field unset.
                holder1.groupName.setText(bean.getKey());
                break;
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView groupName;
        public TextView tvScore;
    }
}
