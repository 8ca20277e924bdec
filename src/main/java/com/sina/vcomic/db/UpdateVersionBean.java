/*
 * Sugar ORM record for the app update config from the server: version name and code, download URL,
 * update message and force flag. parse reads the top-level cfg_val and cfg_code and the nested cfg
 * object. It sets isNeedUpload when compareVersion ranks the server version above the running
 * app's version and the message and URL are both non-empty.
 */
package com.sina.vcomic.db;

import com.orm.SugarRecord;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class UpdateVersionBean extends SugarRecord implements Serializable{

    private String version;

    private long versionCode;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String downloadUrl;

    public String uploadMessage;

    public boolean isForce;

    public boolean isNeedUpload;

    public UpdateVersionBean parse(JSONObject object){
        if(null!=object){
            version = object.optString("cfg_val");
            versionCode = object.optLong("cfg_code");
            JSONObject cfgObject = object.optJSONObject("cfg");
            // If cfg is absent, downloadUrl and uploadMessage keep their prior values, null on a
            // new instance, and isForce is left unchanged.
            if(null!=cfgObject){
                downloadUrl = cfgObject.optString("app_download_url");
                uploadMessage = cfgObject.optString("app_update_message");
                // Only the exact string "yes" sets isForce to true; any other value or a missing
                // key sets it to false.
                if("yes".equals(cfgObject.optString("app_update_force"))){
                    isForce = true;
                }else{
                    isForce = false;
                }
            }
            String appVersion = NetworkUtils.getVersionName();
            // Versions are compared part by part, numerically where possible, against the app version. isNeedUpload
            // is only ever set to true here, never reset to false.
            if(!StringUtil.isEmpty(version)
                    && compareVersion(version, appVersion)>0
                    && !StringUtil.isEmpty(uploadMessage)
                    && !StringUtil.isEmpty(downloadUrl)){
                isNeedUpload = true;
            }
        }
        return this;
    }

    /**
     * Returns negative, 0 or positive, like compareTo. "1.10" against "1.9" compares 10 with 9 and
     * returns 1. "2.0" against "2" pads the missing part with "0" and returns 0. "1.0b" against
     * "1.0a" fails numeric parsing at the second part and falls back to case-insensitive string
     * order, which gives a positive value.
     */
    private static int compareVersion(String a, String b){
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for(int i=0;i<Math.max(pa.length,pb.length);i++){
            String sa = i<pa.length ? pa[i].trim() : "0";
            String sb = i<pb.length ? pb[i].trim() : "0";
            int c;
            try{
                long la = Long.parseLong(sa);
                long lb = Long.parseLong(sb);
                c = la<lb ? -1 : (la==lb ? 0 : 1);
            }catch(NumberFormatException e){
                c = sa.compareToIgnoreCase(sb);
            }
            if(c!=0){
                return c;
            }
        }
        return 0;
    }

}
