package com.sj.hisw.songjiangapplication.entity;

import java.util.List;

/**
 * Attendance group of a meeting: key is the status (无法出席, 未确认, 确认出席, 已签到),
 * count the number of people and list the people themselves.
 */
public class AttendInfoBean {
    private String key;
    private int count;
    private List<UserInfo> list;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<UserInfo> getList() {
        return list;
    }

    public void setList(List<UserInfo> list) {
        this.list = list;
    }
}
