/*
 * Shows a meeting's or notice's contacts as rows, each with a name and one dial button. getView
 * sets up each recycled row from its UserInfo. When a contact has two numbers, choose lets the
 * user pick one. Every dial then goes through call to the OnCallPhone the host screen registered.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.entity.UserInfo;

import java.util.List;

/**
 * 通知/会议的联系人列表。每行显示姓名和拨号按钮，拨号交给宿主界面的 OnCallPhone 处理
 * （宿主负责电话权限）。既有手机又有座机时先让用户选一个号码。
 */
public class MettingLixnXiRenAdapter extends BaseAdapter {
    private List<UserInfo> arrayList;
    private Context con;
    /**
     * Stays null until setOnCallPhone is called; until then call drops every tap without dialling.
     */
    private OnCallPhone onCallPhone;

    public MettingLixnXiRenAdapter(List<UserInfo> arrayList, Context con) {
        this.arrayList = arrayList;
        this.con = con;
    }

    public void setOnCallPhone(OnCallPhone onCallPhone) {
        this.onCallPhone = onCallPhone;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the holder once per inflated row and reuses it through the view tag. Only the name
     * and the button's listener change from one bind to the next.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(con).inflate(R.layout.item_sure_info_tag_layout, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.mobileBtn = (ImageButton) convertView.findViewById(R.id.mobile_bt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are indexed straight into the shared list, so the list must not change size without
        // notifyDataSetChanged.
        UserInfo bean = arrayList.get(position);
        holder.name.setText(bean.getName());
        final String mobileStr = bean.getMobile();
        final String phoneStr = bean.getPhone();
        // The listener is replaced on every bind, so a recycled button dials this row's numbers.
        if (!TextUtils.isEmpty(mobileStr) && !TextUtils.isEmpty(phoneStr)) {
            // There are three cases. With both numbers the button opens the chooser. With one
            // number it dials that number directly. With none the button is hidden.
            holder.mobileBtn.setVisibility(View.VISIBLE);
            holder.mobileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(mobileStr, phoneStr);
                }
            });
        } else if (!TextUtils.isEmpty(mobileStr) || !TextUtils.isEmpty(phoneStr)) {
            // Picks whichever number is non-empty. For example, an empty mobile and a non-empty
            // phone give the phone.
            final String number = TextUtils.isEmpty(mobileStr) ? phoneStr : mobileStr;
            holder.mobileBtn.setVisibility(View.VISIBLE);
            holder.mobileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call(number);
                }
            });
        } else {
            holder.mobileBtn.setVisibility(View.GONE);
        }
        return convertView;
    }

    //选择要拨打的号码：0 手机，1 座机
    private void choose(String mobileStr, String phoneStr) {
        // The item order here sets the index the dialog passes back as which.
        final String[] choices = {mobileStr, phoneStr};
        new AlertDialog.Builder(con)
                .setTitle("请选择要拨打的电话")
                .setIcon(R.mipmap.logo)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        call(choices[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Every dial from the direct button and from the chooser comes through here, so the host stays
     * the only place that places calls.
     */
    private void call(String phone) {
        if (onCallPhone != null) {
            onCallPhone.callPhone(phone);
        }
    }

    private class ViewHolder {
        TextView name;
        ImageButton mobileBtn;
    }

    /**
     * 拨打电话回调，由显示列表的界面实现
     */
    public interface OnCallPhone {
        void callPhone(String phone);
    }
}
