package com.sj.hisw.songjiangapplication.entity;

/**
 * Score of the current user in one archive (档案). archiveId "1" is the total score.
 */
public class ScoreModel {
    /** 档案id */
    private String archiveId;
    /** 档案名称 */
    private String key;
    /** 积分 */
    private String count;

    public ScoreModel() {
    }

    public ScoreModel(String archiveId, String key, String count) {
        this.archiveId = archiveId;
        this.key = key;
        this.count = count;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
