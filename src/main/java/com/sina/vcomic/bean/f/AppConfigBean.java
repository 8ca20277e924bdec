/*
 * Handles the startup configuration response mostly through side effects. It pushes the
 * latest-version block into UpdateVersionBean, stores contribute_url and app_image_ver in
 * PrefsManager, keeps three status strings in private fields, and replaces the stored guide images
 * with those in the response.
 */
package com.sina.vcomic.bean.f;

import com.sina.vcomic.db.GuideImageBean;
import com.sina.vcomic.db.UpdateVersionBean;
import com.sina.vcomic.util.PrefsManager;

import org.json.JSONArray;
import org.json.JSONObject;

import sources.retrofit2.response.Parser;

/**
 * 启动配置信息
 */
public class AppConfigBean implements Parser{

    
    /** 审核状态信息 */
    private String checkStatus;
    
    private String bfdSwitch;
    private String guideClose;

    @Override
    public Object parse(Object obj, Object[] params) throws Exception {
        return parseConfig(obj, params);
    }

    public AppConfigBean parseConfig(Object obj, Object... params) throws Exception {
        if (obj != null && obj instanceof JSONObject) {
            JSONObject jData = (JSONObject) obj;
            
            //解析更新接口
            JSONObject jUpateVerson = jData.optJSONObject("android_latest_version");
            // This runs before anything else. It receives null from optJSONObject when
            // android_latest_version is absent.
            new UpdateVersionBean().parse(jUpateVerson).update();
            
            //贡献库地址
            String constributeUrl = jData.optString("contribute_url");
            String imageVer = jData.optString("app_image_ver");
            // Both prefs are written unconditionally, so a missing key stores an empty string over
            // any previous value.
            PrefsManager.getInstance().putString("contribute_url", constributeUrl);
            PrefsManager.getInstance().putString("app_image_ver", imageVer);
            
            //解析审核状态信息
            checkStatus = jData.optString("check_status");
            bfdSwitch = jData.optString("bfd_switch");
            guideClose = jData.optString("guide_close");
            
            //引导图部分
            JSONArray jGuide = jData.optJSONArray("guide_image");
            // An absent or empty guide_image array returns early and leaves the previously saved
            // guide images in place.
            if(jGuide==null||jGuide.length()<=0){
                return this;
            }
            // Old rows are cleared only after a non-empty array has been seen. Each entry is then
            // parsed and saved in array order.
            GuideImageBean.deleteAll(GuideImageBean.class); //只保存后台更新的新数据
            for(int i=0;i<jGuide.length();i++){
                GuideImageBean tmp = new GuideImageBean();
                tmp.parse(jGuide.optJSONObject(i)).save();   
            }
        }

        return this;
    }

}
