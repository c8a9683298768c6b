/*
 * Wraps one page of social opinions in the code and msg envelope. data is a SocialList carrying
 * both the items and totalPage.
 */
package com.sj.hisw.songjiangapplication.entity;

/**
 * Response of one page of social opinions.
 */
public class SocialListBean {
    /** 0 表示成功 */
    private int code;
    /** 服务器返回的提示信息 */
    private String msg;
    /**
     * Null when the server sends no data, so check it before calling getList or getTotalPage.
     */
    private SocialList data;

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

    public SocialList getData() {
        return data;
    }

    public void setData(SocialList data) {
        this.data = data;
    }
}
