/*
 * Lets the user type a meeting address, converts it to coordinates through the AMap geocoding web
 * service, and returns the address and the coordinates to the caller. curLat is cleared when each
 * search starts and is set only by a successful response, so it always belongs to the latest
 * search. If the user confirms before searching, or after a failed search, the address comes back
 * with a null location.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.model.LatLng;
import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.http.RelativeURL;
import com.sj.hisw.songjiangapplication.utils.LogUtil;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

/**
 * 选择会议地点：输入地址后用高德地理编码服务查出坐标，确定后把地址（"address"）和
 * 坐标（"loca"，LatLng，没查到时为 null）返回给新建通知界面。
 */
public class MapActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MapActivity";
    /**
     * 高德 Web 服务的 key，与 AddressUtils 相同
     */
    private static final String AMAP_KEY = "YOUR_AMAP_KEY";
    private View back;
    private TextView beforeTitle, title, tvLocation;
    private Button submitBtn, searchBtn;
    private EditText etAddress;
    /**
     * 最近一次查到的坐标；没有查询或查询失败时为 null
     */
    private LatLng curLat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        submitBtn = (Button) findViewById(R.id.submitTitle);
        etAddress = (EditText) findViewById(R.id.et_address);
        searchBtn = (Button) findViewById(R.id.btn_search);
        tvLocation = (TextView) findViewById(R.id.tv_location);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
        beforeTitle.setText("新建通知");
        title.setText("会议地点");
        submitBtn.setVisibility(View.VISIBLE);
        submitBtn.setText("确定");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_search:
                hide(etAddress);
                search(etAddress.getText().toString().trim());
                break;
            case R.id.submitTitle:
                Intent intent = new Intent();
                // The address is read from the field again at confirm time, so it can differ from
                // the text that produced curLat if the user edits it after searching.
                intent.putExtra("address", etAddress.getText().toString().trim());
                intent.putExtra("loca", curLat);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 地址转坐标。应答形如 {"status":"1","geocodes":[{"location":"121.22,31.03",...}]}，
     * location 是"经度,纬度"。
     */
    private void search(final String address) {
        // Empty input returns before curLat is cleared, so coordinates from an earlier successful
        // search are kept.
        if (TextUtils.isEmpty(address)) {
            Toast("请输入会议地址");
            return;
        }
        // Cleared before the request, so a failed or empty lookup cannot leave the previous
        // address's coordinates attached to the new text.
        curLat = null;
        tvLocation.setText("正在查找...");
        RequestParams params = new RequestParams();
        params.addFormDataPart("key", AMAP_KEY);
        params.addFormDataPart("address", address);
        // 地理编码服务的地址可由设置 amap.geocode（系统属性）换掉
        HttpHelper.get(System.getProperty("amap.geocode", RelativeURL.address_loc), params, new BaseHttpRequestCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                LogUtil.e(TAG, "地址转坐标-->" + result);
                JSONArray geocodes = result.getJSONArray("geocodes");
                // The status must be "1" and at least one geocode must be present; only the first
                // match is used, even when several are returned.
                if ("1".equals(result.getString("status")) && geocodes != null && geocodes.size() > 0) {
                    String[] location = geocodes.getJSONObject(0).getString("location").split(",");
                    // LatLng takes latitude first, while the response gives longitude first, hence
                    // index 1 then index 0. For example, "121.22,31.03" becomes LatLng(31.03,
                    // 121.22).
                    curLat = new LatLng(Double.parseDouble(location[1]), Double.parseDouble(location[0]));
                    tvLocation.setText("经度：" + location[0] + "\n纬度：" + location[1]);
                } else {
                    tvLocation.setText("没有找到该地址的位置");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                tvLocation.setText("查找位置失败：" + msg);
            }
        });
    }
}
