/*
 * Holds the code and message from a response's outer JSON envelope.
 */
package sources.retrofit2.response;

import org.json.JSONObject;

public class BaseResponse implements Parser{

    public int code;
    public String message;

    @Override
    public Object parse(Object json, Object[] objs) throws Exception {
        return parseJson(json, objs);
    }

    public BaseResponse parseJson(Object json, Object... objs) throws Exception {
        if (json instanceof JSONObject){
            // optInt and optString give 0 and an empty string when a key is missing, so a reply
            // without a code is treated as failed.
            code = ((JSONObject)json).optInt("code");
            message = ((JSONObject)json).optString("message");
        }
        return this;
    }

    public boolean isSuccess(){
        // Only code 1 counts as success; 0, 2 or a negative code all fail.
        return code == 1;
    }

}
