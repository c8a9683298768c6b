/*
 * Shows attendance entries with a name, a reason and a call button, and leads the user through
 * picking and confirming a number before dialing. For each row, getView checks which numbers
 * exist. With both mobile and phone, the button opens a choice dialog (choose); with one, it goes
 * straight to the confirmation (showCallDialog); with none, the button is hidden. The choice
 * dialog records the pick in chNum, and a confirmed number goes to callPhones, which starts an
 * ACTION_CALL intent. The confirmation dialog is cached in callPhone and cleared by each of its
 * buttons and by cancel.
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

public class AttendTagAdapter extends BaseAdapter {
    private List<UserInfo> arrayList;
    private Context con;
    private LayoutInflater layoutInflater;
    /**
     * Index into the choices array of choose: 0 for mobile, 1 for phone, -1 after the choice
     * dialog is cancelled. It is shared by all rows, starts at 0 and keeps its last value between
     * dialogs. So confirming without touching the radio group dials whatever index was left last,
     * and the mobile number the first time.
     */
    int chNum;
    /**
     * Cached confirmation dialog. It is non-null only from its creation until it is answered or
     * cancelled.
     */
    private AlertDialog callPhone;

    public AttendTagAdapter(List<UserInfo> arrayList, Context con) {
        this.arrayList = arrayList;
        this.con = con;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(con).inflate(
                    R.layout.item_attend_info_tag_layout, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.reason = (TextView) convertView.findViewById(R.id.reason);
            holder.mobileBtn = (ImageButton) convertView.findViewById(R.id.mobile_bt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserInfo bean = arrayList.get(position);
        // Recycled rows keep their old text, so every field is set on each pass, with "" when the
        // value is empty.
        if (!TextUtils.isEmpty(bean.getName())) {
            holder.name.setText(bean.getName());
        } else {
            holder.name.setText("");
        }
        final String mobileStr = bean.getMobile();
        final String phoneStr = bean.getPhone();
        // Each branch replaces the click listener, so a recycled button never dials the number of
        // the row it showed before.
        if (!TextUtils.isEmpty(mobileStr) && !TextUtils.isEmpty(phoneStr)) {
            holder.mobileBtn.setVisibility(View.VISIBLE);
            holder.mobileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(mobileStr,phoneStr);

                }
            });
        } else if (!TextUtils.isEmpty(mobileStr)) {
            holder.mobileBtn.setVisibility(View.VISIBLE);
            holder.mobileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCallDialog(mobileStr);

                }
            });

        } else if (!TextUtils.isEmpty(phoneStr)) {
            holder.mobileBtn.setVisibility(View.VISIBLE);
            holder.mobileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCallDialog(phoneStr);

                }
            });
        } else {
            // The hidden button keeps its previous listener, but it cannot be clicked while GONE.
            holder.mobileBtn.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getReasion())) {
            holder.reason.setText(bean.getReasion());
        } else {
            holder.reason.setText("");
        }
        return convertView;
    }

    /**
     * Choice dialog for a row with two numbers. choices[0] is mobile and choices[1] is phone,
     * matching the chNum values set by the radio buttons.
     */
    private void choose(final String mobileStr, final String phoneStr) {
        final String[] choices = {mobileStr,phoneStr};
        AlertDialog.Builder dialog = new AlertDialog.Builder(con);
        dialog.setTitle("请选择要拨打的电话").setIcon(R.mipmap.logo);
        View layout = LayoutInflater.from(con).inflate(R.layout.item_call, null);
        dialog.setView(layout);
        RadioGroup rg = (RadioGroup) layout.findViewById(R.id.group);
        final RadioButton rbMobile = (RadioButton) layout.findViewById(R.id.rb_mobile);
        final RadioButton rbPhone = (RadioButton) layout.findViewById(R.id.rb_phone);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Picking a radio button also writes its number into that button's label, so the
                // label shows the number only after it is picked.
                int id = group.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.rb_mobile:
                        rbMobile.setText(mobileStr);
                        chNum = 0;
                        break;
                    case R.id.rb_phone:
                        rbPhone.setText(phoneStr);
                        chNum=1;
                        break;
                }
            }
        });

        dialog.setPositiveButton("确定", new AlertDialog.OnClickListener() {
            // 添加"Yes"按钮
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.e("zmm","点击了--》"+chNum);

                // 取消后未重新选择时不拨打
                if (chNum >= 0) {
                    // For example, picking rb_phone sets chNum to 1, and confirming then passes
                    // phoneStr.
                    showCallDialog(choices[chNum]);
                }

            }

        }).setNegativeButton("取消", // 添加取消
                new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Setting -1 makes the next confirm skip dialing until a radio button is
                        // picked again.
                        chNum=-1;
                    }
                }).create();
        dialog.show();
    }

    //进入拨打电话的界面
    private void callPhones(String phoneNumber) {
        // Null or empty numbers return early, so no bare "tel:" URI is launched.
        if (phoneNumber == null || phoneNumber.length() < 1) {
            return;
        }
        Uri uri = Uri.parse("tel:" + phoneNumber);
        final Intent intent = new Intent(Intent.ACTION_CALL, uri);
        // NEW_TASK lets the call start from a Context that may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity can throw, for example a SecurityException when the call permission is
        // missing. Any exception is dropped, and nothing is dialed.
        try {
            con.startActivity(intent);
        } catch (Exception e) {
        }
    }

    //拨打电话确认对话框
    private void showCallDialog(final String phone) {
        Log.e("zmm", "要拨打的电话--》" + phone);
        // A dialog is built only when none is cached. A cached one is shown as it is, with the
        // number it was built for.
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
                    callPhones(phone);
                    // Clearing the cache after dialing makes the next request build a dialog with
                    // its own number.
                    callPhone = null;
                }
            });
            // 返回键或点击外部关闭时也丢弃对话框，避免下次显示旧号码
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callPhone = null;
                }
            });

            callPhone = builder.create();
        }
        callPhone.show();
    }

    private class ViewHolder {
        TextView name;
        TextView reason;
        ImageButton mobileBtn;
    }
}
