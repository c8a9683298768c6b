/*
 * Holds one feedback comment from a Social report's feedbackviewList: the commenter's name and
 * photo, the text and the time. It is Serializable so that a Social can be serialized together
 * with its feedback list.
 */
package com.sj.hisw.songjiangapplication.entity;

import java.io.Serializable;

/**
 * One feedback comment on a social opinion.
 */
public class SocialCom implements Serializable {
    /**
     * Fixed version id shared by all serialized comments.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    /** 评论人 */
    private String name;
    /** 评论人头像 */
    private String photo;
    /** 评论时间, 毫秒数字串 */
    private String createDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Millisecond count as text, parsed the same way as Social.getCreateDate.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
