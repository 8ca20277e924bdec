/*
 * Hosts a comic reader screen. It reads the launch intent into fields and picks one of three
 * layouts by playWay: 3 is a portrait page built from passed image bytes, 4 is a folder path, and
 * any other value is a chapter described by a ChapterInfo. It then builds a P2fPlayer, and for
 * chapter and folder playback it later switches to a ViewFlipper once the player reports ready
 * through handleMessage. Most state lives in public fields that the listener and callback objects
 * created with this activity read and write, so changing a field's meaning affects them too.
 * Integer message codes drive the deferred work, and lifecycle methods keep the accelerometer
 * listener, the system auto-rotate setting and the waitingResult flag in step. Leaving the reader
 * posts read progress to the server or, without network, stores it in a local history database.
 */
package com.sina.vcomic.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyrolin.p2f.cartoon.P2fInnerComicPlayer;
import com.cyrolin.p2f.p2fplayer.P2fPlayer;
import com.cyrolin.p2f.p2fplayer.MediaSource;
import com.cyrolin.p2f.p2fplayer.PlayerListener;
import com.cyrolin.p2f.p2fplayer.PlayerPageState;
import com.sina.vcomic.R;
import com.sina.vcomic.account.CurrentUser;
import com.sina.vcomic.account.LoginStore;
import com.sina.vcomic.pageinfo.PageInfo;
import com.umeng.analytics.MobclickAgent;
import com.torsavel.play.comic.CustomDialog;
import com.torsavel.play.comic.ComicMenuView;
import com.torsavel.play.comic.EndingView;
import com.torsavel.play.comic.PlayContainer;
import com.torsavel.play.comic.PlayPageBuilder;
import com.torsavel.play.comic.RecommandLayout;
import com.torsavel.play.comic.TucaoCallback;
import com.torsavel.play.comic.TucaoEditImageView;
import com.torsavel.play.comic.TucaoEditTextView;
import com.torsavel.play.comic.TucaoPanel;
import com.torsavel.play.comic.TucaoRelativeLayout;
import com.torsavel.vcomic.config.AppConfig;
import com.torsavel.vcomic.db.HistoryDbHelper;
import com.torsavel.vcomic.model.ChapterInfo;
import com.torsavel.vcomic.model.ChapterItem;
import com.torsavel.vcomic.utils.ApiRequest;
import com.torsavel.vcomic.utils.CacheUtil;
import com.torsavel.vcomic.utils.DialogUtils;
import com.torsavel.vcomic.utils.HtmlUtils;
import com.sina.vcomic.util.KeyboardUtil;
import com.torsavel.vcomic.utils.NetworkUtils;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.utils.ViewCleaner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements SensorEventListener so onResume can register the activity itself for accelerometer
 * readings, which onSensorChanged turns into sensorOrientation.
 */
public class ComicPlayActivity extends BaseActivity implements SensorEventListener {
    /**
     * Message codes for handleMessage. They share one integer space with the literal codes 1, 3, 7
     * and 33 used there, so a new code must avoid all of them.
     */
    private static final int EXIT_NOTICE = 4;
    private static final int HIDE_TUCAO_ENTRY = 9;
    private static final int SHOW_LAST_PAGE_DIALOG = 6;
    private static final int SHOW_TUCAO_ENTRY = 8;
    /**
     * Request code for the comment input screen; onActivityResult reads a "total_all" count from
     * its result under this code.
     */
    static final int DIALOG_INPUT_TUCAO = 1001;

    /**
     * viewMode value set while a chapter page is built and before the player reports ready; on
     * back, onKeyDown skips the progress report while still in this mode.
     */
    public static final int MODE_CHAPTER = 1;

    public static final int MODE_NORMAL = 2;

    /**
     * viewMode value meaning comment bubbles are on; several paths call tucaoLayout.dismissTucao
     * only in this mode. It equals SWITCH_CHAPTER, but one is compared with viewMode and the other
     * with msg.what, so they never meet.
     */
    public static final int MODE_TUCAO_ON = 5;

    private static final int SWITCH_CHAPTER = 5;
    /**
     * Set to this as the first step of onCreate; anything that goes through it before then sees
     * null.
     */
    ComicPlayActivity activity = null;
    public String comicCover;
    public String comicDescription;
    public String comicId;
    public String comicName;
    public boolean endingShowing;
    public EndingView endingView;
    public String extraText;
    public String extraTitle;
    public String auxText;
    public String auxTitle;
    /**
     * Page image bytes passed in the intent for playWay 3 and handed to PlayPageBuilder.
     */
    private byte[] imageData;
    /**
     * Whether the system auto-rotate setting was already on at the last onResume; when false, this
     * activity turned it on itself and onPause and exitPlay turn it back off.
     */
    private boolean systemAutoRotate = false;
    public boolean finishing;
    public ArrayList chapterList;
    public String chapterTitle;
    public String chapterId;
    public int lastPage = 0;
    boolean pending = false;
    public int pageIndex;
    public RelativeLayout playPage;
    public P2fPlayer player;
    public int playWay = 0;
    public PlayContainer playContainer;
    public boolean playStarted;
    /**
     * Set by onPause and cleared at the end of onResume, so onResume can tell a return from the
     * background apart from the first resume after onCreate.
     */
    private boolean wasPaused = false;
    public boolean recentRead;
    public boolean showTucao = true;
    public boolean tucaoShowing;
    public int screenWidth;
    public int screenHeight;
    public String prevChapterName;
    public String prevChapterId;
    public String nextChapterName;
    public String nextChapterId;
    public String nextChapterUrl;
    public String prevChapterUrl;
    private SensorManager sensorManager;
    boolean gestureEnabled;
    private GestureDetector gestureDetector;
    public boolean firstPlay = true;
    public int lastVersionCode;
    /**
     * Holds MODE_CHAPTER, MODE_NORMAL or MODE_TUCAO_ON; initContentView sets MODE_CHAPTER and the
     * ready message moves it to one of the other two.
     */
    public int viewMode = MODE_NORMAL;
    public String sourceUrl;
    public LinearLayout bottomBar;
    public RelativeLayout tucaoEntry;
    public RelativeLayout toolbarLeft;
    public RelativeLayout toolbarMiddle;
    public RelativeLayout toolbarRight;
    public RelativeLayout textOverlay;
    public View overlayHint;
    /**
     * Delay in milliseconds between auto-play steps, loaded from the "auto_time" preference with
     * the same 3000 default.
     */
    public int autoPlayInterval = 3000;
    public boolean orientationLocked;
    public ComicMenuView comicMenuView;
    public TucaoPanel tucaoPanel;
    public TucaoEditTextView tucaoEditText;
    public TucaoEditImageView tucaoImageOne;
    public TucaoEditImageView tucaoImageTwo;
    public TucaoEditImageView tucaoImageThree;
    public boolean menuShowing;
    public boolean tucaoCtrlEnabled;
    /**
     * True from onPause until onResume, and cleared by several paths that close the comment panel;
     * while it is set the auto-play step leaves the player alone.
     */
    public boolean waitingResult;
    public boolean localMode;
    public boolean pendingSwitch;
    public boolean loadingShown;
    public LinearLayout loadingOverlay;
    public TucaoRelativeLayout tucaoLayout;
    public boolean inTucaoMode;
    public RecommandLayout recommendLayout;

    public RelativeLayout navLayout;
    public ViewFlipper viewFlipper;
    public View inflatedView;
    public ViewGroup containerGroup;

    /**
     * True when the configuration is landscape. It is read in onCreate only for chapter playback
     * and refreshed in onConfigurationChanged, so for playWay 3 and 4 it stays false until a
     * configuration change.
     */
    public boolean landscape;

    // Returns the screen quadrant (1..4) that contains the given point
    private int quadrantOf(int x, int y, int width, int height) {
        // Ties at the midpoint fall to the left or top half: with width 720 and height 1280, point
        // (360, 640) gives 1, (361, 640) gives 3 and (361, 641) gives 4.
        int quadrant = 0;
        if (x <= width / 2) {
            if (y <= height / 2) {
                quadrant = 1;
            } else {
                quadrant = 2;
            }
        } else {
            if (y <= height / 2) {
                quadrant = 3;
            } else {
                quadrant = 4;
            }
        }
        return quadrant;
    }

    private void loadPlayInfo(Intent intent) {
        // playWay 3 reads a JSON url and raw image bytes, 4 reads a root folder path with a local
        // flag, and any other value needs a serialized ChapterInfo under "comic_play_info"; when
        // that extra is absent, the chapter fields stay null.
        playWay = intent.getIntExtra("comic_play_way", 0);
        if (playWay == 3) {
            sourceUrl = intent.getStringExtra("json_url");
            imageData = intent.getByteArrayExtra("comic_play_imgdata");
        } else if (playWay == 4) {
            Bundle data = intent.getExtras();
            sourceUrl = data.getString("root_path");
            localMode = data.getBoolean("isLocal", false);
            chapterTitle = data.getString("compressName");
        } else if (hasIntentExtra(intent, "comic_play_info")) {
            ChapterInfo chapterInfo = (ChapterInfo) intent.getSerializableExtra("comic_play_info");
            comicId = chapterInfo.comicId;
            comicName = chapterInfo.comicName;
            chapterId = chapterInfo.chapterId;
            chapterTitle = chapterInfo.chapterTitle;
            comicCover = chapterInfo.coverUrl;
            extraTitle = chapterInfo.comicType;
            extraText = chapterInfo.sourceTag;
            sourceUrl = chapterInfo.rootPath;
            chapterList = chapterInfo.chapters;
            comicDescription = intent.getStringExtra("description");
            // A null page starts at 0 and a negative one is raised to 0. Page "7" gives pageIndex
            // 7, while a non-numeric string makes Integer.parseInt throw NumberFormatException out
            // of onCreate.
            if (chapterInfo.page != null) {
                pageIndex = Integer.parseInt(chapterInfo.page);
                if (pageIndex < 0) {
                    pageIndex = 0;
                }
            } else {
                pageIndex = 0;
            }
            recentRead = intent.getBooleanExtra("isRecentRead", false);
        }
    }

    /**
     * Returns false for a null intent instead of calling hasExtra on it.
     */
    private boolean hasIntentExtra(Intent intent, String key) {
        if (intent == null) {
            return false;
        } else {
            return intent.hasExtra(key);
        }
    }

    /**
     * Caches the display size in pixels. It must run before pageRect is built and before either
     * player is constructed, since both read screenWidth and screenHeight.
     */
    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Fetches comic details when the chapter list is missing or empty or the description is null,
     * using request code 112 with the reply going to ComicInfoCallback. Otherwise it works from
     * the chapters it already has: it finds the neighbours and tells the recommendation panel
     * there is no further chapter when nextChapterUrl stays null.
     */
    private void loadComicInfo() {
        if (chapterList == null || chapterList.size() == 0 || comicDescription == null) {
            String url = String.format("http://api.comicserver.example/client/comic/show?comic_id=%s", comicId);
            ApiRequest httpContext = new ApiRequest(activity, new ComicInfoCallback(this));
            httpContext.setTag("ComicPlay");
            httpContext.request(url, 112);
        } else {
            updateChapterNeighbors();
            if (nextChapterUrl == null && recommendLayout != null) {
                recommendLayout.showNoMoreChapter();
            }
        }
    }

    /**
     * Finds chapterId by a linear scan over chapterList and fills the next and previous fields
     * from the items on either side, stripping em tags from titles. With ids [a, b, c] and
     * chapterId b, next is c and previous is a; with a only next is set; with c only previous.
     * When the id is not found, or the list is null or empty, nothing is written and earlier
     * values remain.
     */
    final void updateChapterNeighbors() {
        if (chapterList != null && chapterList.size() > 0) {
            int currentIndex = -1;
            int index = 0;
            do {
                if (index >= chapterList.size()) {
                    break;
                }
                ChapterItem chapterItem = (ChapterItem) chapterList.get(index);
                if (chapterItem.id != null && chapterItem.id.equals(chapterId)) {
                    currentIndex = index;
                    break;
                }
                index++;
            } while (true);
            // A next neighbour exists only when the match is not the last item; its play url is
            // built from its id.
            if (currentIndex >= 0 && currentIndex < chapterList.size() - 1) {
                ChapterItem chapterItem = (ChapterItem) chapterList.get(currentIndex + 1);
                nextChapterId = chapterItem.id;
                nextChapterName = chapterItem.title;
                nextChapterName = HtmlUtils.removeTag(nextChapterName, "<em", "</em>");
                nextChapterUrl = String.format("http://api.comicserver.example/client/comic/play?chapter_id=%s", nextChapterId);
            }
            // A previous neighbour exists only when the match is not the first item.
            if (currentIndex > 0 && currentIndex <= chapterList.size() - 1) {
                ChapterItem chapterItem = (ChapterItem) chapterList.get(currentIndex - 1);
                prevChapterId = chapterItem.id;
                prevChapterName = chapterItem.title;
                prevChapterName = HtmlUtils.removeTag(prevChapterName, "<em", "</em>");
                prevChapterUrl = String.format("http://api.comicserver.example/client/comic/play?chapter_id=%s", prevChapterId);
            }
        }
    }

    /**
     * Pages seen in this chapter, keyed by page index as a string. Adding the same page twice
     * counts once, so the map's size is the number of distinct pages used by reportReadProgress.
     */
    public HashMap readPages = new HashMap();

    /**
     * Loads reader settings from the private "play_setup" preferences. The stored version code
     * defaults to the installed one, so a never-saved value does not look older than the app. The
     * ready message shows the guide menu when firstPlay is set or the stored code is below the
     * installed one.
     */
    private void loadPlaySetup() {
        SharedPreferences settings = activity.getSharedPreferences("play_setup", Activity.MODE_PRIVATE);
        showTucao = settings.getBoolean("show_tucao", true);
        firstPlay = settings.getBoolean("first_play", true);
        lastVersionCode = settings.getInt("versionCode", NetworkUtils.getPackageInfo(this).versionCode);
        autoPlayInterval = settings.getInt("auto_time", 3000);
        orientationLocked = settings.getBoolean("is_lock", false);
        tucaoCtrlEnabled = settings.getBoolean("is_tucao_ctrl", true);
    }

    /**
     * Builds the view tree for the chosen source. For playWay 3 it sets the builder's view and the
     * portrait player at once. Otherwise it builds the player page, wraps it in a ViewFlipper and
     * positions the player at pageIndex, but leaves the flipper off screen until the ready message
     * calls setContentView(viewFlipper). In local mode no content view is set here at all.
     */
    private void initContentView() {
        if (playWay == 3) {
            setContentView(new PlayPageBuilder(this, imageData).createView());
            initSecondaryPlayer();
            if (player != null) {
                // Rewinds the portrait player to its start right after it is built.
                player.resetToStart();
            }
        } else {
            if (!localMode) {
                viewMode = MODE_CHAPTER;
                setContentView(new PlayPageBuilder(this).createView());
            }
            // initPlayerViews assigns playPage, so it must run before the flipper adds it below.
            initPlayerViews();

            viewFlipper = new ViewFlipper(this);
            viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            Context context = this;
            LayoutInflater inflater = LayoutInflater.from(context);
            // The recent-read layout is inflated for its header and click target, but it is not
            // added to the flipper here.
            inflatedView = inflater.inflate(R.layout.recent_read_list, null);
            containerGroup = (ViewGroup) inflatedView.findViewById(R.id.recent_read_top_layout);
            navLayout = (RelativeLayout) inflatedView.findViewById(R.id.header);
            viewFlipper.addView(playPage);
            containerGroup.setOnClickListener(new NavClickListener(this));

            // Positions the player at the page taken from the intent, or 0.
            if (player != null) {
                player.setCurrentPage(pageIndex);
            }
        }
    }

    /**
     * Start mode handed to both player constructors.
     */
    int startModeValue = MODE_CHAPTER;
    /**
     * Field initializers run at construction, before onCreate, so these listeners and
     * playerCallback already exist when the players are built.
     */
    private PlayerListener playerListener = new PlayerEventListener(this);

    public View.OnClickListener tucaoClickListener = new TucaoEntryClickListener(this);

    private View.OnClickListener toolbarClickListener = new ToolbarClickListener(this);

    /**
     * Inflates the play page and puts the hidden recommendation panel and a full-screen P2fPlayer
     * inside the container. It wires the bottom toolbar's three buttons to one shared listener and
     * creates the comment panel. The comment entry is hidden in local mode or when comments are
     * switched off, and it only gets its click listener when shown.
     */
    private void initPlayerViews() {
        playPage = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.play_page, null);

        playContainer = (PlayContainer) playPage.findViewById(R.id.comic_container);
        playContainer.setActivity(this);

        recommendLayout = new RecommandLayout(this);
        recommendLayout.initLayout(landscape);
        recommendLayout.setVisibility(View.GONE);
        playContainer.addView(recommendLayout);

        // Sized to the full screen measured in initScreenSize; player events arrive through
        // playerListener and page data comes from playerCallback.
        player = new P2fPlayer(this, null, screenWidth, screenHeight, playWay, playerCallback,
                startModeValue);

        player.setClickable(false);

        player.setListener(playerListener);
        playContainer.addView(player);

        tucaoEntry = (RelativeLayout) playPage.findViewById(R.id.tucao_entry);
        bottomBar = (LinearLayout) playPage.findViewById(R.id.bottom_bar);
        textOverlay = (RelativeLayout) playPage.findViewById(R.id.tucao_text_overlay);
        overlayHint = playPage.findViewById(R.id.txt_hint);
        if (localMode) {
            tucaoEntry.setVisibility(View.GONE);
        } else if (showTucao) {
            tucaoEntry.setOnClickListener(tucaoClickListener);
            tucaoEntry.setVisibility(View.VISIBLE);
        } else {
            tucaoEntry.setVisibility(View.GONE);
        }
        toolbarLeft = (RelativeLayout) bottomBar.findViewById(R.id.btn_left);
        toolbarLeft.setOnClickListener(toolbarClickListener);
        toolbarMiddle = (RelativeLayout) bottomBar.findViewById(R.id.btn_middle);
        toolbarMiddle.setOnClickListener(toolbarClickListener);
        toolbarRight = (RelativeLayout) bottomBar.findViewById(R.id.btn_right);
        toolbarRight.setOnClickListener(toolbarClickListener);

        tucaoPanel = new TucaoPanel(activity);
    }

    /**
     * Builds the portrait page used for playWay 3: a title bar with controls to open and close
     * comments, and a player whose height is the screen height minus the title bar height. For
     * example, 1280 - 96 gives 1184 pixels when the dimension resolves to 96.
     */
    private void initSecondaryPlayer() {
        playPage = (RelativeLayout) LayoutInflater.from(activity).
                inflate(R.layout.portrait_play_page, null);

        View titleBar = playPage.findViewById(R.id.activity_title_bar);
        View closeButton = titleBar.findViewById(R.id.btn_close_tucao);
        ImageView closeIcon = (ImageView) closeButton.findViewById(R.id.ic_close_tucao);
        closeButton.setOnClickListener(new TucaoCloseClickListener(this));

        View titleHead = titleBar.findViewById(R.id.comic_list_tucao_head);
        titleHead.setVisibility(View.VISIBLE);
        ImageView headIcon = (ImageView) titleHead.findViewById(R.id.comic_list_tucao_icon);
        headIcon.setVisibility(View.VISIBLE);
        titleHead.setOnClickListener(new TucaoOpenClickListener(this));

        Resources resources = getResources();
        float titleHeight = resources.getDimension(R.dimen.activity_title_bar_height);

        RelativeLayout playContainer = (RelativeLayout) playPage.findViewById(R.id.play_container);
        player = new P2fPlayer(this, null, screenWidth, (int) (screenHeight - titleHeight), playWay, playerCallback,
                startModeValue);

        player.setListener(playerListener);
        playContainer.addView(player);
    }

    /**
     * Slides the player left by the screen width minus the panel width, so the player's right-hand
     * strip, as wide as the panel, stays on screen while the recommendation panel appears. With a
     * 720-pixel screen and a 200-pixel panel the player moves 520 pixels in 300 ms. The comment
     * entry, bottom bar and comment layer are hidden first, and RecommendSlideListener receives
     * both distances.
     */
    final void showRecommendPanel() {
        int panelWidth = (int) getResources().getDimension(R.dimen.play_panel_width);
        int slideDistance = screenWidth - panelWidth;

        if (recommendLayout != null) {
            recommendLayout.updateLayout(landscape);
        }

        TranslateAnimation slideOut = new TranslateAnimation(0.0f, -slideDistance,
                0.0f, 0.0f);
        slideOut.setDuration(300);
        slideOut.setRepeatCount(0);
        slideOut.setRepeatMode(0);
        slideOut.setAnimationListener(new RecommendSlideListener(this,
                slideDistance, panelWidth));
        tucaoEntry.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        if (tucaoLayout != null) {
            tucaoLayout.setVisibility(View.GONE);
        }
        recommendLayout.setVisibility(View.VISIBLE);
        player.startAnimation(slideOut);
    }

    RectF pageRect;
    RectF zoomRect;
    float scaleX;
    float scaleY;
    String tucaoText;

    /**
     * Returns the zoomed page rect if there is one, else the page rect, clipped to the screen.
     * With a 720 by 1280 screen, a zoom rect of (-50, -20, 800, 1400) gives (0, 0, 720, 1280). The
     * second path needs pageRect to be non-null, which onCreate and the ready message ensure.
     */
    final RectF getPageBounds() {
        RectF rectF;
        if (zoomRect != null) {
            rectF = new RectF();
            rectF.left = zoomRect.left < 0.0f ? 0.0f : zoomRect.left;
            rectF.top = !(zoomRect.top < 0.0f) ? zoomRect.top : 0.0f;
            rectF.right = zoomRect.right > screenWidth ? screenWidth : zoomRect.right;
            rectF.bottom = zoomRect.bottom > screenHeight ? screenHeight : zoomRect.bottom;
        } else {
            rectF = new RectF();
            rectF.left = pageRect.left < 0.0f ? 0.0f : pageRect.left;
            rectF.top = !(pageRect.top < 0.0f) ? pageRect.top : 0.0f;
            rectF.right = pageRect.right > screenWidth ? screenWidth : pageRect.right;
            rectF.bottom = pageRect.bottom > screenHeight ? screenHeight : pageRect.bottom;
        }
        return rectF;
    }

    /**
     * Places the comment text editor on the overlay. When zoom is true, the passed x and y are
     * replaced by a point inside the zoom rect, or the page rect, at the fractions scaleX and
     * scaleY. For a page rect of (0, 100, 720, 1180) with scaleX 0.5 and scaleY 0.25, the point is
     * (360, 370). The quadrant from width and height goes to the editor's setup with that point,
     * and the text comes from the last setTucaoText call.
     */
    public void addTucaoEditView(int x, int y, int width, int height, boolean zoom) {
        int viewSize = (int) activity.getResources().getDimension(R.dimen.edit_tucao_size);
        int iconSize = (int) activity.getResources().getDimension(R.dimen.icon_size);

        if (zoom) {
            if (zoomRect != null) {
                float left = zoomRect.width() * 1.0f * scaleX + zoomRect.left;
                float top = zoomRect.top + zoomRect.height() * 1.0f * scaleY;
                x = (int) left;
                y = (int) top;
            } else {
                float left = pageRect.width() * 1.0f * scaleX + pageRect.left;
                float top = pageRect.top + pageRect.height() * 1.0f * scaleY;
                x = (int) left;
                y = (int) top;
            }
        }
        int quadrant = quadrantOf(x, y, width, height);
        tucaoEditText = new TucaoEditTextView(activity, tucaoCallback);

        tucaoEditText.setClickable(true);
        tucaoEditText.setTextSize(iconSize);
        tucaoEditText.setTextColor(Color.BLACK);

        PageInfo pageInfo = new PageInfo();
        pageInfo.text = tucaoText;
        tucaoEditText.setup(pageInfo, x, y, quadrant, viewSize, true);
        textOverlay.addView(tucaoEditText);
    }

    private TucaoCallback tucaoCallback = new TucaoViewCallback(this);

    public GestureDetector.OnGestureListener gestureListener = new GestureCallback(this);

    boolean playerReady;

    /**
     * Handles the integer codes posted to the inherited handler. The dialog, auto-play and panel
     * branches check finishing first, so nothing new opens or repeats after exitPlay has run.
     */
    @Override
    public void handleMessage(Message msg) {
        int backupHeight;
        int backupWidth;
        int orientation;
        switch (msg.what) {
            case 1:
                // playerReady lets this branch run only once, even if the player reports ready
                // again.
                if (!playerReady) {
                    playerReady = true;
                    viewMode = MODE_NORMAL;
                    if (playWay != 3) {
                        if (finishing) {
                            return;
                        }

                        PlayerPageState playerState = null;
                        if (player != null) {
                            playerState = player.getInnerPages();
                        }
                        // Without page state the branch returns with playerReady already true, so
                        // later ready messages do not retry.
                        if (playerState == null) {
                            return;
                        }

                        String srcUrl = playerState.getImagePath();
                        pageRect = playerState.pageRect;
                        zoomRect = playerState.zoomRect;
                        // Falls back to a full-screen page rect when the player supplies none.
                        if (pageRect == null) {
                            backupWidth = screenWidth;
                            backupHeight = screenHeight;
                            pageRect = new RectF(0, 0, backupWidth, backupHeight);
                        }
                        pageIndex = player.getInnerPageIndex();
                        // Comments start visible only when both the show setting and the comment
                        // control setting are on.
                        if (showTucao) {
                            if (tucaoCtrlEnabled) {
                                viewMode = MODE_TUCAO_ON;
                            } else {
                                viewMode = MODE_NORMAL;
                            }
                        } else {
                            viewMode = MODE_NORMAL;
                        }

                        tucaoLayout = new TucaoRelativeLayout(activity);
                        tucaoLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

                        // The comment layer receives the image's own size and both rects before it
                        // loads comments for this image path and page index.
                        backupWidth = playerState.getImageWidth();
                        backupHeight = playerState.getImageHeight();

                        tucaoLayout.setImageSize(backupWidth, backupHeight);
                        tucaoLayout.setRects(playerState.pageRect, playerState.zoomRect);
                        tucaoLayout.loadTucao(srcUrl, player.getInnerPageIndex(),
                                backupWidth, backupHeight);

                        playContainer.addView(tucaoLayout);
                        // Only now does the flipper built in initContentView become the content
                        // view.
                        setContentView(viewFlipper);

                        // Marks the opening page as read for reportReadProgress.
                        readPages.put(String.valueOf(pageIndex), "true");
                        // A first play, or an app upgrade since the settings were saved, shows the
                        // guide menu and hides the toolbar and comment entry; otherwise the
                        // comment panel is shown through SHOW_TUCAO_ENTRY.
                        if (firstPlay || lastVersionCode < NetworkUtils.getPackageInfo(this).versionCode) {
                            activity.comicMenuView = new ComicMenuView(activity);
                            View menuView = activity.comicMenuView.getView();
                            activity.playContainer.addView(menuView);

                            bottomBar.setVisibility(View.GONE);
                            tucaoEntry.setVisibility(View.GONE);
                            activity.menuShowing = true;
                        } else {
                            activity.handler.sendEmptyMessage(SHOW_TUCAO_ENTRY);
                        }
                    } else {
                        setContentView(playPage);
                    }
                }
                break;
            case 3:
                /*
                 * 自动播放时
                 */
                if (!finishing && activity.playStarted) {
                    if (viewMode == MODE_TUCAO_ON && tucaoLayout != null) {
                        tucaoLayout.dismissTucao();
                    }
                    // While waitingResult is set the player is not touched, but the loop still
                    // reposts below. For local playback the player's ready flag is set before
                    // pause.
                    if (!activity.waitingResult) {
                        if ((activity.localMode) && (player != null)) {
                            player.ready = true;
                        }
                        player.pause();
                    }
                    // Reposting after autoPlayInterval keeps the loop going. It ends once
                    // finishing is set or playStarted is cleared, because the guard above then
                    // skips the repost.
                    handler.sendEmptyMessageDelayed(3, activity.autoPlayInterval);
                }
                break;
            // Prompt text depends on isNetworkAvailable; ExitNoticeListener handles the answer.
            case ComicPlayActivity.EXIT_NOTICE:
                if (!finishing) {
                    String message = isNetworkAvailable ? getResources().getString(
                            R.string.exit_play) : getResources().getString(R.string.exit_play_no_net);
                    DialogUtils.showAlert(activity, "提示", message, new ExitNoticeListener(this));
                }
                break;
            // Removes any loading overlay before prompting; ChapterSwitchListener handles the
            // answer.
            case ComicPlayActivity.SWITCH_CHAPTER:
                uploadReadHistory();
                if (!finishing) {
                    String message = isNetworkAvailable ? getResources().getString(
                            R.string.exit_play) : getResources().getString(R.string.exit_play_no_net);
                    DialogUtils.showAlert(activity, "提示", message, new ChapterSwitchListener(this));
                }
                break;
            case ComicPlayActivity.SHOW_LAST_PAGE_DIALOG:
                // Asks whether to end reading at the last page; LastPageDialogListener handles the
                // choice.
                if (!finishing) {
                    DialogUtils.showConfirm(activity, "提示", "已经是最后一页了，是否结束阅读？", "结束", "取消",
                            new LastPageDialogListener(this));
                }
                break;
            // arg1 is used directly as a requested screen orientation value.
            case 7:
                orientation = msg.arg1;
                setRequestedOrientation(orientation);
                break;
            // Shows the comment panel and queues HIDE_TUCAO_ENTRY five seconds later.
            case ComicPlayActivity.SHOW_TUCAO_ENTRY:
                if (!finishing) {
                    if (tucaoPanel != null) {
                        tucaoPanel.show();
                        handler.sendEmptyMessageDelayed(HIDE_TUCAO_ENTRY, 5000);
                    }
                }
                break;
            // Hides the panel only if it is still showing when the delayed message arrives.
            case ComicPlayActivity.HIDE_TUCAO_ENTRY:
                if (!finishing && tucaoPanel != null) {
                    if (tucaoShowing) {
                        tucaoPanel.hide(activity.showTucao);
                    }
                }
                break;
            // Recycles a view passed in msg.obj through ViewCleaner; other object types are
            // ignored.
            case 33:
                if (msg.obj != null && msg.obj instanceof View) {
                    ViewCleaner.recycle((View) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the comment text for addTucaoEditView, shows the text overlay and its hint, and makes
     * the overlay take touches through OverlayTouchListener, which receives the same text.
     */
    public void setTucaoText(String text) {
        tucaoText = text;
        textOverlay.setVisibility(View.VISIBLE);
        if (overlayHint != null) {
            overlayHint.setVisibility(View.VISIBLE);
        }

        textOverlay.setClickable(true);
        textOverlay.setOnTouchListener(new OverlayTouchListener(this, text));
    }

    /**
     * Saves the first-play flag with the installed version code, so the upgrade check in the ready
     * message stays false until the app version changes again.
     */
    public void saveFirstPlayFlag(boolean firstPlay) {
        SharedPreferences setup = activity.getSharedPreferences("play_setup", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = setup.edit();
        editor.putBoolean("first_play", firstPlay);
        editor.putInt("versionCode", NetworkUtils.getPackageInfo(this).versionCode);
        editor.commit();
    }

    /**
     * Reads a chapter reply with fastjson. data.chapter sets the chapter id and title, and
     * data.comic sets the comic fields and refreshes the comment panel. A null body or a failed
     * request does nothing. Except for playWay 4, it then calls loadComicInfo, which skips the
     * network when a chapter list exists and the description arrived here.
     */
    public void parseChapterJson(byte[] chapterInfo, boolean success) {
        if (chapterInfo != null && success) {
            com.alibaba.fastjson.JSONObject chapter = null;
            com.alibaba.fastjson.JSONObject data = null;
            com.alibaba.fastjson.JSONObject comic = null;
            com.alibaba.fastjson.JSONObject historyInfo = null;

            // A body that parses to something other than a JSON object makes this cast throw
            // ClassCastException.
            chapter = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSON.parse(chapterInfo, new com.alibaba.fastjson.parser.Feature[0]);
            if ((data = chapter.getJSONObject("data")) != null) {
                Object chapterInfoJson = data.get("chapter");
                if (chapterInfoJson instanceof com.alibaba.fastjson.JSONObject) {
                    chapter = (com.alibaba.fastjson.JSONObject) chapterInfoJson;
                    this.chapterId = chapter.getString("chapter_id");
                    this.chapterTitle = chapter.getString("chapter_name");
                }

                Object comicInfoJson = data.get("comic");
                if (comicInfoJson instanceof com.alibaba.fastjson.JSONObject) {
                    comic = (com.alibaba.fastjson.JSONObject) comicInfoJson;
                    this.comicId = comic.getString("comic_id");
                    this.comicName = comic.getString("name");
                    this.comicCover = comic.getString("cover");
                    this.comicDescription = comic.getString("description");

                    if (tucaoPanel != null) {
                        tucaoPanel.updateComicInfo();
                    }
                }
                Object readHistoryJson = data.get("read_history");
                if (readHistoryJson instanceof com.alibaba.fastjson.JSONObject) {
                    historyInfo = (com.alibaba.fastjson.JSONObject) readHistoryJson;
                }
            }
            if (playWay != 4) {
                loadComicInfo();
            }
        }
    }

    /**
     * Writes the comment count into the entry; a null count shows "0".
     */
    public void showCommentCount(String count) {
        if (tucaoEntry != null) {
            TextView commentsView = (TextView) tucaoEntry.findViewById(R.id.tucao_comments_text);
            if (commentsView != null) {
                if (count == null) {
                    commentsView.setText("0");
                } else {
                    commentsView.setText(String.valueOf(count));
                }
            }
        }
    }

    public String init() {
        return comicDescription;
    }

    /**
     * Deletes cached comment files whose names start with "tc_" followed by url. For url "42" it
     * removes "tc_42", "tc_420" and "tc_42_a" alike. Paths are built by plain concatenation, so
     * the cache directory string needs a trailing separator to address files inside it. A null
     * url, a missing directory or an empty listing returns early.
     */
    public void clearTucaoCache(String url) {
        if (url == null) {
            return;
        }
        String dir;
        dir = CacheUtil.getTucaoCacheDir();
        if (dir == null) {
            return;
        }
        File file = new File(dir);
        if (file == null || !file.exists() || !file.isDirectory()) {
            return;
        }
        String items[] = file.list();
        if (items == null || items.length <= 0) {
            return;
        }

        String pre = "tc_" + url;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].startsWith(pre)) {
                CacheUtil.delete(dir + items[i]);
            }
        }
    }

    /**
     * Adds the centered, full-size loading view to the play container once; loadingShown blocks
     * duplicates until uploadReadHistory removes it. Gravity value 17 is Gravity.CENTER.
     */
    public void updateVersionCode() {
        if (playContainer != null && !loadingShown) {
            loadingShown = true;
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.loading_view, null);
            loadingOverlay = (LinearLayout) view;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            layoutParams.gravity = 17;
            playContainer.addView(loadingOverlay, layoutParams);
        }
    }

    /**
     * When gestures are on, the detector sees every event first, and the event still goes on to
     * the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gestureEnabled) {
            gestureDetector.onTouchEvent(event);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Removes the loading overlay added by updateVersionCode and clears loadingShown so the
     * overlay can be added again.
     */
    public void uploadReadHistory() {
        if (loadingShown) {
            if ((playContainer != null) && (loadingOverlay != null)) {
                playContainer.removeView(loadingOverlay);
                loadingOverlay = null;
            }
            loadingShown = false;
        }
    }

    boolean loadingDone = false;

    /**
     * Resumes the inner player only when its play state is 1; onResume calls this as its last
     * step.
     */
    public void restartPlayback() {
        if (player != null) {
            P2fInnerComicPlayer innerPlayer = player.innerPlayer;
            if (innerPlayer != null && innerPlayer.getPlayState() == 1) {
                player.innerPlayer.resumePlay();
            }
        }
    }

    Dialog dialog;

    boolean ready = false;

    /**
     * Every path clears waitingResult except an unknown request code with a non-zero result code;
     * Activity.RESULT_CANCELED is 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case DIALOG_INPUT_TUCAO:
                // A missing or empty "total_all" leaves extraText unchanged; the panel is hidden
                // either way.
                String counts = data == null ? null : data.getStringExtra("total_all");
                if (counts != null) {
                    if (counts.length() > 0) {
                        activity.extraText = String.valueOf(counts);
                        if (tucaoPanel != null) {
                            tucaoPanel.updateTucaoCount();
                        }
                    }
                }
                if (tucaoPanel != null) {
                    tucaoPanel.hide(showTucao);
                }
                activity.waitingResult = false;
                break;
            case 1:
                activity.waitingResult = false;
                break;
            default:
                if (resultCode == 0) {
                    activity.waitingResult = false;
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reverses showRecommendPanel. It hides the keyboard and slides the player from the same
     * offset back to 0 over 300 ms, and SlideInAnimationListener handles the end.
     */
    public void hideRecommendPanel() {
        int panelWidth = (int) getResources().getDimension(R.dimen.play_panel_width);
        int slideDistance = screenWidth - panelWidth;

        KeyboardUtil.hideKeyboard(player);

        TranslateAnimation slideIn = new TranslateAnimation(-slideDistance, 0.0f,
                0.0f, 0.0f);
        slideIn.setDuration(300);
        slideIn.setRepeatCount(0);
        slideIn.setRepeatMode(0);
        slideIn.setAnimationListener(new SlideInAnimationListener(this));
        player.startAnimation(slideIn);
    }

    /**
     * Finishes this reader first, so its queued messages see finishing, then opens the next
     * chapter at page "0" in NewComicPlayActivity with the current chapter list. It relies on
     * updateChapterNeighbors having filled the next-chapter fields; otherwise they are null in the
     * new ChapterInfo.
     */
    public void openNextChapter() {
        activity.exitPlay();
        ToastHelper.getInstance(activity).show("正在加载下一集...", true);

        ChapterInfo chapterInfo = new ChapterInfo(comicId, comicName,
                nextChapterId, nextChapterName, comicCover, extraTitle, "0", extraText, nextChapterUrl);
        chapterInfo.setChapters(activity.chapterList);
        NewComicPlayActivity.launchWithComic(activity, chapterInfo, 0, false);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Screen orientation derived from the accelerometer by onSensorChanged, or -1 when no band
     * matches.
     */
    public int sensorOrientation;

    /**
     * Builds the comment input dialog and returns it without showing it. The submit listener gets
     * the editor and the dialog, the cancel listener gets the dialog, and DismissListener runs
     * when the dialog closes.
     */
    public Dialog createTucaoDialog() {
        Context context = this;
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.tucao_input, null);

        CustomDialog dialog = new CustomDialog(this, R.style.Compatible_CustomDialog);
        dialog.setContentView(dialogLayout);
        dialog.setOnDismissListener(new DismissListener(this));
        EditText tucaoEditor = (EditText) dialogLayout.findViewById(R.id.edit_tucao);
        Button submitButton = (Button) dialogLayout.findViewById(R.id.btn_publish_tucao);
        submitButton.setOnClickListener(new TucaoSubmitListener(this, tucaoEditor, dialog));
        Button cancelButton = (Button) dialogLayout.findViewById(R.id.btn_cancel_tucao);
        cancelButton.setOnClickListener(new TucaoCancelListener(this, dialog));
        KeyboardUtil.showSoftInput(dialogLayout);
        return dialog;
    }

    /**
     * Removes the comment editor views and restores the normal reading screen with comments on.
     * tucaoLayout must already exist, which the ready message ensures.
     */
    public void closeTucaoEdit() {
        textOverlay.removeView(tucaoEditText);
        tucaoEditText = null;
        textOverlay.removeView(tucaoImageOne);
        tucaoImageOne = null;
        textOverlay.removeView(tucaoImageTwo);
        tucaoImageTwo = null;
        textOverlay.removeView(tucaoImageThree);
        tucaoImageThree = null;
        textOverlay.setVisibility(View.GONE);
        tucaoEntry.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        tucaoLayout.setVisibility(View.VISIBLE);
        tucaoLayout.refresh();
        viewMode = MODE_TUCAO_ON;
    }

    /**
     * Menu, back and search are consumed; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu does nothing on the playWay 3 portrait page or on key repeats. It hides an open
            // comment panel, is ignored while the guide menu or comment mode is up, and otherwise
            // dismisses bubbles and opens the panel.
            if (event.getRepeatCount() == 0 && playWay != 3) {
                if (tucaoShowing) {
                    if (tucaoPanel != null) {
                        tucaoPanel.hide(activity.showTucao);
                        activity.waitingResult = false;
                    }
                } else {
                    if (menuShowing && comicMenuView != null) {
                        return result;
                    } else if (inTucaoMode) {
                        return result;
                    } else {
                        if (viewMode == MODE_TUCAO_ON && tucaoLayout != null) {
                            tucaoLayout.dismissTucao();
                        }
                        if (viewMode == MODE_NORMAL || viewMode == MODE_TUCAO_ON) {
                            if (tucaoPanel != null) {
                                tucaoPanel.show();
                            }
                        }
                    }
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the topmost layer in order: the portrait page exits, then the comment
            // panel, guide menu and ending view close. With none open, it reports progress unless
            // still in MODE_CHAPTER, opens the comic detail when an id is known, and exits. Local
            // playback skips both the report and the detail screen.
            if (event.getRepeatCount() == 0) {
                if (playWay == 3) {
                    activity.exitPlay();
                } else if (tucaoShowing) {
                    if (tucaoPanel != null) {
                        activity.waitingResult = false;
                        tucaoPanel.hide(true);
                    }
                } else if (menuShowing) {
                    if (comicMenuView != null) {
                        comicMenuView.dismiss();
                    }
                } else if (endingShowing) {
                    if (activity.endingView != null) {
                        activity.endingView.dismiss();
                    }
                } else {
                    if (!localMode) {
                        if (viewMode != MODE_CHAPTER) {
                            reportReadProgress();
                        }
                        if (activity.comicId != null) {
                            ComicDetailActivity.launch(activity, activity.comicId, activity.comicName);
                        }
                    }
                    activity.exitPlay();
                }
            }
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            result = true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Ends the reading-time analytics event, marks the activity as paused for onResume and
     * auto-play, stops sensor updates, and turns system auto-rotate back off if onResume turned it
     * on.
     */
    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onEventEnd(this, "Play_ReadTime");

        activity.waitingResult = true;
        wasPaused = true;

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        if (!systemAutoRotate) {
            NetworkUtils.disableAutoRotate(activity.getContentResolver());
        }
    }

    /**
     * Starts the reading-time event, registers for accelerometer updates at UI rate, and turns on
     * system auto-rotate if it was off, recording that in systemAutoRotate. A failed registration
     * unregisters again but keeps the manager reference for onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onEventBegin(this, "Play_ReadTime");

        activity.waitingResult = false;
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        boolean ok = false;
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            ok = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);

            if (!ok) {
                sensorManager.unregisterListener(this);
            }
        }
        systemAutoRotate = NetworkUtils.isAutoRotateEnabled(activity.getContentResolver());
        if (!systemAutoRotate) {
            NetworkUtils.enableAutoRotate(activity.getContentResolver());
        }

        // The portrait lock is requested only on the first resume after onCreate, since wasPaused
        // is true on every later one.
        if (orientationLocked && !wasPaused) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        wasPaused = false;
        restartPlayback();
    }

    /**
     * Turns one accelerometer reading into sensorOrientation; nothing here applies it to the
     * window.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        sensorOrientation = -1;

        float X = -values[0];
        float Y = -values[1];
        float Z = -values[2];
        float magnitude = X * X + Y * Y;
        int orientation;

        // Derive the device rotation angle from the accelerometer unless the device lies flat
        if (magnitude * 4 >= Z * Z) {
            // Converts radians to degrees; orientation is 90 minus the angle, wrapped into 0 to
            // 359.
            float OneEightyOverPi = 57.29577957855f;
            float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
            orientation = 90 - Math.round(angle);

            while (orientation >= 360)
                orientation -= 360;
            while (orientation < 0)
                orientation += 360;
        } else {
            orientation = 0;
        }
        // Bands are open intervals, so exact values 0, 45, 135, 225 and 315 leave -1. Upright
        // values (0, 9.8, 0) give angle 90, orientation 0, so -1. Tilted values (1, 9.8, 0) give
        // an angle of about 96 and -6, wrapped to 354, so portrait. Values (9.8, 0, 0) give angle
        // 180 and -90, wrapped to 270, so landscape. Flat values (0, 0, 9.8) fail the tilt test,
        // giving 0 and so -1.
        if (orientation > 45 && orientation < 135) {
            sensorOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (orientation > 135 && orientation < 225) {
            sensorOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (orientation > 225 && orientation < 315) {
            sensorOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if ((orientation > 315 && orientation < 360)
                || (orientation > 0 && orientation < 45)) {
            sensorOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Opens the vote screen for the current comic id.
     */
    public void openVoteTickets() {
        Intent intent = new Intent();
        intent.setClass(activity, VoteTicketsActivity.class);
        intent.putExtra("comicId", activity.comicId);
        activity.startActivity(intent);
    }

    /**
     * Page source handed to both players' constructors.
     */
    public MediaSource playerCallback = new MediaSourceAdapter(this);

    /**
     * Sets finishing first so queued handler messages do nothing, and turns auto-rotate back off
     * if this activity turned it on, before finishing.
     */
    public void exitPlay() {
        finishing = true;
        if (!systemAutoRotate) {
            NetworkUtils.disableAutoRotate(activity.getContentResolver());
        }
        activity.finish();
    }

    /**
     * With gestures off, touches that reach the activity go to the play container; with gestures
     * on, or before the container exists, the default handling applies.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureEnabled || playContainer == null) {
            return super.onTouchEvent(event);
        } else {
            return playContainer.onTouchEvent(event);
        }
    }

    /**
     * Measures the new screen size and orientation. In comment mode it passes them to the
     * container and recommendation panel; otherwise it resizes the player to the full screen,
     * dismisses bubbles and removes the recent-read view from the flipper. The guide menu gets the
     * new orientation only while it is showing.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Resources resources = getResources();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscape = false;
        }

        if (menuShowing) {
            if (comicMenuView != null) {
                comicMenuView.setLandscape(landscape);
            }
        }

        if (inTucaoMode) {
            if (playContainer != null) {
                playContainer.setLandscape(landscape);
            }
            if (recommendLayout != null) {
                recommendLayout.updateLayout(landscape);
            }
        } else {
            activity.player.setBounds(0, 0, screenWidth, screenHeight);
            if (viewMode == MODE_TUCAO_ON) {
                activity.tucaoLayout.dismissTucao();
            }
            if (gestureEnabled) {
                viewFlipper.removeView(inflatedView);
                gestureEnabled = false;
            }
        }
        super.onConfigurationChanged(configuration);
    }

    /**
     * Order matters here. activity is set before loadPlaySetup reads preferences through it, the
     * intent is read before playWay is tested, and the screen is measured before pageRect and the
     * players are built. playWay 3 forces portrait and skips the saved settings, so their field
     * defaults apply.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        loadPlayInfo(getIntent());
        // The detector is created for every source, but it only receives events while
        // gestureEnabled is true.
        gestureDetector = new GestureDetector(gestureListener);
        if (playWay == 3) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (playWay == 4) {
            loadPlaySetup();
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscape = true;
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                landscape = false;
            }
            loadPlaySetup();
        }

        initScreenSize();
        pageRect = new RectF(0, 0, screenWidth, screenHeight);

        initContentView();
    }

    /**
     * Cancels a showing dialog, recycles the current page bitmap, releases the player, and deletes
     * the whole comment cache directory before clearing AppConfig.
     */
    @Override
    protected void onDestroy() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
        }
        if (player != null) {
            PlayerPageState playerState = player.getInnerPages();
            if (playerState != null) {
                Bitmap bitmap = playerState.getBitmap();

                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            player.release();
            player = null;
        }
        CacheUtil.delete(CacheUtil.getTucaoCacheDir());

        AppConfig.clear();
        super.onDestroy();
    }

    /**
     * Builds progress from the distinct pages read. With 10 pages in readPages and 10 in total,
     * read_num is 9 and is_full is 1; with none read, read_num stays 0. Online it posts a
     * one-element JSON array under "read_json" with request code 119. Offline it stores the same
     * numbers as strings in the offline history database with the user id, which is null when
     * nobody is logged in.
     */
    public void reportReadProgress() {
        String currentUser = null;
        String readProgressBody = null;
        CurrentUser user = LoginStore.getCurrentUser(activity);
        if (user != null) {
            currentUser = user.getUserId();
        }
        int readPageCount = readPages.size();
        int currentPageIndex = player.getInnerPageIndex();
        int isFullProgress = 0;
        int totalInnerPages = player.getTotalPages();
        if (totalInnerPages > 0 && readPageCount >= totalInnerPages) {
            isFullProgress = 1;
        }
        if (isNetworkAvailable) {
            try {
                com.alibaba.fastjson.JSONArray jsonarray = new com.alibaba.fastjson.JSONArray();
                com.alibaba.fastjson.JSONObject chapterProgress = new com.alibaba.fastjson.JSONObject();
                // Integer.parseInt needs chapterId to be a decimal integer string; otherwise
                // NumberFormatException leaves this method, since only JSONException is caught.
                chapterProgress.put("chapter_id", Integer.parseInt(activity.chapterId));
                int readInnerPages = readPageCount - 1;
                if (readInnerPages < 0) {
                    readInnerPages = 0;
                }
                chapterProgress.put("read_num", readInnerPages);
                chapterProgress.put("current_page", currentPageIndex);
                chapterProgress.put("is_full", isFullProgress);
                jsonarray.add(chapterProgress);
                readProgressBody = jsonarray.toString();
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
            ApiRequest requestContext = new ApiRequest(activity, new ReadReportCallback(this));
            requestContext.setRequestCode(119);
            requestContext.setUrl("http://api.comicserver.example/client/tongji/read_chapter");
            requestContext.addParam("read_json", readProgressBody);
            requestContext.send(false);
        } else {
            HistoryDbHelper historyHelper = new HistoryDbHelper(this,
                    "offlinehistory.db", "offlinehistory");
            historyHelper.saveReadRecord(currentUser, comicId, chapterId, String.valueOf(readPageCount),
                    String.valueOf(currentPageIndex), String.valueOf(isFullProgress));
            historyHelper.close();
        }
    }

}
