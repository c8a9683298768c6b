/*
 * Wraps the committee member lists. data is a List of ZhuanBean, each pairing a committee name
 * with its members as UserInfo records.
 */
package com.sj.hisw.songjiangapplication.entity;

import java.util.List;

/**
 * Response of the committee member lists, one ZhuanBean per committee.
 */
public class ZhuanModel {
    /** 0 表示成功 */
    private int code;
    /** 服务器返回的提示信息 */
    private String msg;
    /**
     * Null when the response carries no data.
     */
    private List<ZhuanBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ZhuanBean> getData() {
        return data;
    }

    public void setData(List<ZhuanBean> data) {
        this.data = data;
    }
}
