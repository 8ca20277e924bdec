package com.sina.vcomic.event;

/**
 * A purchase made on one screen, posted on the app bus so that other screens showing the same
 * comic apply it too.
 */
public class LogoutEvent {

    public final String tag;
    public final String comicId;
    public final int coinCount;
    public final String orderSn;

    public LogoutEvent(String tag, String comicId, int coinCount, String orderSn) {
        this.tag = tag;
        this.comicId = comicId;
        this.coinCount = coinCount;
        this.orderSn = orderSn;
    }

    /**
     * True for this comic when the purchase was made on another screen than the tagged one.
     */
    public boolean matches(String comicId, String tag) {
        return comicId != null && comicId.equals(this.comicId) && !tag.equals(this.tag);
    }
}
