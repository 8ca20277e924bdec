/*
 * Empty subclass of BaseResponse that adds no fields or behavior of its own.
 */
package com.sina.vcomic.bean.a;

import sources.retrofit2.response.BaseResponse;

public class FavoriteListParserExt extends BaseResponse{
}
