/*
 * Splash screen that decides where a launch leads. onCreate shows the splash layout, runs startup
 * work when the application has no main activity, sorts the launching Intent into startType and
 * then acts on it: 1 finishes at once, and any other value goes through sendDelayedMessage, whose
 * message 1001 opens MainActivityGroup. A VIEW link's clicktype parameter selects which
 * ClickAction to build and open. The static AppConfig fields launchedByLink, lastComicId and
 * lastChapterId persist in the process between launches, so a repeated link can be recognised.
 */
package com.sina.vcomic.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.ui.util.AppLogger;
import com.umeng.analytics.MobclickAgent;
import com.torsavel.vcomic.model.ChapterInfo;
import com.torsavel.vcomic.model.ClickAction;
import com.torsavel.vcomic.utils.AppUpdate;
import com.torsavel.vcomic.utils.ListenerRegistry;
import com.torsavel.vcomic.utils.NumberUtils;
import com.torsavel.vcomic.utils.NetworkUtils;
import com.torsavel.vcomic.utils.UrlUtils;
import com.torsavel.vcomic.config.AppConfig;

import java.util.Iterator;
import java.util.Set;

public class WelcomeActivity extends BaseActivity {
    /**
     * Message codes matching the literals in handleMessage: 1001 opens the main screen and
     * finishes, 1002 only finishes.
     */
    private final int msgStart = 1001;
    private final int msgFinish = 1002;
    /**
     * 0 for a plain launch, 3 for a VIEW link with data, 1 to finish without scheduling;
     * updateVersionCode acts on it after handleLaunchIntent.
     */
    private int startType = 0;
    private View splashView;

    /**
     * When the application already has a main activity the splash just finishes, so no second main
     * screen is launched; otherwise message 1001 is posted after delayMillis with the reason in
     * obj.
     */
    private void sendDelayedMessage(int delayMillis, String reason) {
        if (!((VcomicApplication) getApplication()).hasMainActivity()) {
            Message message = new Message();
            message.what = 1001;
            message.obj = reason;
            handler.sendMessageDelayed(message, delayMillis);
        } else {
            finish();
        }
    }

    private void handleClickAction(ClickAction clicAction) {
        // Only a successful openClickAction sets startType to 1; a failed one leaves the earlier
        // type, so the delayed start still runs.
        boolean ok = NetworkUtils.openClickAction(this, clicAction);
        if (ok) {
            startType = 1;
        }
    }

    /**
     * Logs the scheme, data, type and each extra as key and value, and always returns true.
     */
    private boolean logIntentExtras(Intent intent) {
        if (intent != null) {
            AppLogger.log("m8book.LifeCycle", "data.getScheme():" + intent.getScheme() + ", Data:"
                    + intent.getData() + ", Type:" + intent.getType());
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Set keySet = extras.keySet();
                Iterator iterator = keySet.iterator();
                while (true) {
                    if (!iterator.hasNext())
                        break;
                    String key = (String) iterator.next();
                    Object value = extras.get(key);
                    AppLogger.log("m8book.LifeCycle", "key:" + key + ", value:" + value);
                }
            }
        }
        return true;
    }

    /**
     * Full data URI of a VIEW intent; every link parameter below is read from it.
     */
    private String pluginUrl;

    /**
     * Case 3 and default do the same, so only startType 1 differs. Example: a plain launch with no
     * earlier link and no main activity keeps 0 and opens MainActivityGroup two seconds later.
     */
    private void updateVersionCode() {
        switch (startType) {
        case 1:
            finish();
            break;
        case 3:
            sendDelayedMessage(2000, "handleStartType");
            break;
        default:
            sendDelayedMessage(2000, "handleStartType");
        }
    }

    private void uploadReadHistory() {
        // Startup work, from online config and push setup to listener registration, the update
        // check and ListenerRegistry.start, runs only when the application has no main activity.
        if (!((VcomicApplication) getApplication()).hasMainActivity()) {
            MobclickAgent.updateOnlineConfig(this);
            PushManager.getInstance().initialize(getApplicationContext());
            ListenerRegistry.getInstance((Context) this).register(this);
            ListenerRegistry.getInstance((Context) this).register(this,null);
            AppUpdate.getInstance().checkUpdate(this, true);
            ListenerRegistry.getInstance((Context) this).start();
        }
    }

    private void handleLaunchIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String clickType = null;
        int ct = 0;
        // Three routes by action: VIEW links, MAIN launches, and any other action carrying a
        // serialized ClickAction.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                pluginUrl = data.toString();
                AppLogger.log("TASK_ID_PRINT", "android.intent.action.VIEW > pluginUrl:"+pluginUrl);
                startType = 3;
                clickType = UrlUtils.getParam(pluginUrl, "clicktype");
                // clicktype goes through NumberUtils.parseInt with 0 as the fallback argument; a
                // value with no case below builds no action and leaves startType at 3, so the
                // delayed start runs.
                ct = NumberUtils.parseInt(clickType, 0);
                AppLogger.log("TASK_ID_PRINT", "android.intent.action.VIEW > ct:"+ct);
                ClickAction clicAction = new ClickAction(ct);
                switch (ct) {
                    case 1:
                        String tab = UrlUtils.getParam(pluginUrl, "cataid");
                        String window = UrlUtils.getParam(pluginUrl, "clickname");
                        clicAction.categoryId = tab;
                        clicAction.categoryName = window;
                        handleClickAction(clicAction);
                        break;
                    case 2: {
                        AppConfig.comicId = UrlUtils.getParam(pluginUrl, "comicid");
                        // An empty comicid is treated as absent, so the repeat check compares it
                        // like null.
                        if ((AppConfig.comicId != null) && (AppConfig.comicId.length() == 0)) {
                            AppConfig.comicId = null;
                        }
                        // Repeat detection: the first link with comicid 42 opens the comic and
                        // records 42; a second link with 42 while launchedByLink is still set only
                        // finishes the splash; comicid 43 opens again.
                        if ((!AppConfig.launchedByLink) || (AppConfig.lastComicId == null)
                                || (!AppConfig.lastComicId.equals(AppConfig.comicId))) {
                            AppConfig.launchedByLink = true;
                            AppConfig.lastComicId = AppConfig.comicId;
                            String str4 = UrlUtils.getParam(pluginUrl, "comicname");
                            clicAction.comicId = AppConfig.comicId;
                            clicAction.comicName = NetworkUtils.sanitize(str4);
                            handleClickAction(clicAction);
                        } else {
                            startType = 1;
                        }
                        break;
                    }
                    case 3:
                        AppConfig.chapterId = UrlUtils.getParam(pluginUrl, "chapterid");
                        // Seeding "-1" keeps equals below from being called on null. Unlike the
                        // comic case, the chapter action is opened whether or not the link
                        // repeats; only startType changes.
                        if (AppConfig.lastChapterId == null) {
                            AppConfig.lastChapterId = "-1";
                        }
                        if ((AppConfig.chapterId != null) && (AppConfig.chapterId.length() == 0)) {
                            AppConfig.chapterId = null;
                        }
                        if ((AppConfig.launchedByLink) && (AppConfig.lastChapterId.equals(AppConfig.chapterId))) {
                            startType = 1;
                        } else {
                            startType = 3;
                        }
                        AppConfig.launchedByLink = true;
                        AppConfig.lastChapterId = AppConfig.chapterId;
                        handleClickAction(ChapterInfo.create(AppConfig.chapterId, null));
                        break;
                    case 4:
                        // Cases 4 and 5 both pass the url parameter as linkUrl; 4 also adds a
                        // sanitized title from clickname.
                        String topicID = UrlUtils.getParam(pluginUrl, "url");
                        String topicTitle = UrlUtils.getParam(pluginUrl, "clickname");
                        clicAction.linkUrl = topicID;
                        clicAction.title = NetworkUtils.sanitize(topicTitle);
                        handleClickAction(clicAction);
                        break;
                    case 5:
                        String outerUrl = UrlUtils.getParam(pluginUrl, "url");
                        clicAction.linkUrl = outerUrl;
                        handleClickAction(clicAction);
                        break;
                    case 6:{
                        // Cases 6 to 13 only choose tab and subTab; 7, 8 and 9 set tab alone.
                        clicAction.tab = 0;
                        clicAction.subTab = 0;
                        handleClickAction(clicAction);
                        break;
                    }
                    case 7:{
                        clicAction.tab = 1;
                        handleClickAction(clicAction);
                        break;
                    }
                    case 8:{
                        clicAction.tab = 3;
                        handleClickAction(clicAction);
                        break;
                    }
                    case 9:{
                        clicAction.tab = 2;
                        handleClickAction(clicAction);
                        break;
                    }
                    case 10:{
                        clicAction.tab = 2;
                        clicAction.subTab = 0;
                        handleClickAction(clicAction);
                        break;
                    }
                    case 11:{
                        clicAction.tab = 2;
                        clicAction.subTab = 1;
                        handleClickAction(clicAction);
                        break;
                    }
                    case 12:{
                        clicAction.tab = 2;
                        clicAction.subTab = 2;
                        handleClickAction(clicAction);
                        break;
                    }
                    case 13:{
                        clicAction.tab = 2;
                        clicAction.subTab = 3;
                        handleClickAction(clicAction);
                        break;
                    }
                    default:
                        break;
                }
            } else {
                // A VIEW intent without data goes through sendDelayedMessage with zero delay,
                // ahead of the two-second one updateVersionCode adds for startType 0.
                sendDelayedMessage(0, "action is View , but 获取不到任何有效信息");
            }
        } else if (Intent.ACTION_MAIN.equals(action)) {
            // A plain launch finishes at once when an earlier link launch set launchedByLink or
            // the main activity already exists; otherwise 0 leads to the delayed start.
            if ((AppConfig.launchedByLink) || (((VcomicApplication) getApplication()).hasMainActivity())) {
                startType = 1;
            } else {
                startType = 0;
            }
        } else {
        	// Any other action expects a serialized ClickAction under intent_extra.
        	ClickAction clicAction = (ClickAction) intent.getSerializableExtra("intent_extra");
        	handleClickAction(clicAction);
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 1001:
            // Skipped once finish has been called, so a second 1001, such as the one queued after
            // a zero-delay start, opens nothing more.
            if (!isFinishing()) {
                MainActivityGroup.launch((Context) this);
                finish();
            }
            break;
        case 1002:
            finish();
        default:
        	break;
        }
    }

    public void init() {
        splashView = layoutInflater.inflate(R.layout.y_welcomeactivity, null);
        setContentView(splashView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: startup work, then sorting the intent into startType, then acting on it.
        // An OutOfMemoryError anywhere in these steps, such as while inflating the splash, just
        // finishes the activity.
        try {
            init();
            uploadReadHistory();
            handleLaunchIntent();
            updateVersionCode();
        } catch (OutOfMemoryError e) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.log("TASK_ID_PRINT", "WelcomeActivity ======= @@@ =========== : onNewIntent");
        // A new intent is only logged, never routed; without setIntent, getIntent still returns
        // the first one.
        logIntentExtras(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLogger.log("TASK_ID_PRINT", "WelcomeActivity ======= @@@ =========== : onRestart");
        // Coming back to a stopped splash finishes it instead of showing it again.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
