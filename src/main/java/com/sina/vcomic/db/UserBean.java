/*
 * Sugar ORM record of a user profile: nickname, user id, avatar, soap card count, soap coin
 * balance and VIP flag. The Parser interface method takes a server response, pulls out its
 * user_info object and hands it to parse(JSONObject), which maps the JSON keys onto fields.
 * upSoapValue adjusts the coin balance on the object.
 */
package com.sina.vcomic.db;

import com.orm.SugarRecord;

import java.io.Serializable;

import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class UserBean extends SugarRecord implements Serializable, Parser<UserBean> {

    private String userName;

    private String userSinaId;

    private String userAvatar;

    private int soapNum;

    private int soapValue;

    private int isVip;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserSinaId() {
        return userSinaId;
    }

    public void setUserSinaId(String userSinaId) {
        this.userSinaId = userSinaId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getSoapNum() {
        return soapNum;
    }

    public void setSoapNum(int soapNum) {
        this.soapNum = soapNum;
    }

    public int getSoapValue() {
        return soapValue;
    }

    public void setSoapValue(int soapValue) {
        this.soapValue = soapValue;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    /**
     * object must not be null. Keys map to differently named fields, for example sina_nickname to
     * userName and credit to soapValue. Missing ints become 0 and missing strings become "".
     */
    public void parse(JSONObject object) {
        this.userName = object.optString("sina_nickname");
        this.userSinaId = object.optString("sina_user_id");
        this.userAvatar = object.optString("avatar");
        this.soapNum = object.optInt("credit_ticket_num");//肥皂卡数目
        this.soapValue = object.optInt("credit");//肥皂币数目
        this.isVip = object.optInt("is_vip");
    }

    /**
     * Adds num to the in-memory balance, so a negative num subtracts; the row changes only when
     * save() is called.
     */
    public void upSoapValue(int num) {
        this.soapValue += num;
    }

    @Override
    public UserBean parse(Object json, Object... params) throws Exception {
        // Any other json, or a response without user_info, returns this unchanged.
        if (json != null && json instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) json;
            JSONObject data = jsonObject.optJSONObject("user_info");
            if (data != null) {
                parse(data);
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return "UserBean{" +
                "userName='" + userName + '\'' +
                ", userSinaId='" + userSinaId + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", soapNum=" + soapNum +
                ", soapValue=" + soapValue +
                ", isVip=" + isVip +
                '}';
    }
}
