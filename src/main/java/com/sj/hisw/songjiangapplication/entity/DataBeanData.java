package com.sj.hisw.songjiangapplication.entity;

import java.util.List;

/**
 * data part of a materials page: the items and the total item count (for paging).
 */
public class DataBeanData {
    private List<DataBean> list;
    /** 总条数 */
    private int count;

    public List<DataBean> getList() {
        return list;
    }

    public void setList(List<DataBean> list) {
        this.list = list;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
