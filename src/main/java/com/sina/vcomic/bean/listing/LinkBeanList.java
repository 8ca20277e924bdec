/*
 * Turns a JSON array into a list of link beans, each parsed by LinkBean, and is marked as a cached
 * list bean. The Parser entry point delegates to fromJsonArray, and input that is not an array
 * leaves the list empty.
 */
package com.sina.vcomic.bean.listing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import com.sina.vcomic.bean.list.CachedListBean;

import sources.retrofit2.response.Parser;

public class LinkBeanList implements Parser, CachedListBean {

    public List<LinkBean> links = new ArrayList<>();

    @Override
    public Object parse(Object value, Object[] args) throws Exception {
        return fromJsonArray(value, args);
    }

    public LinkBeanList fromJsonArray(Object value, Object... args) throws Exception{
        if (value instanceof JSONArray){
            JSONArray array = (JSONArray) value;
            if (array.length() > 0){
                for (int i = 0; i < array.length(); i ++){
                    // Every element yields a bean even when it is not an object, so the list size
                    // matches the array length.
                    LinkBean link = new LinkBean().fromJson(array.opt(i));
                    links.add(link);
                }
            }
        }
        return this;
    }
}
