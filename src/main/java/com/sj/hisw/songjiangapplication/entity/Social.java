/*
 * Holds one social opinion report. The same type serves as a list entry in SocialList, as the
 * saved record in SocialBean and as the detail in SocialComBean, which also carries
 * feedbackviewList and images. createDate and images are plain strings that the caller must parse
 * or split itself. Being Serializable, a report can travel as an Intent or Bundle extra, and its
 * SocialCom feedback entries are Serializable too.
 */
package com.sj.hisw.songjiangapplication.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A social opinion report (社情民意).
 */
public class Social implements Serializable {
    /**
     * Fixed version id. Changing it makes forms stored under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String author;
    private String mobile;
    /** 作者职务 */
    private String dutyOfauthor;
    /** 报送单位 */
    private String submitDepartment;
    /** 反映情况 */
    private String reportCondition;
    /** 建议 */
    private String suggest;
    /** 创建时间, 毫秒数字串 */
    private String createDate;
    /** 作者头像 */
    private String photo;
    /** 反馈状态/反馈条数 */
    private String isFeedback;
    /** 摘要 */
    private String contet;
    /** 图片地址, 以","分隔 */
    private String images;
    /** 反馈列表 */
    private List<SocialCom> feedbackviewList;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDutyOfauthor() {
        return dutyOfauthor;
    }

    public void setDutyOfauthor(String dutyOfauthor) {
        this.dutyOfauthor = dutyOfauthor;
    }

    public String getSubmitDepartment() {
        return submitDepartment;
    }

    public void setSubmitDepartment(String submitDepartment) {
        this.submitDepartment = submitDepartment;
    }

    public String getReportCondition() {
        return reportCondition;
    }

    public void setReportCondition(String reportCondition) {
        this.reportCondition = reportCondition;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    /**
     * Returns the millisecond count as text. Long.parseLong converts it before formatting and
     * throws NumberFormatException on null or non-digit input.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getIsFeedback() {
        return isFeedback;
    }

    public void setIsFeedback(String isFeedback) {
        this.isFeedback = isFeedback;
    }

    public String getContet() {
        return contet;
    }

    public void setContet(String contet) {
        this.contet = contet;
    }

    /**
     * Comma-separated URLs. "".split(",") yields one empty element, and "a,b" yields two, so skip
     * blank parts before loading images.
     */
    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * Returns the stored list itself, so edits to it change this report. It is null when the
     * response had no feedback part.
     */
    public List<SocialCom> getFeedbackviewList() {
        return feedbackviewList;
    }

    public void setFeedbackviewList(List<SocialCom> feedbackviewList) {
        this.feedbackviewList = feedbackviewList;
    }
}
