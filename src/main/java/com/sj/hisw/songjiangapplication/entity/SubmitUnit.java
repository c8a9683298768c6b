package com.sj.hisw.songjiangapplication.entity;

/**
 * A department a social opinion can be submitted to.
 */
public class SubmitUnit {
    /** 部门名称 */
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
