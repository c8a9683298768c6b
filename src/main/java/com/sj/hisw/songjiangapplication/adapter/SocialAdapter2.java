/*
 * Shows Social entries in a RecyclerView, with a footer row for load-more status. A null entry in
 * the list marks the footer: getItemViewType returns TYPE_FOOTER for it, and onBindViewHolder
 * shows footerText there with a progress bar. Non-null entries bind to item_social rows whose look
 * depends on curRose. When curRose is 1, a round photo and the author's name appear; otherwise a
 * block view takes the photo's place. Callers add the null footer entry themselves and call
 * notifyDate(false) to drop it. Row clicks go to the MyItemClickListener set from outside.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.entity.Social;
import com.sj.hisw.songjiangapplication.utils.ImageLoaderUtils;
import com.sj.hisw.songjiangapplication.utils.TimeUtil;

import java.util.List;

public class SocialAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //define interface
    public interface MyItemClickListener {
        /**
         * Receives the clicked row view and the position the holder reports at click time.
         */
        public void onItemClick(View view, int postion);
    }

    private MyItemClickListener mItemClickListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Read and written only through its accessors; no method here checks it.
     */
    private boolean isLoadMore = true;


    private LayoutInflater mInflater;
    private Context context;
    /**
     * A value of 1 turns on the photo-and-author layout in onBindViewHolder. Any other value shows
     * the block view and leaves the author out of the time line.
     */
    private int curRose;

    public int getCurRose() {
        return curRose;
    }

    public void setCurRose(int curRose) {
        this.curRose = curRose;
    }

    private List<Social> list;

    public SocialAdapter2(Context context, List<Social> list) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * The exact text 没有更多了 hides the footer's progress bar and any other non-empty text shows it.
     * Empty text leaves the footer views as they were.
     */
    String footerText = "正在加载更多";

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View convertView = mInflater.inflate(R.layout.item_social, parent, false);
            holder = new MyViewHolder(convertView);
            return holder;
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footerview, parent, false);
            holder = new FooterViewHolder(view);
            return holder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // The footer is recognised by its holder class, which matches the type chosen in
        // getItemViewType. It returns before reading the list entry, because that entry is null.
        if (viewholder instanceof FooterViewHolder) {
            if (!TextUtils.isEmpty(footerText)) {
                if ("没有更多了".equals(footerText)) {
                    ((FooterViewHolder) viewholder).progressBar.setVisibility(View.GONE);
                } else {
                    ((FooterViewHolder) viewholder).progressBar.setVisibility(View.VISIBLE);
                }
                ((FooterViewHolder) viewholder).tvMore.setText(footerText);
            }
            return;
        } else if (viewholder instanceof MyViewHolder) {
            final MyViewHolder myViewHolder = (MyViewHolder) viewholder;
            Social social = list.get(position);
            // Feedback "1" shows the tip-coloured label with the com icon, and "2" the red label
            // with com_red. Each icon gets bounds of its own minimum size because
            // setCompoundDrawables draws a drawable only within bounds already set on it.
            if ("1".equals(social.getIsFeedback())) {
                myViewHolder.tvFeedBack.setText("暂无反馈");
                Drawable drawable = context.getResources().getDrawable(R.mipmap.com);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                myViewHolder.tvFeedBack.setCompoundDrawables(drawable, null, null, null);
                myViewHolder.tvFeedBack.setTextColor(context.getResources().getColor(R.color.tips));
            } else if ("2".equals(social.getIsFeedback())) {
                myViewHolder.tvFeedBack.setText("已反馈");
                myViewHolder.tvFeedBack.setTextColor(context.getResources().getColor(R.color.color_red));
                Drawable drawable = context.getResources().getDrawable(R.mipmap.com_red);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                myViewHolder.tvFeedBack.setCompoundDrawables(drawable, null, null, null);
            }
            if (!TextUtils.isEmpty(social.getTitle())) {
                myViewHolder.tvTitle.setText(social.getTitle());
            } else {
                myViewHolder.tvTitle.setText("");
            }
            if (!TextUtils.isEmpty(social.getAuthor())) {
                myViewHolder.tvName.setText(social.getAuthor());
            } else {
                myViewHolder.tvName.setText("");
            }
            if (!TextUtils.isEmpty(social.getSubmitDepartment())) {
                myViewHolder.tvContent.setText(social.getSubmitDepartment());
            } else {
                myViewHolder.tvContent.setText("");
            }
            // The photo URL matters only when curRose is 1. A set URL is loaded into a circle, and
            // an empty one loads the logo resource the same way.
            if (!TextUtils.isEmpty(social.getPhoto())) {
                if (curRose == 1) {
                    myViewHolder.ivPhoto.setVisibility(View.VISIBLE);
                    myViewHolder.block.setVisibility(View.GONE);
                    ImageLoaderUtils.loadCircle(context, social.getPhoto(), myViewHolder.ivPhoto, R.mipmap.logo, R.mipmap.logo);
                } else {
                    myViewHolder.ivPhoto.setVisibility(View.GONE);
                    myViewHolder.block.setVisibility(View.VISIBLE);
                }
            } else {
                if (curRose == 1) {
                    myViewHolder.ivPhoto.setVisibility(View.VISIBLE);
                    myViewHolder.block.setVisibility(View.GONE);
                    ImageLoaderUtils.loadCircle(context, R.mipmap.logo, myViewHolder.ivPhoto, R.mipmap.logo, R.mipmap.logo);
                } else {
                    myViewHolder.ivPhoto.setVisibility(View.GONE);
                    myViewHolder.block.setVisibility(View.VISIBLE);
                }
            }
            if (!TextUtils.isEmpty(social.getCreateDate())) {
                // The date string is parsed as a long, so a non-numeric value throws here. When
                // curRose is 1 the author is concatenated as it is, so a null author puts the text
                // null before the date label.
                String time = TimeUtil.getDateFormatStr(Long.parseLong(social.getCreateDate()), "yy-MM-dd");
                if (curRose == 1) {
                    myViewHolder.tvTime.setText(social.getAuthor() + "发表于" + time);
                } else {
                    myViewHolder.tvTime.setText("发表于" + time);
                }
            } else {
                myViewHolder.tvTime.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows. When the footer entry is present, it is one of the
        // counted entries.
        return list == null ? 0 : list.size();
    }

    /**
     * This depends only on the argument, not on the isLoadMore field. With false it removes the
     * footer, the last entry, and reports it removed: with 10 items and the footer, position 10.
     */
    public void notifyDate(boolean isLoadMore) {
        if (!isLoadMore) {
            list.remove(list.size() - 1);
            notifyItemRemoved(list.size());
            Log.e("zmm", "size-->" + list.size());
        }

    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;

    }

    /**
     * Only stores the text. The footer shows it on its next bind, so the caller still has to
     * notify the adapter for it to appear.
     */
    public void setText(String string) {
        this.footerText = string;

    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on whether the entry is null, not on its position, so a null placed
        // anywhere in the list is drawn as a footer.
        Social social = list.get(position);
        if (social == null) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvTitle, tvContent, tvTime, tvFeedBack;
        private TextView tvName;
        private ImageView ivPhoto;
        private View itemView, block;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvFeedBack = (TextView) itemView.findViewById(R.id.tv_feedback);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            block = itemView.findViewById(R.id.block);
            // The holder itself is the row's click listener, set once when the row is created.
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // The position is read at click time, so it follows insertions and removals made
                // after the bind.
                mItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tvMore;
        ProgressBar progressBar;

        public FooterViewHolder(View view) {
            super(view);
            tvMore = (TextView) view.findViewById(R.id.pull_to_refresh_loadmore_text);
            progressBar = (ProgressBar) view.findViewById(R.id.pull_to_refresh_load_progress);
        }
    }
}
