package com.sj.hisw.songjiangapplication.entity;

import java.util.List;

/**
 * Response listing the departments a social opinion can be submitted to.
 */
public class SubmitUnitModel {
    /** 0 表示成功 */
    private int code;
    /** 服务器返回的提示信息 */
    private String msg;
    private List<SubmitUnit> data;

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

    public List<SubmitUnit> getData() {
        return data;
    }

    public void setData(List<SubmitUnit> data) {
        this.data = data;
    }
}
