package com.sina.vcomic.bean.info;

/**
 * Marks a page bean whose server answer the response converter keeps in BeanCache.
 */
public interface CachedInfoBean {
}
