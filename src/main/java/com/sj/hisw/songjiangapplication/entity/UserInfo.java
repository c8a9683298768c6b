/*
 * Represents every user record the app handles: the signed-in user with accessToken, contacts,
 * attendees and notice contacts, so most fields stay null in any one use. Server fields are mixed
 * with local UI state: firstletter and isCheck are set on the device, while checked and flag mark
 * users who are already group members or receivers. Almost every value is a string code, and only
 * checked and isCheck are primitives. The three-argument constructor sets only id, name and
 * contactname, for local placeholder rows that use id "-1" per the field comment. It is
 * Serializable, so a record travels whole in a Bundle or Intent extra.
 */
package com.sj.hisw.songjiangapplication.entity;

import java.io.Serializable;

/**
 * A user: the logged-in user, a contact, an attendee or a notice's contact person.
 * isCheck and firstletter are local state (selection, pinyin initial).
 */
public class UserInfo implements Serializable {
    /**
     * Fixed version id. Changing it breaks reading back records serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    /** 用户id; "-1" 为本地占位行 */
    private String id;
    private String accessToken;
    /** 姓名 */
    private String name;
    /** 0 女, 1 男 */
    private String sex;
    /** 民族 */
    private String nation;
    /** 手机号 */
    private String mobile;
    /** 工作电话 */
    private String phone;
    /** 住址 */
    private String address;
    /** 生日, 毫秒数字串 */
    private String birthday;
    /** 头像 */
    private String photo;
    /** 0 政协委员, 1 机关人员, 2 其他 */
    private String workflag;
    /** 编号 */
    private String no;
    /** 主职党派 */
    private String partyNames;
    /** 界别 */
    private String boundaryNames;
    /** 专委会 */
    private String meetNames;
    private String committeeid;
    /** 联系人镇 */
    private String townNames;
    /** 工作地 */
    private String workplace;
    /** 职务 */
    private String duty;
    /** 积分 */
    private String point;
    /** 所在分组; 分组列表中 "1" 为召集人 */
    private String contactname;
    /** 1 表示已是成员, 不可选 */
    private int checked;
    /** "1" 表示已是接收人 */
    private String flag;
    /** 不能出席的原因 */
    private String reasion;
    /** 姓名拼音首字母(本地) */
    private String firstletter;
    /** 是否选中(本地) */
    private boolean isCheck;

    /**
     * Leaves every field at its default: null strings, checked 0 and isCheck false.
     */
    public UserInfo() {
    }

    /** 本地占位行: 空分组显示用 */
    public UserInfo(String id, String name, String contactname) {
        // Only these three fields are set. Every other string stays null, so display code must
        // tolerate nulls on placeholder rows.
        this.id = id;
        this.name = name;
        this.contactname = contactname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Millisecond count as text, so parse it before formatting.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * A string code ("0", "1" or "2" per the field comment), compared with equals.
     */
    public String getWorkflag() {
        return workflag;
    }

    public void setWorkflag(String workflag) {
        this.workflag = workflag;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getPartyNames() {
        return partyNames;
    }

    public void setPartyNames(String partyNames) {
        this.partyNames = partyNames;
    }

    public String getBoundaryNames() {
        return boundaryNames;
    }

    public void setBoundaryNames(String boundaryNames) {
        this.boundaryNames = boundaryNames;
    }

    public String getMeetNames() {
        return meetNames;
    }

    public void setMeetNames(String meetNames) {
        this.meetNames = meetNames;
    }

    public String getCommitteeid() {
        return committeeid;
    }

    public void setCommitteeid(String committeeid) {
        this.committeeid = committeeid;
    }

    public String getTownNames() {
        return townNames;
    }

    public void setTownNames(String townNames) {
        this.townNames = townNames;
    }

    public String getWorkplace() {
        return workplace;
    }

    public void setWorkplace(String workplace) {
        this.workplace = workplace;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    /**
     * In group lists the value "1" marks the convener, per the field comment. The same field
     * therefore holds a group name in some responses and a marker in others.
     */
    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    /**
     * Unlike the string flags, this is an int. 1 marks an existing member that cannot be selected,
     * and an absent value reads as 0.
     */
    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    /**
     * Compare with "1".equals(getFlag()), since the value is a string and may be null.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getReasion() {
        return reasion;
    }

    public void setReasion(String reasion) {
        this.reasion = reasion;
    }

    /**
     * A local pinyin initial. Neither constructor sets it, so it is null until assigned.
     */
    public String getFirstletter() {
        return firstletter;
    }

    public void setFirstletter(String firstletter) {
        this.firstletter = firstletter;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Named setIsCheck while the getter is isCheck(), so the pair does not follow the JavaBean
     * pattern for a property named check.
     */
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
