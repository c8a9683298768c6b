/*
 * One contact group's own fields. It is Serializable, so it can travel inside a serialized
 * ContactFenZu tree.
 */
package com.sj.hisw.songjiangapplication.entity;

import java.io.Serializable;

/**
 * A contact group's own data inside a ContactFenZu.
 */
public class ContactBean implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String workflag;
    /** 是否选中(本地状态) */
    private boolean isCheck;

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

    public String getWorkflag() {
        return workflag;
    }

    public void setWorkflag(String workflag) {
        this.workflag = workflag;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * The setter is named setIsCheck rather than setCheck, which matters to anything binding the
     * field by accessor name.
     */
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
