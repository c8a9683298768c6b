/*
 * Wraps the notice tag (archive) list in the shared code and msg envelope. data is the nested
 * TagList, whose list holds Tag items with id and name.
 */
package com.sj.hisw.songjiangapplication.entity;

import java.util.List;

/**
 * Response of the notice tag (archive) list: data is {list:[Tag]}.
 */
public class TagListBean {
    /** 0 表示成功 */
    private int code;
    /** 服务器返回的提示信息 */
    private String msg;
    private TagList data;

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

    public TagList getData() {
        return data;
    }

    public void setData(TagList data) {
        this.data = data;
    }

    /** data 部分: 标签列表 */
    public static class TagList {
        /**
         * Null when the response carries no list. The list returned is this field itself, not a
         * copy.
         */
        private List<Tag> list;

        public List<Tag> getList() {
            return list;
        }

        public void setList(List<Tag> list) {
            this.list = list;
        }
    }
}
