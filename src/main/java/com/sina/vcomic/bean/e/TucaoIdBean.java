/*
 * Reads the single tucao_id string from a response. optString gives an empty string when the key
 * is missing, and a non-JSONObject input leaves tucaoId null.
 */
package com.sina.vcomic.bean.e;

import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class TucaoIdBean implements Parser {
    String tucaoId;
    
    @Override
    public Object parse(Object obj, Object[] params) throws Exception {
        return parseTucaoId(obj,params);
    }

    public TucaoIdBean parseTucaoId(Object obj, Object... params) throws Exception {
        if(obj instanceof JSONObject){
            JSONObject jData=(JSONObject)obj;
            tucaoId=jData.optString("tucao_id");
        }
        return this;
    }

}
