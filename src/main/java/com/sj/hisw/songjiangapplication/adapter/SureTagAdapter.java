/*
 * Lists people from UserInfo entries, each row with a name and a call button, and leads the user
 * through picking and confirming a number before dialing. getView shows the button when a person
 * has a mobile or a phone number. With both, choose opens a dialog whose radio group sets chNum,
 * and its positive button passes the picked number to showCallDialog. showCallDialog builds a
 * yes/no confirmation whose yes button calls callPhones, which starts an ACTION_CALL intent for
 * tel: plus the number. chNum and callPhone are instance fields shared by every row's dialogs.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.entity.UserInfo;

import java.util.List;

public class SureTagAdapter extends BaseAdapter {
    private View layout;
    private LayoutInflater layoutInflater;
    private List<UserInfo> arrayList;
    private Context con;

    public SureTagAdapter(List<UserInfo> arrayList, Context con) {
        super();
        this.arrayList = arrayList;
        this.con = con;
        this.layoutInflater = LayoutInflater.from(con);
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent, so layout parameters on the row XML's root are not applied.
            // The ViewHolder goes into the tag for reuse.
            convertView = LayoutInflater.from(con).inflate(R.layout.item_sure_info_tag_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.mobileBtn = (ImageButton) convertView.findViewById(R.id.mobile_bt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UserInfo bean = arrayList.get(position);
        if (!TextUtils.isEmpty(bean.getName())) {
            viewHolder.name.setText(bean.getName());
        } else {
            viewHolder.name.setText("");
        }

        final String mobileStr = bean.getMobile();
        final String phoneStr = bean.getPhone();
        // Four cases: both numbers open the chooser, a single number goes straight to
        // confirmation, and no number hides the button. The listener is set anew on every bind, so
        // a recycled row dials its current person's numbers.
        if (!TextUtils.isEmpty(mobileStr) && !TextUtils.isEmpty(phoneStr)) {
            viewHolder.mobileBtn.setVisibility(View.VISIBLE);

            viewHolder.mobileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(mobileStr, phoneStr);
                }
            });
        } else if (!TextUtils.isEmpty(mobileStr)) {
            viewHolder.mobileBtn.setVisibility(View.VISIBLE);
            viewHolder.mobileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCallDialog(mobileStr);
                }
            });
        } else if (!TextUtils.isEmpty(phoneStr)) {
            viewHolder.mobileBtn.setVisibility(View.VISIBLE);
            viewHolder.mobileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCallDialog(phoneStr);
                }
            });
        } else {
            viewHolder.mobileBtn.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Index into the chooser's choices array: set to 0 or 1 by the radio group and to -1 by the
     * cancel button.
     */
    int chNum;

    /**
     * Reached only with two non-empty numbers, from the first case in getView.
     */
    private void choose(final String mobileStr, final String phoneStr) {
        // start each dialog on the first choice; a previous cancel left -1 here
        chNum = 0;
        // This order gives chNum its meaning: index 0 is the mobile number and 1 the phone number.
        final String[] choices = {mobileStr, phoneStr};
        AlertDialog.Builder dialog = new AlertDialog.Builder(con);
        dialog.setTitle("请选择要拨打的电话").setIcon(R.mipmap.logo);
        View layout = LayoutInflater.from(con).inflate(R.layout.item_call, null);
        dialog.setView(layout);
        RadioGroup rg = (RadioGroup) layout.findViewById(R.id.group);
        final RadioButton rbMobile = (RadioButton) layout.findViewById(R.id.rb_mobile);
        rbMobile.setText(mobileStr);
        final RadioButton rbPhone = (RadioButton) layout.findViewById(R.id.rb_phone);
        rbPhone.setText(phoneStr);
        // chNum follows the checked button. If the user never changes the group it stays 0, so
        // confirming calls the mobile number.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.rb_mobile:
                        rbMobile.setText(mobileStr);
                        chNum = 0;
                        break;
                    case R.id.rb_phone:
                        rbPhone.setText(phoneStr);
                        chNum = 1;
                        break;
                }
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("zmm", "点击了--》" + chNum);
                showCallDialog(choices[chNum]);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chNum = -1;
            }
        }).create();
        dialog.show();
    }

    private void callPhones(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.length() < 1) {
            return;
        }
        // The number goes into a tel: URI unchanged. FLAG_ACTIVITY_NEW_TASK lets the call start
        // from a Context that may not be an Activity. Any exception from startActivity is caught
        // and dropped, so the method simply returns.
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent it = new Intent(Intent.ACTION_CALL, uri);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            con.startActivity(it);
        } catch (Exception ex) {
        }
    }

    /**
     * The confirmation dialog is built anew for each call, so one left with Back or an outside
     * touch never asks for the number before. The number in its message is fixed when it is built.
     */
    private AlertDialog callPhone;

    private void showCallDialog(final String phone) {
        callPhone = null;
        if (callPhone == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(con);
            builder.setTitle("拨打电话");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage("是否呼叫\t" + phone + "\t?");
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callPhone = null;
                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dialing happens only on yes; the no button just clears the field as the
                    // dialog closes.
                    callPhones(phone);
                    callPhone = null;
                }
            });
            callPhone = builder.create();
        }
        callPhone.show();
    }

    private class ViewHolder {
        TextView name;
        ImageButton mobileBtn;
    }
}
