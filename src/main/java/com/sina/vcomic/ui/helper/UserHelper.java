/*
 * Reads the stored user record. getCurrentUser returns the first UserBean row or null, and the
 * name and avatar getters return an empty string when no user is stored.
 */
package com.sina.vcomic.ui.helper;

import com.sina.vcomic.db.UserBean;

import java.util.List;

/**
 * 用户辅助类
 */
public class UserHelper {

    /**
     * 获取个人信息
     *
     * @return 个人信息实体类，没有则返回null
     */
    public static UserBean getCurrentUser() {
        List<UserBean> userList = UserBean.listAll(UserBean.class);
        return userList != null && !userList.isEmpty() ? userList.get(0) : null;
    }

    /**
     * 获取用户名称
     *
     * @return 用户名
     */
    public static String getUserName() {
        // getCurrentUser runs twice here, each time as a fresh listAll read.
        return getCurrentUser() != null ? getCurrentUser().getUserName() : "";
    }

    /**
     * 获取当前用户头像 url
     *
     * @return 头像 url，没有则返回空字符串
     */
    public static String getUserAvatar() {
        return getCurrentUser() != null ? getCurrentUser().getUserAvatar() : "";
    }
}
