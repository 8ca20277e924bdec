/*
 * One danmaku: its message, avatar URL and position on its page, plus the scroll flags and the
 * avatar-count flag that TucaoManager, TucaoView and AvatarCache update.
 */
package com.sina.app.comicreader.tucao;

public class Danmaku {

    public String image_id = "";
    public String msg;
    public String avatar;

    public float x;
    public float y;

    public float offsetX = -1;

    public boolean enteredScreen = false;

    public boolean exitedScreen = false;

    public boolean avatarCounted = false;

    public void reset() {
        offsetX = -1;
        enteredScreen = false;
        exitedScreen = false;
    }
}
