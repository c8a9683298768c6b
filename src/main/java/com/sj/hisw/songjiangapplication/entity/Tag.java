package com.sj.hisw.songjiangapplication.entity;

import java.io.Serializable;

/**
 * Notice tag (档案 archive): id is sent as archiveid, name is shown.
 */
public class Tag implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
