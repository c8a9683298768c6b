/*
 * Wraps a notice or meeting list in the shared code and msg envelope. data is the nested
 * NoticeList, whose list holds NoticeDetailBean items.
 */
package com.sj.hisw.songjiangapplication.entity;

import java.util.List;

/**
 * Response of a notice/meeting list: data is {list:[NoticeDetailBean]}.
 */
public class NoticeListBean {
    /** 0 表示成功 */
    private int code;
    /** 服务器返回的提示信息 */
    private String msg;
    private NoticeList data;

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

    public NoticeList getData() {
        return data;
    }

    public void setData(NoticeList data) {
        this.data = data;
    }

    /** data 部分: 通知列表 */
    public static class NoticeList {
        /**
         * Stays null when the response has no list, so check it before iterating.
         */
        private List<NoticeDetailBean> list;

        public List<NoticeDetailBean> getList() {
            return list;
        }

        public void setList(List<NoticeDetailBean> list) {
            this.list = list;
        }
    }
}
