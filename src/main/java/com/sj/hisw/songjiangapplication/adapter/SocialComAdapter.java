/*
 * Shows the feedback comments under a public-opinion item. Each row has a round avatar, the
 * author, the text and a formatted time. The row layout is inflated once per view and reused
 * through a ViewHolder. Its title, feedback status and block views are hidden at inflate time,
 * since comments do not use them.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.entity.SocialCom;
import com.sj.hisw.songjiangapplication.utils.ImageLoaderUtils;
import com.sj.hisw.songjiangapplication.utils.TimeUtil;

import java.util.List;

/**
 * 社情民意的反馈（评论）列表：头像、评论人、内容和时间。行布局沿用 item_social，
 * 标题、反馈状态和占位块不用。
 */
public class SocialComAdapter extends BaseAdapter {
    private Context context;
    private List<SocialCom> list;

    public SocialComAdapter(Context context, List<SocialCom> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SocialCom getItem(int position) {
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
            // Passing the parent with attachToRoot false keeps the layout parameters of
            // item_social.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_social, parent, false);
            holder = new ViewHolder();
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            // Hidden only at inflate time; no bind step shows these views again, so recycled rows
            // keep them hidden.
            convertView.findViewById(R.id.tv_title).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_feedback).setVisibility(View.GONE);
            convertView.findViewById(R.id.block).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SocialCom bean = list.get(position);
        // Set visible on every bind, so the avatar shows no matter what state the recycled view
        // was in.
        holder.ivPhoto.setVisibility(View.VISIBLE);
        // An empty photo URL loads the logo resource instead, so every row gets a round image; the
        // logo is also the placeholder and the error image.
        if (!TextUtils.isEmpty(bean.getPhoto())) {
            ImageLoaderUtils.loadCircle(context, bean.getPhoto(), holder.ivPhoto, R.mipmap.logo, R.mipmap.logo);
        } else {
            ImageLoaderUtils.loadCircle(context, R.mipmap.logo, holder.ivPhoto, R.mipmap.logo, R.mipmap.logo);
        }
        holder.tvName.setText(bean.getName());
        holder.tvContent.setText(bean.getContent());
        // createDate is a string of epoch milliseconds, like Social.createDate.
        if (!TextUtils.isEmpty(bean.getCreateDate())) {
            // createDate must be plain digits, or parseLong throws NumberFormatException. The
            // pattern gives a two-digit year, then month, day, hours and minutes.
            holder.tvTime.setText(TimeUtil.getDateFormatStr(Long.parseLong(bean.getCreateDate()), "yy-MM-dd HH:mm"));
        } else {
            // Clears the time so a recycled row does not keep the time of an earlier comment.
            holder.tvTime.setText("");
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView ivPhoto;
        TextView tvName;
        TextView tvContent;
        TextView tvTime;
    }
}
