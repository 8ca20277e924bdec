/*
 * Builds the list of danmaku items from a response whose items sit under a single key.
 * parseTucaoList reads the array under the first key the iterator returns, converts each entry
 * with TucaoItemBean, and drops entries whose text is empty.
 */
package com.sina.vcomic.bean.e;

import android.text.TextUtils;

import com.sina.app.comicreader.tucao.Danmaku;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class TucaoListBean implements Parser {
    
    public List<Danmaku> tucaoItems=new ArrayList<Danmaku>();
    
    @Override
    public Object parse(Object obj, Object[] params) throws Exception {
        return parseTucaoList(obj,params);
    }

    public TucaoListBean parseTucaoList(Object obj, Object... params) throws Exception {
        if(obj instanceof JSONObject){
            JSONObject jData=(JSONObject)obj;
            Iterator<String> iterKey=jData.keys();
            // Only the first key is examined; any further keys in the object are ignored.
            if(iterKey.hasNext()){
                String key=iterKey.next();
                JSONArray jTucaoItems=jData.optJSONArray(key);
                if(jTucaoItems!=null&&jTucaoItems.length()>0){
                    for(int i=0;i<jTucaoItems.length();i++){
                        TucaoItemBean tucaoItem=new TucaoItemBean().parseTucaoItem(jTucaoItems.get(i));
                        // An entry that is not a JSONObject produces a bean with a null msg, so it
                        // is skipped here as well.
                        if(TextUtils.isEmpty(tucaoItem.msg)){
                            continue;
                        }
                        tucaoItems.add(tucaoItem);
                    }
                }
            }
        }
        return this;
    }

}
