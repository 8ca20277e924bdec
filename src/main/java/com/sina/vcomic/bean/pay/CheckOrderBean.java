/*
 * Reads the order number from a JSON object returned when an order is checked.
 */
package com.sina.vcomic.bean.pay;

import java.io.Serializable;

import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class CheckOrderBean implements Serializable , Parser<CheckOrderBean> {

    public String orderNum;

    @Override
    public CheckOrderBean parse(final Object t, final Object ... data) throws Exception {
        // Any other input leaves orderNum null and still returns this.
        if (t != null && t instanceof JSONObject) {
            JSONObject params = (JSONObject) t;
            orderNum = params.optString("orderNum");
        }
        return this;
    }
}
