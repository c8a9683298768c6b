/*
 * Wraps one page of the news list as code, msg and data, where data nests a NewsData whose list
 * carries the News items. code is a primitive int, so an absent code reads as 0, which is the
 * value the field comment gives for success.
 */
package com.sj.hisw.songjiangapplication.entity;

/**
 * Response of a news list page.
 */
public class NewsBean {
    /** 0 表示成功 */
    private int code;
    /** 服务器返回的提示信息 */
    private String msg;
    /**
     * A reference field, so it stays null when the response carries no data part.
     */
    private NewsData data;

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

    public NewsData getData() {
        return data;
    }

    public void setData(NewsData data) {
        this.data = data;
    }
}
