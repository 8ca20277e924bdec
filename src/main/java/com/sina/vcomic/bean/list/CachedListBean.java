package com.sina.vcomic.bean.list;

/**
 * Marks a list bean whose server answer the response converter keeps in BeanCache.
 */
public interface CachedListBean {
}
