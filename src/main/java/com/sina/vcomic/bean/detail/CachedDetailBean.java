package com.sina.vcomic.bean.detail;

/**
 * Marks a detail bean whose server answer the response converter keeps in BeanCache.
 */
public interface CachedDetailBean {
}
