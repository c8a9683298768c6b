/*
 * Carries one notice or meeting, including the current user's own reply state (flag, status,
 * issignin, isread) alongside shared details such as places, dates, tag and contact people. It is
 * the data of NoticeBean and the element type of NoticeListBean's list. All status-like fields are
 * strings, while the three dates are primitive longs. It implements Serializable, so it can be
 * passed whole as an Intent or Bundle extra. Its workerUser elements are UserInfo, which is
 * Serializable as well, so serializing a bean whose workerUser is set also needs that list object
 * itself to be serializable.
 */
package com.sj.hisw.songjiangapplication.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A notice or meeting as seen by the current user. Dates are epoch milliseconds.
 */
public class NoticeDetailBean implements Serializable {
    /**
     * Fixed at 1. Changing it makes forms serialized with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String content;
    /** 出席对象 */
    private String attend;
    /** 备注 */
    private String remarks;
    /** 地图地址 */
    private String place;
    /** 会议地点 */
    private String meettingPlace;
    /** 标签(档案)id */
    private String archiveid;
    /** 标签(档案)名称 */
    private String archivename;
    /** 推送分组名称 */
    private String contactsname;
    /**
     * startDate, endDate and createDate are epoch milliseconds held as primitive longs, so a
     * missing value reads as 0, the epoch itself, rather than null.
     */
    private long startDate;
    private long endDate;
    private long createDate;
    /** 联系人 */
    private List<UserInfo> workerUser;
    /** 1 测试通知, 2 正式通知 */
    private String type;
    /** 0 未回复, 1 参加, 2 不参加 */
    private String flag;
    /** 不参加时: 0 未填原因, 1 已填原因 */
    private String status;
    /** "1" 已签到 */
    private String issignin;
    /** "0" 未读 */
    private String isread;
    /** 签到二维码地址 */
    private String registerimage;
    /** 发布人 */
    private String publistname;
    /** 天数 */
    private String day;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttend() {
        return attend;
    }

    public void setAttend(String attend) {
        this.attend = attend;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getMeettingPlace() {
        return meettingPlace;
    }

    public void setMeettingPlace(String meettingPlace) {
        this.meettingPlace = meettingPlace;
    }

    public String getArchiveid() {
        return archiveid;
    }

    public void setArchiveid(String archiveid) {
        this.archiveid = archiveid;
    }

    public String getArchivename() {
        return archivename;
    }

    public void setArchivename(String archivename) {
        this.archivename = archivename;
    }

    public String getContactsname() {
        return contactsname;
    }

    public void setContactsname(String contactsname) {
        this.contactsname = contactsname;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns the stored list itself, not a copy, so edits to it change this bean.
     */
    public List<UserInfo> getWorkerUser() {
        return workerUser;
    }

    public void setWorkerUser(List<UserInfo> workerUser) {
        this.workerUser = workerUser;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the reply code as a string ("0", "1" or "2" per the field comment), so compare it
     * with equals rather than ==.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Only meaningful when flag marks the user as not attending. In that case "1" means a reason
     * was given.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Test with "1".equals(getIssignin()), which also copes with a null value.
     */
    public String getIssignin() {
        return issignin;
    }

    public void setIssignin(String issignin) {
        this.issignin = issignin;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getRegisterimage() {
        return registerimage;
    }

    public void setRegisterimage(String registerimage) {
        this.registerimage = registerimage;
    }

    public String getPublistname() {
        return publistname;
    }

    public void setPublistname(String publistname) {
        this.publistname = publistname;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
