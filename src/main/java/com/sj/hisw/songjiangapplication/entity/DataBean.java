/*
 * One material item, serializable so it can be passed whole.
 */
package com.sj.hisw.songjiangapplication.entity;

import java.io.Serializable;

/**
 * A material (资料) item. showtype: 1 text only, 2 document (PDF), 3 image left, 4 image right.
 */
public class DataBean implements Serializable {
    /**
     * Fixed so serialized copies stay readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    /**
     * Chooses how the item is laid out; the fields used depend on this value.
     */
    private int showtype;
    private String imageUrl;
    /** 来源 */
    private String origin;
    /** 发布时间, 毫秒 */
    private long createDate;
    /** showtype 2 的 PDF 地址 */
    private String fileUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getShowtype() {
        return showtype;
    }

    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
