package com.sina.vcomic.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.db.UserBean;
import com.sina.vcomic.event.EventMessage;
import com.sina.vcomic.ui.callback.ResultListener;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.PrefsManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StandIn;
import testsupport.Wait;

/** Weibo sign-in from a screen: the token is kept, the user loaded, the screens told. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** A screen of the app, as each one extends BaseActivity. */
    public static class Screen extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.auto_xrecycler_view;
        }

        @Override
        protected void initData() {
        }
    }

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void signInKeepsTheTokenLoadsTheUserAndTellsTheScreens() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        List<String> outcome = new ArrayList<>();
        List<Object> events = new ArrayList<>();
        screen.addDisposable(VcomicApplication.instance.getRxBus().subscribe(events::add));
        screen.loginCallback = new ResultListener() {
            @Override
            public void onSuccess() {
                outcome.add("ok");
            }

            @Override
            public void onError(String error) {
                outcome.add(error);
            }

            @Override
            public void onCancel() {
                outcome.add("cancel");
            }
        };

        screen.startLogin("detail");
        Wait.until(() -> !outcome.isEmpty());

        assertEquals("ok", outcome.get(0));
        assertTrue(NetworkUtils.isLogin());
        assertEquals("1001", PrefsManager.getInstance().getString("sina_uid"));
        assertEquals("1001", UserBean.first(UserBean.class).getUserSinaId());
        EventMessage login = (EventMessage) events.get(0);
        assertEquals(10001, login.getEventType());
        assertTrue(login.isSameTag("detail"));
    }
}
