/*
 * Fills a Danmaku from one tucao JSON item: the image id, the punctuation-normalized text from
 * txtstr, the x and y position, and the poster's avatar.
 */
package com.sina.vcomic.bean.e;

import com.sina.app.comicreader.tucao.Danmaku;
import com.sina.vcomic.util.StringUtil;

import org.json.JSONObject;

public class TucaoItemBean extends Danmaku {
    
    public TucaoItemBean parseTucaoItem(Object obj){
        if(obj instanceof JSONObject){
            JSONObject jData=(JSONObject)obj;
            image_id=jData.optString("image_id");
            msg= StringUtil.normalizePunctuation(jData.optString("txtstr"));
            
            String strX=jData.optString("x");
            // An empty or missing x gives 0, while a non-numeric string makes Float.parseFloat
            // throw NumberFormatException out of this method. y is handled the same way below.
            if(strX!=null&&strX.length()>0){
                x=Float.parseFloat(strX);
            }
            else
                x=0;
            
            String strY=jData.optString("y");
            if(strY!=null&&strY.length()>0){
                y=Float.parseFloat(strY);
            }
            else
                y=0;
            JSONObject jUserInfo=jData.optJSONObject("user_info");
            if(jUserInfo!=null){
                avatar=jUserInfo.optString("avatar");
                // Only values that start with http are kept. Anything else, including an empty
                // string, becomes null, so avatar is either a full URL or null.
                if(!avatar.startsWith("http")){
                    avatar=null;
                }
            }
        }
        return this;
    }
    

}
