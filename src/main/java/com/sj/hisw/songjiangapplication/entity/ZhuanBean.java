package com.sj.hisw.songjiangapplication.entity;

import java.util.List;

/**
 * One committee (专委会): key is its name (section header), list its members.
 */
public class ZhuanBean {
    private String key;
    private List<UserInfo> list;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<UserInfo> getList() {
        return list;
    }

    public void setList(List<UserInfo> list) {
        this.list = list;
    }
}
