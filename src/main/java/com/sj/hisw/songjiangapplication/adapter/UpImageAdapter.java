/*
 * Backs a grid of uploaded images. Each item in the list is shown by passing its toString() to
 * ImageLoaderUtils, with the logobig mipmap for both fallback images. When type is anything but 1,
 * the grid gets one extra trailing cell from the add layout, which getItem reports as null and
 * getView leaves unbound. Both kinds of cell are made square, each side a quarter of the screen
 * width less dip2px(context, 50).
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.utils.ImageLoaderUtils;
import com.sj.hisw.songjiangapplication.utils.ScreenUtil;

import java.util.List;

/**
 * <ul>
 * 上传图片adapter
 * </ul>
 */
public class UpImageAdapter<T> extends BaseAdapter {

    private static final int TYPE_ADD_IMAGE = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_COUNT = 2;
    private List<T> bitmapList;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * A value of 1 shows only the images; any other value, including the default 0, appends the
     * add cell.
     */
    private int type;

    public UpImageAdapter(Context context, List<T> bitmapList) {
        this.bitmapList = bitmapList;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public int getType() {
        return type;
    }

    /**
     * The list reads getViewTypeCount when the adapter is attached, so the type is set before that
     * and left unchanged afterwards.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        if (type == 1) {
            return (bitmapList == null ? 0 : bitmapList.size());
        } else {
            // For example, three images give four cells, and the last one, at position 3, is the
            // add cell.
            return (bitmapList == null ? 0 : bitmapList.size() + 1);
        }
    }

    @Override
    public T getItem(int position) {
        // A position equal to the list size is the add cell, which has no item behind it.
        return position == bitmapList.size() ? null : bitmapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return type == 1 ? 1 : TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        if (type == 1) {
            return TYPE_IMAGE;
        } else {
            return (position == bitmapList.size() ? TYPE_ADD_IMAGE : TYPE_IMAGE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This is the row's own view type, not the adapter's type field that the local variable
        // hides.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_ADD_IMAGE:
                    convertView = mInflater.inflate(R.layout.item_bottom_upimag, parent, false);
                    // The add cell has no holder, so it is sized once here and keeps that size
                    // whenever it is reused.
                    ViewGroup.LayoutParams mlayoutParams1 = convertView.getLayoutParams();
                    mlayoutParams1.width = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px
                            (context, 50)) / 4;
                    mlayoutParams1.height = mlayoutParams1.width;
                    convertView.setLayoutParams(mlayoutParams1);
                    break;
                case TYPE_IMAGE:
                    convertView = mInflater.inflate(R.layout.item_upimage, parent, false);
                    convertView.setTag(new ViewHolder(convertView));
                    break;
            }
        }
        switch (type) {
            case TYPE_ADD_IMAGE:
                break;
            case TYPE_IMAGE:
                initializeViews(getItem(position), (ViewHolder) convertView.getTag());
                break;
        }
        return convertView;
    }

    private void initializeViews(T object, ViewHolder holder) {
        // Each item becomes the image source through toString(), so a list of path or URL strings
        // is passed as is.
        ImageLoaderUtils.load(context, object.toString(), holder.image, R.mipmap.logobig, R.mipmap.logobig);
    }

    private class ViewHolder {
        private ImageView image;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.iv);
            ViewGroup.LayoutParams mlayoutParams = image.getLayoutParams();
            // For example, with a screen width of 1080 and dip2px giving 150, the image is (1080 -
            // 150) / 4 = 232 px on each side.
            mlayoutParams.width = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 50)) / 4;
            mlayoutParams.height = mlayoutParams.width;
            image.setLayoutParams(mlayoutParams);
        }
    }
}
