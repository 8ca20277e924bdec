/*
 * Parser that does no parsing: it stores whatever data it receives, including null, in result and
 * returns itself.
 */
package com.sina.vcomic.bean.app;

import sources.retrofit2.response.Parser;

/**
 * rawData
 */
public class RawResultParser implements Parser{
    public Object result;


    @Override
    public Object parse(Object data, Object[] extra) throws Exception {
        return parseResult(data, extra);
    }

    public RawResultParser parseResult(Object data, Object... extra) throws Exception {
        result = data;
        return this;
    }
}
