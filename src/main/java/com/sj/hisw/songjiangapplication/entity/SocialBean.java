package com.sj.hisw.songjiangapplication.entity;

/**
 * Response of saving a social opinion: data is the created record.
 */
public class SocialBean {
    /** 0 表示成功 */
    private int code;
    /** 服务器返回的提示信息 */
    private String msg;
    private Social data;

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

    public Social getData() {
        return data;
    }

    public void setData(Social data) {
        this.data = data;
    }
}
