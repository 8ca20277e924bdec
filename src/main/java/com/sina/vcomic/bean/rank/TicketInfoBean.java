/*
 * Reads ticket and credit figures for one comic from a JSON object, using strict getters.
 */
package com.sina.vcomic.bean.rank;

import org.json.JSONObject;

import sources.retrofit2.response.Parser;

public class TicketInfoBean implements Parser {

    public String comicAuthor;
    public int exchangeTicketCredit;
    public int lastSysTicketNumber;
    public int userCredit;

    @Override
    public Object parse(Object t, Object... data) throws Exception {
        // Non-JSONObject input, including null, leaves the fields at defaults. With a JSONObject,
        // getString and getInt throw JSONException on any missing or non-convertible key, so
        // partial data fails the whole parse.
        if (t instanceof JSONObject){
            comicAuthor = ((JSONObject) t).getString("comicAuthor");
            exchangeTicketCredit = ((JSONObject) t).getInt("exchangeTicketCredit");
            lastSysTicketNumber = ((JSONObject) t).getInt("lastSysTicketNumber");
            userCredit = ((JSONObject) t).getInt("userCredit");
        }
        return this;
    }
}
