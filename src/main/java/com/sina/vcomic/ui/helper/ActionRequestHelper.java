/*
 * Sends a like request for a news item and reports the result to a CountCallback, keyed by list
 * position. requestAction forwards to doRequest, whose observer sends a success body code of 1 to
 * onIncrease, an error code of 3 to onDecrease, and any other error to onCountChanged with its
 * message. notifyResult is separate and passes an etag id straight to onCountUpdated. Each
 * callback call is skipped when the callback is null.
 */
package com.sina.vcomic.ui.helper;

import android.content.Context;

import com.sina.vcomic.bean.app.RawResultParser;
import com.sina.vcomic.ui.callback.CountCallback;

import sources.retrofit2.api.NewsApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;

public class ActionRequestHelper {

    public static void requestAction(Context context, NewsApi newsApi, String newsId,
                                     int position, CountCallback countCallback) {
        doRequest(context, newsApi, newsId, position, countCallback);
    }

    private static void doRequest(Context context, NewsApi newsApi, String newsId,
                                  int position, CountCallback countCallback) {
        // A null api is replaced by a new NewsApi built with null, so callers may pass none.
        NewsApi mApi = newsApi == null ? new NewsApi(null) : newsApi;
        mApi.likeNews(newsId, new ResultObserver(context) {
            @Override
            protected void onSuccess(Parser parser, final BaseResponse body) {
                // The parser is cast to RawResultParser, but handleResult reads only the body code
                // and not the parsed entity.
                handleResult((RawResultParser) parser, body);
            }

            protected void handleResult(final RawResultParser entity, BaseResponse body) {
                // Any success code other than 1 notifies nothing.
                if (body.code == 1) {
                    if (countCallback != null) {
                        countCallback.onIncrease(position);
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (countCallback != null) {
                    if (e.code == 3) {
                        countCallback.onDecrease(position);
                    } else {
                        countCallback.onCountChanged(e.getMessage(), position);
                    }
                }
            }
        });
    }

    public static void notifyResult(String etagId, int position, CountCallback countCallback) {
        if (countCallback != null) {
            countCallback.onCountUpdated(etagId, position);
        }
    }
}
