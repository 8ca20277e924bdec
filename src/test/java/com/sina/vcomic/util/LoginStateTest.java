package com.sina.vcomic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.db.UserBean;
import com.sina.vcomic.event.EventMessage;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login kept by the app: logging out forgets it and tells every screen on the one bus. */
@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {

    @Test
    public void logoutForgetsTheLoginAndTellsTheScreens() {
        PrefsManager.getInstance().putString("sina_uid", "1000001").putString("sina_token", "t");
        UserBean user = new UserBean();
        user.setUserName("reader");
        user.save();
        assertTrue(NetworkUtils.isLogin());

        List<Object> seen = new ArrayList<>();
        Disposable listener = VcomicApplication.instance.getRxBus().subscribe(seen::add);
        NetworkUtils.setLogout(true);
        listener.dispose();

        assertFalse(NetworkUtils.isLogin());
        assertEquals(0, UserBean.count(UserBean.class));
        assertEquals(1, seen.size());
        assertEquals(10002, ((EventMessage) seen.get(0)).getEventType());
    }

    @Test
    public void aTokenIsRefreshedTwelveHoursAfterItWasSaved() {
        PrefsManager.getInstance().putLong("sina_save_token_time", System.currentTimeMillis() - 11 * 3600_000L);
        assertFalse(NetworkUtils.needRefreshToken());
        PrefsManager.getInstance().putLong("sina_save_token_time", System.currentTimeMillis() - 13 * 3600_000L);
        assertTrue(NetworkUtils.needRefreshToken());
    }
}
