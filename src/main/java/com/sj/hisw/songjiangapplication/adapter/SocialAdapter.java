/*
 * Binds Social entries, held in the list inherited from RefreshRecycleAdapter, to RecyclerView
 * rows inflated from item_social. onViewHolderCreate builds a MyViewHolder that looks up the four
 * text views once. onViewHolderBind fills those views and attaches a click listener. That listener
 * hands the bound entry to the SheQingFragment listener given to the constructor.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.entity.Social;
import com.sj.hisw.songjiangapplication.fragment.SheQingFragment;
import com.sj.hisw.songjiangapplication.powerrecycle.RefreshRecycleAdapter;
import com.sj.hisw.songjiangapplication.utils.TimeUtil;

public class SocialAdapter extends RefreshRecycleAdapter<Social> {
    private LayoutInflater mInflater;
    private Context context;
    private RefreshRecycleAdapter.LoadErrorListener loadErrorListener;

    private SheQingFragment.OnListFragmentInteractionListener mListener;


    public SocialAdapter(Context context, SheQingFragment.OnListFragmentInteractionListener listener, LoadErrorListener loadErrorListener) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.loadErrorListener = loadErrorListener;
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onViewHolderCreate(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_social, parent, false);
        return new MyViewHolder(convertView);
    }

    @Override
    public void onViewHolderBind(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final Social social = list.get(position);
        // A feedback value that is neither "0" nor empty is shown as a count inside the label; for
        // example "3" gives 有3条反馈. "0", null and empty all show the no-feedback label.
        if (!"0".equals(social.getIsFeedback()) && !TextUtils.isEmpty(social.getIsFeedback())) {
            myViewHolder.tvFeedBack.setText("有" + social.getIsFeedback() + "条反馈");
        } else {
            myViewHolder.tvFeedBack.setText("暂无反馈");
        }
        if (!TextUtils.isEmpty(social.getTitle())) {
            myViewHolder.tvTitle.setText(social.getTitle());
        }
        if (!TextUtils.isEmpty(social.getContet())) {
            myViewHolder.tvContent.setText(social.getContet());
        }
        if (!TextUtils.isEmpty(social.getCreateDate())) {
            // The creation date is a numeric string parsed to a long for TimeUtil, so a
            // non-numeric value throws NumberFormatException here. The formatted date is prefixed
            // with a fixed label.
            String time = TimeUtil.getDateFormatStr(Long.parseLong(social.getCreateDate()), "yy年MM月dd日");
            myViewHolder.tvTime.setText("提交于" + time);
        }
        // A new listener is set on every bind and captures this entry, so a recycled row reports
        // the entry it shows now. A null fragment listener makes clicks do nothing.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener)
                    mListener.onFragmentInteraction(social);
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvContent, tvTime, tvFeedBack;
        private View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvFeedBack = (TextView) itemView.findViewById(R.id.tv_feedback);
        }
    }
}
