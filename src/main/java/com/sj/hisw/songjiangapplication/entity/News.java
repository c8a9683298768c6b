/*
 * Holds one news item as plain mutable fields with getters and setters, with no validation of any
 * field. The same type is the element of NewsData's list and the data of NewsRoot, so changing a
 * field here changes both the list and the detail response. createDate is a primitive long, so a
 * missing value reads as 0 rather than null.
 */
package com.sj.hisw.songjiangapplication.entity;

/**
 * A news item.
 */
public class News {
    private String id;
    private String title;
    private String imageUrl;
    /** HTML 正文 */
    private String content;
    /** 发布时间, 毫秒 */
    private long createDate;
    /** 附件地址, 以","分隔 */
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
