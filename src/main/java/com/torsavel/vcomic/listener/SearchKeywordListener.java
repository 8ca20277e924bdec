package com.torsavel.vcomic.listener;

/** Gets the bean that a {@link com.torsavel.vcomic.utils.KeywordTask} parsed, with its type. */
public interface SearchKeywordListener {

	void sendResult(Object result, int type);
}
