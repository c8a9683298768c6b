package com.sj.hisw.songjiangapplication.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the contact group tree: the group itself and its sub-groups.
 */
public class ContactFenZu implements Serializable {
    private static final long serialVersionUID = 1L;

    private ContactBean contacts;
    /** 子分组 */
    private List<ContactFenZu> list;

    public ContactBean getContacts() {
        return contacts;
    }

    public void setContacts(ContactBean contacts) {
        this.contacts = contacts;
    }

    public List<ContactFenZu> getList() {
        return list;
    }

    public void setList(List<ContactFenZu> list) {
        this.list = list;
    }
}
