package com.sina.vcomic.event;

/**
 * A news event on the app bus: a type and one id. 0 a comment was added and 1 removed (the news
 * id), 3 a reply was added and 4 removed (the comment id), 5 a news item was liked and 7 is to be
 * liked (the news id), 6 and 8 a comment was deleted (the comment id), 9 a comment was added (the
 * news id). The setters are one setter under the names the screens use.
 */
public class AppEvent {

    private int type;
    private String content;

    public AppEvent setEvent(int type, String content) {
        this.type = type;
        this.content = content;
        return this;
    }

    public AppEvent initEvent(int type, String newsId) {
        return setEvent(type, newsId);
    }

    public AppEvent setNewsId(int type, String newsId) {
        return setEvent(type, newsId);
    }

    public AppEvent setNewsEvent(int type, String newsId) {
        return setEvent(type, newsId);
    }

    public AppEvent setCommentId(int type, String commentId) {
        return setEvent(type, commentId);
    }

    public AppEvent setCommentEvent(int type, String commentId) {
        return setEvent(type, commentId);
    }

    public AppEvent setReplyEvent(int type, String commentId) {
        return setEvent(type, commentId);
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getMessage() {
        return content;
    }

    public String getCommentId() {
        return content;
    }
}
