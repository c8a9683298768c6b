/*
 * Plain data holder with getters and setters for an id, an expiry Date, a password, a token and a
 * username. toString prints every field, the password and token included.
 */
package com.sj.hisw.songjiangapplication.activity;

import java.util.Date;

/**
 * fastjson 测试用的用户对象（见 test.java）。expired 是令牌的过期时间。
 */
public class User {
    private long id;
    private Date expired;
    private String password;
    private String token;
    private String username;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getExpired() {
        return expired;
    }

    public void setExpired(Date expired) {
        this.expired = expired;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Null fields print as the word null; the password and token are printed in plain text.
        return "User{" +
                "id=" + id +
                ", expired=" + expired +
                ", password='" + password + '\'' +
                ", token='" + token + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
