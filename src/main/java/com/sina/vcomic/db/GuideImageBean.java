/*
 * Sugar ORM record for one guide image entry. It holds three image URL variants, a target
 * image_url, a click type and the object id taken from the click parameters. parse fills it from a
 * server JSON object and returns the same instance, so the call can be chained after construction.
 */
package com.sina.vcomic.db;

import com.orm.SugarRecord;

import java.io.Serializable;

import org.json.JSONObject;

public class GuideImageBean extends SugarRecord implements Serializable {

    private String image_b;

    private String image_m;

    private String image_s;

    private String image_url;

    private int click_type;

    private long object_id;

    public String getImage_b() {
        return image_b;
    }

    public void setImage_b(String image_b) {
        this.image_b = image_b;
    }

    public String getImage_m() {
        return image_m;
    }

    public void setImage_m(String image_m) {
        this.image_m = image_m;
    }

    public String getImage_s() {
        return image_s;
    }

    public void setImage_s(String image_s) {
        this.image_s = image_s;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getClick_type() {
        return click_type;
    }

    public void setClick_type(int click_type) {
        this.click_type = click_type;
    }

    public long getObject_id() {
        return object_id;
    }

    public void setObject_id(long object_id) {
        this.object_id = object_id;
    }

    /**
     * A null object leaves every field untouched. Missing string keys become "" and a missing
     * click_type becomes 0.
     */
    public GuideImageBean parse (JSONObject object){
        if (object != null) {
            this.image_b = object.optString("image_b");
            this.image_m = object.optString("image_m");
            this.image_s = object.optString("image_s");
            this.image_url = object.optString("image_url");
            this.click_type = object.optInt("click_type");
            // object_id comes from the nested click_param object. If that object is missing,
            // object_id keeps its previous value, which is 0 on a new instance.
            JSONObject param = object.optJSONObject("click_param");
            if (param != null) {
                this.object_id = param.optLong("object_id");
            }
        }
        return this;
    }
}
