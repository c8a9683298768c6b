package com.sj.hisw.songjiangapplication.entity;

/**
 * Response of saving a feedback comment: data is the new comment.
 */
public class ComBean {
    /** 0 表示成功 */
    private int code;
    /** 服务器返回的提示信息 */
    private String msg;
    private SocialCom data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public SocialCom getData() {
        return data;
    }

    public void setData(SocialCom data) {
        this.data = data;
    }
}
