/*
 * Response for one page of materials, with a status code, a message and the page data.
 */
package com.sj.hisw.songjiangapplication.entity;

/**
 * Response of a page of materials (资料).
 */
public class DataBeanModel {
    /** 0 表示成功 */
    private int code;
    /** 服务器返回的提示信息 */
    private String msg;
    /**
     * Carries both the items of this page and the total count used for paging.
     */
    private DataBeanData data;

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

    public DataBeanData getData() {
        return data;
    }

    public void setData(DataBeanData data) {
        this.data = data;
    }
}
