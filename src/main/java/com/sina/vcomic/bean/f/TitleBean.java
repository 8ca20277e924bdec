/*
 * Holds a title; setTitle returns this so calls can be chained.
 */
package com.sina.vcomic.bean.f;

public class TitleBean {

    private String title;

    public String getTitle() {
        return title;
    }

    public TitleBean setTitle(String title) {
        this.title = title;
        return this;
    }
}
