package com.sj.hisw.songjiangapplication.entity;

import java.util.List;

/**
 * One archive entry of an archive query: the notices filed under it.
 */
public class ArchiveBean {
    private List<NoticeDetailBean> list;

    public List<NoticeDetailBean> getList() {
        return list;
    }

    public void setList(List<NoticeDetailBean> list) {
        this.list = list;
    }
}
