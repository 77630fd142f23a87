/*
 * Mutable account record with a getter and setter for each field. The snake_case names are the
 * wire format, so renaming a field breaks both the Gson mapping and reading that field from a
 * stored object.
 */
package com.jalrotor.lib_tool.bean;

import java.io.Serializable;

/**
 * The signed-in account. The field names are the keys of the account server's JSON reply, which
 * Gson maps onto them; the object is kept under KEY_LOGIN_USER by Java serialization.
 */
public class UserInfo implements Serializable {
    /**
     * Fixed, so a stored object still reads after compatible changes to this class; with a
     * computed id, any change would make the saved user fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private long user_id;//用户ID
    private String email;//邮箱
    private String name;//昵称
    private String token;//登录令牌
    private String expire;//登录过期时间 (GMT)
    private int avatar;//头像编号, -1 为自定义头像
    private String avatar_data;//自定义头像 Base64
    private int email_valid;//邮箱是否已验证, 1 为已验证

    public UserInfo() {
    }

    /**
     * Leaves expire and avatar_data null and avatar 0, so an object built here has no expiry and
     * avatar 0 rather than the custom value -1.
     */
    public UserInfo(long user_id, String email, String name, String token, int email_valid) {
        this.user_id = user_id;
        this.email = email;
        this.name = name;
        this.token = token;
        this.email_valid = email_valid;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_data() {
        return avatar_data;
    }

    public void setAvatar_data(String avatar_data) {
        this.avatar_data = avatar_data;
    }

    public int getEmail_valid() {
        return email_valid;
    }

    public void setEmail_valid(int email_valid) {
        this.email_valid = email_valid;
    }
}
