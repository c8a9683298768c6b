/*
 * Holds one page of social opinions plus the total page count reported by the server.
 */
package com.sj.hisw.songjiangapplication.entity;

import java.util.List;

/**
 * data part of a social opinion page.
 */
public class SocialList {
    private List<Social> list;
    /** 总页数 */
    private int totalPage;

    public List<Social> getList() {
        return list;
    }

    public void setList(List<Social> list) {
        this.list = list;
    }

    /**
     * totalPage is a primitive int, so a missing value reads as 0.
     */
    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
