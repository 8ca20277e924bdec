/*
 * Parses a full response. The envelope goes into base, and on success the data value is handed to
 * the data bean's own parse method.
 */
package sources.retrofit2.response;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class DataResponse<T extends Parser> implements Parser {

    public BaseResponse base;

    @SerializedName(value = "data")
    public T data;

    @Override
    public Object parse(Object json, Object[] objs) throws Exception {
        return parseResponse(json, objs);
    }

    /**
     * Precondition: data must already hold an instance, which GsonResponseBodyConverter arranges.
     */
    public DataResponse parseResponse(Object json, Object... objs) throws Exception {
        if (!(json instanceof JSONObject)){
            throw new JSONException("非JSONObject对象");
        }

        base = new BaseResponse().parseJson(json);
        // On failure, data is not parsed and keeps whatever it held before.
        if (base.isSuccess()){
            // opt returns null only for a missing key; a JSON null arrives as JSONObject.NULL and
            // is still passed to data.parse.
            Object result = ((JSONObject)json).opt("data");
            if (result != null){
                data.parse(result);
            }
        }
        return this;
    }

    public boolean isSuccess(){
        return base != null && base.isSuccess();
    }

}
