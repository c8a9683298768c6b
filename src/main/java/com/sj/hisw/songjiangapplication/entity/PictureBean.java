package com.sj.hisw.songjiangapplication.entity;

/**
 * Response of an image upload: data holds the uploaded image URLs joined with ",".
 */
public class PictureBean {
    /** 0 表示成功 */
    private int code;
    /** 服务器返回的提示信息 */
    private String msg;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
