/*
 * Calls the Weibo comments API through the SDK's AsyncWeiboRunner from one shared instance.
 * loadComments sends a GET for a post's comments and parses the response into a PreviewCommentBean
 * before handing it to a CommentCallback. postComment sends a POST that creates a comment and
 * passes the caller's RequestListener straight through. Both read the access token from the
 * PrefsManager key sina_token.
 */
package com.sina.vcomic.util;

import android.content.Context;

import com.sina.vcomic.bean.preview.PreviewCommentBean;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class WeiboCommentApi {
    /**
     * Receives either the parsed comments or the SDK exception for one loadComments call.
     */
    public interface CommentCallback {
        void onCommentsLoaded(PreviewCommentBean commentBean);
        void onCommentsFailed(WeiboException e);
    }

    private static final WeiboCommentApi INSTANCE = new WeiboCommentApi();
    private final String showCommentsUrl = "https://api.weibo.com/2/comments/show.json";
    private final String createCommentUrl = "https://api.weibo.com/2/comments/create.json";
    private final String getMethod = "GET";
    private final String postMethod = "POST";

    private WeiboCommentApi() {
    }

    public static WeiboCommentApi getInstance() {
        return INSTANCE;
    }

    /**
     * Each call builds its own runner and parameters, so concurrent calls share no request state;
     * filter_by_author is always sent as 0.
     */
    public void loadComments(Context context, long weiboId, long since_id, long max_id, int count, int page, CommentCallback callback) {
        WeiboParameters params = new WeiboParameters("YOUR_WEIBO_APP_KEY");
        params.put("access_token", PrefsManager.getInstance().getString("sina_token"));
        params.put("id", weiboId);
        params.put("since_id", since_id);
        params.put("max_id", max_id);
        params.put("count", count);
        params.put("page", page);
        params.put("filter_by_author", 0);

        AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(context);
        weiboRunner.requestAsync(showCommentsUrl, params, getMethod, new RequestListener() {
            @Override
            public void onComplete(String response) {
                // Parsing happens before the null check, so the response is parsed even when no
                // callback was given.
                PreviewCommentBean commentBean = new PreviewCommentBean();
                commentBean.parse(response);

                if (callback != null) {
                    callback.onCommentsLoaded(commentBean);
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                if (callback != null) {
                    callback.onCommentsFailed(e);
                }
            }
        });
    }

    /**
     * comment_ori is sent as 1 or 0. The listener goes straight to the runner, with no parsing or
     * null check here.
     */
    public void postComment(Context context, String content, long weiboId, boolean comment_ori, RequestListener callback) {
        AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(context);
        WeiboParameters params = new WeiboParameters("YOUR_WEIBO_APP_KEY");
        params.put("access_token", PrefsManager.getInstance().getString("sina_token"));
        params.put("comment", content);
        params.put("id", weiboId);
        params.put("comment_ori", comment_ori ? 1 : 0);
        weiboRunner.requestAsync(createCommentUrl, params, postMethod, callback);
    }
}
