/*
 * Wraps the detail of a single news item in the same code and msg envelope as NewsBean. Here data
 * is one News object directly, with no list wrapper.
 */
package com.sj.hisw.songjiangapplication.entity;

/**
 * Response of one news item's detail.
 */
public class NewsRoot {
    /** 0 表示成功 */
    private int code;
    /** 服务器返回的提示信息 */
    private String msg;
    private News data;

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

    public News getData() {
        return data;
    }

    public void setData(News data) {
        this.data = data;
    }
}
