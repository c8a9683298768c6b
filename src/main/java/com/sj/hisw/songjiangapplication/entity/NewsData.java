package com.sj.hisw.songjiangapplication.entity;

import java.util.List;

/**
 * data part of a news list page.
 */
public class NewsData {
    private List<News> list;

    public List<News> getList() {
        return list;
    }

    public void setList(List<News> list) {
        this.list = list;
    }
}
