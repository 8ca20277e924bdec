/*
 * Parser for a response whose user_info object is handed to a new UserBean. When user_info is
 * absent or the input is not a JSONObject, userInfo stays null, so readers must check it.
 */
package com.sina.vcomic.bean.d;

import com.sina.vcomic.db.UserBean;

import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class UserInfoBean implements Parser {
    
    public UserBean userInfo;
    
    @Override
    public Object parse(Object obj, Object[] params) throws Exception {
        return parseUser(obj,params);
    }

    public UserInfoBean parseUser(Object obj, Object... params) throws Exception {
        if(obj instanceof JSONObject){
            JSONObject jData = (JSONObject) obj;
            JSONObject jUserInfo=jData.optJSONObject("user_info");
            if(jUserInfo!=null){
                // Each successful call creates a fresh UserBean, replacing any earlier one.
                this.userInfo=new UserBean();
                this.userInfo.parse(jUserInfo);
            }
        }
        return this;
    }

}
