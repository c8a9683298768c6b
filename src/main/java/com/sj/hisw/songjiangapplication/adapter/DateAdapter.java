/*
 * Binds a list of DataBean items into list rows, one inflated item_data layout per row. getView
 * reuses a recycled row through the MyViewHolder kept in the view's tag. It then picks which of
 * the two image views to show from the bean's showtype, and fills in the title, origin and a date.
 * The title, origin and date are set on every bind, so a recycled row keeps none of the text from
 * the item it showed before.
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
import com.sj.hisw.songjiangapplication.entity.DataBean;
import com.sj.hisw.songjiangapplication.utils.ImageLoaderUtils;
import com.sj.hisw.songjiangapplication.utils.ScreenUtil;
import com.sj.hisw.songjiangapplication.utils.TimeUtil;

import java.util.List;

public class DateAdapter extends BaseAdapter{
    private List<DataBean> list;
    private Context context;
    private LayoutInflater mInflater;

    public DateAdapter(Context context, List<DataBean> list ){
        this.context = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reads as an empty adapter. getItem and getView still index the list
        // directly, so they are only reached with positions below this count.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than identifying items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder ;
        if(convertView == null){
            // Passing parent with attachToRoot false lets the row's layout params come from the
            // parent while the list itself attaches the row.
            convertView = mInflater.inflate(R.layout.item_data, parent,false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (MyViewHolder) convertView.getTag();
        }
        DataBean bean = list.get(position);
        // In order, 1 shows text only, 2 a fixed document icon on the left, 3 the bean's image on
        // the left and 4 on the right; 3 and 4 show no image when the URL is empty.
        int showtype = bean.getShowtype();

        if (1 == showtype) {
            // 只显示文字
            holder.ivLeft.setVisibility(View.GONE);
            holder.ivRight.setVisibility(View.GONE);
        } else if (2 == showtype) {
            // 显示文档图标
            holder.ivLeft.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = holder.ivLeft.getLayoutParams();
            holder.ivRight.setVisibility(View.GONE);
            // ScreenUtil.dip2px converts the 33 by 45 dp icon size into pixels for this display
            // before the params are applied.
            layoutParams.width = ScreenUtil.dip2px(context,33);
            layoutParams.height = ScreenUtil.dip2px(context,45);
            holder.ivLeft.setLayoutParams(layoutParams);
            holder.ivLeft.setImageResource(R.mipmap.doc);
        } else if (3 == showtype) {
            // 显示左侧图片
            if(!TextUtils.isEmpty(bean.getImageUrl())){
                holder.ivLeft.setVisibility(View.VISIBLE);
                holder.ivRight.setVisibility(View.GONE);
                // The logo resource is passed both as the placeholder and as the image shown when
                // loading fails.
                ImageLoaderUtils.load(context,bean.getImageUrl(),holder.ivLeft,R.mipmap.logo,R.mipmap.logo);
            }else{
                holder.ivLeft.setVisibility(View.GONE);
                holder.ivRight.setVisibility(View.GONE);
            }
        } else if (4 == showtype) {
            // 显示右侧图片
            if(!TextUtils.isEmpty(bean.getImageUrl())){
                holder.ivLeft.setVisibility(View.GONE);
                holder.ivRight.setVisibility(View.VISIBLE);
                ImageLoaderUtils.load(context,bean.getImageUrl(),holder.ivRight,R.mipmap.logo,R.mipmap.logo);
            }else{
                holder.ivLeft.setVisibility(View.GONE);
                holder.ivRight.setVisibility(View.GONE);
            }
        }

        //标题
        holder.tvFileName.setText(bean.getTitle());

        // An empty origin clears tvFlag's text.
        if(!TextUtils.isEmpty(bean.getOrigin())){
            holder.tvFlag.setText(bean.getOrigin());
        }else{
            holder.tvFlag.setText("");
        }
        //时间
        if (bean.getCreateDate() != 0) {
            // A createDate of 0 means no date and clears the field; any other value is formatted
            // as year, month and day only.
            String time = TimeUtil.getDateFormatStr(bean.getCreateDate(), "yyyy年MM月dd日");
            holder.tvTime.setText(time);
        }else{
            holder.tvTime.setText("");
        }
        return convertView;
    }

    private static class MyViewHolder{
        private View view;
        private ImageView ivLeft;
        private TextView tvFileName;
        private TextView tvTime;
        private TextView tvFlag;
        private ImageView ivRight;

        /**
         * Each child view is looked up once per inflated row, so later binds of a recycled row
         * skip findViewById.
         */
        public MyViewHolder(View view){
            this.view = view;
            this.ivLeft = (ImageView) view.findViewById(R.id.iv_left);
            this.tvFileName = (TextView) view.findViewById(R.id.tv_file_name);
            this.tvTime = (TextView) view.findViewById(R.id.tv_time);
            this.tvFlag = (TextView) view.findViewById(R.id.tv_flag);
            this.ivRight = (ImageView) view.findViewById(R.id.iv_right);
        }
    }

}
