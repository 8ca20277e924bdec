/*
 * Static wrappers that each send one comment, reply, praise or share request and report the
 * outcome to an optional ExtendedResultListener. Each method passes its arguments to NewsApi,
 * ComicApi or WeiboCommentApi together with an anonymous callback. For the API calls, that
 * callback casts the parsed result to RawResultParser. A successful reply maps to one listener
 * call, which is onSuccess, onStart or onFinish depending on the method. An ApiException or
 * WeiboException goes to onError with its message. No state is kept, and every listener call is
 * null-checked, so a null listener sends the request and ignores its outcome.
 */
package com.sina.vcomic.ui.helper;

import android.content.Context;

import com.sina.vcomic.bean.app.RawResultParser;
import com.sina.vcomic.ui.callback.ExtendedResultListener;
import com.sina.vcomic.util.WeiboCommentApi;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import sources.retrofit2.api.ComicApi;
import sources.retrofit2.api.NewsApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;

public class ComicInteractionHelper {
    /**
     * Sends apiFunc and comicId through sendNewsComment. The listener hears onSuccess only when
     * response.code is 1; a delivered reply with any other code triggers no callback.
     */
    public static void updateComicStatus(NewsApi newsRequest, String apiFunc, String comicId, ExtendedResultListener
            listener) {
        newsRequest.sendNewsComment(apiFunc, comicId, new ResultObserver(null) {
            @Override
            protected void onSuccess(Parser result, BaseResponse response) {
                handleResult((RawResultParser) result, response);
            }

            protected void handleResult(RawResultParser result, BaseResponse response) {
                if (response.code == 1) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * Passes commentIds to deleteNewsComment. Any delivered reply, whatever its code, is reported
     * as listener.onStart(), so callers take onStart as the success signal for this method.
     */
    public static void toggleLikeStatus(NewsApi newsRequest, String commentIds, ExtendedResultListener listener) {
        newsRequest.deleteNewsComment(commentIds, new ResultObserver(null) {
            @Override
            protected void onSuccess(Parser result, BaseResponse response) {
                handleResult((RawResultParser) result, response);
            }

            protected void handleResult(RawResultParser result, BaseResponse response) {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * Sends id and request through sendNewsReply. Unlike updateComicStatus, the code is not
     * checked, so every delivered reply gives onSuccess.
     */
    public static void updateFollowStatus(NewsApi newsRequest, String id, String request, ExtendedResultListener listener) {
        newsRequest.sendNewsReply(id, request, new ResultObserver(null) {
            @Override
            protected void onSuccess(Parser result, BaseResponse response) {
                handleResult((RawResultParser) result, response);
            }

            protected void handleResult(RawResultParser result, BaseResponse response) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * Calls deleteNewsReply with id. Every delivered reply is reported as onFinish, with no code
     * check.
     */
    public static void updateCollectStatus(NewsApi newsRequest, String id, ExtendedResultListener listener) {
        newsRequest.deleteNewsReply(id, new ResultObserver(null) {
            @Override
            protected void onSuccess(Parser result, BaseResponse response) {
                handleResult((RawResultParser) result, response);
            }

            protected void handleResult(RawResultParser result, BaseResponse response) {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * 发送评论
     */
    public static void sendComment(ComicApi comicApi, String id, String comment, boolean sinaComment, boolean
            tencentComment, final
                                   ExtendedResultListener listener) {
        // The arguments are, in order: the action name, a fixed "0", the sinaComment flag, the id,
        // the tencentComment flag, the text, and "0" where sendReply passes the comment being
        // answered. Each boolean becomes "1" or "0", and only response code 1 reaches onSuccess.
        comicApi.sendComment("send_comment", "0", sinaComment ? "1" : "0", id, tencentComment ? "1" : "0", comment, "0", new
                ResultObserver(null) {
            @Override
            protected void onSuccess(Parser result, BaseResponse response) {
                handleResult((RawResultParser) result, response);
            }

            protected void handleResult(RawResultParser result, BaseResponse response) {
                if (response.code == 1) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * 回复评论
     */
    public static void sendReply(ComicApi comicApi, String id, String comment, String commentId, boolean sinaComment, boolean
            tencentComment, final ExtendedResultListener listener) {
        // Sends the same request as sendComment, but with action "send_reply" and commentId in the
        // last slot; again, only code 1 reaches onSuccess.
        comicApi.sendComment("send_reply", "0", sinaComment ? "1" : "0", id, tencentComment ? "1" : "0", comment, commentId, new
                ResultObserver(null) {
            @Override
            protected void onSuccess(Parser result, BaseResponse response) {
                handleResult((RawResultParser) result, response);
            }

            protected void handleResult(RawResultParser result, BaseResponse response) {
                if (response.code == 1) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * comicId must be a decimal number that fits in a long; "123" works, while "" or "abc" makes
     * Long.parseLong throw NumberFormatException before any request is sent. Any completed
     * response counts as success, and its body is not read.
     */
    public static void shareToWeibo(Context context, String comment, String comicId, final
    ExtendedResultListener listener) {
        WeiboCommentApi.getInstance().postComment(context, comment, Long.parseLong(comicId), false, new
                RequestListener() {
                    @Override
                    public void onComplete(String response) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        if (listener != null) {
                            listener.onError(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Both praise values call deleteComment with id. praise only picks the success callback: true
     * gives onFinish and false gives onStart. Errors go to onError either way.
     */
    public static void setCommentPraise(ComicApi comicApi, String id, final boolean praise, final ExtendedResultListener listener) {
        comicApi.deleteComment(id, new ResultObserver(null) {
            @Override
            protected void onSuccess(Parser result, BaseResponse response) {
                handleResult((RawResultParser) result, response);
            }

            protected void handleResult(RawResultParser result, BaseResponse response) {
                if (listener != null) {
                    if (praise) {
                        listener.onFinish();
                    } else {
                        listener.onStart();
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
            }
        });
    }
}
