package com.sj.hisw.songjiangapplication.entity;

import java.util.List;

/**
 * Response of an archive query: a list of ArchiveBean, of which callers use the first.
 */
public class ArchiveListBean {
    /** 0 表示成功 */
    private int code;
    /** 服务器返回的提示信息 */
    private String msg;
    private List<ArchiveBean> data;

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

    public List<ArchiveBean> getData() {
        return data;
    }

    public void setData(List<ArchiveBean> data) {
        this.data = data;
    }
}
